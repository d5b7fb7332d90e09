/*
 * Static time and traffic helpers. One group formats the current time or converts between Date and
 * the shared "yyyy/MM/dd HH:mm:ss" text form. Another turns a running byte total into today's and
 * this month's usage by storing a start mark in the TimeAndLiuliang preferences whenever the day
 * or month changes. getLiuliang reads received and sent byte counts from TrafficStats. isNewDay
 * keeps its own day mark in separate preferences, so it does not touch the traffic marks.
 */
package com.example.tools;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TimeJiSuan {
	/**
	 * Used by the parsing and formatting methods here and as the stored text form of the day and
	 * month marks.
	 */
	private final static  SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");  
    public static boolean isHalfHour(String time) {
        try {  
            // Characters 6 to 18, thirteen digits, are read as a millisecond timestamp. A shorter
            // string or non-digit text lands in the catch and returns false.
            System.out.println(time.substring(6, 19));
            long timeStr = Long.valueOf(time.substring(6, 19)); 
            Date nowDate = new Date();
            System.out.println(nowDate.getTime());
            long timeJG = (nowDate.getTime()-timeStr); 
            System.out.println(timeJG);
            // 1800000 ms is 30 minutes. A timestamp from 10 minutes ago returns true, one from 40
            // minutes ago returns false, and a future timestamp gives a negative gap and returns
            // true.
            if (timeJG<1800000) {  
                return true; 
            }  
        } catch (Exception e) {  
           System.out.println("时间格式处理错误！");
           L.v("timeStr", "时间格式处理错误!");
        }
        return false;
}

		public static String getDateStr(String time, int secends) {
			Date nowDate = null;
			try
			{
				nowDate = dateFormat.parse(time);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			// Subtracts the given seconds from the parsed time; for example, 90 turns 12:01:30
			// into 12:00:00. secends*1000 is computed in int before it widens to long.
			Date newDate2 = new Date(nowDate.getTime()-secends*1000);
			String dateOk = dateFormat.format(newDate2);
			return dateOk;
		}

		public static String getNowTime() {
			SimpleDateFormat f = new SimpleDateFormat("MM月dd日  HH:mm出发");
			Date curDate = new Date(System.currentTimeMillis());
			String text = f.format(curDate);
			return text;
		}
		
		public static String getNowTime1() {
			// SimpleDateFormat copies "%20" literally because it holds no pattern letters, which
			// puts a URL-encoded space between the date and the time.
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd%20HH:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			String text = f.format(curDate);
			return text;
		}

		public static String l2S_time(long l) {
			SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date curDate = new Date(l);
			String text = f.format(curDate);
			return text;
		}

		public static long getTodayLiuliang(Context context, long Liuliang) {
			long todayTraffic = 0;
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"TimeAndLiuliang", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Date TodayDate = TimeJiSuan.getTodayDate();
			Date TodayDate_SP = null;
			try
			{
				TodayDate_SP = dateFormat.parse(sharedPreferences.getString(
						"TodayTime", "2013/01/01 00:00:00"));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			// The stored beforeClose amount is added to the passed total before any comparison. On
			// every call the sum is saved as theLast and isOpen is cleared.
			Liuliang += sharedPreferences.getLong("beforeClose", 0);
			long TodayLiuliangStart_SP = sharedPreferences.getLong(
					"TodayLiuliangStart", 0);
			editor.putLong("theLast", Liuliang);
			editor.putBoolean("isOpen", false);
			editor.commit();
			// The date is after or before the mark when the stored day differs from today. In that
			// case today becomes the new mark with the current total as its start, and 0 is
			// returned. Otherwise, a stored start of 5000 and a total of 8000 give 3000.
			if (TodayDate.after(TodayDate_SP) || TodayDate.before(TodayDate_SP))
			{
				editor.putString("TodayTime", TimeJiSuan.dateFormat.format(TodayDate));
				editor.putLong("TodayLiuliangStart", Liuliang);
				editor.commit();
			}
			else
			{
				todayTraffic = Liuliang - TodayLiuliangStart_SP;
			}
			return todayTraffic;
		}

		public static long getThisMouthLiuliang(Context context, long Liuliang) {
			long mouthTraffic = 0;
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"TimeAndLiuliang", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Date ThisMouthDate = TimeJiSuan.getThisMouthDate();
			Date ThisMouthDate_SP = null;
			try
			{
				ThisMouthDate_SP = dateFormat.parse(sharedPreferences
						.getString("ThisMouthTime", "2013/01/01 00:00:00"));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			Liuliang += sharedPreferences.getLong("beforeClose", 0);
			long ThisMouthLiuliangStart_SP = sharedPreferences.getLong(
					"ThisMouthLiuliangStart", 0);
			// Uses the same scheme as getTodayLiuliang, keyed on the first day of the month, but
			// does not write theLast or isOpen.
			if (ThisMouthDate.after(ThisMouthDate_SP)
					|| ThisMouthDate.before(ThisMouthDate_SP))
			{
				editor.putString("ThisMouthTime",
						TimeJiSuan.dateFormat.format(ThisMouthDate));
				editor.putLong("ThisMouthLiuliangStart", Liuliang);
				editor.commit();
			}
			else
			{
				mouthTraffic = Liuliang - ThisMouthLiuliangStart_SP;
			}
			return mouthTraffic;
		}

		public static Date getTodayDate() {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
			Date curDate = new Date(System.currentTimeMillis());
			// Parsing with the date-only pattern reads the date and ignores the appended time
			// text, so the result is local midnight today.
			String str = formatter.format(curDate) + " 00:00:00";
			try
			{
				curDate = formatter.parse(str);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			return curDate;
		}

		public static Date getThisMouthDate() {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM");
			Date curDate = new Date(System.currentTimeMillis());
			// The month-only pattern stops after the month, so the parse leaves the day at its
			// default of 1 and the time at midnight.
			String str = formatter.format(curDate) + "/01 00:00:00";
			try
			{
				curDate = formatter.parse(str);
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			return curDate;
		}

		public static long[] getLiuliang(Context context) {
			PackageManager pckMan = context.getPackageManager();
			List<PackageInfo> packs = pckMan.getInstalledPackages(0);
			long[] traffic = new long[2];
			for (PackageInfo p : packs)
			{
				// Only packages with neither the system flag nor the updated-system flag are
				// checked.
				if ((p.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0
						&& (p.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0)// 非系统应用
				{
					String pkgname = p.applicationInfo.loadLabel(
							context.getPackageManager()).toString();
					String me = pckMan.getApplicationLabel(
							context.getApplicationInfo()).toString();
					// The running app is found by comparing display labels, not package names. The
					// loop stops at the first match, and both counts stay 0 if nothing matches.
					if (pkgname.equals(me))// 是我
					{
						int appid = p.applicationInfo.uid;
						// Index 0 holds the bytes received and index 1 the bytes sent by that uid.
						traffic[0] = TrafficStats.getUidRxBytes(appid);
						traffic[1] = TrafficStats.getUidTxBytes(appid);
						break;
					}
				}
			}
			return traffic;
		}

		static public boolean isNewDay(Context context) {
			boolean isNewDay = false;
			SharedPreferences sharedPreferences = context.getSharedPreferences(
					"DateChange", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			Date TodayDate = TimeJiSuan.getTodayDate();
			Date TodayDate_SP = null;
			try
			{
				TodayDate_SP = dateFormat.parse(sharedPreferences.getString(
						"TodayTime", "2013/01/01 00:00:00"));
			}
			catch (ParseException e)
			{
				e.printStackTrace();
			}
			// 时间比较
			if (TodayDate.compareTo(TodayDate_SP) != 0)
			{// 不相等
				// Reached when the stored day differs from today in either direction. Recording
				// today here makes repeat calls on the same day return false.
				editor.putString("TodayTime", TimeJiSuan.dateFormat.format(TodayDate));
				editor.commit();
				isNewDay = true;
			}
			return isNewDay;
		}
}
