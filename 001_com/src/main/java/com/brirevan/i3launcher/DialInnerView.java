/*
 * Adapts a BaseDial to the unlock screen's InnerView. The constructor detaches the dial from any
 * previous parent and inserts it at index 0 of the container, so it draws beneath the other
 * children, and dispose removes it again. Time, battery and step updates are forwarded to the
 * dial, while the background, clock-page and notification calls do nothing.
 */
package com.brirevan.i3launcher;

import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirevan.common.BaseDial;
import com.brirevan.common.BaseDial2;
import com.brirevan.keyguard.UnlockViewImpl;

/**
 * 表盘解锁视图, 把时间、电量、步数转发给dial
 */
public class DialInnerView implements UnlockViewImpl.InnerView {
    private static final String TAG = "DialClockInnerView";

    private final BaseDial dial;
    private final ViewGroup container;

    public DialInnerView(ViewGroup container, BaseDial dial) {
        this.container = container;

        // 先把dial拿出来
        ViewParent parent = dial.getParent();
        // A view can have only one parent, and addView throws IllegalStateException if the dial is
        // still attached elsewhere.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(dial);
        }

        // 把dial加入containerView的最底层
        container.addView(dial, 0);
        this.dial = dial;
    }


    @Override
    public void start() {
        Logger.debug(TAG, "refreshBackground:");
    }

    @Override
    public void dispose() {
        container.removeView(dial);
    }

    @Override
    public void showTime2(int hour, int minute, int dayOfWeek, boolean isTwelveHour) {
        // None of the arguments are passed on; only updateTime is called.
        dial.updateTime();
    }

    @Override
    public void showBattery2(int battery, boolean isCharging,
                             boolean isBatteryFull, boolean isPluggedIn) {
        // Only the level reaches the dial, with a constant 10. The charging, full and plugged
        // flags are dropped.
        dial.updateBattery(battery, 10);
    }

    @Override
    public void showStep2(int currentStep, int totalStep) {
        // A BaseDial2 gets both step values. Any other dial triggers the ClassCastException
        // fallback and receives only the current step.
        try {
            ((BaseDial2)dial).updateStep(currentStep, totalStep);
        } catch (ClassCastException e) {
            dial.updateStep(currentStep);
        }
    }

    @Override
    public void setClockPage(boolean isClockPage) {

    }

    @Override
    public void setNotification(boolean hasNotification, boolean isClockPage) {

    }

    @Override
    public void setBackground(Drawable background) {

    }
}
