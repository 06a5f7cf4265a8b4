/*
 * Measures the time between two marks that share a hash code and reports durations of at least 50
 * ms to BigDataHandler. recordTime can be called from any thread, but the work is posted to one
 * background HandlerThread created on first use. The map of pending start times is therefore
 * touched only on that thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.SparseArray;

/**
 * 初次启动耗时统计
 */

public class StartUpTimeRecorder {

    //开机数据
    private SparseArray<Object> startTimes;
    /**
     * Created together with its thread by the first recordTime call.
     */
    private Handler handler;
    private HandlerThread handlerThread;

    private static StartUpTimeRecorder instance;

    public static StartUpTimeRecorder getInstance() {
        if (instance == null) {
            synchronized (StartUpTimeRecorder.class) {
                if (instance == null) {
                    instance = new StartUpTimeRecorder();
                }
            }
        }
        return instance;
    }

    private StartUpTimeRecorder() {

    }

    /**
     * 准备开机数据和HandlerThread
     */
    private void initHandler() {
        startTimes = new SparseArray<>();
        handlerThread = new HandlerThread("StartUpDataHandler");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * 打点
     * 伪代码：调用StartUpTimeRecorder.getInstance().recordTime(getApplicationContext(),父页面名称,页面名称, System.currentTimeMillis(),hashCode())
     * 可需要对代码进行拆分
     *
     * @param context：上下文
     * @param parentClass：父页面名称
     * @param currentClass：页面名称
     * @param start：当前父页面启动之前或当前页面启动之后的时间戳
     * @param hashCode：当前父页面启动实例的hash值或当前页面启动实例的hash值,hash值保证多实例页面可以获取到正确的数据
     */
    public synchronized void recordTime(final Context context, final String parentClass, final String currentClass, final long start, final int hashCode) {
        // The method is synchronized, so only one caller can create the thread and handler.
        if (handler == null) {
            initHandler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                handleTimestamp(context, parentClass, currentClass, start, hashCode);
            }
        });
    }

    /**
     * 对比耗时
     */
    private void handleTimestamp(Context context, String parentClass, String className, long timestamp, int hashcode) {
        // The first mark for a hash code stores its time. The second computes the difference and
        // clears the entry, so a third mark starts a new pair. Marks at 1000 and 1080 ms give 80
        // and are reported; marks at 1000 and 1030 ms give 30 and are only cleared.
        if (startTimes.get(hashcode) == null) {
            startTimes.put(hashcode, timestamp);
        } else {
            int duration = (int) (timestamp - (Long) startTimes.get(hashcode));
            if (duration >= 50) {
                BigDataHandler.getInstance().recordAopDuration(context, parentClass, className, duration);
            }
            startTimes.delete(hashcode);
        }
    }
}
