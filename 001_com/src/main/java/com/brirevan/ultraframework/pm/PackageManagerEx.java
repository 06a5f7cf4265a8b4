/*
 * Wraps a PackageManager to grant and revoke runtime permissions for the owner user, to relay
 * permission-change callbacks, and to read or write a system property that switches local
 * permission control. The vendor queries reach methods that are not on the public PackageManager
 * type. They look the method up by name on the instance's runtime class through invokeVendor. Each
 * such query logs and returns false or null when the method is missing or the call fails. A
 * PermissionsChangedListener adapter is held in mListener between add and remove, so the object
 * that was registered is the one later unregistered.
 */
package com.brirevan.ultraframework.pm;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.SystemProperties;
import android.os.UserHandle;
import android.util.Log;

import java.util.Map;

/**
 * 扩展 PackageManager 的接口能力
 */
public class PackageManagerEx {
    private static final String TAG = "PackageManagerEx";
    private static final String PROP_PERMS_CTRL = "persist.sys.local.perms.ctrl";

    /**
     * Every instance call goes through this manager; the constructor stores it without a null
     * check.
     */
    private PackageManager mPm;
    /**
     * Holds the adapter registered by the last addOnPermissionsChangeListener call, so that
     * removal can pass this same object back to the package manager.
     */
    private PermissionsChangedListener mListener;

    public static interface OnPermissionsChangedListenerEx {
        public void onPermissionsChanged(int uid);
    }

    /**
     * 卸载结果回调：returnCode 为 PackageManager 的删除返回码，1 为成功
     */
    public interface PackageDeleteObserver {
        void packageDeleted(String packageName, int returnCode);
    }

    public PackageManagerEx(PackageManager pm) {
        mPm = pm;
    }

    /**
     * @see PackageManager#grantRuntimePermission(String, String, UserHandle)
     * @param packageName
     * @param permName
     */
    public void grantRuntimePermission(String packageName, String permName) {
        // Grant and revoke both target UserHandle.OWNER, the primary user, whatever user the
        // caller runs as.
        mPm.grantRuntimePermission(packageName, permName, UserHandle.OWNER);
    }

    /**
     * @see PackageManager#revokeRuntimePermission(String, String, UserHandle)
     * @param packageName
     * @param permName
     */
    public void revokeRuntimePermission(String packageName, String permName) {
        mPm.revokeRuntimePermission(packageName, permName, UserHandle.OWNER);
    }

    /**
     * 将 PackageManager 的权限变化回调转发给 OnPermissionsChangedListenerEx
     */
    static class PermissionsChangedListener implements PackageManager.OnPermissionsChangedListener {
        private OnPermissionsChangedListenerEx mListenerEx;

        PermissionsChangedListener(OnPermissionsChangedListenerEx listenerEx) {
            mListenerEx = listenerEx;
        }

        @Override
        public void onPermissionsChanged(int uid) {
            mListenerEx.onPermissionsChanged(uid);
        }
    }

    /**
     * @see PackageManager#addOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener)
     * @param listenerEx
     */
    public void addOnPermissionsChangeListener(OnPermissionsChangedListenerEx listenerEx) {
        // A new adapter is created on each call and replaces the stored one, so only the latest
        // one can be removed through removeOnPermissionsChangeListener.
        mListener = new PermissionsChangedListener(listenerEx);
        mPm.addOnPermissionsChangeListener(mListener);
    }

    /**
     * @see PackageManager#removeOnPermissionsChangeListener(PackageManager.OnPermissionsChangedListener)
     */
    public void removeOnPermissionsChangeListener() {
        mPm.removeOnPermissionsChangeListener(mListener);
        mListener = null;
    }

    /**
     * 是否使用本地的权限管理,用于权限管理的开关
     * 默认值：true
     * @return
     */
    public static boolean isLocalPermissionsCtrl() {
        // Reads the persisted property. When it has never been set, the default true is returned,
        // so local control is on unless it has been turned off.
        return SystemProperties.getBoolean(PROP_PERMS_CTRL, true);
    }

    /**
     * 设置是否使用本地的权限管理,用于权限管理的开关
     * @param enabled
     */
    public static void setLocalPermissionsCtrl(boolean enabled) {
        // Stored as the text "true" or "false", which getBoolean parses back on the read side.
        SystemProperties.set(PROP_PERMS_CTRL, String.valueOf(enabled));
    }

    /**
     * 是否是运行时权限
     * @param info 权限
     * @return boolean true是运行时权限，false不是运行时权限或info为null
     */
    public static boolean isRuntimePermission(PermissionInfo info) {
        if(info == null)
            return false;
        // Only the base protection level is compared and flag bits above the mask are dropped, so
        // a dangerous permission with extra flags still counts: 0x11 & 0xf gives 1, which equals
        // PROTECTION_DANGEROUS.
        return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
    }

    /**
     * 是否安装的时候需要官方签名校验
     * @return true: 是   false: 否（出错时也返回false）
     */
    public boolean isSupportXtcInstallVerify() {
        boolean isSupport = false;
        try {
            // A null result from the vendor method fails the unboxing to boolean and is caught
            // below, which leaves false.
            isSupport = (Boolean) invokeVendor("isSupportXtcInstallVerify", new Class<?>[0]);
        } catch (Exception ex) {
            Log.w(TAG, "isSupportXtcInstallVerify ex:" + ex);
        }

        return isSupport;
    }

    /***获取指定包名安装方式
     *
     * @param pkgName 包名
     * @return String  出错时返回null
     */
    public String getXtcInstallChannelName(String pkgName) {
        String channelName = null;
        try {
            channelName = (String) invokeVendor("getXtcInstallChannelName", new Class<?>[]{String.class}, pkgName);
        } catch (Exception ex) {
            Log.w(TAG, "getXtcInstallChannelName ex:" + ex);
        }

        return channelName;
    }

    /**
     * 获取渠道安装packageName安装记录表
     *
     * @param pkgName 包名
     *                渠道扩展信息,以键值对的形式存储
     */
    public Map<String, String> getXtcInstallChannelExtInfo(String pkgName) {
        Map<String, String> extInfo = null;
        try {
            // Unchecked cast: the returned object is taken as a string map without its entries
            // being inspected.
            extInfo = (Map<String, String>) invokeVendor("getXtcInstallChannelExtInfo", new Class<?>[]{String.class}, pkgName);
        } catch (Exception ex) {
            Log.w(TAG, "getXtcInstallChannelExtInfo ex:" + ex);
        }

        return extInfo;
    }

    /***
     * apk文件MD5校验
     * @param apkPath apk完整文件路径
     * @return  String  apk文件MD5
     */
    public String getApkFileMd5(String apkPath) {
        String md5 = null;
        try {
            md5 = (String) invokeVendor("getApkFileMd5", new Class<?>[]{String.class}, apkPath);
        } catch (Exception ex) {
            Log.w(TAG, "getApkFileMd5 ex:" + ex);
        }

        return md5;
    }

    /**
     * 调用厂商在PackageManager上加的接口；系统没有该方法时抛出异常，由调用处处理
     */
    private Object invokeVendor(String name, Class<?>[] types, Object... args) throws ReflectiveOperationException {
        // getMethod resolves only public methods, including inherited ones, on the concrete class
        // of mPm. A missing method throws NoSuchMethodException, and an exception inside the
        // target arrives wrapped in InvocationTargetException; the callers catch both.
        return mPm.getClass().getMethod(name, types).invoke(mPm, args);
    }
}
