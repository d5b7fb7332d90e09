/*
 * Takes the millisecond count after the first '(' in a server date string and formats it as text
 * in the device's default time zone.
 */
package com.example.tools;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 服务器时间格式转换，如 "/Date(1385205840000+0800)/"
 */
public class DateManage {
	/**
	 * For "/Date(1385205840000+0800)/" the group captures 1385205840000.
	 */
	private static final Pattern DATE = Pattern.compile("\\((-?\\d+)");

	private static Date toDate(String time) {
		Matcher m = DATE.matcher(time);
		// Input with no '(' followed by digits makes group(1) throw IllegalStateException; the
		// +0800 part is never read.
		m.find();
		return new Date(Long.parseLong(m.group(1)));
	}

	// 转为请求参数格式 yyyy/MM/dd HH:mm:ss
	public static String dateMa(String time) {
		return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(toDate(time));
	}

	// 转为显示格式
	public static String dateMa1(String time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(toDate(time));
	}
}
