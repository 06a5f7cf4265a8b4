/*
 * Tracks Wi-Fi and connectivity broadcasts for registered callbacks, and decides from IM heartbeat
 * and TCP-failure broadcasts whether the current Wi-Fi should be marked unusable so traffic moves
 * to mobile data. A single process-wide instance holds shared state: the callback lists, the
 * heartbeat history, the ping flags and the offline timer. The system receiver is registered when
 * the first callback of either kind arrives and unregistered when the last one leaves.
 * Connectivity is read on an io thread and delivered on the main thread. The heartbeat path only
 * runs after registerImTimeoutReceiver, and both its paths end in setCurrentWifiInvalid, which
 * runs on the main thread under the instance lock.
 */
package com.brirevan.initservice.serve.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Pair;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.i3launcher.BatteryInfoUtil;
import com.brirevan.i3launcher.BatteryMonitorHelper;
import rx.Completable;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DeviceUtil;
import com.brirevan.i3launcher.CtaPermissionUtil;
import com.brirevan.i3launcher.FeatureSwitch;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.Subscriber;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.TimeUtil2;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.behavior.BehaviorEvent;
import com.brirevan.initservice.status.network.MonitorBehavior;
import com.brirevan.initservice.status.network.NetChangeUtil;
import com.brirevan.ultraframework.net.wifi.WifiManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiHelper {
	private static final String TAG = "WifiHelper";

	public interface WiFiCallback {
		void onWifiRssiChanged(int level, int rssi);
	}

	public interface ConnectivityCallback {
		void onConnectivityChanged(boolean mobConnected, boolean wifiConnected);
	}

	public interface NecessaryCheckCallback {

		void isNecessary(boolean isNecessary);
	}

	public static final String WIFI_ASSISTANT = "persist.sys.wifi.assistant"; //true: allow switching to 4G
	public static final String WIFI_DISABLE_ASSISTANT = "persist.sys.wifi.disable.assist"; //wifi assistant property, true:disable ,false:enable
	private static final String ACTION_WIFI_OVER_RESUME = "xtc.intent.action.WIFI_OVER_RESUME";
	private static final String BEHAVIOR_WIFI_OVER_RESUME = "launcher_wifi_over_resume";

	/**
	 * Holds the one shared instance; getInstance only publishes into it with compareAndSet, so it
	 * never changes once set.
	 */
	private static final AtomicReference<WifiHelper> INSTANCE = new AtomicReference<>();
	/**
	 * Minimum gap between two app-local net-change broadcasts: 60 * 60 * 1000 = 3,600,000 ms of
	 * elapsedRealtime.
	 */
	private static final long MIN_SEND_NET_CHANGE_INTENT_ELAPSED_REALTIME = 60 * 60 * 1000; //ms

	private static final String XTC_IM_PING_URL = "im-gateway.example";

	private static final String BAIDU_PING_URL = "www.baidu.com";

    private static final String RESPONSE_SUCCESS = "com.brirevan.im.RESPONSE_SUCCESS";
    private static final String RESPONSE_TIMEOUT = "com.brirevan.im.RESPONSE_TIMEOUT";
	private static final String HEARTBEAT_RESPONSE = "com.brirevan.im.HEARTBEAT_RESPONSE";
	public static final String ACTION_TCP_CONNECT_FAILED = "com.brirevan.im.TCP_CONNECT_FAILED";
	public static final String EXTRA_CONNECT_FAILED_INFO = "com.brirevan.im.TCP_CONNECT_FAILED.EXTRA_FAILED_INFO";

	/**
	 * calculateSignalLevel with 5 levels yields 0 to 4, and getWifiLevelResId folds both 3 and 4
	 * into the three-bar icon.
	 */
	private static final  int WIFI_LEVEL_COUNT = 5; //规定wifi分级总数

	private Context context;
	private ConnectivityManager connectivityManager;
	private List<WiFiCallback> wiFiCallbacks;
	private List<ConnectivityCallback> connectivityCallbacks;

	/**
	 * Static, so the one-hour throttle is per process. It starts at 0, so the first broadcast is
	 * sent only once device uptime passes one hour.
	 */
	private static long lastSendNetChangeIntentElapsedRealtime;//ms

	private BroadcastReceiver broadcastReceiver;


	/**
	 * Ordered oldest first; only dealHeartbeatResponse appends and trims it, and dealWifiSwitch4G
	 * also clears it.
	 */
	private LinkedList<HeartbeatResponse> heartbeatResponses = new LinkedList<>();
	/**
	 * Filled from policy on the first isWhiteWifi call and never reloaded, so an empty policy
	 * string stays cached as well.
	 */
	private static String sPatternsCache;
	private boolean isRegistered = false;

	/**
	 * Latest bssid and signal level of the wifi connection.
	 */
	public WIfiState currentWIfiState = new WIfiState();

	/**
	 * Whether the current wifi connection is treated as unusable.
	 */
	private volatile boolean isInvalid = false;
	/**
	 * Last observed wifi-assistant state, compared in setCurrentWifiInvalid to detect the
	 * assistant being switched off.
	 */
	private volatile boolean isWifiHelperEnabled = false;
	/**
	 * isWifiOffline and offlineTime are read and written only inside synchronized(WifiHelper.this)
	 * blocks.
	 */
	private boolean isWifiOffline;
	private long offlineTime;
	/**
	 * Shared by register and unregister so both act on the same receiver object.
	 */
	private BroadcastReceiver wiFiBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleBroadcast(intent);
		}
	};



	/**
	 * Keeps only the application context. dealLastBehavior reports any RSSI list saved by
	 * saveWifiRssi in an earlier run of the process.
	 */
	private WifiHelper(Context context) {
		this.context = context.getApplicationContext();
		connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		wiFiCallbacks = new ArrayList<>();
		connectivityCallbacks = new ArrayList<>();
		dealLastBehavior(context);
	}



	/**
	 * Lock-free creation: two racing threads may each construct an instance, but only the one that
	 * wins compareAndSet is returned to everyone. The loser's constructor has still run
	 * dealLastBehavior.
	 */
	public static WifiHelper getInstance(Context context) {
		WifiHelper instance;
		do {
			instance = INSTANCE.get();
			if (instance != null) {
				return instance;
			}
			instance = new WifiHelper(context);
		} while (!INSTANCE.compareAndSet(null, instance));

		return instance;
	}

	/**
	 * Registration is tied to the combined count of both lists going from 0 to 1. Adding the same
	 * callback twice counts twice and also notifies it twice.
	 */
	public void setWiFiCallback(WiFiCallback callback) {
		wiFiCallbacks.add(callback);
		if (wiFiCallbacks.size() + connectivityCallbacks.size() == 1) {
			registerReceiver();
		}
	}

	/**
	 * Unregisters only when a callback was actually removed and both lists are now empty.
	 */
	public void removeWiFiCallback(WiFiCallback callback) {
		if (wiFiCallbacks.remove(callback)) {
			if (wiFiCallbacks.size() + connectivityCallbacks.size() == 0) {
				unregisterReceiver();
			}
		}

	}

	public void setConnectivityCallback(ConnectivityCallback callback) {
		connectivityCallbacks.add(callback);
		if (wiFiCallbacks.size() + connectivityCallbacks.size() == 1) {
			registerReceiver();
		}
	}

	public void removeConnectivityCallback(ConnectivityCallback callback) {
		if (connectivityCallbacks.remove(callback)) {
			if (wiFiCallbacks.size() + connectivityCallbacks.size() == 0) {
				unregisterReceiver();
			}
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.RSSI_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Raw connectivity action; dealConnectivityChanged compares against this same literal to
		// decide whether the network-state handling runs.
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		intentFilter.addAction("xtc.action.network.initial");
		intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
		intentFilter.addAction(Intent.ACTION_SHUTDOWN);
		context.registerReceiver(wiFiBroadcastReceiver, intentFilter);

		isRegistered = true;
		Logger.debug(TAG, "wiFiBroadcastReceiver registered");

	}

	private void unregisterReceiver() {
		// The isRegistered guard keeps a second unregister from reaching the system, which throws
		// for an unknown receiver.
		if ( isRegistered && wiFiBroadcastReceiver != null) {
			isRegistered = false;
			context.unregisterReceiver(wiFiBroadcastReceiver);
			Logger.debug(TAG, "wiFiBroadcastReceiver unRegistered");
		}
	}

	/**
	 * Dispatches on the action. The three Wi-Fi and connectivity actions share one path, RSSI
	 * updates the level and notifies Wi-Fi callbacks, and the rest go to NetChangeUtil.
	 */
	public void handleBroadcast(Intent intent) {

		String action = intent.getAction();
		Logger.debug(TAG,"received broadCast :"+action);
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action) || WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action) || "android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {

			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				WifiInfo wifiInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
				// A missing extra yields an empty bssid rather than null.
				String bSSID = wifiInfo == null ? "" : wifiInfo.getBSSID();
				currentWIfiState.bssid = bSSID;
			}
			NetChangeUtil.whenConnectivityChanged(context, action);
			dealConnectivityChanged(context, action, connectivityManager, connectivityCallbacks);
		} else if(WifiManager.RSSI_CHANGED_ACTION.equals(action))
		{
			// A missing extra falls back to -200, which calculateSignalLevel maps to level 0 and
			// the zero-bar icon.
			int rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
			// For example rssi -70 gives (-70 + 100) * 4 / 45 = 2, so level 2 and ic_wifi_two.
			// Anything at or above -55 gives 4.
			int wifiLevel = WifiManager.calculateSignalLevel(rssi, WIFI_LEVEL_COUNT);
			currentWIfiState.level = wifiLevel;
			Logger.debug(TAG,"RSSI_CHANGED_ACTION rssi ="+rssi +"---level = "+wifiLevel);
			for (WiFiCallback wiFiCallback : wiFiCallbacks) {
				if (wiFiCallback != null) {
					// The first argument is the drawable resource id and the second is the 0 to 4
					// level; the raw RSSI is not passed.
					wiFiCallback.onWifiRssiChanged(getWifiLevelResId(wifiLevel), wifiLevel);
				}
			}
		}
		else if("xtc.action.network.initial".equals(action))
		{
			NetChangeUtil.initNetInfo(context);
		}  else if (Intent.ACTION_DATE_CHANGED.equals(action)) {
				NetChangeUtil.whenDateChanged(context);
		} else if (Intent.ACTION_SHUTDOWN.equals(action)) {
			NetChangeUtil.whenShutDown(context);
		} else
		{
			Logger.error(TAG,"don't care");
		}
	}

	/**
	 * 通过ping方式判断网络是否通畅
	 * @param destAddress
	 * @return
	 */
	public Boolean networkAvailableByPing(String destAddress) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiManagerEx wifiManagerEx = new WifiManagerEx(wifiManager);
		return wifiManagerEx.PingSomething(destAddress) == 0;
	}

	/**
	 * Static so it takes every dependency as a parameter. If a lookup throws, the flags keep
	 * whatever was read before the failure, so a failed Wi-Fi read after a good mobile read
	 * reports mobile only.
	 */
	public static void dealConnectivityChanged(Context context, final String action, final ConnectivityManager connectivityManager,
											   final List<ConnectivityCallback> connectivityCallbacks)
	{
		// The string carries no data; it is passed through and finally logged by RxUtils.logNext.
		Observable.just("dealConnectivityChanged ").subscribeOn(Schedulers.io())
				.map(new Func1<String, Pair<String, Pair<Boolean, Boolean>>>() {
					@Override
					public Pair<String, Pair<Boolean, Boolean>> call(String s) {
						boolean mobConnected = false;
						boolean wifiConnected = false;
						try {
							NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
							mobConnected = mobileInfo != null && mobileInfo.isConnected();
							wifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
							Logger.debug(TAG,"dealConnectivityChanged action =" + action +"---mobConnected = " + mobConnected +"---wifiConnected = "+ wifiConnected);
						}catch (Exception e)
						{
							Logger.error(TAG, "dealConnectivityChanged: " ,e);
						}
						Logger.info(TAG, "Observable" + mobConnected);
						return new Pair<>(s, new Pair<>(mobConnected, wifiConnected));
					}
				}).observeOn(MainThreadScheduler.mainThread()).doOnNext(new Action1<Pair<String, Pair<Boolean, Boolean>>>() {
					@Override
					public void call(Pair<String, Pair<Boolean, Boolean>> pair) {
						Pair<Boolean, Boolean> pairState = pair.second;
						Boolean mobConnected = pairState.first;
						Boolean wifiConnected = pairState.second;
						Logger.debug(TAG,"dealConnectivityChanged action =" + action +"---mobConnected = " + mobConnected +"---wifiConnected = "+ wifiConnected);
						for (int i = 0; i < connectivityCallbacks.size(); i++) {
							ConnectivityCallback connectivityCallback = connectivityCallbacks.get(i);
							if (connectivityCallback != null) {
								connectivityCallback.onConnectivityChanged(mobConnected, wifiConnected);
							}
						}

						// Only the raw connectivity action triggers throttled broadcasting and the
						// battery logic; Wi-Fi state actions just notify callbacks.
						if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
							dealNetStateChange(context, mobConnected, wifiConnected);
						}
					}
				}).map(new Func1<Pair<String, Pair<Boolean, Boolean>>, String>() {
			@Override
			public String call(Pair<String, Pair<Boolean, Boolean>> pair) {
				return pair.first;
			}
		}).subscribe(RxUtils.logNext(TAG), RxUtils.logError(TAG));
	}

	/**
	 * Stores the time of losing all connectivity. On a connected event whose stored time is 24
	 * hours old or more, it uploads battery info and restamps to now. Example: lost at T, back at
	 * T+25h, upload; back at T+2h, nothing. With no stored value the default 0 makes the first
	 * connected event upload.
	 */
	private static void dealNetStateChange(final Context context, boolean mobConnected, boolean wifiConnected)
	{
		sendNetChangeIntent(context);
		SyncData.responseNetStatusChange(context, mobConnected, wifiConnected);
		if (!mobConnected && !wifiConnected)
		{
			//数据持久化
			InitSharedTool.putLongPref(context, "LostNetworkStatusTime", TimeUtil2.getCurrentTime());
		}else
		{
			//有网并且距离上次记录大于等于24小时后，上传电池信息
			long lostNetStatusTime = InitSharedTool.getLongPref(context, "LostNetworkStatusTime", 0);
			long currentTimeMillis = TimeUtil2.getCurrentTime();
			if ((currentTimeMillis-lostNetStatusTime) >= 86400000L)
			{
				RxUtils.runOnMain(new Runnable() {
					public void run() {
						if (BatteryInfoUtil.isSupportBatteryMonitor(ContextHolder2.getAppContext()))
						{
							BatteryHelper batteryHelper = BatteryHelper.getInstance(ContextHolder2.getAppContext());
							int nowLevel = batteryHelper.getBatteryLevel();
							// The battery upload only runs on Lollipop and later.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								BatteryMonitorHelper.getInstance(ContextHolder2.getAppContext()).uploadAppBatteryInfos(nowLevel);
							}
						}
					}
				});
				// The stamp is written now, before the posted battery upload runs, so another
				// event within 24 hours will not upload again.
				InitSharedTool.putLongPref(context, "LostNetworkStatusTime", currentTimeMillis);
			}
		}
	}

	/**
	 * Example: last sent at 5,000,000 ms, event at 8,000,000 gives a gap of 3,000,000, which is
	 * skipped. At 8,700,000 the gap of 3,700,000 is strictly greater than the limit, so it sends
	 * and stores 8,700,000. The timestamp changes only when a broadcast is sent.
	 */
	private static void sendNetChangeIntent(Context context)
	{
		//判定CTA权限等开关，若通过，判定一小时内是否发送过广播？是：不再发送；否：发送广播
		if(FeatureSwitch.getInstance().getEnabled() && PolicyHelper.getBoolean(context, 2348, true)&&!CtaPermissionUtil.isCtaNotAccepted())
		{
			long elapsedRealtime = SystemClock.elapsedRealtime();
			if( (elapsedRealtime - lastSendNetChangeIntentElapsedRealtime)>MIN_SEND_NET_CHANGE_INTENT_ELAPSED_REALTIME)
			{
				Logger.info("sendNetChangeIntent", "sendNetChangeIntent " + "elapsedRealtime=" + elapsedRealtime +
						", lastSendNetChangeIntentElapsedRealtime=" + lastSendNetChangeIntentElapsedRealtime);
				lastSendNetChangeIntentElapsedRealtime = elapsedRealtime;
				Intent netChangeIntent = new Intent();
				netChangeIntent.setAction("android.richinfo.net.conn.CONNECTIVITY_CHANGE");
				// setPackage limits delivery to receivers in this app's own package.
				netChangeIntent.setPackage(context.getPackageName());
				context.sendBroadcast(netChangeIntent);
			}
		}
	}

	/**
	 * Maps the 0 to 4 level onto four icons; negative values also get the zero-bar icon.
	 */
	public int getWifiLevelResId(int wifiLevel)
	{
		if(wifiLevel >=3) {
			return R.drawable.ic_wifi_three;
		}else if(wifiLevel ==2)
		{
			return R.drawable.ic_wifi_two;
		}else if(wifiLevel ==1)
		{
			return R.drawable.ic_wifi_one;
		}else
		{
			return R.drawable.ic_wifi_zero;
		}
	}

	/**
	 * Returns 0 when the extended manager is unavailable, the same value a heartbeat record
	 * carries when the rate is not supported.
	 */
	private int getRetransmitRate() {
		WifiManagerEx wm = com.brirevan.ultraframework.net.wifi.WifiManagerEx.getInstance(context);
		if (wm == null) {
			return 0;
		}
		return wm.startNetstat1();

	}

	/**
	 * 异步设置当前wifi是否不可用，wifi助手开启时切换到4G或恢复wifi扫描。
	 * 当前wifi在白名单中，或persist.sys.wifi.disable.assist为true时不处理。
	 *
	 * @param isInvalid
	 */
	public void setCurrentWifiInvalid(final boolean isInvalid, final int timeoutCount, final int continuousTimeoutCount, final String closeReason) {
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				// Runs on the main thread and holds the instance lock, so calls from the
				// heartbeat, ping and resume paths are applied one at a time in posting order.
				synchronized (WifiHelper.this) {
					Context applicationContext = context.getApplicationContext();
					// Every early return before the isInvalid assignment leaves the flag
					// unchanged, so a later call with the same value is evaluated again.
					if (SystemProperties.getBoolean(WIFI_DISABLE_ASSISTANT, false)) {
						return;
					}
					WifiManager wifiManager = (WifiManager) applicationContext.getSystemService(Context.WIFI_SERVICE);
					if (wifiManager == null) {
						Logger.debug(TAG,"wifiManager is null");
						return;
					}
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					// getConnectionInfo usually reports the SSID in double quotes; isWhiteWifi
					// strips them before matching.
					if (wifiInfo != null) {
						// check whitelist
						if (isWhiteWifi(context, wifiInfo.getSSID())) {
							Logger.debug(TAG, "isWhiteWifi() ssid = " + wifiInfo.getSSID());
							return;
						}
					}

					// The assistant counts as on only when both the policy value and the system
					// property are true, and both default to true.
					boolean wifiAssisModule = PolicyHelper.getBoolean(context, 2126, true);
					boolean wifiAssisProp = SystemProperties.getBoolean(WIFI_ASSISTANT, true);
					boolean wifiAssistant = wifiAssisModule && wifiAssisProp;
					Logger.info(TAG, "setCurrentWifiInvalid this.isInvalid = " +WifiHelper.this.isInvalid+ ",wifiAssisModule == " + wifiAssisModule + ",wifiAssisProp == " + wifiAssisProp
							+ ",wifiAssistant == " + wifiAssistant + ",isInvalid = " + isInvalid + ",closeReason = " + closeReason);
					WifiManagerEx wifiManagerEx = WifiManagerEx.getInstance(context);
					if (wifiManagerEx == null) {
						Logger.warning(TAG, "WifiManagerEx == null");
						return;
					}
					// Repeating the current state does nothing, so several heartbeat or ping
					// triggers in a row switch at most once.
					if (WifiHelper.this.isInvalid == isInvalid) {
						return;
					}

					WifiHelper.this.isInvalid = isInvalid;
					// When the assistant has gone from on to off since the last change, scanning
					// is restored once even though no switch follows.
					if (isWifiHelperEnabled != wifiAssistant) {
						isWifiHelperEnabled = wifiAssistant;
						if (!isWifiHelperEnabled) {
							wifiManagerEx.setpropAndScan();
						}
					}

					// Example: flag goes false to true with the assistant on, so the timeout is
					// logged and switchto4G is called. A true to false change calls setpropAndScan
					// instead.
					if (wifiAssistant) {
						MonitorBehavior.wifiTimeoutSwitch(context, true, isInvalid, timeoutCount, continuousTimeoutCount, closeReason);
						try {
							if (isInvalid) {
								wifiManagerEx.switchto4G();
								Logger.debug(TAG,"witchto4G is call, reason = " + closeReason);
							} else {
								wifiManagerEx.setpropAndScan();
								Logger.debug(TAG,"setpropAndScan is call, reason = " + closeReason);
							}
						} catch (Exception e) {
							Logger.error(TAG,e.getMessage());
						}
					}

				}
			}
		});
	}


	/**
	 * Only sets the flag, with no switching. The next setCurrentWifiInvalid compares against this
	 * value, so setting it ahead of time makes an equal request do nothing.
	 */
	public synchronized void setInvalid(boolean isInvalid) {
		this.isInvalid = isInvalid;
	}


	/**
	 * INIT 模块注册IM网络超时广播
	 */
	public void registerImTimeoutReceiver() {
		// The field keeps only the receiver from the latest call, and that is the one
		// unregisterImTimeoutReceiver removes.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, final Intent intent) {
				if (HEARTBEAT_RESPONSE.equals(intent.getAction())) {
                    Logger.info(TAG, "HEARTBEAT_RESPONSE action receive");
                    // The success extra defaults to true, so a response without it ends the
                    // offline timer and logs RSSI. Timeout analysis reads RESPONSE_TIMEOUT
                    // separately.
                    if (intent.getBooleanExtra(RESPONSE_SUCCESS, true)) {
                        dealHeartbeatSuccess();
                    }
                    // Heartbeat analysis runs only when Wi-Fi is connected, the screen is off and
                    // the device is not charging.
                    checkNecessary(new NecessaryCheckCallback() {
						@Override
						public void isNecessary(boolean isNecessary)
						{
							if (isNecessary)
							{
								dealHeartbeatResponse(intent);
							}else
							{
								Logger.info(TAG, "dealHeartbeatResponse not Connected Wifi or is Screen On or is Plugged In");
							}
						}
					});
				} else if (ACTION_WIFI_OVER_RESUME.equals(intent.getAction()))
				{
					dealWifiOverResumeAsync();
				} else if (ACTION_TCP_CONNECT_FAILED.equals(intent.getAction()))
				{
					Logger.info(TAG, "ACTION_TCP_CONNECT_FAILED receive " + intent.getStringExtra(EXTRA_CONNECT_FAILED_INFO));
					// The offline start is recorded before the necessity check, so it is kept even
					// when no ping check follows.
					dealImOfflineStart();
					checkNecessary(new NecessaryCheckCallback() {
						@Override
						public void isNecessary(boolean isNecessary)
						{
							if (isNecessary)
							{
								tryCheckingNetwork();
							}else
							{
								Logger.info(TAG, "tryCheckingNetwork unnecessaryDeal");
							}
						}
					});
				}
			}
		};

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(HEARTBEAT_RESPONSE);
		intentFilter.addAction(ACTION_WIFI_OVER_RESUME);
		intentFilter.addAction(ACTION_TCP_CONNECT_FAILED);
		context.registerReceiver(broadcastReceiver, intentFilter);
	}

	/**
	 * Posts to the main thread so the policy read and setCurrentWifiInvalid start from there.
	 */
	private void dealWifiOverResumeAsync()
	{
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run()
			{
				dealWifiOverResume();
			}
		});
	}

	private void dealWifiOverResume()
	{
		// When the policy switch is on, Wi-Fi is marked invalid with zero timeout counts and a
		// behavior event is logged.
		if (isWifiSwitchOpen())
		{
			setCurrentWifiInvalid(true, 0, 0, "DEAL_WIFI_OVER_RESUME");
			BehaviorUtil.onEvent(context,BEHAVIOR_WIFI_OVER_RESUME);
		}else
		{
			Logger.debug(TAG, "current WifiOverResume switch is closed");
		}
	}

	private boolean isWifiSwitchOpen()
	{
		return PolicyHelper.getBoolean(context, 2191, true);
	}


	/**
	 * 检查是否需要处理：wifi已连接、屏幕熄灭且未充电
	 * @param necessaryCheckCallback
	 */
	private void checkNecessary(final NecessaryCheckCallback necessaryCheckCallback)
	{
		// The callback gets true only when Wi-Fi is connected, the screen is off and the device is
		// unplugged. If the callable throws, RxUtils.logError logs it and the callback is never
		// called.
		RxUtils.callOnMain(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				boolean connected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
				boolean isScreenOn = isScreenOn(context);
				boolean isPluggedIn = BatteryHelper.getInstance(context).isPluggedIn();
				if (connected && !isScreenOn && !isPluggedIn)
				{
					return true;
				}else
				{
					return false;
				}
			}
		}).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1<Boolean>() {
			@Override
			public void call(Boolean b)
			{
				if (null != necessaryCheckCallback)
				{
					necessaryCheckCallback.isNecessary(b);
				}
			}
		}, RxUtils.logError(TAG));
	}


	/**
	 * Adds the new response, then walks the history from newest to oldest to count timeouts.
	 * Entries the walk stopped at, and older ones, are dropped. Enough timeouts mark Wi-Fi
	 * invalid.
	 */
	private void dealHeartbeatResponse(Intent intent)
	{
        boolean isTimeout = intent.getBooleanExtra(RESPONSE_TIMEOUT, false);
        long responseTime = SystemClock.elapsedRealtime();
        HeartbeatResponse heartbeatResponse = new HeartbeatResponse();
        heartbeatResponse.responseTime = responseTime;
        heartbeatResponse.isTimeout = isTimeout;
        if (DeviceUtil.isRetransmitRateSupported())
        {
            heartbeatResponse.retransmitRate = getRetransmitRate();
            MonitorBehavior.wifiRetransmitRate(context, heartbeatResponse.retransmitRate);
        }

        Logger.info(TAG, "dealHeartbeatResponse heartbeatResponse = " + heartbeatResponse);
        heartbeatResponses.add(heartbeatResponse);

        int timeoutCount = 0;
        int continuousTimeoutCount = 0;
        // Counting starts at the newest entry, the one just added.
        int index = heartbeatResponses.size() - 1;

        boolean isSuccessFlag = true;
        boolean isContinuousSuccess = true;
        while (true) {
            if (index < 0) {
                break;
            }

            HeartbeatResponse heartbeatResponseLast = heartbeatResponses.get(index);

            if (heartbeatResponseLast.isTimeout) {
                if (isSuccessFlag)
                {
                    // Counts timeouts until the first success is met, so this is the length of the
                    // newest run of timeouts, whatever their age.
                    continuousTimeoutCount++;
                }
                // A timeout older than 10 minutes before a success is met only sets a marker;
                // after a success it stops the walk.
                if (responseTime - heartbeatResponseLast.responseTime > HeartbeatResponse.TIMEOUT_PERIOD)
                {
                    if (!isSuccessFlag) {
                        break;
                    }
                    isContinuousSuccess = false;
                } else
                {
                    // Recent timeouts (within 10 minutes) are counted even past successes.
                    timeoutCount++;
                }
            } else
                {
                // A success after an old timeout has been seen stops the walk.
                if (!isContinuousSuccess) {
                    break;
                }
                isSuccessFlag=false;
            }
            index--;
        }

        Logger.info(TAG, "dealHeartbeatResponse timeoutCount = " + timeoutCount + ",continuousTimeoutCount = " + continuousTimeoutCount);
        // Turns the stop position into a count of head entries to drop. Example: [T 12 min ago, S
        // 5 min ago, T 2 min ago, T now] gives timeoutCount 2 and continuous 2, stops at index 0
        // and drops one entry, leaving [S, T, T]. A walk with no stop drops nothing.
        index++;

        for (int i = 0; i < index; i++) {
            heartbeatResponses.removeFirst();
        }
        // Fires at 3 or more timeouts within 10 minutes, or at 5 or more trailing timeouts. The
        // history is cleared first so the next response starts counting from scratch.
        if (timeoutCount >= HeartbeatResponse.TIMEOUT_COUNT || continuousTimeoutCount >= HeartbeatResponse.CONTINUOUS_TIMEOUT_COUNT) {
            heartbeatResponses.clear();

            setCurrentWifiInvalid(true, timeoutCount, continuousTimeoutCount, "heartbeat");
        }
    }

    /**
     * 检测任务正在运行时，不再允许重复走检测进程。
     */
    private boolean taskXtcRunning=false;
    /**
     * Set true before the pings are built and reset only in onCompleted or onError. The timestamps
     * are set as each ping actually starts on its io thread.
     */
    private boolean taskBdRunning=false;
    private long lastBdCheckTime=0;
    private long lastXtcCheckTime=0;
	/**
	 * 30 * 1000 = 30,000 ms allowed for a running check before it is treated as stuck.
	 */
	private final static long PING_CHECKING_TIMEOUT=30*1000;//30秒
    /**
     * Skips a new check while one is running. If either ping has run past 30 seconds,
     * dealWifiSwitch4G(false) treats the network as down without waiting.
     */
    private void tryCheckingNetwork() {
        if (taskXtcRunning && taskBdRunning){
            Logger.info(TAG,"tryCheckingNetwork taskRunning");
			//防止检查永远无法完成，设置一个30秒的超时限制。
			long bdUseTime=SystemClock.elapsedRealtime()-lastBdCheckTime;
			long xtcUseTime=SystemClock.elapsedRealtime()-lastXtcCheckTime;
			if(bdUseTime>PING_CHECKING_TIMEOUT||xtcUseTime>PING_CHECKING_TIMEOUT){
				dealWifiSwitch4G(false);
			}
            return;
        }
        taskBdRunning=true;
        //百度，用于判定网络是否联通
		Observable<PingResult> baiduObservable = Observable.just(true)
                .map(new Func1<Boolean, PingResult>() {
                    @Override
                    public PingResult call(Boolean s) {
						lastBdCheckTime=SystemClock.elapsedRealtime();
						Logger.info(TAG,"baiduPing ping start");
						boolean pingResult=networkAvailableByPing(BAIDU_PING_URL);
						Logger.info(TAG,"baiduPing ping end "+pingResult);
						return new PingResult(BAIDU_PING_URL, pingResult);
                    }
                }).subscribeOn(Schedulers.io());

        taskXtcRunning=true;
        //IM服务器，用于判定网络是否联通
		Observable<PingResult> xtcIMObservable = Observable.just(true)
                .map(new Func1<Boolean, PingResult>() {
                    @Override
                    public PingResult call(Boolean s) {
						lastXtcCheckTime=SystemClock.elapsedRealtime();
						Logger.info(TAG,"acmeImPing ping start");
						boolean pingResult=networkAvailableByPing(XTC_IM_PING_URL);
						Logger.info(TAG,"acmeImPing ping end "+pingResult);
						return new PingResult(XTC_IM_PING_URL, pingResult);
                    }
                }).subscribeOn(Schedulers.io());


        //只有两个地址同时ping失败才认为网络有问题，两个任务都完成后再处理结果
		Observable.merge(baiduObservable, xtcIMObservable).observeOn(MainThreadScheduler.mainThread()).subscribe(new Subscriber<PingResult>() {

			@Override
			public void onNext(PingResult result) {
				if (BAIDU_PING_URL.equals(result.getUrl())) {
					bdPingResult = result.getPingResult();
				} else if (XTC_IM_PING_URL.equals(result.getUrl())) {
					xtcPingResult = result.getPingResult();
				}
			}

			@Override
			public void onCompleted() {
				// The network counts as available if either host answers. For example, one ping
				// failing while the other succeeds gives true and no switch.
				boolean netAvailable = (bdPingResult || xtcPingResult);
				Logger.info(TAG, "tryCheckingNetwork onCompleted bd " + bdPingResult +", acme "+xtcPingResult + ", result " + netAvailable);
				dealWifiSwitch4G(netAvailable);
				// Resetting the results and flags lets the next TCP failure start a fresh check.
				lastXtcCheckTime=0;
				lastBdCheckTime=0;
				bdPingResult=false;
				xtcPingResult=false;
				taskXtcRunning=false;
				taskBdRunning=false;
			}

			@Override
			public void onError(Throwable e) {
				// On error the flags are reset but nothing is switched.
				Logger.info(TAG, "tryCheckingNetwork onError " + e.getMessage());
				lastXtcCheckTime=0;
				lastBdCheckTime=0;
				bdPingResult=false;
				xtcPingResult=false;
				taskXtcRunning=false;
				taskBdRunning=false;
			}
		});
	}

	/**
	 * Per-run ping results; they stay false for a host whose result has not arrived.
	 */
	private boolean bdPingResult = false;
	private boolean xtcPingResult = false;
    /**
     * Nothing happens when Wi-Fi is usable. Otherwise conditions are checked again, since the
     * pings took time, before clearing the heartbeat history and marking Wi-Fi invalid with counts
     * 1 and 1.
     */
    private void dealWifiSwitch4G(Boolean wifiAvailable)
    {
		if (wifiAvailable)
		{
			return;
		}
		checkNecessary(new NecessaryCheckCallback() {
			@Override
			public void isNecessary(boolean isNecessary)
			{
				if (isNecessary) {
					heartbeatResponses.clear();
					setCurrentWifiInvalid(true, 1, 1, "wifi_disabled");

					} else
					{
						Logger.info(TAG, "tryCheckingNetwork unnecessaryDeal switch 4G");
					}
				}
		});

    }


	/**
	 * 判断屏幕是否亮屏
	 *
	 * @param context
	 * @return
	 */
	public static boolean isScreenOn(Context context) {
		// PowerManager.isScreenOn reports whether the screen is currently on.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		return pm.isScreenOn();
	}


    public void unregisterImTimeoutReceiver() {
        if (broadcastReceiver != null) {
            // The catch covers unregistering a receiver that is already removed. The field is not
            // cleared, so repeat calls reach this catch.
            try {
                context.unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                Logger.info(TAG, "unregisterImTimeoutReceiver error");
            }
        }
    }

    /**
     * One heartbeat outcome with its elapsedRealtime stamp. TIMEOUT_PERIOD is 600,000 ms (10
     * minutes); TIMEOUT_COUNT and CONTINUOUS_TIMEOUT_COUNT are the thresholds used in
     * dealHeartbeatResponse.
     */
    class HeartbeatResponse {

        private static final long TIMEOUT_PERIOD = 10 * 60 * 1000;
        private static final int TIMEOUT_COUNT = 3;
        private static final int CONTINUOUS_TIMEOUT_COUNT = 5;

        private long responseTime = 0;
        private boolean isTimeout = false;
        private int retransmitRate = 0;

        @Override
        public String toString() {
            return "HeartbeatResponse{" +
                    "responseTime=" + responseTime +
                    ", isTimeout=" + isTimeout +
                    ", retransmitRate=" + retransmitRate +
                    '}';
        }
    }


	/**
	 * wifi state of WifiHelper: bssid and signal level.
	 */
	public class WIfiState {
		/**
		 * Null until the first network-state broadcast arrives, and empty when that broadcast
		 * carries no WifiInfo.
		 */
		public String bssid;
		/**
		 * Stays at 1 until the first RSSI broadcast sets a 0 to 4 level.
		 */
		public int level = 1;

		@Override
		public String toString() {
			return "MobileState{" +
					"bssid='" + bssid + '\'' +
					", level=" + level +
					'}';
		}
	}

	/**
	 * 判断ssid是否匹配白名单策略中的正则
	 * @param ssid
	 * @return
	 */
	public static boolean isWhiteWifi(Context context, String ssid) {
		// The policy value is expected to be a JSON object with a "regexs" string array. Example:
		// {"regexs":["Lab.*"]} with SSID "\"Lab-5G\"" is stripped to Lab-5G and fully matched by
		// Pattern.matches, giving true.
		if(sPatternsCache==null){
			sPatternsCache = PolicyHelper.getString(context, 2565, "");
		}
		if (TextUtils.isEmpty(sPatternsCache)) {
			return false;
		}
		String patterns = sPatternsCache;

		ssid = removeDoubleQuotes(ssid);
        Logger.debug(TAG, "isWhiteWifi() patterns = " + patterns + ", ssid = " + ssid);
		try {
			JSONArray regexs = new JSONObject(patterns).getJSONArray("regexs");
			int length = regexs.length();
			for (int i = 0; i < length; i++) {
				String regex = (String) regexs.get(i);
				if (Pattern.matches(regex, ssid)) {
					return true;
				}
			}
		} catch (Exception e) {
            Logger.error(TAG, "isWhiteWifi()", e);
		}

		return false;
	}

    /**
     * Strips one pair of surrounding quotes: "\"Home\"" becomes Home. A lone quote is left
     * unchanged because length must exceed 1, and null or empty input is returned as is.
     */
    public static String removeDoubleQuotes(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        int length = str.length();
        if (length > 1 && str.charAt(0) == '\"' && str.charAt(length - 1) == '\"') {
            str = str.substring(1, length - 1);
        }
        return str;
    }

    /**
     * A successful heartbeat ends any offline period and appends the current RSSI.
     */
    private void dealHeartbeatSuccess() {
        dealImOfflineEnd();
		saveWifiRssi();
    }
	/**
	 * Appends the current RSSI to a comma-separated preference while Wi-Fi is connected, for
	 * example "-60" and then "-60,-58". The list is reported and cleared by dealLastBehavior on
	 * the next construction.
	 */
	private void saveWifiRssi()
	{
		RxUtils.runOnMain(new Runnable() {
			@Override
			public void run() {
				if (connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected())
				{
					WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
					if (wifiManager == null) {
						Logger.info(TAG,"wifiManager is null");
						return;
					}
					WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int rssi = wifiInfo.getRssi();
					String rssis = InitSharedTool.getHeartbeatWifiRssis(context);
					if (TextUtils.isEmpty(rssis))
					{
						InitSharedTool.saveHeartbeatWifiRssis(context, String.valueOf(rssi));
					}else
					{
						InitSharedTool.saveHeartbeatWifiRssis(context, rssis + "," + rssi);
					}
				}
			}
		});
	}

	/**
	 * Reporting and then clearing ensures each saved list is sent once.
	 */
	private void dealLastBehavior(Context context)
	{
		String rssis = InitSharedTool.getHeartbeatWifiRssis(context);
		if (!TextUtils.isEmpty(rssis))
		{
			BehaviorEvent.heartbeatWifiRssi(context, rssis);
			InitSharedTool.saveHeartbeatWifiRssis(context, "");
		}
	}

	/**
	 * Reads Wi-Fi state on an io thread. The start time is recorded only while connected, and each
	 * later failure overwrites it with the newer time.
	 */
	private void dealImOfflineStart()
	{
		Completable.fromAction(new Action0() {
			@Override
			public void call()
			{
				boolean isWifiConnected = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected();
				synchronized(WifiHelper.this) {
					if (isWifiConnected)
					{
						isWifiOffline = true;
						offlineTime = SystemClock.elapsedRealtime();
					}
				}
			}
		}).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action0() {
			@Override
			public void call()
			{

			}
		}, new Action1<Throwable>() {
			@Override
			public void call(Throwable throwable)
			{
				Logger.info(TAG, "dealImOfflineStart()", throwable);
			}
		});

	}
	/**
	 * Reports the offline duration once and then clears the flag. Example: offline at 1,000,000 ms
	 * and success at 1,090,000 ms reports 90,000 ms. Without an open offline period it does
	 * nothing.
	 */
	private void dealImOfflineEnd()
	{
		Completable.fromAction(new Action0()
			{
				@Override
				public void call()
				{
					synchronized(WifiHelper.this) {
						if (isWifiOffline)
						{
							BehaviorEvent.wifiImOffline(context, SystemClock.elapsedRealtime() - offlineTime);
							isWifiOffline = false;
						}
					}
				}
			}).subscribeOn(Schedulers.io()).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action0() {
				@Override
				public void call()
				{

				}
			}, new Action1<Throwable>() {
				@Override
				public void call(Throwable throwable) {
					Logger.info(TAG, "dealImOfflineEnd()", throwable);
				}
			});

	}


	/**
	 * Pairs a ping host with its outcome so onNext can route each result by comparing the URL with
	 * the constants.
	 */
	class PingResult {
		String url;
		boolean pingResult;

		public PingResult(String url, boolean pingResult) {
			this.url = url;
			this.pingResult = pingResult;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public boolean getPingResult() {
			return pingResult;
		}

		public void setPingResult(boolean pingResult) {
			this.pingResult = pingResult;
		}
	}
}
