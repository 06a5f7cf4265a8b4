/*
 * Controls the device's Wi-Fi hotspot and its Wi-Fi client connection through WifiManager, and
 * forwards state broadcasts to a single Listener. newInstance returns this class below API 25 and
 * NewHotspotManager from API 25 on; the subclass overrides the open, close and Wi-Fi methods but
 * shares the receiver, the listener and the SoftApCallbackCompat. registerListener and
 * unregisterListener also register and unregister the broadcast receiver, so they must be called
 * in pairs. Connecting to a network first closes the hotspot, then enables Wi-Fi, then adds and
 * enables a quoted WPA-PSK configuration.
 */
package com.brirevan.ultraframework.net.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;
import android.util.Log;

import java.util.List;
import java.util.concurrent.Executor;

/**
 * 网络热点管理
 */

public class HotspotManager {

    private static final String TAG = "HotspotManager";
    /**
     * Client-network configurations and saved SSIDs are compared in quoted form, while hotspot
     * configurations use the bare name.
     */
    private static final String QUOTES = "\"";
    /**
     * Each manager owns one of these. It picks its SDK-specific implementation when constructed
     * and is given the same listener as the broadcast receiver.
     */
    SoftApCallbackCompat softApCallbackCompat = new SoftApCallbackCompat();
    Context mContext;
    WifiManager mManager;
    private Listener mListener;
    /**
     * The last state passed to onConnectionChanged, used to drop repeated broadcasts for the same
     * state. It starts as null, so the first broadcast with a non-null state is always delivered.
     */
    private NetworkInfo.State mLastState;

    /**
     * API 25 (N_MR1) and above get the subclass, which starts and stops tethering through
     * ConnectivityManager. Lower levels use WifiManager directly.
     */
    public static HotspotManager newInstance(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            Log.d(TAG, "use NewHotspotManager");
            return new NewHotspotManager(context);
        }
        Log.d(TAG, "use HotspotManager");
        return new HotspotManager(context);
    }

    /**
     * Package-private so that callers go through newInstance. WifiManager is taken from the
     * application context.
     */
    HotspotManager(Context context) {
        mContext = context;
        mManager = (WifiManager) mContext.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * Replaces any earlier listener, so events reach only the latest one. The broadcast receiver
     * is registered here.
     */
    public void registerListener(Listener listener) {
        mListener = listener;
        softApCallbackCompat.setListener(mListener);
        registerReceiver();
    }

    /**
     * The listener is cleared even when it differs from the registered one; a mismatch only logs a
     * warning. Calling this without an earlier registerListener makes unregisterReceiver throw
     * IllegalArgumentException.
     */
    public void unregisterListener(Listener listener) {
        if (listener != mListener) {
            Log.w(TAG, "listener is not the same when register");
        }
        mListener = null;
        softApCallbackCompat.setListener(mListener);
        unregisterReceiver();
    }

    public void openHotspot(String name, String password) {
        WifiConfiguration wifiConfiguration = newConfiguration(name, password);
        boolean result = setWifiApEnabled(wifiConfiguration);
        Log.i(TAG, "openHotspot: name = [" + name + "], result = [" + result + "]");
    }

    public void openHotspotByShutDownTimeOut(String name, String password,long shutDotTime) {
        WifiConfiguration wifiConfiguration = newConfiguration(name, password);
        boolean result = setWifiApEnabled(wifiConfiguration);
        Log.i(TAG, "openHotspot: name = [" + name + "], result = [" + result + "]");
    }

    /**
     * Uses new5GHzConfiguration, so the hotspot is requested on band 1, channel 153, instead of
     * the default band.
     */
    public void open5GHzHotspot(String name,String password) {
        WifiConfiguration wifiConfiguration = new5GHzConfiguration(name,password);
        boolean result = setWifiApEnabled(wifiConfiguration);
        Log.i(TAG, "open5GHzHotspot: name = [" + name + "], result = [" + result + "]");
    }


    /**
     * 以该配置打开热点：配置存为热点配置后启动热点（网络共享）
     */
    private boolean setWifiApEnabled(WifiConfiguration wifiConfiguration) {
        // Returns true only when the configuration is saved and the start request succeeds. The &&
        // skips the start call entirely when saving fails.
        return mManager.setWifiApConfiguration(wifiConfiguration) && mManager.startTetheredHotspot(null);
    }

    public void closeHotspot() {
        // Stops only when the hotspot is reported enabled, so closing a hotspot that is already
        // closed does nothing.
        if (isHotspotEnable()) {
            boolean result = mManager.stopSoftAp();
            Log.i(TAG, "close ap res:" + result);
        }
    }

    public boolean is5GHzBandSupported()
    {
        boolean result = false;
        // Below API 21, WifiManager is never asked and the result stays false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = mManager.is5GHzBandSupported();
        }
        return  result;
    }
    /**
     * 关闭热点并连接到指定的wifi
     * @param name
     * @param password
     */
    public void connect(String name,String password)
    {
        // The hotspot is closed before Wi-Fi is enabled, and only then is the client network added
        // and selected.
        closeHotspot();
        enableWifi();
        WifiConfiguration wifiConfiguration = newConnConfiguration(name, password);
        // addNetwork returns -1 on failure. Both the id and the enable result are only logged;
        // nothing is returned to the caller.
        int networkId = mManager.addNetwork(wifiConfiguration);
        boolean result = mManager.enableNetwork(networkId, true);
        Log.i(TAG, "connect name:" + name + " id:" + networkId + " result:" + result);
    }

    public String getServerIp() {
        DhcpInfo info = mManager.getDhcpInfo();
        if (info == null) {
            Log.w(TAG, "ip is null");
            return "0.0.0.0";
        } else {
            return Formatter.formatIpAddress(info.serverAddress);
        }
    }

    /**
     * 去掉特定wifi的连接
     */
    public void disconnectWifi(String name)
    {
        // Returns quietly when the list is null. Every saved network whose SSID matches the quoted
        // name is forgotten, so several entries with the same name are all removed.
        List<WifiConfiguration> configList = mManager.getConfiguredNetworks();
        if (configList == null) {
            return;
        }
        String quotesName = addQuotes(name);
        for (WifiConfiguration config : configList) {
            if (quotesName.equals(config.SSID)) {
                Log.d(TAG, "forget network:" + quotesName);
                mManager.forget(config.networkId, null);
            }
        }
    }

    public boolean isHotspotEnable() {
        return mManager.isWifiApEnabled();
    }

    public void enableWifi() {
        // setWifiEnabled is called only when Wi-Fi is off. The subclass also disables captive
        // portal detection after this call.
        if (!mManager.isWifiEnabled()) {
            boolean result = mManager.setWifiEnabled(true);
            Log.i(TAG, " enable wifi:" + result);
        }
    }

    /**
     * Builds the hotspot configuration: the SSID and key are stored without quotes, unlike
     * newConnConfiguration.
     */
    WifiConfiguration newConfiguration(String name, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = name;
        configuration.preSharedKey = password;
        configuration.hiddenSSID = false;
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return configuration;
    }

    WifiConfiguration new5GHzConfiguration(String name,String password){
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = name;
        configuration.preSharedKey = password;
        configuration.hiddenSSID = false;
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        // 5GHz 频段，153 信道
        configuration.apBand = 1;
        configuration.apChannel = 153;
        return configuration;
    }

    /**
     * Builds the client configuration for addNetwork. Both the name and the password are quoted,
     * so MyNet becomes "MyNet".
     */
    private WifiConfiguration newConnConfiguration(String name, String password) {
        name = addQuotes(name);
        password = addQuotes(password);
        WifiConfiguration configuration = new WifiConfiguration();
        configuration.SSID = name;
        configuration.preSharedKey = password;
        configuration.hiddenSSID = false;
        configuration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        return configuration;
    }

    public int getWifiApState() {
        return mManager.getWifiApState();
    }

    /**
     * True only when the current SSID equals the quoted name and the Wi-Fi NetworkInfo is both
     * connected and available. getSSID returns UTF-8 SSIDs in double quotes, which is why the name
     * is quoted before the comparison.
     */
    public boolean isConnected(String name) {
        name = addQuotes(name);
        WifiInfo info = mManager.getConnectionInfo();
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean connected = false;
        if (ni != null && ni.isConnected() && ni.isAvailable()) {
            connected = true;
        }
        Log.d(TAG, "wifi:" + info.getSSID() + " connected:" + connected);
        return (name.equals(info.getSSID())) && (connected);
    }

    public void startScanWifi() {
        // Wi-Fi is switched on first. The results arrive later through
        // SCAN_RESULTS_AVAILABLE_ACTION and are passed to onWifiAvailable.
        Log.d(TAG, "start scan");
        enableWifi();
        mManager.startScan();
    }

    public String getConnectionInfo() {
        // Builds multi-line debug text with one key:value pair per line. The gateway, DHCP and
        // server lines appear only when DhcpInfo is present.
        WifiInfo wifiInfo = mManager.getConnectionInfo();
        StringBuffer buffer = new StringBuffer();
        buffer.append("wifi enable:").append(mManager.isWifiEnabled()).append("\n");
        buffer.append("wifi ap enable:").append(mManager.isWifiApEnabled()).append("\n");
        if (wifiInfo != null) {
            String ip = Formatter.formatIpAddress(wifiInfo.getIpAddress());
            buffer.append("connect name:").append(wifiInfo.getSSID()).append("\n");
            buffer.append("local ip:").append(ip).append("\n");
            DhcpInfo dhcpInfo = mManager.getDhcpInfo();
            if (dhcpInfo != null) {
                String gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
                String dhcpIp = Formatter.formatIpAddress(dhcpInfo.ipAddress);
                String serverIp = Formatter.formatIpAddress(dhcpInfo.serverAddress);
                buffer.append("gateway:").append(gateway).append("\n");
                buffer.append("dhcp ip:").append(dhcpIp).append("\n");
                buffer.append("server ip:").append(serverIp).append("\n");
            }
        } else {
            buffer.append("wifi info is null \n");
        }
        return buffer.toString();
    }

    private String addQuotes(String str) {
        return QUOTES + str + QUOTES;
    }

    private void registerReceiver() {
        // Covers the four actions that the receiver maps to listener calls.
        IntentFilter wifiStateFilter = new IntentFilter();
        wifiStateFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.WIFI_AP_STATE_CHANGED_ACTION);
        wifiStateFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        mContext.registerReceiver(mReceiver, wifiStateFilter);
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    /**
     * Maps each action to a type from 0 to 3 first, then dispatches on it; unknown actions get -1
     * and do nothing. mListener is used without a null check, so this receiver should be
     * registered only while a listener is set, which registerListener and unregisterListener
     * arrange.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "receive action:" + intent.getAction());
            String action = intent.getAction();
            int type = -1;
            switch (action) {
                case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                    type = 0;
                    break;
                case WifiManager.WIFI_STATE_CHANGED_ACTION:
                    type = 1;
                    break;
                case WifiManager.WIFI_AP_STATE_CHANGED_ACTION:
                    type = 2;
                    break;
                case WifiManager.SCAN_RESULTS_AVAILABLE_ACTION:
                    type = 3;
                    break;
                default:
                    break;
            }
            switch (type) {
                case 0:
                    NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    boolean isWifi = info.isConnected() && (info
                            .getType() == ConnectivityManager.TYPE_WIFI);
                    // Notifies when the state differs from the last one, and always notifies for
                    // DISCONNECTED. For example, CONNECTED, CONNECTED, DISCONNECTED, DISCONNECTED
                    // gives three calls.
                    boolean needNotify = mLastState != info.getState()
                            || info.getState() == NetworkInfo.State.DISCONNECTED;
                    if (needNotify) {
                        mListener.onConnectionChanged(info.getState(), isWifi);
                        mLastState = info.getState();
                    }
                    break;
                case 1:
                    // A missing extra counts as disabled. Intermediate states such as enabling or
                    // disabling produce no call.
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
                            WifiManager.WIFI_STATE_DISABLED);
                    if (state == WifiManager.WIFI_STATE_ENABLED) {
                        mListener.onWifiEnable(true);
                    } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                        mListener.onWifiEnable(false);
                    }
                    break;
                case 2:
                    // A missing extra counts as failed, which, like enabling and disabling,
                    // produces no listener call.
                    int stateAp = intent.getIntExtra(WifiManager.EXTRA_WIFI_AP_STATE,
                            WifiManager.WIFI_AP_STATE_FAILED);
                    Log.d(TAG, "onReceive: stateAp = " + stateAp);
                    if (stateAp == WifiManager.WIFI_AP_STATE_ENABLED) {
                        mListener.onHotspotEnable(true);
                    } else if (stateAp == WifiManager.WIFI_AP_STATE_DISABLED) {
                        mListener.onHotspotEnable(false);
                    }
                    break;
                case 3:
                    // Reads the latest scan results from WifiManager when the broadcast arrives.
                    mListener.onWifiAvailable(mManager.getScanResults());
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * 通过扫描结果的数量估算连接上该热点的设备个数
     * @return 连接上热点的设备的数量
     */
    public int getConnectedDevicesNumber() {
        // With the hotspot on and N scan results, this reports N - 1, so 4 results give 3. With no
        // results, or with the hotspot off, it reports 0.
        if (mManager.isWifiApEnabled() && mManager.getScanResults().size()>=1){
            return (mManager.getScanResults().size()-1);
        }
        return 0;
    }

    /**
     * Registers something only on API 30 and above. Client changes then reach
     * onHotSpotConnectedChange on the given executor.
     */
    public void registerSoftApCallback(Executor executor) {
        softApCallbackCompat.registerSoftApCallback(mManager,executor);
    }
    public void unRegisterSoftApCallback(){
        softApCallbackCompat.unregisterSoftApCallback(mManager);

    }
    /**
     * Broadcast-driven methods run on the main thread. onHotSpotConnectedChange runs on the
     * executor passed to registerSoftApCallback.
     */
    public interface Listener {
        void onConnectionChanged(NetworkInfo.State state, boolean isWifi);

        void onWifiAvailable(List<ScanResult> result);

        void onWifiEnable(boolean enable);

        void onHotspotEnable(boolean enable);

        void onHotSpotConnectedChange(int connetedNum);

    }
}
