/*
 * Reads step counts and motion state from a content provider through the MotionContract URIs,
 * writes today's step count back, and passes change notices on the sensor-step URI to registered
 * listeners. Each getter queries a cursor, reads one integer column from its first row, closes the
 * cursor, and returns a default when there is no cursor or no row. Listeners get no data, so they
 * must call the getters to see new values. The content observer is registered when the first
 * listener arrives and unregistered once the listener set is empty.
 */
package com.brirevan.system.motion;

import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.UpdateListener;
import com.brirevan.i3launcher.MotionContract;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description : 运动模块客户端
 */

public class MotionClient {

    private static final String TAG = "MotionClient";

    private final Context context;

    /**
     * 注册监听器
     */
    private final Set<UpdateListener> stepUpdateListeners = new CopyOnWriteArraySet<>();

    /**
     * UI主线程监听注册数据库的变化
     */
    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            // CopyOnWriteArraySet lets a listener register or unregister from inside onUpdate
            // without breaking this loop; because the handler uses the main looper, callbacks run
            // on the main thread.
            for (UpdateListener listener : stepUpdateListeners) {
                listener.onUpdate();
            }
        }
    };

    public MotionClient(Context context) {
        // Fails at once with a NullPointerException carrying this message when context is null.
        Objects.requireNonNull(context, "创建MotionClient失败，context 不能为 null");
        // Only the application context is kept, so a long-lived client does not hold on to an
        // Activity that was passed in.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取硬件当前步数
     * @return 当前步数
     */
    public int getSensorStep() {
        // Only the first row is read. A null cursor or an empty result gives 0, so 0 also covers a
        // failed query; the finally block closes the cursor on both remaining paths.
        Cursor cursor = context.getContentResolver().query(MotionContract.SENSOR_STEP_URI, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        try {
            if (!cursor.moveToNext()) {
                return 0;
            }
            return cursor.getInt(cursor.getColumnIndex("step"));
        } finally {
            cursor.close();
        }
    }

    /**
     * 获取今天步数
     * @return 当前步数
     */
    public int getTodayStep() {
        Cursor cursor = context.getContentResolver().query(MotionContract.STEP_URI, null, null, null, null);
        if (cursor == null) {
            return 0;
        }
        if (!cursor.moveToNext()) {
            cursor.close();
            return 0;
        }
        int step = cursor.getInt(cursor.getColumnIndex("step"));
        cursor.close();
        return step;
    }

    /**
     * 设置今天步数到数据库
     */
    public boolean setTodayStep(int step) {
        ContentValues values = new ContentValues();
        values.put("step", step);
        try {
            Uri uri = context.getContentResolver().insert(MotionContract.STEP_URI, values);
            // Success means the provider returned exactly STEP_URI. Any other returned URI,
            // including null, counts as failure, and so does an IllegalArgumentException thrown by
            // the provider.
            return MotionContract.STEP_URI.equals(uri);
        } catch (IllegalArgumentException e) {
            Logger.e(TAG, "插入数据失败", e);
            return false;
        }
    }

    /**
     * 获取昨天步数
     * @return 昨天步数
     */
    public int getYesterdayStep() {
        Cursor cursor = context.getContentResolver().query(MotionContract.YESTERDAY_STEP_URI, null, null, null, null);
        if (cursor == null) {
            Logger.d(TAG, "getYesterdayStep cursor=null");
            return 0;
        }
        if (!cursor.moveToNext()) {
            cursor.close();
            return 0;
        }
        int step = cursor.getInt(cursor.getColumnIndex("step"));
        cursor.close();
        return step;
    }

    /**
     * 获取运动状态，查询失败时返回 1
     */
    public int getMotionState() {
        Cursor cursor = context.getContentResolver().query(MotionContract.MOTION_STATE_URI, null, null, null, null);
        if (cursor == null) {
            Logger.d(TAG, "getMotionState cursor=null");
            // Failure gives 1, not 0, so a caller cannot tell a failed query from a stored state
            // of 1.
            return 1;
        }
        if (!cursor.moveToNext()) {
            cursor.close();
            return 1;
        }
        int state = cursor.getInt(cursor.getColumnIndex("motionState"));
        cursor.close();
        return state;
    }

    /**
     * 获取目标步数
     * @return 目标步数
     */
    public int getTargetStep() {
        Cursor cursor = context.getContentResolver().query(MotionContract.TARGET_STEP_URI, null, null, null, null);
        if (cursor == null) {
            Logger.d(TAG, "getYesterdayStep cursor=null");
            return 0;
        }
        if (!cursor.moveToNext()) {
            cursor.close();
            return 0;
        }
        int step = cursor.getInt(cursor.getColumnIndex("step"));
        cursor.close();
        return step;
    }

    /**
     * 注册数据库监听
     * @param listener 监听回调里面无实际数据，如果需要数据，需要手动查询
     */
    public void registerUpdateListener(UpdateListener listener) {
        // Set.add returns false for a duplicate, so the observer is registered once, only when the
        // first distinct listener is added.
        if (stepUpdateListeners.add(listener) && stepUpdateListeners.size() == 1) {
            // Passing false for notifyForDescendants means only changes to this exact URI trigger
            // onChange, not changes to child URIs.
            context.getContentResolver().registerContentObserver(MotionContract.SENSOR_STEP_URI, false, observer);
        }
    }

    /**
     * 取消数据库监听
     * @param listener 监听回调里面无实际数据，如果需要数据，需要手动查询
     */
    public void unregisterUpdateListener(UpdateListener listener) {
        stepUpdateListeners.remove(listener);
        // The observer is unregistered whenever the set is empty after removal, so a later
        // registerUpdateListener registers it again through its size check.
        if (stepUpdateListeners.size() == 0) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }
}
