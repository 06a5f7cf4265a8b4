/*
 * Turns a call length in milliseconds into localized text: seconds alone under a minute, minutes
 * and seconds under an hour, and otherwise hours and minutes, with the unit words taken from
 * string resources.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 通话时长格式化
 */
public class CallDurationFormatter {

	/**
	 * 将通话时长（毫秒）格式化为分秒或时分，
	 * 不足一分钟只显示秒，超过99小时返回99:59:59
	 */
	public String formatDuration(long callDuration, Context context){

		Long long1 = new Long(callDuration / 1000L);
		int time = long1.intValue();
		String hour = context.getString(AppResources4.string.call_log_hour);
		String minute = context.getString(AppResources4.string.call_log_minute);
		String second = context.getString(AppResources4.string.call_log_second);

		if (time <= 59) {
			return time + second;
		} else {
			int em = time / 60;
			if (em < 60) {
				int es = time % 60;
				// Each field is padded to two digits, then stringToNoZero drops one leading zero:
				// 125,000 ms gives em 2 and es 5, which builds "02"+minute+"05"+second and is
				// shown as "2"+minute+"05"+second.
				String out = addZero(em) + minute + addZero(es) + second;
				return stringToNoZero(out);
			} else {
				int eh = em / 60;
				if (eh > 99) {
					return "99:59:59";
				} else {
					em = em % 60;
					// Seconds are dropped here: 3,725,000 ms gives eh 1 and em 2, which is shown
					// as "1"+hour+"02"+minute.
					String out = addZero(eh) + hour + addZero(em) + minute;
					return stringToNoZero(out);
				}
			}
		}
	}

	/**
	 * 去掉开头多余的0
	 */
	private static String stringToNoZero(String string){
		char first = string.toCharArray()[0];

		if(first == '0'){
			string = string.replaceFirst("0","");
		}

		return string;
	}

	private static String addZero(int number) {
		if ((number >= 0) && (number < 10))
			return "0" + Integer.toString(number);
		else {
			return "" + number;
		}
	}
}
