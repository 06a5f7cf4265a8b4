/*
 * Decides whether a power-key function may run by matching a list of named restrictions against
 * live device state. A function adds restriction names, e.g. through addDefaultConditions, and
 * later calls isAllowed. That call samples call, video call, alarm, underwater camera, charging,
 * unlock and migration state into the public fields, then refuses at the first listed restriction
 * that matches. The fields hold the values from the latest isAllowed call.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.ultraframework.migrate.MigrateManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能触发时的限制条件
 */

public class PowerFuncCondition {
    //设备是否处于密码锁解锁期间
    public boolean locked;
    //设备是否处于闹钟响铃期间
    public boolean alarming;
    //是否正在通话
    public boolean calling;
    //是否正在视频通话
    public boolean videoCalling;
    //设备是否处于充电模式
    public boolean pluggedIn;
    //设备是否启用防水拍照模式
    public boolean underWaterCamera;
    //设备是否处于迁移状态
    public boolean migrating;

    //密码锁状态
    public final static String CONDITION_LOCK = "isLock";
    //闹钟响铃期间
    public final static String CONDITION_ALARMING = "isAlarming";
    //通话中
    public final static String CONDITION_CALLING = "isCalling";
    //视频通话中
    public final static String CONDITION_VIDEO_CALLING = "isVideoCalling";
    //功能开启状态
    public final static String CONDITION_MODE = "isMode";
    //是否正在充电模式
    public final static String CONDITION_PLUGGED_IN = "isPluggedIn";
    //是否处于防水拍照模式
    public final static String CONDITION_UNDER_WATER_CAMERA = "isUnderWaterCamera";
    //是否处于迁移中
    public final static String CONDITION_MIGRATING = "isMigrating";
    private static final String TAG = "PowerFuncCondition";

    //所有条件
    private List<String> conditions = new ArrayList<>();

    /**
     * 添加默认的限制条件
     * isCalling
     * isVideoCalling
     * isMode
     * isAlarming
     * isUnderWaterCamera
     * isPluggedIn
     * isMigrating
     */

    public void addDefaultConditions(){
        // Adds every restriction except CONDITION_LOCK, which a caller must add separately;
        // calling this twice only duplicates entries, which isAllowed ignores since it tests
        // membership.
        conditions.add(CONDITION_CALLING);
        conditions.add(CONDITION_VIDEO_CALLING);
        conditions.add(CONDITION_MODE);
        conditions.add(CONDITION_ALARMING);
        conditions.add(CONDITION_UNDER_WATER_CAMERA);
        conditions.add(CONDITION_PLUGGED_IN);
        conditions.add(CONDITION_MIGRATING);
    }

    /**
     * add condition item
     * @param condition 限制条件（CONDITION_Z，Z=LOCK...）
     */
    public void addCondition(String condition) {
        conditions.add(condition);
    }

    /**
     * remove special condition
     * @param condition 限制条件（CONDITION_Z）
     */
    public void removeCondition(String condition){
        // List.remove drops only the first match, so a restriction added twice stays in force
        // until it is removed twice.
        conditions.remove(condition);
    }


    /**
     * 当且仅当功能和所有限制条件都允许使用才会返回true，其他情况返回false
     * @return is allow
     */
    public boolean isAllowed(Context context){
        // Mode permission only blocks when CONDITION_MODE is listed; the alarm state below needs
        // both the persisted ring flag and a running alarm clock process.
        boolean isModeClickPowerKeyFun = ModeManager.getInstance().getCurrentConfig().canClickPowerKeyFun();

        //当前是否通话中
        calling = PhoneStatusUtils.isInCall(context);

        //是否处于视频通话中
        videoCalling = PhoneStatusUtils.isVideoChatForeground(context);

        //是否闹钟唤醒中
        alarming = SystemProperties.getBoolean("persist.sys.alarmring", false)&&
                ProcessKiller.isProcessRunning(context, "com.brirevan.alarmclock");

        //是否正在防水拍照
        underWaterCamera = UnderWaterCameraUtil.isUnderWaterCamera(context);

        //是否充电模式
        pluggedIn = BatteryHelper.getInstance(context).isPluggedIn();

        //密码锁解锁期间
        locked = SystemProperties.getBoolean("sys.unlock.attach", false);

        //是否迁移中
        migrating = MigrateManager.isMigrating(context);

        // Every state is sampled before any check, so the log and fields are complete even when
        // the first check refuses.
        Logger.debug(TAG, "checkCondition: isModeClickPowerKeyFun = " + isModeClickPowerKeyFun
                + ", isCalling = " + calling
                + ", isVideoCalling = " + videoCalling
                + ", isAlarming = " + alarming
                + ", pluggedIn = " + pluggedIn
                + ", lock = " + locked
                + ", isUnderWaterCamera = " + underWaterCamera
                + ", isMigrating = " + migrating);

        //停止其他逻辑-> CONDITION_LOCK
        if (conditions.contains(CONDITION_LOCK)
                && locked) {
            // The unlock flag blocks only when CONDITION_LOCK was added, since the default set
            // leaves it out.
            return false;
        }

        //停止功能-> CONDITION_PLUGGED_IN
        if(conditions.contains(CONDITION_PLUGGED_IN)
                && pluggedIn){
            // Checks stop at the first match, e.g. a charging device during a call is refused
            // here; the result would be false in any order.
            return false;
        }

        //停止功能 -> CONDITION_MODE
        if (conditions.contains(CONDITION_MODE)
                && !isModeClickPowerKeyFun) {
            return false;
        }

        // 停止功能-> CONDITION_VIDEO_CALLING
        if (conditions.contains(CONDITION_VIDEO_CALLING)
                && videoCalling) {
            return false;
        }

        //停止功能-> CONDITION_CALLING
        if (conditions.contains(CONDITION_CALLING)
                && calling) {
            return false;
        }

        //停止功能-> CONDITION_ALARMING
        if (conditions.contains(CONDITION_ALARMING)
                && alarming) {
            return false;
        }

        //停止功能-> CONDITION_UNDER_WATER_CAMERA
        if (conditions.contains(CONDITION_UNDER_WATER_CAMERA)
                && underWaterCamera) {
            return false;
        }

        //停止功能-> CONDITION_MIGRATING
        if(conditions.contains(CONDITION_MIGRATING)
                && migrating){
            // Reached only when no listed restriction matches; with an empty list the answer is
            // always true, whatever the device state.
            return false;
        }

        //执行功能
        return true;
    }

}
