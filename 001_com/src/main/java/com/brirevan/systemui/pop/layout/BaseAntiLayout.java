/*
 * Abstract base for anti-addiction pop-ups that dismisses itself through the subclass's
 * dismissLayout on three events: a video chat start broadcast, any mode change from ModeManager,
 * or an addiction callback reporting the video chat package with success code 1. All three
 * listeners are registered when the view is attached to a window and removed when it is detached.
 * Subclasses supply dismissLayout and the log tag.
 */
package com.brirevan.systemui.pop.layout;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.ultraframework.app.AntiActivityManagerEx;
import com.brirevan.ultraframework.app.IAntiActivityManager;

/**
 * 基本反沉迷弹窗
 *
 */

public abstract class BaseAntiLayout extends RelativeLayout implements OnModeChangedCallBack,
        IAntiActivityManager.AddictionCallback {

    /**
     * 视频聊天模式开始
     */
    private static final String VIDEO_CHAT_ACTION = "com.brirevan.videochat.start";

    /**
     * Context used to register and unregister the broadcast receiver and to reach the addiction
     * manager.
     */
    private Context context;

    /**
     * Any broadcast matching the filter closes the pop-up; the intent's contents are not examined.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            dismissLayout();
        }
    };

    protected String tag;

    public BaseAntiLayout(Context context) {
        this(context, null);
    }

    public BaseAntiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseAntiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // getLogTag runs here, before the subclass's fields are initialized, so overrides must not
        // depend on subclass state; the shown overrides return constants.
        tag = getLogTag();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        IntentFilter filter = new IntentFilter(VIDEO_CHAT_ACTION);
        context.registerReceiver(receiver, filter);
        // Every mode change reported by ModeManager closes the pop-up, as onModeChanged shows.
        ModeManager.getInstance().registerModeChangedCallback(this, false);
        try {
            IAntiActivityManager addictionManager = AntiActivityManagerEx.getInstance(context);
            // The addiction callback is the last registration, so returning early here skips only
            // that callback; the receiver and mode callback stay registered.
            if (addictionManager == null) {
                Logger.debug(tag, "register: registerAddictionCallback failure.addictionManager is null");
                return;
            }
            addictionManager.registerAddictionCallback(this);
        } catch (RemoteException e) {
            Logger.warning(tag, "registerAddictionCallback failure", e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow; removing the receiver and mode
        // callback keeps them from dismissing a pop-up that is no longer shown.
        context.unregisterReceiver(receiver);
        ModeManager.getInstance().unRegisterModeChangedCallback(this);
        try {
            IAntiActivityManager addictionManager = AntiActivityManagerEx.getInstance(context);
            if (addictionManager == null) {
                Logger.debug(tag, "unRegister: unRegisterAddictionCallback failure.addictionManager is null");
                return;
            }
            addictionManager.unregisterAddictionCallback(this);
        } catch (RemoteException e) {
            Logger.warning(tag, "unRegisterAddictionCallback failure", e);
        }
    }

    @Override
    public void onModeChanged(Mode mode) {
        dismissLayout();
    }

    @Override
    public void onLongBatteryPreparedChanged(boolean ready) {
        // do nothing
    }

    @Override
    public void getAddictionDuration(String appName, String packageName, String durationStr,
                                     int successCode) {
        // Only success code 1 together with the video chat package triggers dismissal; other apps
        // and codes are only ignored.
        if (successCode == 1 && "com.brirevan.videochat".equals(packageName)) {
            Logger.info(tag, "videochat in front");
            dismissLayout();
        }
    }

    protected abstract String getLogTag();

    protected abstract void dismissLayout();

}
