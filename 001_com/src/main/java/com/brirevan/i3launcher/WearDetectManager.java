/*
 * Tracks whether the watch is worn from a state value published through a content provider, and
 * decides whether wear unlock and a wear animation apply. registerObserver listens on a URI whose
 * changes carry a wearState query parameter; onWearStateChanged stores it, and isWorn treats
 * values of 6 or more as worn. The wearing flag is cleared when a lower state arrives but is set
 * only by refreshWearing, syncWearing or recheckWearing while worn. The animation methods compare
 * a saved time with an interval read from a feature switch.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.SharedManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智能穿戴检测管理类
 *
 */
public class WearDetectManager {
    public static final String TAG = "WearDetectManager";

    /**
     * 穿戴状态值不小于该值时视为已穿戴
     */
    public static final int WORN_STATE_THRESHOLD = 6;
    /**
     * 默认间隔时间为 10分钟
     */
    public static final long DEFAULT_INTERVAL_MILLIS = 10 * 60 * 1000;
    public static final String WEAR_STATE_URI = "content://com.brirevan.xtcsensor/item/3?";
    public static final String KEY_LAST_ANIMATION_TIME = "key_last_animation_time";
    public static final String KEY_INTERVAL = "interval";

    private Context context;
    /**
     * Both caches start null; the first unlockByWearingUnlock call reads them directly, later
     * calls use the cached value and queue a re-read through RxUtils.runOnMain, so a change may
     * show only on a following call.
     */
    private Boolean unlockModuleSwitch = null;
    private Boolean propertyNoPasswordControl = null;

    /**
     * 手表是否穿戴时的解锁状态
     */
    private boolean wearing;

    /**
     * Starts at 0, below the threshold, so nothing counts as worn until a state arrives.
     */
    private int wearState;
    public static volatile WearDetectManager instance;

    /**
     * 动画是否已在此次穿戴时播放过
     */
    private boolean animationPlayed;

    private WearDetectManager() {
    }

    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads.
     */
    public static WearDetectManager getInstance() {
        if (instance == null) {
            synchronized (WearDetectManager.class) {
                if (instance == null) {
                    instance = new WearDetectManager();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the context for later switch reads; each call registers one more observer, descendant
     * URIs included.
     */
    public void registerObserver(Context context) {
        this.context = context;
        WearStateObserver wearStateObserver = new WearStateObserver();
        context.getContentResolver().registerContentObserver(Uri.parse(WEAR_STATE_URI), true, wearStateObserver);
    }

    public void onWearStateChanged(String wearStateString) {
        Logger.info(TAG, "onStatusChante:" + wearStateString);
        // A null or non-numeric value makes parseInt throw; it is logged and the previous state
        // stays. Example: "7" leaves wearing untouched, "3" clears wearing and animationPlayed.
        try {
            wearState = Integer.parseInt(wearStateString);
        } catch (Exception e) {
            Logger.debug(TAG, "onStatusChange" + e);
        }

        // Any state of 6 or above keeps wearing, matching isWorn.
        if (!isWorn()) {
            setWearing(false);
        }

        if (!isWorn()) {
            // Resetting here lets the animation play again in the next worn period.
            animationPlayed = false;
        }
    }

    public boolean getWearing() {
        return this.wearing;
    }

    public boolean unlockByWearingUnlock() {

        if (unlockModuleSwitch == null) {
            unlockModuleSwitch = FeatureSwitch2.getSwitch(context, 2672, true);
        } else {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    unlockModuleSwitch = FeatureSwitch2.getSwitch(context, 2672, true);
                }
            });
        }

        if (propertyNoPasswordControl == null) {
            propertyNoPasswordControl = SystemProperties.getBoolean("persist.sys.no_password.control", true);
        } else {
            RxUtils.runOnMain(new Runnable() {
                @Override
                public void run() {
                    propertyNoPasswordControl = SystemProperties.getBoolean("persist.sys.no_password.control", true);
                }
            });
        }

        Logger.debug(TAG, "unlockByWearingUnlock: moduleSwitch = " + unlockModuleSwitch + " propertyNoPasswordUnlockControl = " + propertyNoPasswordControl
                + " wearingUnlock = " + wearing);

        // Unboxes the cached values; true only when both are true and wearing is set.
        return unlockModuleSwitch && propertyNoPasswordControl && wearing;
    }

    public void setWearing(boolean isWearing) {
        this.wearing = isWearing;
    }

    /**
     * Only ever sets wearing; clearing happens in onWearStateChanged.
     */
    public void refreshWearing() {
        if (isWorn()) {
            setWearing(true);
        }
    }

    public void syncWearing() {
        if (isWorn()) {
            setWearing(true);
        }
    }

    public void recheckWearing() {
        if (isWorn()) {
            setWearing(true);
        }
    }

    public boolean isWorn() {
        return wearState >= WORN_STATE_THRESHOLD;
    }
    /**
     * 获取动画是否已播放
     *
     * @return true 已播放，false 未播放
     */
    public boolean getAnimationPlayed() {
        return animationPlayed;
    }

    /**
     * 设置动画已播放状态
     *
     * @param played true 播放，false 未播放
     */
    public void setAnimationPlayed(boolean played) {
        this.animationPlayed = played;
    }

    public boolean shouldPlayAnimation(Context context) {
        // With no saved time the default 0 makes the trigger equal the interval, so the animation
        // is due. Example: saved 1,000,000 ms and interval 600,000 ms make it due from 1,600,000
        // ms.
        long lastAnimationTime = SharedManager.getInstance(context).getLong(KEY_LAST_ANIMATION_TIME, 0);
        long interval = getAnimationInterval(context);
        long triggerTimeMillis = lastAnimationTime + interval;
        return System.currentTimeMillis() >= triggerTimeMillis;
    }

    /**
     * 保存动画播放的时间
     *
     * @param context Context对象
     */
    public void saveAnimationTime(Context context) {
        SharedManager.getInstance(context).saveLong(KEY_LAST_ANIMATION_TIME, System.currentTimeMillis());
    }

    public long getAnimationInterval(Context context) {
        // The switch must hold JSON such as {"interval":300000}; the empty default, invalid JSON
        // or a missing key throws JSONException and keeps the 600,000 ms default.
        long interval = DEFAULT_INTERVAL_MILLIS;
        String intervalJsonString = FeatureSwitch2.getString(context, 2673, "");
        try {
            JSONObject jsonObject = new JSONObject(intervalJsonString);
            interval = jsonObject.getLong(KEY_INTERVAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return interval;
    }

    public static class WearStateObserver extends ContentObserver {

        public WearStateObserver() {
            // Main-looper handler, so onChange and the state update run on the UI thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Logger.info(TAG, "onChange");
            // getQueryParameter returns null when the parameter is absent, which
            // onWearStateChanged logs and ignores.
            String wearState = uri.getQueryParameter("wearState");
            WearDetectManager.getInstance().onWearStateChanged(wearState);
        }
    }
}
