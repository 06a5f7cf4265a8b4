/*
 * Contract for the lock-screen view: drag and unlock state codes, clock refresh, entering and
 * leaving AOD, and the slide-unlock callback hook.
 */
package com.brirevan.i3launcher;

import android.widget.RelativeLayout;

import com.brirevan.keyguard.SlideUnlockView;

/**
 * 锁屏UI界面对象
 *
 */
public interface UnlockView {

    /**
     * The state codes run from 0 to 4: idle, dragging, unlocking, unlocked, then locked.
     */
    int STATE_IDLE = 0;
    int STATE_DRAGGING = 1;
    int STATE_UNLOCKING = 2;
    int STATE_UNLOCKED = 3;
    int STATE_LOCKED = 4;

    void initViewSource();

    void moveByDirection(int moveDirection, int offset);

    void enterAod(boolean withFadeAnimation);

    boolean isInteractive();

    void refreshClock();

    void exitAod();

    void closeAodView();

    RelativeLayout getView();

    void setSlideUnlockCallback(SlideUnlockView.TriggerCallback triggerCallback);

    void setSourcePath(String path);
}
