package com.brirevan.bigdata.collector.encapsulation.entity;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.io.File;

/**
 * 埋点的基础信息：应用（id、版本、模块、包名）与设备（id、系统版本、设备名、型号、品牌、root）
 */
public class BaseAttr {

    private String appId;
    private String appVersion;
    private String moduleName;
    private String packageName;
    private String mId;
    private String osVer;
    private String devName;
    private String innerModel;
    private String brand;
    private int rooted;

    /**
     * 从当前进程的应用和设备读取；应用尚未创建时返回 null
     */
    public static BaseAttr getBaseAttr() {
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            return null;
        }
        BaseAttr attr = new BaseAttr();
        attr.packageName = app.getPackageName();
        attr.appId = app.getPackageName();
        attr.moduleName = app.getPackageName();
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            attr.appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            attr.appVersion = "";
        }
        attr.mId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        attr.osVer = Build.VERSION.RELEASE;
        attr.devName = Build.DEVICE;
        attr.innerModel = Build.MODEL;
        attr.brand = Build.BRAND;
        attr.rooted = new File("/system/xbin/su").exists() || new File("/system/bin/su").exists() ? 1 : 0;
        return attr;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getmId() {
        return mId;
    }

    public String getOsVer() {
        return osVer;
    }

    public String getDevName() {
        return devName;
    }

    public String getInnerModel() {
        return innerModel;
    }

    public String getBrand() {
        return brand;
    }

    public int getRooted() {
        return rooted;
    }

    @Override
    public String toString() {
        return "BaseAttr{appId=" + appId + ", appVersion=" + appVersion + ", packageName=" + packageName
                + ", osVer=" + osVer + ", devName=" + devName + ", innerModel=" + innerModel
                + ", brand=" + brand + ", rooted=" + rooted + '}';
    }
}
