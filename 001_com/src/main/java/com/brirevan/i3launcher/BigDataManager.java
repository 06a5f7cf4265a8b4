/*
 * Holds the device, app and user parts shared by every event. getInstance loads the static
 * BaseAttr lazily from BaseAttr.getBaseAttr, and the application and machine parts are copied out
 * of it. If baseAttr is still null, those getters return their previous value, which may be null.
 * The user part is kept in memory and saved as JSON in BigDataPrefs under "userInfo", so it
 * survives restarts.
 */
package com.brirevan.i3launcher;

import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.brirevan.bigdata.collector.encapsulation.entity.BaseAttr;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.ApplicationAttr;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.MachineAttr;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.OtherAttr;
import com.brirevan.bigdata.collector.encapsulation.entity.attr.UserAttr;
import com.brirevan.utils.encode.JSONUtil;

/**
 * 基础信息管理类
 *
 */

public class BigDataManager {
    /**
     * Static and shared by all callers; setBaseAttr replaces it, and getInstance reloads it only
     * while it is null.
     */
    private static BaseAttr baseAttr;
    private UserAttr userAttr;
    private ApplicationAttr applicationAttr;
    private MachineAttr machineAttr;

    private BigDataManager() {
    }

    static class SingletonHolder {
        private static final BigDataManager INSTANCE = new BigDataManager();

        private SingletonHolder() {
        }
    }

    public static BigDataManager getInstance() {

        if (baseAttr == null) {
            baseAttr = BaseAttr.getBaseAttr();
            Logger.info("bigData", "baseAttr = " + baseAttr);
        }
        return BigDataManager.SingletonHolder.INSTANCE;
    }

    public static void setBaseAttr(BaseAttr baseAttr) {
        BigDataManager.baseAttr = baseAttr;
    }

    public void setUserAttr(UserAttr userAttr) {
        this.userAttr = userAttr;
        String userJson = JSONUtil.toJSON(this.userAttr);
        BigDataPrefs.getInstance().saveString("userInfo", userJson);
    }

    /**
     * Reads the saved JSON only while nothing is in memory, and returns null if no user was ever
     * saved.
     */
    public UserAttr getUserAttr() {
        if (userAttr == null) {
            String userInfo = BigDataPrefs.getInstance().getString("userInfo", "");
            if (!TextUtils.isEmpty(userInfo)) {
                userAttr = JSONUtil.fromJSON(userInfo, UserAttr.class);
            }
        }
        return userAttr;
    }

    /**
     * 创建扩展对象
     * @param extend 扩展字段
     * @param extendJudgment 扩展判断标记
     * @return 扩展对象
     */
    public OtherAttr createOtherAttr(String extend, String extendJudgment) {
        OtherAttr builder = new OtherAttr();
        builder.setSessionid(SessionAgent.getSessionId());
        builder.setDaVer("");
        builder.setExtend(extend);
        builder.setExtendJudgment(extendJudgment);
        return builder;
    }

    public ApplicationAttr getApplicationAttr() {
        // Rebuilt while it is missing or has no app id, so a later valid baseAttr replaces an
        // earlier incomplete one. Once it is valid it is cached, and later setBaseAttr calls no
        // longer change it.
        if (applicationAttr == null || TextUtils.isEmpty(applicationAttr.getAppId())) {
            String channelId = "";
            // Only the phone device type reads a stored channel id; other types send an empty one.
            if (BigDataConfig.deviceType.equals("phone")) {
                channelId = BigDataPrefs.getInstance().getString("phone_channelId", "");
            }
            if ( baseAttr!= null ) {
                applicationAttr = new ApplicationAttr()
                        .setAppId(baseAttr.getAppId())
                        .setAppVersion(baseAttr.getAppVersion())
                        .setModuleName(baseAttr.getModuleName())
                        .setchannleId(channelId)
                        .setPackageName(baseAttr.getPackageName());
            }
        }
        return applicationAttr;
    }

    public MachineAttr getMachineAttr() {
        // Built again on each call from the current baseAttr, unlike the cached application part.
        if (baseAttr != null) {
            machineAttr =  new MachineAttr()
                    .setmId(baseAttr.getmId())
                    .setOsVersion(baseAttr.getOsVer())
                    .setDevName(baseAttr.getDevName())
                    .setInnerModel(baseAttr.getInnerModel())
                    .setBrand(baseAttr.getBrand())
                    .setRooted(baseAttr.getRooted());
        }
        return machineAttr;
    }

    public String getScreenSize() {
        if (AppContext.isApplicationNull()) {
            return "";
        }
        DisplayMetrics dm = AppContext.getApplication().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;
        // For a 1080 by 1920 display this gives "{1080,1920}"; the result is empty when no
        // Application is available.
        return "{" + screenWidth + "," + screenHeight + "}";
    }
}
