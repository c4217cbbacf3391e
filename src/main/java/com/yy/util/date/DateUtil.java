/*
 * Works on date strings by character position, so every input must start with the yyyy-MM-dd
 * layout.
 */
package com.yy.util.date;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as "yyyy-MM-dd HH:mm:ss" strings.
 */
public class DateUtil {

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
	}

	/**
	 * Compares the first 4 characters, which hold the year; isSameDay compares the first 10
	 * characters.
	 */
	public static boolean isSameYear(String date1, String date2) {
		return date1.regionMatches(0, date2, 0, 4);
	}

	public static boolean isSameDay(String date1, String date2) {
		return date1.regionMatches(0, date2, 0, 10);
	}

	/** "今天" for today, else "12月03日" ("2015年12月03日" with the year). */
	public static String formatDate(String date, boolean withYear) {
		if (isSameDay(date, formatNow("yyyy-MM-dd"))) {
			return "今天";
		}
		// Month and day are taken from characters 5-6 and 8-9, keeping their leading zeros.
		String day = date.substring(5, 7) + "月" + date.substring(8, 10) + "日";
		return withYear ? date.substring(0, 4) + "年" + day : day;
	}
}
