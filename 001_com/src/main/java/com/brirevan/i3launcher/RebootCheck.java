/*
 * Turns the reboot flag that CrashManager.clearData sets into an actual reboot.
 * checkClearDataOnReboot reboots at once if the flag is set. Otherwise it posts RebootCheckTask on
 * the main thread to check again every 10 seconds.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 重启检测类
 */
public class RebootCheck {
	private static final String TAG = CrashTags.withPrefix("RebootCheck");

	/**
	 * 清空数据阶段的重启检测，未处理时在主线程定时重试
	 * @return 已处理待执行的重启时返回 true
	 */
	public static boolean checkClearDataOnReboot(Context context) {
		if (handleRebootRequest(context, "MCrash check clear data", true)) {
			return true;
		}
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new RebootCheckTask(handler, context));
		return false;
	}

	/**
	 * 检查容灾机制挂起的重启请求
	 */
	public static void checkRebootPending(Context context, String reason) {
		handleRebootRequest(context, reason, false);
	}

	/**
	 * Acts only when log.tag.system.n.reboot is true. It waits 2 seconds first unless called for
	 * the clear-data check, requests the reboot, and then clears the flag.
	 */
	public static boolean handleRebootRequest(Context context, String reason, boolean isClearData) {
		if (SystemProperties.getBoolean("log.tag.system.n.reboot", false)) {
			if (!isClearData) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			CrashManager.getInstance().rebootSystem(context, reason);
			SystemProperties.setBoolean("log.tag.system.n.reboot", false);
			return true;
		}
		return false;
	}

	/**
	 * The field all sums the delays scheduled so far. The task runs at 0, 10 s, … 180 s, 19 checks
	 * in all, then stops rescheduling.
	 */
	static class RebootCheckTask implements Runnable {
		public static final int RETRY_INTERVAL_MS = 10000;
		public static final int MAX_WAIT_MS = 3 * 60 * 1000;
		private Handler handler;
		private Context context;
		private int all;

		public RebootCheckTask(Handler handler, Context context) {
			this.handler = handler;
			this.context = context;
		}

		@Override
		public void run() {
			checkRebootPending(context, "MCrash check clear data");
			if (all >= MAX_WAIT_MS) {
				return;
			}
			all += RETRY_INTERVAL_MS;
			handler.postDelayed(this, RETRY_INTERVAL_MS);
		}
	}
}
