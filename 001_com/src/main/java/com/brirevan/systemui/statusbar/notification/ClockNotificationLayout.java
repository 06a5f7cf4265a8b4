/*
 * Shows a full-screen alarm reminder for one StatusBarNotification. bind swaps in the
 * notification's content view and icon and can play an intro animation. In that animation the
 * large icon rises and fades in, then shrinks toward a corner, and the content and close button
 * appear. Tapping the content forwards the click to NotificationHelper2 and hides the view.
 * Tapping close fades the whole view out before hiding it. While visible, the view keeps every
 * touch for itself.
 */
package com.brirevan.systemui.statusbar.notification;

import com.brirevan.i3launcher.NotificationHelper2;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.common.resource.util.ViewUtils;
import com.brirevan.i3launcher.LauncherResources;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.ScreenUtil;

/**
 * description : 手表闹钟提醒弹框界面
 */
public class ClockNotificationLayout extends FrameLayout {
    private static final String TAG = "ClockNotificationLayout";
    private int screenWidth;

    private Interpolator accelerateInterpolator;
    private Interpolator overshootInterpolator;

    private NotificationHelper2 notificationHelper = NotificationHelper2.getInstance();

    private ImageView iconView;
    private FrameLayout contentLayout;
    private TextView closeView;

    /**
     * Applied to scaleX and scaleY in the second stage of the intro animation.
     */
    private float scale;
    private int smallIconX;
    private int smallIconY;

    /**
     * Cleared when the intro animation starts and set again only by reset. Any bind in between
     * neither replays the animation nor hides the icon.
     */
    private boolean animateEnabled;

    private StatusBarNotification notification;

    /**
     * Used by the close button's fade-out. The listener is removed once it fires because the
     * view's ViewPropertyAnimator keeps it for later animate() calls.
     */
    private Animator.AnimatorListener animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            reset();
            animate().setListener(null);
        }
    };

    public ClockNotificationLayout(Context context) {
        this(context, null);
    }

    public ClockNotificationLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClockNotificationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        screenWidth = ScreenUtil.getScreenWidth(context);

        accelerateInterpolator = new AccelerateInterpolator();
        overshootInterpolator = new OvershootInterpolator();

        animateEnabled = true;

        Resources resources = getResources();
        float originalWidth = resources.getDimension(LauncherResources.DimenRes.clock_notification_pic_size);
        float finalWidth = resources.getDimension(LauncherResources.DimenRes.clock_notification_pic_size_small);
        // Example: a full icon 120 wide and a small one 60 wide give a scale of 0.5.
        scale = finalWidth / originalWidth;

        float marginTop = resources.getDimension(LauncherResources.DimenRes.dimen_clock_notification_icon_top_gap) + originalWidth / 2;
        float finalX = resources.getDimension(LauncherResources.DimenRes.clock_notification_small_icon_marginStart);
        float finalY = resources.getDimension(LauncherResources.DimenRes.clock_notification_small_icon_marginTop);
        // The translation is measured from a horizontally centered icon. With screenWidth 320,
        // marginStart 20 and small width 40, the result is 20 + 20 - 160 = -120.
        smallIconX = (int) (finalX + finalWidth / 2 - screenWidth / 2f);
        // marginTop is the full icon's center line, that is the top gap plus half its width. With
        // gap 40 and width 120 it is 100, so marginTop 10 and small width 40 give 10 + 20 - 100 =
        // -70.
        smallIconY = (int) (finalY + finalWidth / 2 - marginTop);

        LayoutInflater.from(context).inflate(LauncherResources.LayoutRes.layout_clock_notification, this);
        contentLayout = findViewById(LauncherResources.IdRes.fl_notification_content);
        // 设置点击事件，处理通知点击并隐藏
        contentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notificationHelper.handleNotificationClick(notification);
                reset();
            }
        });
        closeView = findViewById(LauncherResources.IdRes.tv_close);
        // 设置点击事件
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A 350 ms fade to alpha 0, after which the listener resets and hides the view.
                // hide then sets alpha back to 1 for the next bind.
                animate().alpha(0).setInterpolator(accelerateInterpolator).setDuration(350).setListener(animatorListener).start();
            }
        });
        iconView = findViewById(LauncherResources.IdRes.iv_notification);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // On each ACTION_DOWN the parent is asked not to intercept the rest of the gesture, so the
        // gesture stays with this view and its children.
        int action = ev.getAction();
        ViewParent parent = getParent();
        if (action == MotionEvent.ACTION_DOWN && parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returning true claims every touch that reaches here, so nothing behind the visible overlay
     * receives it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 消费点击事件
        return true;
    }

    /**
     * If the helper returns no view, the previous content stays in place. With animation false and
     * animations enabled, the icon is hidden at alpha 0 and only the content shows.
     */
    public void bind(StatusBarNotification notification, boolean animation) {
        this.notification = notification;
        // 设置自身可见
        ViewUtils.setVisibility(this, View.VISIBLE);
        // 获取到的view将作为contentLayout的子视图
        View notificationView = notificationHelper.getNotificationView(notification, contentLayout);
        if (notificationView != null) {
            contentLayout.removeAllViews();
            contentLayout.addView(notificationView);
        }

        Drawable drawable = notificationHelper.getNotificationIcon(notification);
        if (drawable != null) {
            iconView.setImageDrawable(drawable);
        }

        if (!animateEnabled) {
            return;
        }
        if (animation) {
            animateIn();
        } else {
            iconView.setAlpha(0f);
        }
    }

    /**
     * Sets the start values first, so every run begins at the same place: the icon 274 px low at
     * alpha 0.3, the content invisible, and the close button 100 px low.
     */
    private void animateIn() {
        animateEnabled = false;
        iconView.setAlpha(0.3f);
        iconView.setTranslationX(0);
        iconView.setTranslationY(274);
        iconView.setScaleX(1);
        iconView.setScaleY(1);
        contentLayout.setAlpha(0);
        closeView.setTranslationY(100);

        // The first stage rises for 400 ms. The icon then waits 700 ms and shrinks over 300 ms,
        // finishing at 1000 ms, just as the content and close button start their 200 ms entrance.
        // setStartDelay(0) matters because the view's animator keeps the 700 ms delay set on the
        // previous run. The listener is cleared first so the second stage does not trigger this
        // callback again.
        iconView.animate().translationY(0).alpha(1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                iconView.animate().setListener(null);
                iconView.animate().translationX(smallIconX).translationY(smallIconY).scaleX(scale).scaleY(scale)
                        .setInterpolator(accelerateInterpolator).setDuration(300).setStartDelay(700).start();
                contentLayout.animate().alpha(1).setInterpolator(accelerateInterpolator).setStartDelay(1000).setDuration(200).start();
                closeView.animate().translationY(0).setInterpolator(overshootInterpolator).setStartDelay(1000).setDuration(200).start();
            }
        }).setDuration(400).setStartDelay(0).setInterpolator(overshootInterpolator).start();
    }

    /**
     * Does nothing only when both notifications are non-null and differ. A null argument, or no
     * bound notification, always hides.
     */
    public void hide(StatusBarNotification notification) {
        if (notification != null && this.notification != null && !NotificationUtils.isSameNotification(this.notification, notification)) {
            return;
        }
        contentLayout.removeAllViews();
        // 隐藏自身，不再消费事件，点击后可继续传递
        setVisibility(View.GONE);
        setAlpha(1);
    }

    /**
     * Passes the view's own notification to hide, so the mismatch check never blocks a reset.
     */
    private void reset() {
        animateEnabled = true;
        hide(notification);
    }
}
