/*
 * Controls the hotspot on API 25 and up. The configuration is saved through WifiManager, and the
 * hotspot is started or stopped through ConnectivityManager Wi-Fi tethering; mCallback only logs
 * the outcome. From API 30 the configuration is a SoftApConfiguration on the 2.4 GHz band with
 * WPA2-PSK, and below that it is a WifiConfiguration. Captive portal detection is switched off
 * whenever Wi-Fi is enabled, and the value read at construction is written back when a network is
 * disconnected.
 */
package com.brirevan.ultraframework.net.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

public class NewHotspotManager extends HotspotManager {

    private static final String TAG = "NewHotspotManager";
    /**
     * This client limit is applied only by openHotspotByShutDownTimeOut, on API 30 and up.
     */
    public static final int MAX_NUMBER_CLIENTS = 3;

    private ConnectivityManager mConnManager;
    private final int MODE_DISABLE = 0;
    private final int MODE_ENABLE = 1;
    /**
     * Settings.Global.getInt returns this when the setting is absent; disconnectWifi then writes
     * MODE_ENABLE instead.
     */
    private final int DEFAULT_VALUE = -1;
    private String mCaptivePortalName = "";
    /**
     * Read once in the constructor, before enableWifi overwrites the setting, so it holds the
     * value as it was when this object was made.
     */
    private int mCaptivePortalValue;


    NewHotspotManager(Context context) {
        super(context);
        mConnManager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //选择 captive portal 对应的设置项
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            // Above API 25 the mode setting is used. Because this class is built only from API 25
            // on, the older detection flag applies at exactly API 25.
            mCaptivePortalName = "captive_portal_mode";
        } else {
            mCaptivePortalName = "captive_portal_detection_enabled";
        }
        mCaptivePortalValue = Settings.Global.getInt(context.getContentResolver(),
                mCaptivePortalName, DEFAULT_VALUE);
        Log.d(TAG, "captive portal name:" + mCaptivePortalName + " original:" + mCaptivePortalValue);
    }

    @Override
    public void enableWifi() {
        // Wi-Fi is enabled first, then 0 is written to the chosen setting. Writing Settings.Global
        // needs WRITE_SECURE_SETTINGS, and the result is only logged.
        super.enableWifi();
        //关闭 captive portal 检测
        boolean result = Settings.Global.putInt(mContext.getContentResolver(),
                mCaptivePortalName, MODE_DISABLE);
        Log.d(TAG, "disable captive portal result:" + result);
    }

    @Override
    public void disconnectWifi(String name) {
        super.disconnectWifi(name);
        // An original value of -1 (setting absent) is restored as 1. Any other value read at
        // construction, such as 0, is written back as found.
        int value = mCaptivePortalValue;
        if (value == DEFAULT_VALUE) {
            value = MODE_ENABLE;
        }
        boolean result = Settings.Global.putInt(mContext.getContentResolver(),
                mCaptivePortalName, value);
        Log.d(TAG, "restore captive portal value:" + value + " result:" + result);
    }



    @Override
    public void openHotspot(String name,String password) {
        boolean res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftApConfiguration.Builder builder = new SoftApConfiguration.Builder();
            builder.setBand(SoftApConfiguration.BAND_2GHZ);
            builder.setSsid(name);
            builder.setPassphrase(password, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK);
            // Integer.MAX_VALUE milliseconds is about 24.8 days, so the idle shutdown is pushed
            // out that far.
            builder.setShutdownTimeoutMillis(Integer.MAX_VALUE);
            res = mManager.setSoftApConfiguration(builder.build());

        } else {
            WifiConfiguration wifiConfiguration = newConfiguration(name, password);
            res = mManager.setWifiApConfiguration(wifiConfiguration);
        }
        // Tethering starts even when saving the configuration failed. The true argument asks for
        // the provisioning UI, and success or failure reaches only mCallback's log lines.
        mConnManager.startTethering(ConnectivityManager.TETHERING_WIFI, true, mCallback);
        Log.i(TAG, "openHotspot: name = [" + name + "], result = [" + res + "]");
    }

    @Override
    public void openHotspotByShutDownTimeOut(String name, String password,long shutDotTime) {
        boolean res;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SoftApConfiguration.Builder builder = new SoftApConfiguration.Builder();
            builder.setBand(SoftApConfiguration.BAND_2GHZ);
            builder.setSsid(name);
            builder.setPassphrase(password, SoftApConfiguration.SECURITY_TYPE_WPA2_PSK);
            // shutDotTime is taken as milliseconds. Below API 30 the WifiConfiguration path
            // carries no timeout.
            builder.setShutdownTimeoutMillis(shutDotTime);
            builder.setMaxNumberOfClients(MAX_NUMBER_CLIENTS);
            res = mManager.setSoftApConfiguration(builder.build());

        } else {
            WifiConfiguration wifiConfiguration = newConfiguration(name, password);
            res = mManager.setWifiApConfiguration(wifiConfiguration);
        }
        mConnManager.startTethering(ConnectivityManager.TETHERING_WIFI, true, mCallback);
        Log.i(TAG, "openHotspot: name = [" + name + "], result = [" + res + "]");
    }

    @Override
    public void open5GHzHotspot(String name,String password){
        boolean res;
        // There is no SDK branch here: the WifiConfiguration with band 1 and channel 153 is used
        // on every version.
        WifiConfiguration wifiConfiguration = new5GHzConfiguration(name,password);
        res = mManager.setWifiApConfiguration(wifiConfiguration);
        mConnManager.startTethering(ConnectivityManager.TETHERING_WIFI, true, mCallback);
        Log.i(TAG, "open5GHzHotspot: name = [" + name + "], result = [" + res + "]");
    }


    @Override
    public void closeHotspot() {
        Log.i(TAG, "start close hotspot");
        // Stops tethering without first checking whether the hotspot is on, unlike the parent's
        // closeHotspot.
        mConnManager.stopTethering(ConnectivityManager.TETHERING_WIFI);
    }
    private ConnectivityManager.OnStartTetheringCallback mCallback = new ConnectivityManager.OnStartTetheringCallback() {
        @Override
        public void onTetheringStarted() {
            super.onTetheringStarted();
            Log.d(TAG, "onTetheringStarted");
        }

        @Override
        public void onTetheringFailed() {
            super.onTetheringFailed();
            Log.d(TAG, "onTetheringFailed");
        }
    };

}
