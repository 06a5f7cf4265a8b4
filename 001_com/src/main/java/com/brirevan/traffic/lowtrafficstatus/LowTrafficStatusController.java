/*
 * Keeps the watch's low-traffic mode in step with a persisted system property, the server, the IM
 * layer and an IP firewall. onResult stores the new switch value and then calls
 * refreshLowTrafficState. That method works on the main thread: it registers or drops a Wi-Fi
 * receiver, then either reports "enabled" and turns the firewall on, or turns the firewall off and
 * reports "disabled" two seconds later. The receiver feeds Wi-Fi connect and disconnect events
 * back through the one shared instance by setting lowTrafficActive and refreshing again. Being on
 * Wi-Fi therefore takes the close path even while the switch is on.
 */
package com.brirevan.traffic.lowtrafficstatus;

import rx.schedulers.Schedulers;
import rx.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.AccountUtil;
import com.brirevan.i3launcher.BooleanResultListener;
import com.brirevan.i3launcher.DeviceInfo6;
import com.brirevan.i3launcher.LowTrafficServiceProxy;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.PushServerConfig;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.SystemPropertyHelper;
import com.brirevan.i3launcher.TrafficFeatureSwitch;
import com.brirevan.im.core.common.config.ServerConfig;
import com.brirevan.im.watch.IMWatch;
import com.brirevan.traffic.lowtrafficstatus.api.bean.LowTrafficStateBean;
import com.brirevan.ultraframework.telephony.TelephonyManagerEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 低流量状态开关控制器
 */
public class LowTrafficStatusController implements BooleanResultListener{

	private static final String TAG = "LowTrafficStatusController";
	/**
	 * Only the presence of this meta-data key in the settings package is checked; its value is
	 * never read.
	 */
	private static final String LOW_TRAFFIC_WIFI_META_KEY = "support_low_traffic_constantly_turn_on_wifi";
	/**
	 * 持有外部上下文
	 */
	private final Context context;

	private final LowTrafficServiceProxy lowTrafficService;

	/**
	 * Holds only the delayed "disabled" report; every refresh clears it first, so quick toggles
	 * send just the latest state.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Filled once by getInstance; the receiver reaches the controller only through this reference.
	 */
	private static final AtomicReference<LowTrafficStatusController> INSTANCE = new AtomicReference<>();

	/**
	 * Non-null exactly while refreshLowTrafficState has it registered on the application context,
	 * which keeps registration from happening twice.
	 */
	private  WifiChangeReceiver wifiChangeReceiver = null;
	/**
	 * 是否已连接 Wi-Fi，默认false
	 */
	private boolean lowTrafficActive = false;

	/**
	 * The context is kept for the controller's whole life; with the singleton, only the context
	 * from the first successful getInstance call is used.
	 */
	private LowTrafficStatusController(Context context) {
		this.context = context;
		lowTrafficService = new LowTrafficServiceProxy(context);
	}

	/**
	 * 当前是否已连接 Wi-Fi
	 */
	private boolean isLowTrafficActive() {
		return lowTrafficActive;
	}

	/**
	 * Set by WifiChangeReceiver to true on a Wi-Fi connect and to false on a disconnect or when
	 * Wi-Fi is off; refreshLowTrafficState reads it to choose between the open and close paths.
	 */
	private void setLowTrafficActive(boolean lowTrafficActive) {
		this.lowTrafficActive = lowTrafficActive;
	}

	/**
	 * 判断系统设置中是否支持低流量模式
     */
	public static boolean isLowTrafficSupported(Context context) {
		// Starts false so that any failure below leaves the result at "not supported".
		boolean supportSplit = false;
		// If com.brirevan.setting is missing or has no meta-data, the exception is caught and false is
		// returned.
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.brirevan.setting", PackageManager.GET_META_DATA);
			Bundle metaData = packageInfo.applicationInfo.metaData;
			supportSplit = metaData.get(LOW_TRAFFIC_WIFI_META_KEY) != null;
		} catch (Exception e) {
			Logger.error(TAG, e);
		}
		if (!supportSplit) {
			Logger.info(TAG, "supportSplit 系统设置不支持");
		}
		return supportSplit;
	}

	public static LowTrafficStatusController getInstance(Context context) {
		// Lock-free lazy init: if two threads race, compareAndSet lets one instance win, and the
		// loser's freshly built controller is dropped while it loops and returns the winner.
		while (true) {
			LowTrafficStatusController v = INSTANCE.get();
			if (null != v) {
				return v;
			}
			if (INSTANCE.compareAndSet(null, new LowTrafficStatusController(context))) {
				return INSTANCE.get();
			}
		}
	}

	/**
	 * 开关状态改变：
	 * 1、上报到服务器
	 * 2、动态注册/解注册低流量网络监听广播
	 */
	public void refreshLowTrafficState(final boolean shouldRequest) {
		// Posting to the main thread keeps receiver registration, the wifiChangeReceiver field and
		// the handler queue on a single thread.
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				final String accountId = AccountUtil.getWatchId(context);
				// Read again on every refresh, so onResult must save the property before calling
				// this.
				final boolean state = isLowTrafficEnabled(context);
				if (state) {
					// 打开开关,注册监听
					if(null == wifiChangeReceiver) {
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
						intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
						wifiChangeReceiver = new WifiChangeReceiver();
						context.getApplicationContext().registerReceiver(wifiChangeReceiver, intentFilter);
					}
				} else {
					// 关闭开关，解注册监听
					if (null != wifiChangeReceiver) {
						context.getApplicationContext().unregisterReceiver(wifiChangeReceiver);
						wifiChangeReceiver = null;
					}
				}
				// 请求处理事件逻辑
				handler.removeCallbacksAndMessages(null);
				// Example: switch on and not on Wi-Fi, so open path; switch on but Wi-Fi
				// connected, or switch off, so close path.
				if(state && !isLowTrafficActive()) {
					// 开关打开且未连接 Wi-Fi：同步服务器并开启防火墙
					requestLowTrafficState(state, shouldRequest, accountId).subscribe(new Observer<String>() {
						@Override
						public void onCompleted() {
							Logger.debug(TAG, "open lowTrafficStateCallback:onCompleted");
							updateImLowPowerStatus(true, true);
							// The request is subscribed on the io scheduler with no observeOn
							// here, so this callback may run off the main thread;
							// dispatchTrafficFirewall handles that.
							dispatchTrafficFirewall(true);
						}

						@Override
						public void onError(Throwable e) {
							// A failed or skipped server report does not block the local switch:
							// the firewall is still enabled and only the server flag passed to IM
							// differs.
							Logger.debug(TAG, "open lowTrafficStateCallback:onError" + e);
							updateImLowPowerStatus(true, false);
							dispatchTrafficFirewall(true);
						}

						@Override
						public void onNext(String s) {
							Logger.debug(TAG, "open lowTrafficStateSwitchCallback:onNext" + s);
						}
					});
				} else {
					// 关闭 IP 防火墙
					dispatchTrafficFirewall(false);
					// 延迟同步关闭状态到服务器
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							Logger.info(TAG,"delay callback for closeLowTrafficStatus");
							requestLowTrafficState(false, shouldRequest, accountId).subscribe(new Observer<String>() {
								@Override
								public void onCompleted() {
									Logger.debug(TAG, "close lowTrafficStateCallback:onCompleted");
									// Closing never calls dispatchTrafficFirewall here, because
									// the firewall was already turned off before the delay.
									updateImLowPowerStatus(false, true);
								}

								@Override
								public void onError(Throwable e) {
									Logger.debug(TAG, "close lowTrafficStateCallback:onError" + e);
									updateImLowPowerStatus(false, false);
								}

								@Override
								public void onNext(String s) {
									Logger.debug(TAG, "close lowTrafficStateCallback:onNext" + s);
								}
							});
						}
					}, 2000);
				}
			}
		});
	}

	/**
	 * im 同步状态
	 *
	 * @param state 实际开关状态
	 */
	private void updateImLowPowerStatus(boolean state, boolean serverState) {
		// The first argument is the local mode and the second says whether the server report
		// succeeded.
		Logger.debug(TAG,"updateIM");
		IMWatch.getInstance(context).setLowPowerStatus(state, serverState);
	}

	private void dispatchTrafficFirewall(final boolean state) {
		// Compares threads so that a caller already on the main thread runs the update directly
		// instead of posting it.
		if(Looper.getMainLooper().getThread() != Thread.currentThread()) {
			RxUtils.runOnMain(new Runnable() {
				@Override
				public void run() {
					updateTrafficFirewall(state);
				}
			});
		} else {
			updateTrafficFirewall(state);
		}
	}

	/**
	 * 发送广播更新应用防火墙
	 */
	public void updateTrafficFirewall(boolean state) {
		Logger.debug(TAG,"updateTrafficFirewall: "+state);
		// The property is written before the broadcast so that it already holds the new state when
		// receivers act on it.
		SystemPropertyHelper.setBooleanProperty("persist.sys.ip_firewall", state);
		Intent mobile = new Intent();
		mobile.setAction("com.qualcomm.qcrilmsgtunnel.IP_FIREWALL_ACTION");
		// Lets the broadcast also reach receivers of apps that are in the background.
		mobile.addFlags(Intent.FLAG_RECEIVER_INCLUDE_BACKGROUND);
		List<ServerConfig> serverList = PushServerConfig.getServerConfigs(context);
		List<String> ipaddresslist = new ArrayList<String>();
		// The two fixed addresses always lead the list, followed by the push server addresses.
		ipaddresslist.add("119.29.29.29");//dns
		ipaddresslist.add("119.29.29.98");//dns
		// Example: servers with IPs "a", "" and null give a three-entry list of the two fixed
		// addresses plus "a"; empty and null IPs are skipped.
		for(ServerConfig config : serverList) {
			if (config.getIp() != null  && !config.getIp().equals("")) {
                ipaddresslist.add(config.getIp());
				Logger.debug(TAG, "ipAddress= " + config.getIp());
			}
		}
		mobile.putExtra("ip_key", ipaddresslist.toArray(new String[0]));
		context.sendBroadcast(mobile);
	}

	/**
	 * 发送后台更新低流量状态请求
	 *
	 * @param lowTrafficStatus true-低流量已开启，false-低流量已关闭
	 */
	private Observable<String> requestLowTrafficState(final boolean lowTrafficStatus, final boolean shouldRequest,
													  String accountId) {
		// true maps to LOW_POWER_ENABLE (1) and false to LOW_POWER_DISABLE (0) in the posted bean.
		if (shouldRequest) {
			LowTrafficStateBean trafficBean = new LowTrafficStateBean(accountId, lowTrafficStatus ?
					LowTrafficStateBean.LOW_POWER_ENABLE : LowTrafficStateBean.LOW_POWER_DISABLE);
			return lowTrafficService.requestLowTrafficState(trafficBean).subscribeOn(Schedulers.io());
		}

		// An error observable lets callers use one subscriber for both cases: with no request
		// wanted, the onError branch runs without any network call.
		return Observable.error(new RuntimeException("Do not need request http"));
	}

	/**
	 * 低流量全局开关状态是否开启
	 *
	 * @return true：低流量全局开关状态是开启状态，false：低流量全局开关状态是关闭状态
	 */
	public boolean isLowTrafficEnabled(Context context) {
		Logger.debug(TAG,"SystemProperty.PROPERTY_LOW_TRAFFIC_STATUS == "+SystemPropertyHelper.getBoolean("persist.sys.lowtraffic", false));
		// The property defaults to false when unset, so low-traffic mode is off until
		// saveLowTrafficState writes it.
		return SystemPropertyHelper.getBoolean("persist.sys.lowtraffic", false);
	}

	private void saveLowTrafficState(Context context, boolean status) {
		// This is the same property isLowTrafficEnabled reads, so the next refresh sees the new
		// value.
		SystemPropertyHelper.setBooleanProperty("persist.sys.lowtraffic", status);
		Logger.debug(TAG,"SystemProperty.PROPERTY_LOW_TRAFFIC_STATUS == "+SystemPropertyHelper.getBoolean("persist.sys.lowtraffic", false));
	}

	/**
	 * Called with the new switch value; the statistics event records it as "1" or "0".
	 */
	@Override
	public void onResult(boolean isTrue) {
		// 埋点
		HashMap<String, String> otherStatistics = new HashMap<>();
		otherStatistics.put("status", String.valueOf(isTrue ? 1 : 0));
		BehaviorUtil.onEvent(context, "launcher_low_traffic_status", otherStatistics);
		Logger.debug(TAG, "lowTrafficStatus: " + (isTrue ? "open" : "close"));
		// 存入新的配置
		saveLowTrafficState(context, isTrue);
		if (!isTrue) {
			// Turning the mode off switches mobile data back on before the refresh runs.
			TelephonyManagerEx.getInstance(context).setDataEnable(true);
		}
		// 开关状态刷新
		refreshLowTrafficState(true);
	}

	/**
	 * 处理Wifi广播事件
	 */
	public static class WifiChangeReceiver extends BroadcastReceiver {

		/**
		 * The receiver holds no state of its own; each event looks up the shared controller and
		 * asks it to refresh.
		 */
		@Override
		public void onReceive(final Context context, Intent intent) {
			// When the feature switch is off, every Wi-Fi event is ignored and lowTrafficActive
			// stays unchanged.
			if (!TrafficFeatureSwitch.isTrafficSwitchOn(context)) {
				Logger.debug(TAG, "当前版本不支持低流量模式");
				return;
			}

			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Logger.debug(TAG, "收到网络变化广播: WIFI_STATE_CHANGED_ACTION");
				// 一个回调多种状态 Range of {@link #WIFI_STATE_DISABLED},
				// {@link #WIFI_STATE_DISABLING}, {@link #WIFI_STATE_ENABLED},
				// {@link #WIFI_STATE_ENABLING}, {@link #WIFI_STATE_UNKNOWN}
				int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
				// Only the fully disabled state acts; the other Wi-Fi states just log.
				if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
					// Wifi已关闭
					LowTrafficStatusController status = LowTrafficStatusController.getInstance(context);
					status.setLowTrafficActive(false);
					Logger.debug(TAG,"wifi Connect: disable");
					status.refreshLowTrafficState(true);
				}
			}

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				Logger.debug(TAG, "收到网络变化广播: NETWORK_STATE_CHANGED_ACTION");
				// 获取网络状态详细信息
				NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				// 检查网络是否连接Wifi
				if ((networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
					// 获取网络详细状态
					NetworkInfo.DetailedState detailedState = networkInfo.getDetailedState();
					LowTrafficStatusController status = LowTrafficStatusController.getInstance(context);
					Logger.debug(TAG, "detailedState :" + detailedState);
					switch (detailedState) {
						case CONNECTING:
							// 正在连接Wifi
							Logger.debug(TAG, "DetailedState CONNECTING");
							break;
						case CONNECTED:
							//连接上Wifi
							status.setLowTrafficActive(true);
							Logger.debug(TAG,"wifi Connect: connected");
							status.refreshLowTrafficState(true);
							break;
						case DISCONNECTED:
							// 断开Wifi连接
							if (DeviceInfo6.isModel("I25D") && !isLowTrafficSupported(context)) {// I25D 机型需系统设置支持才处理
								return;
							}
							// Back off Wi-Fi, so if the switch is still on the refresh takes the
							// open path again.
							status.setLowTrafficActive(false);
							Logger.debug(TAG,"wifi Connect: disable");
							status.refreshLowTrafficState(true);
							break;
						default:
							break;
					}
				}
			}
		}
	}
}
