/*
 * Process-wide singleton that answers device-information queries. Some values come from system
 * properties, the Wi-Fi service or the watch account row in the local database, and others are
 * fixed strings. Coordinates arrive asynchronously: requestLocation, throttled to once every eight
 * hours, hands off to GpsUtil2, which registers this instance with EventBus. onReceiveLocation
 * then stores the fix and unregisters, and getLocation wraps the stored longitude and latitude.
 * The account row is loaded lazily and cached in a field shared by getVolteState and
 * getWatchNumber.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

public class DeviceInfoManager {
    private static final String TAG = "DeviceInfoManager";
    private static DeviceInfoManager instance;
    private static final AtomicReference<DeviceInfoManager> instanceRef = new AtomicReference<>();
    /**
     * 8 h × 60 min × 60 s × 1000 ms = 28,800,000 ms.
     */
    private static final long MIN_LOCATION_INTERVAL = 8 * 60 * 60 * 1000;// 每8个小时才可以获取位置
    /**
     * Static and initially 0, so the first requestLocation call in a process always passes the
     * throttle.
     */
    private static long lastLocationTime;
    private double longitude = 0.0;
    private double latitude = 0.0;
    private LocationMsg location;
    private Context context;

    private DeviceInfoManager(Context context) {
        this.context = context;
    }

    /**
     * Lock-free creation: if two threads race, only the instance set by compareAndSet is kept, and
     * the loser loops and returns it. The context argument matters only for the first instance,
     * which keeps its application context.
     */
    public static DeviceInfoManager getInstance(Context context) {
        // to make sure everything is done on the same session's instance.
        while (true) {
            DeviceInfoManager existing = instanceRef.get();
            if (existing != null) {
                return existing;
            }

            DeviceInfoManager created = new DeviceInfoManager(context
                    .getApplicationContext());
            if (instanceRef.compareAndSet(null, created)) {
                return created;
            }
        }
    }

    /**
     * 软件名称
     */
    public String getSoftwareName() {
        return BrandStringUtils.getBrandedString(context, R.string.device_software_name);
    }

    /**
     * 软件版本号
     */
    public String getSoftwareVersion() {
        return SystemProperties.get("ro.product.current.softversion", "unKnown");
    }

    /**
     * 手表mac地址
     */
    public String getMacAddress() {
        return getWifiMacAddress();
    }

    /**
     * 手表是否开启volte、
     * 如果没有获取到手表的开关状态信息，则默认给它一个值： 1表示关闭volte，0表示开启volte
     */
    public int getVolteState() {
        int switchValue = 1;
        watchAccount = loadWatchAccount();
        if (watchAccount != null) {
            switchValue = watchAccount.getVolteSwitch();
        } else {
            return switchValue;
        }
        // The stored switch is inverted: a non-zero value yields 0 and zero yields 1. With no
        // account row, the method returns 1.
        return switchValue != 0 ? 0 : 1;

    }

    /**
     * 网络信息:wifi
     */
    public String getNetworkInfo() {
        return NetworkUtils.getNetworkInfo(context);
    }

    // 手表号码
    private DbWatchAccount watchAccount;
    public String getWatchNumber() {
        String watchNumber = "unKnown";
        watchAccount = loadWatchAccount();
        if (watchAccount != null) {
            watchNumber = watchAccount.getNumber();
        } else {
            return watchNumber;
        }
        Logger.debug(TAG, "手表号码 = " + watchNumber);
        return watchNumber;

    }

    public static void requestLocation() {
        if ((System.currentTimeMillis() - lastLocationTime) < MIN_LOCATION_INTERVAL) {
            Logger.debug(TAG, "startLocation here too fast");
            return;
        }
        // The timestamp is set before the listener is registered, so a start that yields no fix
        // still blocks new requests for eight hours.
        lastLocationTime = System.currentTimeMillis();

        Logger.info(TAG, "startLocation() ");
        GpsUtil2.registerLocationListener();
    }

    /**
     * Because the subscription is sticky, it also receives the most recently posted Location at
     * the moment of registration. A null event keeps the subscription alive; the first non-null
     * one updates both coordinates and unregisters.
     */
    @Subscribe(sticky = true)
    public void onReceiveLocation(android.location.Location newLocation) {
        Logger.debug(TAG, "接到的 location = " + newLocation + " , 主动解注册");
        if (newLocation == null) {
            return;
        }
        longitude = newLocation.getLongitude();
        latitude = newLocation.getLatitude();
        EventBus.getDefault().unregister(this);
    }

    public class LocationMsg {
        public double longitude;
        public double latitude;
        public int locationMode;

        public LocationMsg(double longitude, double latitude, int locationMode) {
            this.longitude = longitude;
            this.latitude = latitude;
            this.locationMode = locationMode;
        }

        @Override
        public String toString() {
            return "LocationMsg{" +
                    "longitude=" + longitude +
                    ", latitude=" + latitude +
                    ", locationMode=" + locationMode +
                    '}';
        }
    }

    /**
     * 位置信息(经纬度)：
     */
    public LocationMsg getLocation() {
        // A new message is built while none exists or either coordinate is still 0.0. Once both
        // are non-zero, the cached message is returned unchanged, with locationMode fixed at 1.
        if (location == null || longitude == 0.0 || latitude == 0.0) {
            location = new LocationMsg(longitude, latitude, 1);
        }
        Logger.debug(TAG, "调用 getLocation  = " + location);

        return location;
    }

    /**
     * 获取wifi MAC
     */
    private String getWifiMacAddress() {
        // Returns "unKnown" when either the Wi-Fi service or its connection info is unavailable.
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifi != null) {
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                return info.getMacAddress();
            } else {
                return "unKnown";
            }
        } else {
            return "unKnown";
        }
    }

    /**
     * 获取数据库中的手表相关信息
     */
    private DbWatchAccount loadWatchAccount() {
        // Only a non-null result is cached, so a missing row is queried again on the next call.
        // The lookup takes the first row whose bindNumber column equals the IMEI.
        if (null == watchAccount) {
            String imei = new DeviceInfo5(context).getImei();
            watchAccount = new DatabaseDao<>(context, DbWatchAccount.class, "i3launcher.db")
                    .queryForFirst("bindNumber", imei);
        }
        return watchAccount;
    }
    /**
     * ram大小
     */
    public String getRamSize() {
        // This getter and the ones after it return fixed strings without querying the device.
        return "512M";
    }
    /**
     * rom大小
     */
    public String getRomSize() {
        return "256M";
    }
    /**
     * 芯片型号
     */
    public String getChipModel() {
        return "SC9820E";
    }
    /**
     * 安卓版本
     */
    public String getAndroidVersion() {
        return "4.4.4";
    }
    /**
     * 分区剩余空间
     */
    public String getPlaceholderValue() {
        return "unKnown";
    }
}
