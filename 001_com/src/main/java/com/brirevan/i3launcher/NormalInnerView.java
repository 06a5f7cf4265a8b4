/*
 * Drives the unlock screen's built-in time view and week/battery layout inside a container, and
 * chooses the container background. The constructor looks up both views, hides them and calls
 * start. start sets the time view's top margin, then uses a transparent drawable on a clock page
 * with permission granted, and otherwise the stored background, or black when there is none.
 * setNotification decides whether both views show, and setClockPage reruns start and then
 * setNotification with no notification. The time, battery and step calls do nothing here.
 */
package com.brirevan.i3launcher;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.brirevan.keyguard.UnlockViewImpl;
import com.brirevan.keyguard.view.UnlockTimeView;

/**
 * 包含了解锁界面的时间控件和星期电量布局
 */
public class NormalInnerView implements UnlockViewImpl.InnerView {
    private static final String TAG = "NormalInnerView";

    private final ViewGroup container;
    /**
     * Replaced by setBackground, but only applied to the container the next time start runs.
     */
    private Drawable background;

    private UnlockTimeView timeView;
    private RelativeLayout weekBatteryLayout;

    private boolean isClockPage;
    /**
     * Fixed at construction, since nothing here changes it.
     */
    private boolean hadAllowedPermission;

    public NormalInnerView(ViewGroup container, Drawable background, boolean isClockPage,
                           boolean hadAllowedPermission) {
        this.container = container;
        this.isClockPage = isClockPage;
        this.background = background;
        this.hadAllowedPermission = hadAllowedPermission;

        // The container must hold views with these ids, because both are used right away without
        // null checks.
        timeView = (UnlockTimeView) container.findViewById(AppResources14.IdRes.utv_time);
        weekBatteryLayout = (RelativeLayout) container.findViewById(AppResources14.IdRes.ll_unlock_week_battery);

        weekBatteryLayout.setVisibility(View.GONE);
        timeView.setVisibility(View.GONE);

        // Both views stay hidden until setNotification or setClockPage decides their visibility.
        start();
    }

    @Override
    public void start() {
        Logger.info(TAG, "refreshBackground, isClockPage = " + isClockPage
                + ", isHadAllowedPermission = " + hadAllowedPermission);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) timeView.getLayoutParams();
        Resources resources = container.getContext().getResources();
        // The margin is written into the time view's existing layout params, with the top value
        // from the dp_20 resource.
        layoutParams.setMargins(0, resources.getDimensionPixelOffset(AppResources14.Dimens.dp_20), 0, 0);
        // A transparent background needs both a clock page and granted permission. If either is
        // false, the stored drawable is used, or plain black when none was given.
        if (isClockPage && hadAllowedPermission) {
            Logger.info(TAG, "refreshBackground, set transparent bg...");
            container.setBackground(container.getResources().getDrawable(
                    AppResources14.DrawableIds.transparent_bg));
        } else {
            if (background == null) {
                Logger.info(TAG, "refreshBackground, set black bg...");
                container.setBackgroundColor(Color.BLACK);
            } else {
                Logger.info(TAG, "refreshBackground, set background...");
                container.setBackground(background);
            }
        }
    }

    @Override
    public void setBackground(Drawable background) {
        this.background = background;
    }

    @Override
    public void showStep2(int currentStep, int totalStep) {

    }

    @Override
    public void showBattery2(int battery, boolean isCharging,
                             boolean isBatteryFull, boolean isPluggedIn) {

    }

    @Override
    public void showTime2(int hour, int minute, int dayOfWeek, boolean isTwelveHour) {

    }

    @Override
    public void setClockPage(boolean isClockPage) {
        this.isClockPage = isClockPage;
        start();
        // With hasNotification false, visibility depends only on the clock-page flag and the
        // permission.
        setNotification(false, isClockPage);
    }

    @Override
    public void dispose() {
        // Only hides the views. The container background set by start is left in place.
        timeView.setVisibility(View.GONE);
        weekBatteryLayout.setVisibility(View.GONE);
    }

    @Override
    public void setNotification(boolean hasNotification, boolean isClockPage) {
        Logger.info(TAG, "setShowType, hasNotification = " + hasNotification
                + ", isClockPage = " + isClockPage);
        // Uses the isClockPage argument rather than the field. Without permission both views are
        // always shown. With permission they are hidden on a clock page or when there is a
        // notification, and shown only when both are false.
        if ((hasNotification || isClockPage) && hadAllowedPermission) {
            timeView.setVisibility(View.GONE);
            weekBatteryLayout.setVisibility(View.GONE);
        } else {
            timeView.setVisibility(View.VISIBLE);
            weekBatteryLayout.setVisibility(View.VISIBLE);
        }
    }
}
