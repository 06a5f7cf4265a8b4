package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.brirevan.i3launcher.other.looppicture.view.activity.LoopPictureActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * 充电轮播（屏保）：充电中灭屏后启动轮播界面，亮屏或拔掉充电时取消待启动的检查
 */
public class LoopPictureController {

    private static final String TAG = "LoopPictureController";

    /** 灭屏后等待再进入轮播，期间亮屏则取消 */
    private static final long PLUG_CHECK_DELAY_MS = 3000L;

    private static final LoopPictureController INSTANCE = new LoopPictureController();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private volatile boolean pluggedIn;

    private final Runnable plugCheck = new Runnable() {
        @Override
        public void run() {
            Context context = ContextHolder2.getAppContext();
            if (context == null || !pluggedIn) {
                return;
            }
            // 轮播开关与暗码开关由 LoopPictureActivity 自己检查
            boolean exitOnTouch = PolicyHelper.isFeatureEnabled(context, 2717, false);
            Logger.info(TAG, "start loop picture, exitOnTouch=" + exitOnTouch);
            LoopPictureActivity.start(context, exitOnTouch);
        }
    };

    public static LoopPictureController getInstance() {
        return INSTANCE;
    }

    /**
     * 拔掉充电时取消待启动的轮播，并让已显示的轮播界面退出
     */
    public void dealPlugStatus(boolean isPlug) {
        pluggedIn = isPlug;
        if (!isPlug) {
            cancelPlugCheck();
            EventBus.getDefault().post(new LoopPictureExitEvent());
        }
    }

    public void dealScreenOff() {
        if (!pluggedIn) {
            return;
        }
        handler.removeCallbacks(plugCheck);
        handler.postDelayed(plugCheck, PLUG_CHECK_DELAY_MS);
    }

    public void cancelPlugCheck() {
        handler.removeCallbacks(plugCheck);
    }
}
