/*
 * Data and answers of the replacement service (see StubServer): shops, dishes and evaluations from
 * shops.json, the rest of the seed from service.json; users, sessions, codes, addresses, coupons,
 * orders, evaluations and feedback live in memory. Answers are {"code","content","data"}, R00000 = ok.
 */
package com.example.motherfood.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public class StubService {

	static final long DAY = 24 * 3600 * 1000L;

	static class Req {
		final String path, sid, base;
		final Map<String, String> p;
		String newSid;

		Req(String path, Map<String, String> p, String sid, String base) {
			this.path = path;
			this.p = p;
			this.sid = sid;
			this.base = base;
		}

		String s(String k) {
			return p.get(k);
		}

		double d(String k) {
			try {
				return Double.parseDouble(p.get(k));
			} catch (Exception e) {
				return 0;
			}
		}

		int i(String k) {
			return (int) d(k);
		}
	}

	static class User {
		int uid;
		String mobile;
		double balance;
		long lastWatch, lastTab;
		boolean prefUsed;
		List<JSONObject> addrs = new ArrayList<JSONObject>();
	}

	static class Coupon {
		int id, uid, type, used;
		double money, full;
		String des1, des2;
		long created, expire;
	}

	static class Order {
		String oid, date, addr, phone, msg, memo;
		int uid, bid, days, meal, status, rand, couponId, dtype, reason;
		long created, deliver;
		double total, coin;
		List<int[]> items = new ArrayList<int[]>();
		Set<Integer> evaluated = new HashSet<Integer>();
	}

	private final JSONObject conf;
	private final List<JSONObject> shops = new ArrayList<JSONObject>();
	private final Map<Integer, JSONObject> shopById = new HashMap<Integer, JSONObject>();
	private final Map<Integer, JSONObject> dishById = new HashMap<Integer, JSONObject>();
	private final Map<Integer, List<JSONObject>> evals = new HashMap<Integer, List<JSONObject>>();
	private final List<User> users = new ArrayList<User>();
	private final List<Coupon> coupons = new ArrayList<Coupon>();
	private final List<Order> orders = new ArrayList<Order>();
	private final Map<String, Integer> sessions = new HashMap<String, Integer>();
	private final Map<String, String> vcodes = new HashMap<String, String>();
	private final Map<String, List<JSONObject>> feedback = new LinkedHashMap<String, List<JSONObject>>();
	private final Map<String, byte[]> pics = new HashMap<String, byte[]>();
	private final Random random = new Random();
	private long offset;
	private int seq = 10000;

	StubService(String dir, String now) throws IOException {
		setNow(now);
		conf = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dir, "service.json")), "UTF-8"));
		for (String kind : new String[] {"dish", "avatar", "top", "banner"}) {
			pics.put(kind, Files.readAllBytes(Paths.get(dir, "pic", kind + ".jpg")));
		}
		JSONArray list = JSON.parseArray(new String(Files.readAllBytes(Paths.get(dir, "shops.json")), "UTF-8"));
		for (int i = 0; i < list.size(); i++) {
			JSONObject s = list.getJSONObject(i);
			int bid = s.getIntValue("bid");
			shops.add(s);
			shopById.put(bid, s);
			for (Object d : s.getJSONArray("dishes")) {
				((JSONObject) d).put("bid", bid);
				dishById.put(((JSONObject) d).getIntValue("dish_id"), (JSONObject) d);
			}
			List<JSONObject> es = new ArrayList<JSONObject>();
			for (Object e : s.getJSONArray("evaluations")) {
				((JSONObject) e).put("mom_nickname", s.getString("name"));
				es.add((JSONObject) e);
			}
			evals.put(bid, es);
		}
		for (Object o : conf.getJSONArray("users")) {
			JSONObject u = (JSONObject) o;
			User user = newUser(u.getString("mobile"));
			user.balance = u.getDoubleValue("balance");
			for (Object a : u.getJSONArray("addrs")) {
				addAddr(user, ((JSONObject) a).getString("addr"), ((JSONObject) a).getString("phone"));
			}
			for (Object c : u.getJSONArray("coupons")) {
				JSONObject j = (JSONObject) c;
				addCoupon(user, j).used = j.getIntValue("is_use");
			}
		}
	}

	// ---- clock ----

	public synchronized void setNow(String now) {
		offset = now == null || now.isEmpty() ? 0 : parse(now) - System.currentTimeMillis();
	}

	public long now() {
		return System.currentTimeMillis() + offset;
	}

	static String fmt(long t) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(t);
	}

	static String day(long t) {
		return new SimpleDateFormat("yyyy-MM-dd").format(t);
	}

	static long parse(String s) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s).getTime();
		} catch (ParseException e) {
			throw new IllegalArgumentException("time must be yyyy-MM-dd HH:mm:ss: " + s);
		}
	}

	/** The supply date for day 0 (today, none at the weekend) or 1 (next weekday). */
	private String targetDate(int days) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		do {
			if (days == 1) {
				c.add(Calendar.DAY_OF_MONTH, 1);
			}
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) {
				return day(c.getTimeInMillis());
			}
		} while (days == 1);
		return null;
	}

	private long endOfDay(int days) {
		return parse(day(now() + days * DAY) + " 23:59:59");
	}

	// ---- answers ----

	static JSONObject ok(Object data) {
		JSONObject o = new JSONObject();
		o.put("code", "R00000");
		o.put("content", "成功");
		o.put("data", data);
		return o;
	}

	static JSONObject fail(String code, String content) {
		JSONObject o = new JSONObject();
		o.put("code", code);
		o.put("content", content);
		return o;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	static <T> List<T> page(List<T> all, Req r) {
		int size = r.i("pageSize") > 0 ? r.i("pageSize") : 10;
		int from = Math.min(all.size(), Math.max(0, r.i("pageIndex")) * size);
		return new ArrayList<T>(all.subList(from, Math.min(all.size(), from + size)));
	}

	static double r2(double v) {
		return Math.round(v * 100) / 100.0;
	}

	Object handle(Req r) {
		String path = r.path;
		if (path.equals("shop/nearby")) return nearby(r);
		if (path.equals("shop/profile")) return profile(r);
		if (path.equals("shop/evaluations")) return shopEvaluations(r);
		if (path.equals("user/vcode")) return vcode(r);
		if (path.equals("user/check_vcode")) return checkVcode(r);
		if (path.equals("emergency")) return ok(conf.getJSONObject("emergency"));
		if (path.equals("order/preferential")) return preferential(r);
		if (path.equals("app/version")) return ok(obj("version_code", conf.getJSONObject("version").get("version_code"),
				"version", conf.getJSONObject("version").get("version"), "update_log", conf.getJSONObject("version").get("update_log"),
				"path", r.base + "app.apk"));
		if (path.startsWith("feedback/")) return feedback(r);
		// pic/<kind>/<id>.jpg (with or without a "!size" suffix): the kind's one placeholder picture
		if (path.startsWith("pic/")) return pics.get(path.substring(4).split("/")[0]);
		if (path.equals("page/coupon_rule")) return html("优惠券使用规则", conf.getString("coupon_rule"));
		if (path.equals("page/banner")) {
			for (Object b : conf.getJSONArray("banners")) {
				if (((JSONObject) b).getString("pos").equals(r.s("pos")) && ((JSONObject) b).containsKey("html")) {
					return html(((JSONObject) b).getString("title"), ((JSONObject) b).getString("html"));
				}
			}
			return null;
		}
		if (!(path.startsWith("user/") || path.startsWith("addr/") || path.startsWith("order/") || path.startsWith("coupon/"))) {
			return null;
		}
		Integer uid = r.sid == null ? null : sessions.get(r.sid);
		if (uid == null) {
			return fail("R00007", "请先验证手机号");
		}
		User u = users.get(uid - 1);
		if (path.equals("user/profile")) return ok(obj("user", userJson(u)));
		if (path.equals("user/update_last_click_tab")) {
			u.lastTab = now();
			return ok(null);
		}
		if (path.equals("coupon/list")) return couponList(r, u);
		if (path.startsWith("addr/")) return addr(r, u);
		if (path.equals("order/confirm")) return confirm(r, u);
		if (path.equals("order/list")) return orderList(r, u);
		Order o = null;
		for (Order x : orders) {
			if (x.uid == u.uid && x.oid.equals(r.s("oid"))) {
				o = x;
			}
		}
		if (o == null) {
			return path.startsWith("order/") ? fail("R00002", "订单不存在") : null;
		}
		return order(r, u, o);
	}

	static String html(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	// ---- shops ----

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static boolean holds(Order o) {
		return o.status == 3 || o.status == 4 || o.status == 5 || o.status == 7;
	}

	/** Portions of a dish already ordered for that date and meal (all dates when date is null). */
	private int ordered(int did, String date, int meal) {
		int n = 0;
		for (Order o : orders) {
			if (holds(o) && (date == null || (o.date.equals(date) && o.meal == meal))) {
				for (int[] it : o.items) {
					if (it[0] == did) n += it[1];
				}
			}
		}
		return n;
	}

	private String pic(Req r, String kind, int id) {
		return r.base + "pic/" + kind + "/" + id + ".jpg";
	}

	private JSONObject dishJson(Req r, JSONObject d, String date, int day, int meal) {
		int did = d.getIntValue("dish_id");
		return obj("dish_id", did, "dish_type", d.get("dish_type"), "dish_name", d.get("dish_name"), "dish_pic", pic(r, "dish", did),
				"total", d.getIntValue("sold") + ordered(did, null, 0), "pre", ordered(did, date, meal), "supply", d.get("supply"),
				"price", d.get("price"), "is_just_tomorrow", day == 0 ? d.getIntValue("just_tomorrow") : 0);
	}

	private JSONObject shopJson(Req r, JSONObject s, User u, boolean profile) {
		int bid = s.getIntValue("bid"), day = r.i("day"), meal = r.i("meal");
		String date = targetDate(day);
		int balance = 0, total = 0, eat = 0;
		JSONArray major = new JSONArray(), vice = new JSONArray(), pics = new JSONArray();
		for (Object o : s.getJSONArray("dishes")) {
			JSONObject d = dishJson(r, (JSONObject) o, date, day, meal);
			total += d.getIntValue("total");
			if (date == null) continue;
			if (d.getIntValue("is_just_tomorrow") == 0) balance += Math.max(0, d.getIntValue("supply") - d.getIntValue("pre"));
			if (((JSONObject) o).getIntValue("major") == 1) {
				major.add(d);
				pics.add(obj("dish_name", d.get("dish_name"), "dish_pic", d.get("dish_pic")));
			} else {
				vice.add(d);
			}
		}
		for (Order o : orders) {
			if (u != null && o.uid == u.uid && o.bid == bid && eaten(o)) eat++;
		}
		JSONObject j = obj("name", s.get("name"), "avatar", pic(r, "avatar", bid), "summary", s.get("summary"),
				"native_place", s.get("native_place"), "is_new", s.get("is_new"), "is_stop", s.get("is_stop"),
				"dist_diff", (int) Math.round(distance(r.d("lat"), r.d("lng"), s.getDoubleValue("lat"), s.getDoubleValue("lng")) - s.getDoubleValue("radius")),
				"stop_time_am", s.get("stop_time_am"), "stop_time_pm", s.get("stop_time_pm"), "balance_num", balance, "total", total);
		if (profile) {
			j.putAll(obj("short_addr", s.get("short_addr"), "top_picture", pic(r, "top", bid), "evaluate_num", evals.get(bid).size(),
					"major_dish", major, "vice_dish", vice));
		} else {
			j.putAll(obj("bid", bid, "evaluation_num", evals.get(bid).size(), "eat_count", eat, "dish_list", pics));
		}
		return j;
	}

	private User sessionUser(Req r) {
		Integer uid = r.sid == null ? null : sessions.get(r.sid);
		return uid == null ? null : users.get(uid - 1);
	}

	private Object nearby(final Req r) {
		List<JSONObject> near = new ArrayList<JSONObject>();
		int allStop = 1;
		for (JSONObject s : shops) {
			if (distance(r.d("lat"), r.d("lng"), s.getDoubleValue("lat"), s.getDoubleValue("lng")) <= conf.getDoubleValue("search_radius")) {
				near.add(s);
				if (s.getIntValue("is_stop") != 1) allStop = 0;
			}
		}
		if (near.isEmpty()) {
			return fail("R00027", "附近暂时还没有妈妈们供应私房美食喔~");
		}
		Collections.sort(near, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return Double.compare(distance(r.d("lat"), r.d("lng"), a.getDoubleValue("lat"), a.getDoubleValue("lng")),
						distance(r.d("lat"), r.d("lng"), b.getDoubleValue("lat"), b.getDoubleValue("lng")));
			}
		});
		if (targetDate(r.i("day")) == null) {
			near.clear();
		}
		JSONArray list = new JSONArray(), banners = new JSONArray();
		User u = sessionUser(r);
		for (JSONObject s : page(near, r)) {
			list.add(shopJson(r, s, u, false));
		}
		for (Object o : conf.getJSONArray("banners")) {
			JSONObject b = (JSONObject) o;
			banners.add(obj("pic", r.base + b.getString("pic"), "page", b.containsKey("page") ? r.base + b.getString("page") : null, "pos", b.get("pos")));
		}
		return ok(obj("shops", list, "banner", banners, "total_num", near.size(), "is_all_stop", allStop));
	}

	private Object profile(Req r) {
		JSONObject s = shopById.get(r.i("bid"));
		return s == null ? fail("R00002", "没有找到这位妈妈") : ok(obj("profile", shopJson(r, s, null, true)));
	}

	private Object shopEvaluations(Req r) {
		List<JSONObject> es = evals.get(r.i("bid"));
		if (es == null) {
			return fail("R00002", "没有找到这位妈妈");
		}
		List<JSONObject> all = new ArrayList<JSONObject>(es);
		Collections.reverse(all);
		Collections.sort(all, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.getString("create_time").compareTo(a.getString("create_time"));
			}
		});
		return ok(obj("business_evaluation_list", page(all, r), "total", all.size()));
	}

	// ---- users ----

	private User newUser(String mobile) {
		User u = new User();
		u.uid = users.size() + 1;
		u.mobile = mobile;
		users.add(u);
		return u;
	}

	private Coupon addCoupon(User u, JSONObject j) {
		Coupon c = new Coupon();
		c.id = ++seq;
		c.uid = u.uid;
		c.type = j.getIntValue("type");
		c.money = j.getDoubleValue("money");
		c.full = j.getDoubleValue("full_cut_amount");
		c.des1 = j.getString("des_one");
		c.des2 = j.getString("des_two");
		c.created = now() - j.getIntValue("created_days") * DAY;
		c.expire = endOfDay(j.getIntValue("expire_days"));
		coupons.add(c);
		return c;
	}

	private boolean usable(Coupon c) {
		return c.used == 0 && c.expire >= now();
	}

	private boolean eaten(Order o) {
		return (o.status == 3 || o.status == 4 || o.status == 7) && o.deliver <= now();
	}

	private JSONObject couponJson(Coupon c) {
		return obj("id", c.id, "type", c.type, "money", c.money, "is_use", c.used, "des_one", c.des1, "des_two", c.des2,
				"expire_date", fmt(c.expire), "server_date", fmt(now()), "full_cut_amount", c.full, "create_date", fmt(c.created));
	}

	private JSONObject userJson(User u) {
		int usable = 0, expiring = 0, isNew = 0, isNewTab = 0;
		JSONObject welcome = null;
		for (Coupon c : coupons) {
			if (c.uid != u.uid) continue;
			if (usable(c)) {
				usable++;
				if (c.expire - now() <= 3 * DAY) expiring++;
				if (c.created > u.lastWatch) isNew = 1;
				if (c.created > u.lastTab) isNewTab = 1;
			}
			if (c.type == 50) welcome = couponJson(c);
		}
		Set<Integer> moms = new HashSet<Integer>();
		for (Order o : orders) {
			if (o.uid == u.uid && eaten(o)) moms.add(o.bid);
		}
		return obj("uid", u.uid, "mobile", u.mobile, "balance", u.balance, "usable_num", usable, "expire_num", expiring,
				"eaten_num", moms.size(), "is_has_new_coupon", isNew, "is_has_new_coupon_tab", isNewTab,
				"last_watch_coupon_date", u.lastWatch == 0 ? null : fmt(u.lastWatch), "welcome_coupon", welcome);
	}

	private Object vcode(Req r) {
		String m = r.s("m");
		if (m == null || !m.matches("1\\d{10}")) {
			return fail("R00002", "请输入正确的手机号码");
		}
		String code = String.valueOf(100000 + random.nextInt(900000));
		vcodes.put(m, code);
		return ok(code);
	}

	private Object checkVcode(Req r) {
		String m = r.s("m");
		if (m == null || r.s("v") == null || !r.s("v").equals(vcodes.get(m))) {
			return fail("R00003", "验证码错误");
		}
		vcodes.remove(m);
		User u = null;
		for (User x : users) {
			if (x.mobile.equals(m)) u = x;
		}
		if (u == null) {
			u = newUser(m);
			addCoupon(u, conf.getJSONObject("welcome_coupon"));
		}
		r.newSid = UUID.randomUUID().toString().replace("-", "");
		sessions.put(r.newSid, u.uid);
		return ok(obj("user", userJson(u)));
	}

	private Object couponList(Req r, User u) {
		List<Coupon> mine = new ArrayList<Coupon>();
		for (Coupon c : coupons) {
			if (c.uid == u.uid) mine.add(c);
		}
		Collections.sort(mine, new Comparator<Coupon>() {
			@Override
			public int compare(Coupon a, Coupon b) {
				if (usable(a) != usable(b)) return usable(a) ? -1 : 1;
				return Long.compare(b.created, a.created);
			}
		});
		JSONArray list = new JSONArray();
		for (Coupon c : page(mine, r)) {
			list.add(couponJson(c));
		}
		u.lastWatch = now();
		return ok(obj("total_num", mine.size(), "couponList", list));
	}

	private JSONObject addAddr(User u, String addr, String phone) {
		JSONObject a = obj("aid", String.valueOf(++seq), "addr", addr, "phone", phone, "is_default", u.addrs.isEmpty() ? 1 : 0);
		u.addrs.add(a);
		return a;
	}

	private Object addr(Req r, User u) {
		if (r.path.equals("addr/list")) return ok(obj("info", u.addrs));
		if (r.path.equals("addr/add")) {
			if (isEmpty(r.s("addr")) || isEmpty(r.s("phone"))) return fail("R00002", "送餐信息未填写完全");
			addAddr(u, r.s("addr"), r.s("phone"));
			return ok(null);
		}
		JSONObject a = null;
		for (JSONObject x : u.addrs) {
			if (x.getString("aid").equals(r.s("aid"))) a = x;
		}
		if (a == null) return fail("R00002", "地址不存在");
		if (r.path.equals("addr/modify")) {
			if (isEmpty(r.s("addr")) || isEmpty(r.s("phone"))) return fail("R00002", "送餐信息未填写完全");
			a.put("addr", r.s("addr"));
			a.put("phone", r.s("phone"));
			return ok(null);
		}
		if (r.path.equals("addr/default")) {
			for (JSONObject x : u.addrs) {
				x.put("is_default", x == a ? 1 : 0);
			}
			return ok(null);
		}
		return null;
	}

	static boolean isEmpty(String s) {
		return s == null || s.trim().isEmpty();
	}

	// ---- orders ----

	private Object preferential(Req r) {
		User u = sessionUser(r);
		JSONObject p = conf.getJSONObject("preferential");
		return ok(obj("status", p.get("status"), "coin", p.get("coin"), "is_use", u != null && u.prefUsed ? 1 : 0));
	}

	private Object confirm(Req r, User u) {
		JSONObject shop = shopById.get(r.i("bid"));
		int days = r.i("days"), meal = r.i("meal_type");
		String date = targetDate(days);
		if (shop == null) return fail("R00002", "没有找到这位妈妈");
		if (shop.getIntValue("is_stop") == 1) return fail("R00002", "妈妈暂停营业了");
		if (date == null) return fail("R00002", "周末啦，妈妈们休息~");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now());
		if (days == 0 && c.get(Calendar.HOUR_OF_DAY) * 2 + c.get(Calendar.MINUTE) / 30 >= shop.getIntValue(meal == 0 ? "stop_time_am" : "stop_time_pm")) {
			return fail("R00002", "已超过今日订餐时间");
		}
		if (isEmpty(r.s("addr")) || isEmpty(r.s("phone"))) return fail("R00002", "送餐信息未填写完全");
		Order o = new Order();
		try {
			o.deliver = parse(date + " " + r.s("dtime").substring(11, 19));
		} catch (Exception e) {
			return fail("R00002", "请选择送达时段");
		}
		JSONArray menu;
		try {
			menu = JSON.parseArray(r.s("menu"));
		} catch (Exception e) {
			menu = null;
		}
		if (menu == null || menu.isEmpty()) return fail("R00002", "您还没有点餐哦~");
		double total = 0;
		for (int i = 0; i < menu.size(); i++) {
			JSONObject d = dishById.get(menu.getJSONObject(i).getIntValue("did"));
			int num = menu.getJSONObject(i).getIntValue("num");
			if (d == null || d.getIntValue("bid") != shop.getIntValue("bid") || num <= 0) return fail("R00002", "菜品不存在");
			if (days == 0 && d.getIntValue("just_tomorrow") == 1) return fail("R00002", d.getString("dish_name") + "明天才有哦~");
			if (d.getIntValue("supply") - ordered(d.getIntValue("dish_id"), date, meal) < num) {
				return fail("R00002", d.getString("dish_name") + "剩余份数不足");
			}
			o.items.add(new int[]{d.getIntValue("dish_id"), num});
			total += d.getDoubleValue("price") * num;
		}
		total += conf.getDoubleValue("delivery_fee");
		JSONObject pref = conf.getJSONObject("preferential");
		if (days == 1 && pref.getIntValue("status") == 1 && !u.prefUsed) {
			o.coin = Math.min(total, pref.getDoubleValue("coin"));
			total -= o.coin;
		}
		if (r.i("is_use_coupon") == 1) {
			Coupon cp = null;
			for (Coupon x : coupons) {
				if (x.uid == u.uid && x.id == r.i("coupon_id")) cp = x;
			}
			if (cp == null || !usable(cp)) return fail("R00026", "对不起,您选择的优惠券已使用或过期了~");
			if (cp.type == 1 && days != 1) return fail("R00002", "代金券仅预订明日菜品时可使用");
			if (cp.type == 2 && total < cp.full) return fail("R00002", "满" + cp.full + "元才可以用满减券哦~");
			if (cp.type == 3 && !date.equals(day(cp.expire))) return fail("R00002", "本券只能用于预订" + day(cp.expire) + "的菜品");
			o.couponId = cp.id;
			total = Math.max(0, total - cp.money);
		}
		o.oid = String.valueOf(++seq);
		o.uid = u.uid;
		o.bid = shop.getIntValue("bid");
		o.days = days;
		o.meal = meal;
		o.date = date;
		o.addr = r.s("addr");
		o.phone = r.s("phone");
		o.msg = r.s("msg");
		o.dtype = r.i("dtype");
		o.total = r2(total);
		o.rand = 1 + random.nextInt(10);
		o.created = now();
		orders.add(o);
		return ok(obj("oid", o.oid));
	}

	private void settle(Order o, User u, int status) {
		o.status = status;
		for (Coupon c : coupons) {
			if (c.id == o.couponId) c.used = 1;
		}
		if (o.coin > 0) u.prefUsed = true;
	}

	private JSONObject orderJson(Req r, Order o) {
		JSONObject shop = shopById.get(o.bid);
		JSONArray content = new JSONArray();
		for (int[] it : o.items) {
			JSONObject d = dishById.get(it[0]);
			content.add(obj("name", d.get("dish_name"), "num", it[1], "price", d.get("price"), "c_id", it[0], "type", d.get("dish_type"),
					"pic", pic(r, "dish", it[0]), "b_name", shop.get("name")));
		}
		return obj("oid", o.oid, "deliver_addr", o.addr, "b_mobile", shop.get("mobile"), "deliver_type", String.valueOf(o.dtype),
				"deliver_time", fmt(o.deliver), "create_time", fmt(o.created), "server_time", fmt(now()), "total_price", o.total,
				"rand", o.rand, "is_evaluate", o.evaluated.size() >= o.items.size() ? 1 : 0, "pay_status", o.status,
				"order_cancelable_interval", conf.getIntValue("order_cancelable_interval"), "order_content", content);
	}

	private Object orderList(Req r, User u) {
		List<Order> mine = new ArrayList<Order>();
		for (int i = orders.size() - 1; i >= 0; i--) {
			if (orders.get(i).uid == u.uid && orders.get(i).status >= 3) mine.add(orders.get(i));
		}
		JSONArray list = new JSONArray();
		for (Order o : page(mine, r)) {
			list.add(orderJson(r, o));
		}
		return ok(obj("total_num", mine.size(), "orders", list));
	}

	private Object order(Req r, User u, Order o) {
		String path = r.path;
		if (path.equals("order/balance_pay")) {
			if (o.status != 0) return fail("R00002", "订单已支付");
			if (r.i("type") == 1) {
				if (u.balance < o.total) return fail("R00002", "余额不足");
				u.balance = r2(u.balance - o.total);
			} else if (o.total > 0) {
				return fail("R00002", "优惠券金额不足以支付订单");
			}
			settle(o, u, 4);
			return ok(null);
		}
		if (path.equals("order/cod")) {
			if (o.status != 0) return fail("R00002", "订单已支付");
			settle(o, u, 7);
			return ok(null);
		}
		if (path.equals("order/cancel")) {
			if (o.status != 7) return fail("R00002", "该订单不能取消");
			if (now() >= o.deliver - conf.getIntValue("order_cancelable_interval") * 1000L) return fail("R00002", "已超过可取消订单的时间");
			o.status = 8;
			return ok(null);
		}
		if (path.equals("order/refund")) {
			if (o.status != 3 && o.status != 4) return fail("R00002", "该订单不能退款");
			o.status = 5;
			o.reason = r.i("reason");
			o.memo = r.s("memo");
			return ok(null);
		}
		if (path.equals("order/evaluations")) {
			JSONArray list = new JSONArray();
			for (int[] it : o.items) {
				list.add(obj("oid", o.oid, "bid", o.bid, "mom_name", shopById.get(o.bid).get("name"), "did", it[0],
						"dish_name", dishById.get(it[0]).get("dish_name"), "dish_pic", pic(r, "dish", it[0]),
						"is_evaluation", o.evaluated.contains(it[0]) ? 1 : 0));
			}
			return ok(obj("evaluation_list", list));
		}
		if (path.equals("order/evaluate")) {
			boolean inOrder = false;
			for (int[] it : o.items) {
				inOrder |= it[0] == r.i("did");
			}
			if (!inOrder) return fail("R00002", "菜品不存在");
			if (o.evaluated.contains(r.i("did"))) return fail("R00002", "已经评价过了");
			if (isEmpty(r.s("comment"))) return fail("R00002", "评价内容为空");
			o.evaluated.add(r.i("did"));
			evals.get(o.bid).add(obj("create_time", fmt(now()), "comment", r.s("comment"), "star", Math.max(1, Math.min(5, r.i("star"))),
					"dish_name", dishById.get(r.i("did")).get("dish_name"), "mom_nickname", shopById.get(o.bid).get("name"),
					"phone", u.mobile.substring(0, 3) + "****" + u.mobile.substring(7)));
			return ok(null);
		}
		return null;
	}

	// ---- feedback ----

	private Object feedback(Req r) {
		String id = r.s("conversation_id");
		if (isEmpty(id)) return fail("R00002", "conversation_id is required");
		List<JSONObject> replies = feedback.get(id);
		if (replies == null) {
			replies = new ArrayList<JSONObject>();
			feedback.put(id, replies);
		}
		if (r.path.equals("feedback/replies")) return ok(replies);
		boolean dev = r.path.equals("feedback/dev_reply");
		if (!dev && !r.path.equals("feedback/reply")) return null;
		if (isEmpty(r.s("content"))) return fail("R00002", "content is required");
		String rid = dev || isEmpty(r.s("reply_id")) ? "r" + (++seq) : r.s("reply_id");
		for (JSONObject x : replies) {
			if (x.getString("reply_id").equals(rid)) return ok(null);
		}
		replies.add(obj("reply_id", rid, "content", r.s("content"), "type", dev ? "dev_reply" : "user_reply", "created_at", now()));
		return ok(null);
	}
}
