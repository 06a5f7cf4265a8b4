package com.brirevan.i3launcher;

import android.widget.RelativeLayout;

import com.brirevan.keyguard.SlideUnlockView;

/**
 * 锁屏UI界面对象
 *
 */
public interface UnlockView {

    /**
     * Distinct values 0 to 4. A new state needs an unused value.
     */
    int STATE_IDLE = 0;
    int STATE_DRAGGING = 1;
    int STATE_UNLOCKING = 2;
    int STATE_UNLOCKED = 3;
    int STATE_LOCKED = 4;

    void reset();

    void setPosition(int x, int y);

    void setEnabled(boolean unlockEnabled);

    boolean isShowing();

    void show();

    void hide();

    void release();

    RelativeLayout getView();

    void setSlideUnlockCallback(SlideUnlockView.TriggerCallback triggerCallback);

    void setSourcePath(String path);
}
