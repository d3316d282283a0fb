/*
 * Static helpers that convert second-based server timestamps to formatted strings and "yyyy-MM-dd"
 * strings to epoch milliseconds. Each call builds a new SimpleDateFormat into the shared static
 * field, using the default locale and time zone.
 */
package com.welnoro.messagehome.tools;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期转换工具类
 */

public class DateUtils {
	private static SimpleDateFormat sdf = null;
	/* 
	 * 获取当前日期,得到实例:2015年09月09日
	 */
	public static String getCurrentDate(){
		Date currentTime = new Date();
		sdf = new SimpleDateFormat("yyyy年MM月dd日");
		return sdf.format(currentTime);
	}
	
	/* 
	 * @param date Server Date 秒级时间戳
	 */
	public static String getDateToString(String date){
		// Seconds become milliseconds, so "1442620800" gives 1442620800000. A non-numeric string
		// throws NumberFormatException.
		long dateLon = Long.valueOf(date) * 1000L;
        Date dd = new Date(dateLon);
        sdf = new SimpleDateFormat("HH:mm");
        return sdf.format(dd);
	}
	
	/* 
	 * @param date Server Date 秒级时间戳
	 */
	public static String getDateToString(String date, String formate){
		long dateLon = Long.valueOf(date) * 1000L;
        Date dd = new Date(dateLon);
        sdf = new SimpleDateFormat(formate);
        return sdf.format(dd);
	}
	
	/*
	 * @param date 2015-09-19
	 */
	public static long getStringToDate(String date){
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date otherTime = new Date();
		try {
			otherTime = sdf.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// If parsing fails, otherTime still holds the Date created above, so the current time is
		// returned.
		return otherTime.getTime();
	}
}
