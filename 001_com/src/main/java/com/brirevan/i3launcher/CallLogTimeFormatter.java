/*
 * Picks a label for a call time measured against the device clock: the time of day for today, a
 * localized yesterday word, a weekday name within about a week, the month and day within the same
 * year, and the full date otherwise. Days are compared as yyyy/MM/dd strings in the default time
 * zone, and each test runs only when the earlier ones failed.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通话记录时间格式化
 */
public class CallLogTimeFormatter {

	public static final Long ONE_DAY_MILLIS = 86400000L;
	public static final Long ONE_WEEK_MILLIS = 604800000L;

	public String formatCallLogTime(long callTime, Context context){

		String yesterday = context.getString(AppResources4.string.call_log_yesterday);

		// 获取当前的时间
		long currentTime = System.currentTimeMillis();
		// 两个时间相差的毫秒数
		long diff = currentTime - callTime;

		// 当前的时间（年月日）
		String currentTimeString = formatDate(currentTime);

		// 通话时间（年月日）
		String callTimeString = formatDate(callTime);

		/**
		 *  今天
		 *  -- yyyy/MM/dd格式与当前日期比对，
		 *     如果相同，则为今天，返回时分
		 * */
		if(currentTimeString.equals(callTimeString)){

			return formatTime(callTime);
		}

		/**
		 *  昨天
		 *  -- 时间差不超过一天，或calltime加一天是今天，
		 *  -- 则返回“昨天”
		 * */
		if(!(diff >= ONE_DAY_MILLIS && diff != ONE_DAY_MILLIS &&
				(diff <= ONE_DAY_MILLIS
						|| !formatDate(callTime + ONE_DAY_MILLIS).equals(currentTimeString)))){

			return yesterday;
		}

		/**
		 * 周几
		 * -- 时间差不超过一周，或calltime加一周是今天，则返回星期几
		 */
		if(!(diff >= ONE_WEEK_MILLIS && diff != ONE_WEEK_MILLIS &&
				(diff <= ONE_WEEK_MILLIS
						|| !formatDate(callTime + ONE_WEEK_MILLIS).equals(currentTimeString)))){
			return getWeekdayName(callTime, context);
		}

		// Compares the four-digit years; substring(5) keeps only MM/dd.
		if(formatDate(callTime).substring(0,4).equals(formatDate(currentTime).substring(0,4))){
			return formatDate(callTime).substring(5);
		}


		return formatDate(callTime);
	}

	public static String formatDate(Long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		return sdf.format(date);
		}

	private String getWeekdayName(Long callTime, Context context){

		String string = formatDate(callTime);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");

		String mon = context.getString(AppResources4.string.call_log_monday);
		String tue = context.getString(AppResources4.string.call_log_tuesday);
		String wed = context.getString(AppResources4.string.call_log_wednesday);
		String thu = context.getString(AppResources4.string.call_log_thursday);
		String fri = context.getString(AppResources4.string.call_log_friday);
		String sat = context.getString(AppResources4.string.call_log_saturday);
		String sun = context.getString(AppResources4.string.call_log_sunday);

		String mWay="";
        String[] weekday = {sun, mon, tue, wed, thu, fri, sat};

		Calendar calendar = Calendar.getInstance();
		Date date;
		try {
			// Parsing the formatted date back gives midnight of that day; if parsing fails, the
			// calendar keeps the current time.
			date = sdf.parse(string);

			calendar.setTime(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one indexes the
		// array, which starts with Sunday.
		int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;

		if(week < 0)
			week = 0;


		mWay = weekday[week];

		return mWay;
	}

	/**
	 * 今天通话时间格式化
	 */
	public static String formatTime(Long time) {
		Date date = new Date(time);
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		return sdf.format(date);
	}
}
