/*
 * Captures, when it is built, every input that decides how one app icon is drawn: the package and
 * activity from the DbApp, the current icon provider, the open flag, whether the icon sits in a
 * folder, the watch binding, web-app or download state, the anti-addiction limit and the round
 * shape. All values are read once in the constructor and nothing in the class changes them, so
 * each key is a fixed snapshot. equals and hashCode cover the same nine values and leave out the
 * stored Context, so the key can serve as a map key.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.more.data.dao.DbApp;

import java.util.Objects;

/**
 * 主题图标加载所需的应用图标信息
 *
 */
public class AppIconKey {
    private static final String TAG = "ThemeIconLoaderBean";
    private Context context;
    private String packageName; //包名
    private String targetActivity;
    private Boolean isOpen; //是否开放
    private boolean inFolder;   //是否在文件夹中
    private boolean bind;  //手表是否绑定
    private boolean webAppOrDownloading;   //是否是webApp或者新下载应用
    private IconProvider iconState;    //当前使用的图标
    private boolean antiLimited; //是否受限
    private boolean round;

    /**
     * Reads global state (the current icon from IconApi, the binding from WatchUtil, and the limit
     * from the registered AntiAddictionService). A key built before any of these changes will
     * therefore not equal one built after. The registry is assumed to hold a service, because its
     * result is used without a null check.
     */
    public AppIconKey(Context context, DbApp dbApp, boolean inFolder, boolean round) {
        this.context = context;
        packageName = dbApp.getPackageName();
        targetActivity = dbApp.getTargetActivity();
        iconState = IconApi.getInstance(context).getCurrentIcon();
        isOpen = dbApp.getIsOpen();
        this.inFolder = inFolder;
        // Only a value of exactly 1 counts. For example, isWebApp 0 with isNewAppDownload 1 gives
        // true, and both 0 gives false.
        webAppOrDownloading = dbApp.getIsWebApp() == 1 || dbApp.getIsNewAppDownload() == 1;
        bind = WatchUtil.isBound();
        AntiAddictionService antiService = SingletonRegistry.get(AntiAddictionService.class);
        this.antiLimited = antiService.checkLimit(this.packageName, dbApp.getClassName(), false);
        this.round = round;
    }

    public boolean isAntiLimited() {
        return antiLimited;
    }

    public boolean isBind() {
        return bind;
    }

    public Context getContext() {
        return context;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTargetActivity() {
        return targetActivity;
    }

    public Boolean getIsOpen() {
        return isOpen;
    }

    public IconProvider getIconState() {
        return iconState;
    }

    public boolean isWebAppOrDownloading() {
        return webAppOrDownloading;
    }

    public boolean isInFolder() {
        return inFolder;
    }

    public boolean isRound() {
        return round;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        AppIconKey that = (AppIconKey) o;
        // The primitive fields are autoboxed into Objects.equals, which gives the same result as
        // ==. isOpen is a Boolean, so a null value equals only another null.
        return webAppOrDownloading == that.webAppOrDownloading &&
            inFolder == that.inFolder &&
            Objects.equals(packageName, that.packageName) &&
            Objects.equals(targetActivity, that.targetActivity) &&
            Objects.equals(iconState, that.iconState) &&
            Objects.equals(bind, that.bind) &&
            Objects.equals(antiLimited, that.antiLimited) &&
            Objects.equals(isOpen, that.isOpen) &&
            Objects.equals(round, that.round);
    }

    @Override
    public int hashCode() {
        return Objects.hash(packageName, targetActivity, iconState, isOpen, webAppOrDownloading, inFolder, bind, antiLimited, round);
    }

    @Override
    public String toString() {
        return "ThemeIconLoaderBean{" +
            "packageName='" + packageName + '\'' +
            ", targetActivity='" + targetActivity + '\'' +
            ", isOpen=" + isOpen +
            ", isInFolder=" + inFolder +
            ", isBind=" + bind +
            ", isWebAppOrDownLoadingApp=" + webAppOrDownloading +
            ", isAntiLimited=" + antiLimited +
            ", round=" + round +
            '}';
    }

}
