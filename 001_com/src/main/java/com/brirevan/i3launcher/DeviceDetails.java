package com.brirevan.i3launcher;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.util.List;

/**
 * 终端管理上报用的设备详情：身份号、型号/品牌/系统版本，以及 CPU、内存、存储、网络、传感器概况
 */
public class DeviceDetails {

    private static volatile DeviceDetails instance;
    private final Context context;

    private DeviceDetails(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceDetails get(Context context) {
        if (instance == null) {
            synchronized (DeviceDetails.class) {
                if (instance == null) {
                    instance = new DeviceDetails(context);
                }
            }
        }
        return instance;
    }

    public String getImei() {
        return DeviceUtil.getImei(context);
    }

    public String getImsi() {
        return DeviceUtil.getImsi(context);
    }

    public String getMac() {
        return DeviceUtil.getMacAddress(context);
    }

    public String getSerial() {
        return new DeviceInfo5(context).getSerialNumber();
    }

    public String getModel() {
        return DeviceInfo6.getModel();
    }

    public String getBrand() {
        return Build.BRAND;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * CPU 核数
     */
    public int getCpuInfo() {
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * 总内存/可用内存，字节
     */
    public String getMemInfo() {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return "";
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem + "/" + info.availMem;
    }

    /**
     * 数据分区总空间/可用空间，字节
     */
    public String getStorageInfo() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return statFs.getTotalBytes() + "/" + statFs.getAvailableBytes();
    }

    /**
     * 当前网络类型，未连接时为空
     */
    public String getNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info == null || !info.isConnected() ? "" : info.getTypeName();
    }

    /**
     * 传感器名称，逗号分隔
     */
    public String getSensorInfo() {
        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (manager == null) {
            return "";
        }
        List<Sensor> sensors = manager.getSensorList(Sensor.TYPE_ALL);
        StringBuilder builder = new StringBuilder();
        for (Sensor sensor : sensors) {
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(sensor.getName());
        }
        return builder.toString();
    }
}
