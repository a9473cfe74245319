package com.example.motherfood.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

	/**
	 * null when the text does not parse.
	 */
	public static Date parseDate(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(date);
		} catch (Exception e) {
			return null;
		}
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * Now is at or past the given number of half hours after midnight.
	 */
	public static boolean isAfterMorning(int slot) {
		return isAfterSlot(slot);
	}

	public static boolean isAfterAfternoon(int slot) {
		return isAfterSlot(slot);
	}

	private static boolean isAfterSlot(int slot) {
		Calendar now = Calendar.getInstance();
		return now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) >= slot * 30;
	}

	/**
	 * The date (yyyy-MM-dd...) is today.
	 */
	public static boolean isSameDay(String date) {
		Date d = parseDate(date, "yyyy-MM-dd");
		return d != null && format(d, "yyyy-MM-dd").equals(format(new Date(), "yyyy-MM-dd"));
	}

	/**
	 * An evaluation time as a list shows it: 刚刚, N分钟前, N小时前, else the date.
	 */
	public static String jsTime(String time, Context context) {
		Date date = parseDate(time, "yyyy-MM-dd HH:mm:ss");
		if (date == null) {
			return time;
		}
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		}
		return format(date, "yyyy-MM-dd");
	}

	public static String getTodayWeek() {
		// DAY_OF_WEEK is 1 for Sunday to 7 for Saturday; Monday maps to index 0.
		return ConstantUtil.weeks[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7];
	}

	public static String getTomorrowWeek() {
		return ConstantUtil.weeks[(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 6) % 7];
	}
}
