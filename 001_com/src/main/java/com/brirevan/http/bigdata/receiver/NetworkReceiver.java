/*
 * Keeps the static networkTag current. register reads it once on the caller's thread and
 * subscribes to connectivity and Wi-Fi state broadcasts. Each later broadcast recomputes the tag
 * through NetworkUtil on TaskExecutor rather than inside onReceive itself.
 */
package com.brirevan.http.bigdata.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.brirevan.i3launcher.HttpTag;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NetworkUtil;
import com.brirevan.i3launcher.TaskExecutor;

/**
 * description： 网络状态接收服务
 */
public class NetworkReceiver extends BroadcastReceiver {

	private static final String TAG = HttpTag.prefixed("NetworkReceiver");
	
	/**
	 * 当前的网络类型
	 */
	public static String networkTag;
	
	/**
	 * Used by both register and the broadcast task. The field is static, so every receiver
	 * instance writes the same shared value.
	 */
	private static void updateNetworkTag(Context context) {
		networkTag = NetworkUtil.getNetworkTag(context);
		Logger.debug(TAG, "update() called with: networkTag = [" + networkTag + "]");
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		if (null == intent) {
			return;
		}
		
		String action = intent.getAction();
		Logger.debug(TAG, "onReceive() called with action: " + action);
		// Only the tag refresh is moved off the receiving thread; the action is read above just
		// for logging and does not change what is computed.
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				updateNetworkTag(context);
			}
		});
	}
	
	/**
	 * description：注册网络状态接收器
	 */
	public void register(final Context context) {
		// Read before registering so networkTag holds a value without waiting for the first
		// broadcast.
		NetworkReceiver.updateNetworkTag(context);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction("android.net.wifi.STATE_CHANGE");
		context.registerReceiver(this, filter);
	}

}
