/*
 * Thin wrappers over SharedManager that store and read the JSON usage maps under a key the caller
 * chooses, plus a first-data timestamp under a fixed key.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.SharedManager;

public class ShareUtil2 {

	private static final String reportSwitchKey="report_duration_switch";
	private static final String firstDataTimeKey ="anti_first_data_time";
	public static final String logTag = "[ANTI_ADD]ShareUtil";

	/**
	 * 保存总使用时间（json格式）
	 */
	public static void saveTotalUsedTimePeriod(Context context, String key, String json) {
		Logger.info(logTag, "saveTotalUsedTimePeriodSeconds " + key + " : " + json);
		SharedManager.getInstance(context).saveString(key,json);
	}

	/**
	 * 获取累计使用时间（json格式）
	 */
	public static String getTotalUsedTimePeriod(Context context, String key) {
		// Returns an empty string when nothing is stored, which AppTimePeriodUtils and
		// AppTimeUtils treat as an empty map.
		return SharedManager.getInstance(context).getString(key,"");
	}

	public static void  saveFirstDataTime(Context context, long ms){
		Logger.debug(logTag,"save anti duration" + ms);
		SharedManager.getInstance(context).saveLong(firstDataTimeKey,ms);
	}

	public static long getFirstDataTime(Context context){
		// A result of 0 means no timestamp has been saved yet.
		return SharedManager.getInstance(context).getLong(firstDataTimeKey,0L);
	}

}
