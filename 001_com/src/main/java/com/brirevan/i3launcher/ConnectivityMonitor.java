/*
 * Keeps one process-wide monitor that registers a connectivity-change broadcast receiver while it
 * has listeners and unregisters it when the last one is removed. Each broadcast goes through
 * handleIntent to dealConnectivityChanged, which reads the mobile and Wi-Fi state inside
 * RxUtils.callOnMain, may send a package-scoped broadcast at most once an hour, and then passes
 * both flags to each non-null listener on the main-thread scheduler. The listener list and the
 * static last-send time are shared state, so each addListener should be paired with a
 * removeListener.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import rx.functions.Action1;

/**
 * Monitor network connectivity.
 */
public class ConnectivityMonitor {
	public static interface ConnectivityListener {
		void onConnectivityChanged(boolean mobileConnected, boolean wifiConnected);
	}

    /**
     * getInstance retries a compare-and-set on this reference, so when two threads race, the
     * loser's new monitor is dropped and both callers get the winner's.
     */
    private static final AtomicReference<ConnectivityMonitor> instance = new AtomicReference<>();
    /**
     * One hour: 3600 * 1000 = 3,600,000 ms.
     */
    private static final long MIN_SEND_INTERVAL_MS = 3600 * 1000L;
	/**
	 * Starting at zero means the first send also needs more than an hour of uptime since boot,
	 * because elapsedRealtime counts from boot.
	 */
	private static long lastSendElapsedRealtime = 0;

    public static ConnectivityMonitor getInstance(Context context) {
        while (true) {
            ConnectivityMonitor instance = ConnectivityMonitor.instance.get();
            if (instance != null) {
                return instance;
            }

            instance = new ConnectivityMonitor(context);
            if (ConnectivityMonitor.instance.compareAndSet(null, instance)) {
                return instance;
            }
        }
    }

	private Context appContext;
	private ConnectivityManager connectivityManager;

	private List<ConnectivityListener> listeners;

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			handleIntent(intent);
		}
	};

	private ConnectivityMonitor(Context context) {
		// The application context is kept so the receiver registration is not tied to the caller's
		// lifetime.
		appContext = context.getApplicationContext();
		connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		listeners = new ArrayList<>();
	}

	public void addListener(ConnectivityListener listener) {
		listeners.add(listener);

		// Registers only when the count goes from zero to one; adding the same listener twice
		// stores it twice, and it is then notified twice.
		if (listeners.size() == 1) {
			registerReceiver();
		}
	}

	public void removeListener(ConnectivityListener listener) {
		// Unregisters only when a real removal empties the list; removing an unknown listener
		// leaves the receiver registered.
		if (listeners.remove(listener)) {
			if (listeners.size() == 0) {
				unregisterReceiver();
			}
		}
	}

	private void registerReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		appContext.registerReceiver(receiver, intentFilter);
	}

	private void unregisterReceiver() {
		if (receiver != null) {
			appContext.unregisterReceiver(receiver);
		}
	}

	public void handleIntent(Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			dealConnectivityChanged(appContext, connectivityManager, listeners);
		} else {
			Logger.error("ConnectivityReceiver", "don't care");
		}
	}

	public static void dealConnectivityChanged(
			final Context context,
			final ConnectivityManager connectivityManager,
			final List<ConnectivityListener> listeners) {
		RxUtils.callOnMain(new Callable<Pair<Boolean, Boolean>>() {
			@Override
			public Pair<Boolean, Boolean> call() throws Exception {
				final NetworkInfo mobInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				// A null NetworkInfo, as for a missing network type, counts as disconnected.
				final boolean mobConnected = mobInfo != null && mobInfo.isConnected();
				final boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
				Logger.debug("ConnectivityReceiver",
						"dealConnectivityChanged mobConnected = " + mobConnected + "---wifiConnected = " + wifiConnected);
				// Runs inside the callable, so any broadcast goes out before listeners are
				// notified.
				sendNetChangeIntent(context);
				return new Pair<>(mobConnected, wifiConnected);
			}
		}).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1<Pair<Boolean, Boolean>>() {
			@Override
			public void call(Pair<Boolean, Boolean> connected) {
				notifyListeners(connected);
			}

			private void notifyListeners(Pair<Boolean, Boolean> connected) {
				// The list is read at delivery time, so listeners added or removed after the
				// broadcast are taken into account.
				for (int i = 0; i < listeners.size(); i++) {
					ConnectivityListener listener = listeners.get(i);
					if (listener != null) {
						listener.onConnectivityChanged(connected.first, connected.second);
					}
				}
			}
		});
	}

	/**
	 * 判断 net is policy allowed 后，发送一个特定的广播，每小时最多一次
	 */
	private static void sendNetChangeIntent(Context context) {
		if (FeatureSwitch.getInstance().getEnabled()) {
			boolean policyAllowed = PolicyHelper.isPolicyAllowed(context, 2348, true);
			if (policyAllowed && CtaPermissions.isCtaPermission()) {
				long elapsedRealtime = SystemClock.elapsedRealtime();
				// Example: last send at 1,000,000 and now 4,500,000 gives 3,500,000, which is not
				// above 3,600,000, so nothing is sent; at 4,700,000 it is sent.
				if (elapsedRealtime - lastSendElapsedRealtime > MIN_SEND_INTERVAL_MS) {
					Logger.info("sendNetChangeIntent", "sendNetChangeIntent elapsedRealtime=" + elapsedRealtime + ", lastSendNetChangeIntentElapsedRealtime=" + lastSendElapsedRealtime);
					lastSendElapsedRealtime = elapsedRealtime;
					Intent intent = new Intent();
					intent.setAction("android.richinfo.net.conn.CONNECTIVITY_CHANGE");
					// Setting the package limits delivery to receivers in this app.
					intent.setPackage(context.getPackageName());
					context.sendBroadcast(intent);
				}
			}
		}
	}
}
