/*
 * Single shared state for the face unlock feature. It chooses the face SDK and tracks whether face
 * data was enrolled. It decides whether unlock is allowed, or only shown, by combining a feature
 * flag, the user switch, two policy module switches, enrollment and SDK validity. The enrollment
 * flag and the user switch are stored both in system properties and in SharedManager preferences,
 * and reads treat them as set if either store says so. Building the instance runs
 * checkExistFaceFile, which may reset enrollment and set the SDK name to "none". The class also
 * keeps a stored failure counter and lockout times that live only in memory.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

/**
 * 人脸解锁功能管理
 */
public class FaceUnlockManager {

    private static final String TAG = "FaceUnlockManager";

    /**
     * Comes from getApplicationContext, so this long-lived singleton does not keep a reference to
     * the caller's context.
     */
    private Context appContext;

    /**
     * Only queryAllSwitch writes this. It stays null until queryAllSwitch passes its early
     * returns.
     */
    private volatile Boolean lockSettingSwitch;

    /**
     * Only queryAllSwitch writes this, with the same value that getModuleSwitch returned on that
     * call.
     */
    private volatile Boolean moduleSwitch;

    /**
     * Kept in memory only, so it returns to 0 when the process restarts. Its setter and getter
     * have no other logic.
     */
    private long lastFailureTime = 0;
    private long lockoutEndTime = 0;

    /**
     * null means the switch has not been read yet. Once it is set, getLockSettingSwitch returns
     * this value right away and schedules a new read.
     */
    private Boolean lockPasswordSwitchCache = null;
    private Boolean moduleSwitchCache = null;

    /**
     * Loaded lazily by getCurrentSdkName. After that, this field wins over the system property.
     */
    private String currentSdkName;

    private static FaceUnlockManager instance;

    private FaceUnlockManager(Context context) {
        this.appContext = context.getApplicationContext();
        // Runs on first creation. It reads the stored SDK name and clears enrollment if that SDK's
        // face files are missing.
        checkExistFaceFile();
    }

    /**
     * Only the first call's context is used. Later calls ignore their argument and return the same
     * instance.
     */
    public static FaceUnlockManager getInstance(Context context) {
        if (instance == null) {
            synchronized (FaceUnlockManager.class) {
                if (instance == null) {
                    instance = new FaceUnlockManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 获取可用的人脸识别SDK名称
     * <p>优先使用XTC SDK，如果不可用则使用旷世SDK
     *
     * @return 可用的人脸识别SDK名称，XTC不可用时返回"megvii"
     */
    public String getAvailableSdkName() {
        // 优先检查XTC SDK
        if (checkSdkValid("XTC")) {
            // XTC wins whenever FaceIdUtil reports it enabled. The megvii fallback is returned
            // without loading its libraries.
            return "XTC";
        }

        // 否则使用旷世SDK
        return "megvii";
    }

    /**
     * Either store is enough. For example, property true and preference false gives true, so
     * clearing enrollment needs setEnrollFaceData(false), which writes both stores.
     */
    public synchronized boolean isEnrollFaceData() {
        boolean isEnrollFaceDataByProperties = SystemProperties.getBoolean("persist.sys.enroll.face.data", false);
        boolean isEnrollFaceDataBySp = SharedManager.getInstance(appContext).getBoolean("enroll_face_data", false);
        Logger.info(TAG, "isEnrollFaceData, dataExistBySp = " + isEnrollFaceDataBySp + ", dataExistByProperties = " + isEnrollFaceDataByProperties);
        return isEnrollFaceDataBySp || isEnrollFaceDataByProperties;
    }

    public void setEnrollFaceData(boolean state) {
        Logger.info(TAG, "setEnrollFaceData, flag = " + state);
        // The property is written first and then the preference, so both stores hold the same
        // flag.
        SystemProperties.setBoolean("persist.sys.enroll.face.data", state);
        SharedManager.getInstance(appContext).saveBoolean("enroll_face_data", state);
    }

    public void setCurrentSdkName(String sdkName) {
        Logger.debug(TAG, "setCurrFaceUnlockSDKName: sdkName = [" + sdkName + "]");
        // The property stores the name for later processes. The field makes the change visible at
        // once to getCurrentSdkName in this one.
        SystemProperties.set("persist.sys.face.unlock.sdk.name.current", sdkName);
        currentSdkName = sdkName;
    }

    public String getCurrentSdkName() {
        if (currentSdkName == null) {
            // Read from the property only while the field is null. Once it is loaded, later
            // property changes are not seen here. The default is "megvii" when the property is not
            // set.
            currentSdkName = SystemProperties.get("persist.sys.face.unlock.sdk.name.current", "megvii");
        }
        return currentSdkName;
    }

    /**
     * 检查人脸数据是否存在，不存在时重置录入状态和当前SDK名称
     */
    public void checkExistFaceFile() {
        boolean isFaceDataExist = isExistFaceData(appContext);
        Logger.info(TAG, "checkExistFaceFile: isExistFaceData: " + isFaceDataExist);
        // For example, SDK "megvii" with no feature files clears enrollment and stores "none".
        // Later existence checks then fall into the unknown-name branch and return false.
        if (!isFaceDataExist) {
            setEnrollFaceData(false);
            setCurrentSdkName("none");
        }
    }

    /**
     * 获取人脸解锁是否开启的本地开关状态
     * <p>同时需要检查模块开关、锁屏密码开关和人脸数据
     */
    public boolean queryFaceUnlockSwitch() {
        // The feature flag is checked first, so nothing else is read when the feature is off.
        if (!FeatureFlags.isFeature125()) {
            return false;
        }
        // 检查当前使用的SDK是否有效
        if (!checkCurrentSdkValid()) {
            Logger.warn(TAG, "queryFaceUnlockSwitch: current sdk is invalid, can not start face unlock service");
            return false;
        }
        // These reads are not short-circuited. Both cached getters run, and each may schedule a
        // background refresh, even when the user switch is off.
        boolean faceUnlockSwitchOpen = getFaceUnlockSwitch();
        boolean moduleSwitchOpen = getModuleSwitch();
        boolean lockSettingSwitchOpen = getLockSettingSwitch();
        // This is always true here, because the feature flag was already checked above.
        boolean isSupportFaceUnlock = FeatureFlags.isFeature125();
        boolean isExistFaceData = isEnrollFaceData();
        Logger.debug(TAG, "queryFaceUnlockSwitch ："
                + " openSwitch = " + faceUnlockSwitchOpen + "，moduleSwitch = " + moduleSwitchOpen + ", lockSettingSwitch = " + lockSettingSwitchOpen
                + ", supportFaceUnlock: " + isSupportFaceUnlock
                + ", isExistFaceData = " + isExistFaceData);
        // All five must hold. For example, the module switch is off while the others are on, so
        // the result is false.
        return faceUnlockSwitchOpen && moduleSwitchOpen
                && lockSettingSwitchOpen && isSupportFaceUnlock && isExistFaceData;
    }

    /**
     * 查询人脸解锁所需的全部开关
     * <p>已绑定时还需要检查模块开关
     */
    public boolean queryAllSwitch() {
        if (!FeatureFlags.isFeature125()) {
            return false;
        }
        // 检查当前使用的SDK是否有效
        if (!checkCurrentSdkValid()) {
            Logger.warn(TAG, "queryAllSwitch: current sdk is invalid, can not start face unlock service");
            return false;
        }
        boolean faceUnlockSwitchOpen = getFaceUnlockSwitch();
        // Returns early when the user switch is off, so moduleSwitch and lockSettingSwitch keep
        // their earlier values.
        if (!faceUnlockSwitchOpen) {
            Logger.info(TAG, "queryAllSwitch() openSwitch = " + faceUnlockSwitchOpen);
            return false;
        }
        moduleSwitch = getModuleSwitch();
        lockSettingSwitch = getLockSettingSwitch();
        boolean isExistFaceData = isEnrollFaceData();
        boolean isSupportFaceUnlock = FeatureFlags.isFeature125();
        // Bind status decides below whether the module switch is required.
        boolean isSetup = SystemProperties.getBoolean("persist.sys.bindstatus", false);
        Logger.debug(TAG, "queryFaceUnlockSwitch: openSwitch = " + faceUnlockSwitchOpen + ", moduleSwitch = " + moduleSwitch
                + ", lockSettingSwitch = " + lockSettingSwitch + ", dataExist = " + isExistFaceData
                + ", supportFaceUnlock: " + isSupportFaceUnlock);

        // For example, isSetup false, moduleSwitch false and the rest true gives true. With
        // isSetup true, the same inputs give false.
        if (isSetup) {
            return faceUnlockSwitchOpen
                    && moduleSwitch && isExistFaceData && lockSettingSwitch && isSupportFaceUnlock;
        } else {
            return faceUnlockSwitchOpen
                    && isExistFaceData && lockSettingSwitch && isSupportFaceUnlock;
        }
    }

    /**
     * 当前人脸解锁是否显示开关
     */
    public boolean isFaceUnlockVisible() {
        if (!FeatureFlags.isFeature125()) {
            return false;
        }
        // 检查当前使用的SDK是否有效
        if (!checkCurrentSdkValid()) {
            Logger.warn(TAG, "isFaceUnlockVisible: current sdk is invalid, can not start face unlock service!");
            return false;
        }
        boolean lockSettingSwitchOpen = getLockSettingSwitch();
        // Despite its name, this variable holds the module switch, not the user switch. So
        // visibility ignores the user switch and enrollment.
        boolean faceUnlockSwitchOpen = getModuleSwitch();
        boolean isSupportFaceUnlock = FeatureFlags.isFeature125();
        Logger.debug(TAG, "lockSettingSwitch: " + lockSettingSwitchOpen
                + ", faceUnlockSwitch: " + faceUnlockSwitchOpen
                + "supportFaceUnlock: " + isSupportFaceUnlock);
        return lockSettingSwitchOpen && faceUnlockSwitchOpen && isSupportFaceUnlock;
    }

    /**
     * 设置人脸解锁开关
     *
     * @param mSwitch 要设置的开关状态，true 开启，false 关闭
     * @return 返回设置结果，SharedManager 的 saveBoolean 方法的返回值
     */
    public boolean setFaceUnlockSwitch(boolean mSwitch) {
        Logger.info(TAG, "setFaceUnlockSwitch mSwitch = " + mSwitch);
        // Both stores are written, but only the preference save result is returned. The property
        // write reports nothing.
        SystemProperties.setBoolean("persist.sys.face.unlock.switch", mSwitch);
        return SharedManager.getInstance(appContext)
                .saveBoolean("face_unlock_switch", mSwitch);
    }

    /**
     * 获取人脸解锁开关，是否为开启状态。
     *
     * @return faceUnlockSwitch
     */
    private boolean getFaceUnlockSwitch() {
        boolean faceUnlockSwitchBySp = SharedManager.getInstance(appContext).getBoolean("face_unlock_switch", false);
        boolean faceUnlockSwitchByProperties = SystemProperties.getBoolean("persist.sys.face.unlock.switch", false);
        Logger.info(TAG, "getFaceUnlockSwitch, faceUnlockSwitchBySp = " + faceUnlockSwitchBySp + ", faceUnlockSwitchByProperties = " + faceUnlockSwitchByProperties);
        // Treated as on if either store is on, matching the rule used by isEnrollFaceData.
        return faceUnlockSwitchBySp || faceUnlockSwitchByProperties;
    }

    /**
     * 获取人脸解锁模块开关
     * <p>
     * 已有缓存时直接返回缓存，并在后台刷新
     */
    public boolean getModuleSwitch() {
        // On cached calls the old value is returned now. The refresh queued through
        // RxUtils.runOnMain only affects later calls.
        if (moduleSwitchCache != null) {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    moduleSwitchCache = PolicyHelper.isModuleSwitchOpen(appContext, 2505, FeatureFlags.isFeature125());
                }
            });
            return moduleSwitchCache;
        }
        // The first call reads the policy at once and caches it, so the first result is never
        // stale.
        moduleSwitchCache = PolicyHelper.isModuleSwitchOpen(appContext, 2505, FeatureFlags.isFeature125());
        Logger.info(TAG, "quick faceunlock moduleSwitchOpen = " + moduleSwitchCache);
        return moduleSwitchCache;
    }

    /**
     * 锁屏密码开关
     */
    public boolean getLockSettingSwitch() {
        if (lockPasswordSwitchCache != null) {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    // Same query as the first read below, with true passed where getModuleSwitch
                    // passes the feature flag.
                    lockPasswordSwitchCache = PolicyHelper.isModuleSwitchOpen(appContext, 2478, true);
                }
            });
            return lockPasswordSwitchCache;
        }
        lockPasswordSwitchCache = PolicyHelper.isModuleSwitchOpen(appContext, 2478, true);
        Logger.info(TAG, "lockPasswordModuleSwitchOpen = " + lockPasswordSwitchCache);
        return lockPasswordSwitchCache;
    }

    public int getFailedCount() {
        // Stored in preferences, so unlike the lockout times it survives a process restart.
        return SharedManager.getInstance(appContext).getInt("face_unlock_failed_count", 0);
    }

    public void increaseFailedCount() {
        // Read then write. For example, a stored 2 becomes 3.
        int count = getFailedCount();
        SharedManager.getInstance(appContext).saveInt("face_unlock_failed_count", count + 1);
    }

    public void resetFailedCount() {
        SharedManager.getInstance(appContext).saveInt("face_unlock_failed_count", 0);
    }


    /**
     * 检查人脸注册文件是否存在
     * <p>需要根据当前使用的SDK类型，检查对应的文件是否存在
     *
     * @param context Android 上下文
     * @return true 表示文件存在，false 表示文件不存在
     */
    private boolean isExistFaceData(Context context) {
        // 根据当前使用的SDK类型，检查对应的文件是否存在
        String currentSdkName = getCurrentSdkName();
        boolean exists = false;
        
        // The check depends on which SDK the data was enrolled with. Each SDK keeps its data in a
        // different form.
        switch (currentSdkName) {
            case "megvii":
                exists = MegviiFaceUtil.hasFeatureFiles(context);
                break;
                
            case "XTC":
                // XTC counts as having data when its face directory exists. Its contents are not
                // checked.
                exists = FaceIdUtil.isFaceDirExists(context);
                break;
                
            // Any other name, including "none", counts as no data.
            default:
                Logger.warn(TAG, "isExistFaceData: unknown unlock sdk name: " + currentSdkName);
                exists = false;
                break;
        }
        
        Logger.debug(TAG, "isExistFaceData: currentUnlockSDKName: " + currentSdkName
                + ", isExistFaceData: " + exists);
        return exists;
    }

    /**
     * 检查当前使用的SDK是否有效
     * <p>已录入人脸数据时检查当前SDK，否则检查可用的SDK
     */
    private boolean checkCurrentSdkValid() {
        // When data is enrolled, it belongs to the stored SDK, so that SDK is checked. Otherwise
        // the SDK a new enrollment would pick is checked. For example, with data enrolled under
        // megvii and XTC enabled, megvii is checked.
        String checkSdkName = isEnrollFaceData() ? getCurrentSdkName() : getAvailableSdkName();

        boolean isSdkValid = checkSdkValid(checkSdkName);
        Logger.info(TAG, "checkCurrentSDKValid: checkSdkName: " + checkSdkName + ", isSdkValid: "
                + isSdkValid);
        return isSdkValid;
    }

    /**
     * 检查指定SDK名称是否有效
     *
     * @param sdkName SDK名称，"megvii" 或 "XTC"
     * @return true 表示SDK有效，false 表示SDK无效或名称未知
     */
    private boolean checkSdkValid(String sdkName) {
        boolean isSdkValid = false;
        switch (sdkName) {
            case "megvii":
                // For megvii, validity is whether its native libraries load, so this check may
                // load them as a side effect.
                isSdkValid = MegviiFaceUtil.loadLibraries();
                break;

            case "XTC":
                isSdkValid = FaceIdUtil.isEnabled(appContext);
                break;

            // Unknown names, including "none", are logged and count as invalid.
            default:
                Logger.warn(TAG, "checkSdkValid: unknown sdk name: " + sdkName);
                isSdkValid = false;
                break;
        }
        return isSdkValid;
    }

    /**
     * Plain in-memory accessors. Any lockout rule using these times lives with their callers.
     */
    public void setLastFailureTime(long time) {
        lastFailureTime = time;
    }

    public long getLastFailureTime() {
        return lastFailureTime;
    }

    public long getLockoutEndTime() {
        return lockoutEndTime;
    }

    public void setLockoutEndTime(long time) {
        lockoutEndTime = time;
    }
}
