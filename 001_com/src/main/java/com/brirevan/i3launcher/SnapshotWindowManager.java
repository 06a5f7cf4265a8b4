package com.brirevan.i3launcher;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.brirevan.i3launcher.other.camera.snapshot.SnapshotLayout;

/**
 * 翻转快拍窗口：把快拍界面（SnapshotLayout）以全屏悬浮窗显示在锁屏之上，并负责隐藏。
 * 界面可预先创建（initSnapshotLayout），创建、显示和隐藏都在主线程执行。
 */
public class SnapshotWindowManager {

    private static final String TAG = "SnapshotWindowManager";

    private static volatile SnapshotWindowManager instance;

    private static volatile boolean showing;

    private final Context appContext;
    private final WindowManager windowManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private SnapshotLayout snapshotLayout;

    private SnapshotWindowManager(Context context) {
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
    }

    public static SnapshotWindowManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SnapshotWindowManager.class) {
                if (instance == null) {
                    instance = new SnapshotWindowManager(context);
                }
            }
        }
        return instance;
    }

    public static boolean isShowing() {
        return showing;
    }

    /**
     * 预先创建快拍界面，缩短翻起后的显示耗时；界面在主线程创建
     */
    public void initSnapshotLayout() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    initSnapshotLayout();
                }
            });
            return;
        }
        if (snapshotLayout == null) {
            snapshotLayout = new SnapshotLayout(appContext);
            Logger.debug(TAG, "initSnapshotLayout");
        }
    }

    public void show() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                initSnapshotLayout();
                if (snapshotLayout.getParent() == null) {
                    windowManager.addView(snapshotLayout, createLayoutParams());
                }
                showing = true;
                Logger.debug(TAG, "show");
            }
        });
    }

    public void hide() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (snapshotLayout != null && snapshotLayout.getParent() != null) {
                    windowManager.removeView(snapshotLayout);
                }
                showing = false;
                Logger.debug(TAG, "hide");
            }
        });
    }

    /**
     * 退出快拍前收起已拍的照片（照片滑出动画）
     */
    public void recycleLayout() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (snapshotLayout != null) {
                    snapshotLayout.pausePhotos();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    private WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        return params;
    }
}
