/*
 * Shows one status bar notification as a small overlay window that slides in from the left edge,
 * stays for a moment, then slides back out and removes itself. The constructor inflates the layout
 * and builds the window parameters and a one-shot pre-draw listener. showNotification fills in the
 * text and icon, adds the view to the window manager if it is not already attached, and re-arms
 * that listener so the slide-in starts once the view has a measured width. hideView removes the
 * window, fires the hide listener once and drops the held notification. A tap runs the click
 * handling and then hides the view.
 */
package com.brirevan.systemui.statusbar.notification;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.DebouncedClickListener;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MomentRouter;
import com.brirevan.i3launcher.NotificationHelper2;
import com.brirevan.i3launcher.RouterFactory;

/**
 * 描述：弹出式Notification显示
 */
public class PopNotificationView extends RelativeLayout {

    private static final String TAG = "PopNotificationView";
    private static final String ACTION_SKIP_NOTIFICATION = "com.brirevan.broadcast.notification.skip"; // status bar notification action

    private ImageView iconView;
    private TextView textView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Fired at most once per registration, because hideView clears it after calling it; callers
     * must set it again for each show that needs it.
     */
    private OnHideViewListener hideViewListener;
    private NotificationHelper2 notificationHelper;
    /**
     * The notification on screen now. showNotification sets it and hideView clears it, so a tap
     * after hiding finds null and does nothing.
     */
    private StatusBarNotification notification;
    private Interpolator interpolator;
    private ViewTreeObserver.OnPreDrawListener preDrawListener;

    public void setOnHideViewListener(OnHideViewListener hideViewListener) {
        this.hideViewListener = hideViewListener;
    }

    public PopNotificationView(Context context) {
        super(context);
        notificationHelper = NotificationHelper2.getInstance();
        interpolator = new AccelerateInterpolator();

        LayoutInflater.from(getContext()).inflate(AppResources14.LayoutRes.layout_pop_notification, this);
        textView = findViewById(AppResources14.IdRes.tv_pop_notification);
        iconView = findViewById(AppResources14.IdRes.iv_pop_notification);
        setBackgroundResource(AppResources14.DrawableIds.bg_pop_notification);
        setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Must run before hideView, because hideView clears the notification field that
                // this call reads.
                handleNotificationClick(notification);
                hideView("onClick");
            }
        });

        setupWindowAndAnimation();
    }

    private void setupWindowAndAnimation() {
        int topGap = getResources().getDimensionPixelOffset(AppResources14.DimenRes.dimen_pop_notification_top_gap);
        int height = getResources().getDimensionPixelOffset(AppResources14.DimenRes.dimen_pop_notification_height);

        windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Touches outside the window pass through to what lies behind it, and the overlay never
        // takes focus, so the rest of the screen keeps working while the pop-up shows.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Anchored to the top-left corner with wrap-content width and a fixed height from
        // resources, shifted down by the top-gap dimension.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = height;
        layoutParams.x = 0;
        layoutParams.y = topGap;

        // Listener is removed on first use; showNotification registers it for each show.
        preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                // Removed at once so the animation starts only on the first draw after each show,
                // not on every frame.
                getViewTreeObserver().removeOnPreDrawListener(this);
                // Layout has already run here, so the width is known. For example, a 300 px wide
                // view starts at translationX -300, fully off the left edge.
                final int width = getWidth();
                setTranslationX(-width);
                setVisibility(VISIBLE);
                setAlpha(0.3f);
                // The slide-in takes 400 ms. When it ends, a second animation waits 2000 ms and
                // then fades out while sliding back to -width over 400 ms, so the pop-up is on
                // screen for about 2.8 s in all.
                animate().alpha(1.f).translationX(0).setDuration(400).setInterpolator(interpolator)
                        .setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                animate().alpha(0.f).translationX(-width).setInterpolator(interpolator).setListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        // Removes the window when the slide-out ends, then clears
                                        // the listener so a later animation on this view does not
                                        // call hideView again.
                                        hideView("onAnimationEnd");
                                        animate().setListener(null);
                                    }
                                }).setStartDelay(2000).setDuration(400).start();
                            }
                        }).start();

                // Returning false cancels this draw pass, so the first frame that is drawn already
                // has the off-screen translation and low alpha.
                return false;
            }
        };
    }

    public void showNotification(StatusBarNotification notification) {
        // A null ticker shows as empty text, and a null icon leaves the previous icon in place.
        CharSequence notificationContent = notificationHelper.getNotificationTicker(notification);
        textView.setText(notificationContent != null ? notificationContent : "");
        Drawable appIcon = notificationHelper.getNotificationIcon(notification);
        if (appIcon != null) {
            iconView.setImageDrawable(appIcon);
        }

        // Adding only when detached lets a new notification replace the one on screen in the same
        // window instead of stacking a second view.
        if (getParent() == null) {
            windowManager.addView(this, layoutParams);
        }
        // The listener and start delay are cleared before cancelling. This way a running slide-in
        // or slide-out stops without its end callback triggering the delayed hide, and the 2000 ms
        // delay does not carry over to the next animation.
        animate().setListener(null).setStartDelay(0).cancel();
        // Removing before adding keeps a single registration when show is called again before the
        // previous listener has run.
        getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        // Kept invisible until the pre-draw listener has moved it off-screen, so it never flashes
        // at its final position.
        setVisibility(INVISIBLE);
        this.notification = notification;
    }

    public void hideView(String reason) {
        ViewParent viewParent = getParent();
        Logger.debug(TAG, "hideView:reason=" + reason + ",parent=" + viewParent);
        // Returns early when already detached, so a second call, for example from a tap and then
        // the slide-out end, does nothing and the hide listener fires only once.
        if (viewParent == null) return;

        windowManager.removeView(this);
        if (hideViewListener != null) {
            hideViewListener.onHideView();
            hideViewListener = null;
        }
        this.notification = null;
    }

    private void handleNotificationClick(StatusBarNotification notification) {
        Context context = getContext();
        if (notification == null) return;
        // The skip broadcast goes out only when the notification has a content intent; the helper
        // receives the click in either case.
        if (notification.getNotification().contentIntent != null) {
            Logger.info(TAG, "send notification skip broadcast");
            context.sendBroadcast(new Intent(ACTION_SKIP_NOTIFICATION));
        }

        // When no router is available, only the broadcast and the helper call happen.
        MomentRouter router = RouterFactory.getService(MomentRouter.class);
        if (router != null) {
            router.showText("Click PopNotificationView");
        }
        notificationHelper.handleNotificationClick(notification);
    }

    public interface OnHideViewListener {
        void onHideView();
    }
}
