// Stand-in for the Umeng feedback SDK's Conversation, kept on the replacement service: sync() runs on a
// background thread, posts the unsent user replies to {service_url}feedback/reply, fetches
// {service_url}feedback/replies and reports sent and new dev replies on the main thread.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.fb.SyncListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The reply list is only read and written under the Conversation.class lock, because load is
 * static synchronized on that class. doSync reloads the list before it marks replies sent and
 * appends developer replies whose reply_id is not yet stored, so a reply added during the network
 * calls is kept. SYNC_LOCK serializes syncs, and each sync commits before the next one loads, so
 * the same unsent reply is not posted twice. After a network failure, replies posted before it
 * still count as sent, and the listener gets both lists even when they are empty.
 */
public class Conversation {
	private static final Object SYNC_LOCK = new Object();
	private final Context context;
	private final String id;
	private final SharedPreferences sp;

	public Conversation(Context context, String id) {
		this.context = context.getApplicationContext();
		this.id = id;
		sp = this.context.getSharedPreferences("umeng_fb", Context.MODE_PRIVATE);
	}

	public String getId() {
		return id;
	}

	private static synchronized List<Reply> load(SharedPreferences sp, String id) {
		return JSON.parseArray(sp.getString("replies_" + id, "[]"), Reply.class);
	}

	public List<Reply> getReplyList() {
		return load(sp, id);
	}

	public void addUserReply(String content) {
		synchronized (Conversation.class) {
			List<Reply> replies = load(sp, id);
			Reply reply = new Reply();
			reply.reply_id = UUID.randomUUID().toString();
			reply.content = content;
			reply.type = "user_reply";
			reply.created_at = System.currentTimeMillis();
			reply.status = "not_sent";
			replies.add(reply);
			sp.edit().putString("replies_" + id, JSON.toJSONString(replies)).commit();
		}
	}

	public void sync(final SyncListener listener) {
		new Thread() {
			@Override
			public void run() {
				final List<Reply> sent = new ArrayList<Reply>();
				final List<Reply> received = new ArrayList<Reply>();
				synchronized (SYNC_LOCK) {
					doSync(sent, received);
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onSendUserReply(sent);
							listener.onReceiveDevReply(received);
						}
					}
				});
			}
		}.start();
	}

	private void doSync(List<Reply> sent, List<Reply> received) {
		String base = context.getString(context.getResources().getIdentifier("service_url", "string", context.getPackageName()));
		JSONObject info = JSON.parseObject(sp.getString("user_info", "{}"));
		String contact = info.containsKey("contact") ? info.getString("contact") : "";
		JSONArray data = new JSONArray();
		try {
			for (Reply r : load(sp, id)) {
				if ("not_sent".equals(r.status) && ok(http(base + "feedback/reply", "conversation_id=" + enc(id)
						+ "&reply_id=" + enc(r.reply_id) + "&content=" + enc(r.content) + "&contact=" + enc(contact)))) {
					sent.add(r);
				}
			}
			JSONObject answer = JSON.parseObject(http(base + "feedback/replies?conversation_id=" + enc(id), null));
			if (ok(answer)) {
				data = answer.getJSONArray("data");
			}
		} catch (IOException e) {
			// offline: what was not sent stays unsent for the next sync
		}
		synchronized (Conversation.class) {
			List<Reply> replies = load(sp, id);
			List<String> ids = new ArrayList<String>();
			for (Reply r : replies) {
				ids.add(r.reply_id);
				for (Reply s : sent) {
					if (s.reply_id.equals(r.reply_id)) {
						r.status = s.status = "sent";
					}
				}
			}
			for (int i = 0; i < data.size(); i++) {
				Reply r = data.getObject(i, Reply.class);
				if ("dev_reply".equals(r.type) && !ids.contains(r.reply_id)) {
					replies.add(r);
					received.add(r);
				}
			}
			sp.edit().putString("replies_" + id, JSON.toJSONString(replies)).commit();
		}
	}

	private static boolean ok(String answer) {
		return ok(JSON.parseObject(answer));
	}

	private static boolean ok(JSONObject answer) {
		return "R00000".equals(answer.getString("code"));
	}

	private static String enc(String s) throws IOException {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static String http(String url, String form) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		if (form != null) {
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0; ) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
