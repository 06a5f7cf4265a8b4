/*
 * Status-bar badge that shows the notification count from NotificationDataCenter, capped as "9+".
 * It draws a rounded background behind, and a tint over, its inner root layout. It refreshes when
 * NotificationDataCenter posts or removes a notification, and redraws when WatchDataBase reports a
 * change. While attached, it follows mode changes, which switch the count on or off and set the
 * package filter. A static ComponentController, when set, decides whether the message icon is
 * hidden.
 */
package com.brirevan.systemui.statusbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.service.notification.StatusBarNotification;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationCallback;
import com.brirevan.i3launcher.NotificationDataCenter;
import com.brirevan.i3launcher.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.config.ModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.keyguard.UnlockContract;

public class NotificationCountView extends FrameLayout implements OnModeChangedCallBack {

    private static final String TAG = "NotificationCountView";

    private TextView countText;

    private ImageView messageIcon;

    private Paint paint;

    private int backgroundColor;

    private int foregroundColor;

    private RectF bounds;

    private int cornerRadius;

    private LinearLayout rootLayout;

    /**
     * Counts above MAX_DISPLAY_COUNT - 1 = 9 are shown as "9+".
     */
    private static final int MAX_DISPLAY_COUNT = 10;

    /**
     * Only schedules a redraw; it does not re-read the count.
     */
    private WatchDataObserver.NotificationChangeListener notificationChangeListener = new WatchDataObserver.NotificationChangeListener() {
        @Override
        public void onNotificationChange(boolean isNewMessage) {
            postInvalidate();
        }
    };

    private final NotificationCallback notificationListener = new NotificationCallback() {
        @Override
        public void postedNotification(StatusBarNotification sbn) {
            refreshCount();
        }

        @Override
        public void removedNotification(StatusBarNotification sbn) {
            refreshCount();
        }
    };

    private NotificationDataCenter notificationHelper = NotificationDataCenter.getInstance();

    /**
     * Static, so one controller is shared by every instance of this view.
     */
    private static UnlockContract.ComponentController watchStateObserver;

    /**
     * Defaults to true, so the count shows until a mode config turns it off.
     */
    private boolean showNotificationCount = true;

    public NotificationCountView(Context context) {
        this(context, null);
    }

    public NotificationCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        notificationHelper.addNotificationListener(notificationListener);
        WatchDataBase.addNotificationChangeListener(notificationChangeListener);
        inflate(context, R.layout.layout_notification_count, this);
        rootLayout = (LinearLayout) findViewById(R.id.ll_root);
        countText = (TextView) findViewById(R.id.tv_notification_count);
        messageIcon = (ImageView) findViewById(R.id.iv_notification);
        // ViewGroups skip their own drawing by default; without this the custom draw() painting
        // would not run.
        setWillNotDraw(false);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both colors are #AARRGGBB with an alpha below ff, so both the background and the overlay
        // are partly transparent.
        backgroundColor = Color.parseColor("#d9ff4a19");
        foregroundColor = Color.parseColor("#B3000000");
        bounds = new RectF();
        // A 10 dp corner radius, converted to pixels for the current density.
        cornerRadius = DensityUtils.dpToPx(context, 10.0F);
        // Not clickable by default, so draw() paints the foreground overlay unless a caller makes
        // the view clickable.
        setClickable(false);
    }

    public static void setWatchStateObserver(UnlockContract.ComponentController controller) {
        watchStateObserver = controller;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public void setTextColor(int color) {
        // Takes a color resource id, not a color value, because it is resolved through getColor.
        countText.setTextColor(getResources().getColor(color));
    }

    public void setMessageIcon(int resId) {
        messageIcon.setImageResource(resId);
    }

    public void setRootBackgroundDraw(int id) {
        rootLayout.setBackground(getResources().getDrawable(id));
    }

    public void refreshCount() {
        //不显示消息数量时，直接隐藏
        if (!showNotificationCount) {
            setVisibility(View.GONE);
            Logger.i(TAG, "mShowNotificationCountView false");
            return;
        }
        int count = notificationHelper.getNotificationCount();
        // For example, 9 gives "9", 10 gives "9+", and 0 gives "0", though the view is then hidden
        // below.
        String showCount = (count > MAX_DISPLAY_COUNT -1) ? (MAX_DISPLAY_COUNT - 1) + "+" : count + "";
        countText.setText(showCount);
        // The icon is hidden only when both the notification card and the dial component are
        // shown; with no controller set, the icon keeps its current visibility.
        if (watchStateObserver != null) {
            boolean clockUp = watchStateObserver.isComponentShown(UnlockContract.ComponentType.NOTIFICATION_CARD_VIEW);
            boolean dialUp = watchStateObserver.isComponentShown(UnlockContract.ComponentType.DIAL_COMPONENT_VIEW);
            messageIcon.setVisibility((clockUp && dialUp) ? View.GONE : View.VISIBLE);
        }
        // A zero count hides the badge even when the mode allows showing it.
        setVisibility((count > 0) ? View.VISIBLE : View.GONE);
        Logger.d(TAG, "dealNotificationChanged:notificationCount=" + count);
    }

    @Override
    public void draw(Canvas canvas) {
        // Uses the root layout's position in this view's coordinates, so the rounded shapes follow
        // the inner layout rather than the whole view; before layout this is an empty rectangle.
        bounds.set(rootLayout.getLeft(), rootLayout.getTop(), rootLayout.getRight(), rootLayout.getBottom());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        // Drawing order is background rectangle, then children, then the overlay on top when the
        // view is not clickable.
        super.draw(canvas);
        if (!isClickable()) {
            paint.setColor(foregroundColor);
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notificationHelper.addNotificationListener(notificationListener);
        WatchDataBase.addNotificationChangeListener(notificationChangeListener);
        // Registered on attach and removed on detach, so mode changes reach only attached views.
        ModeManager.getInstance().registerModeChangedCallback(NotificationCountView.this, true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notificationHelper.removeNotificationListener(notificationListener);
        WatchDataBase.removeNotificationChangeListener(notificationChangeListener);
        ModeManager.getInstance().unRegisterModeChangedCallback(NotificationCountView.this);
    }

    /**
     * 模式改变了
     */
    @Override
    public void onModeChanged(Mode mode) {
        ModeConfig config = ModeManager.getInstance().getCurrentConfig();
        showNotificationCount = config.showNotification();
        // This visibility can be overridden right away by refreshCount; for example, showing is
        // enabled but a count of 0 still ends as GONE.
        setVisibility(showNotificationCount ? View.VISIBLE : View.GONE);
        String[] packList = config.showNotificationPackages();
        // The filter is set before refreshCount, so the count is read after the new filter is in
        // place.
        NotificationDataCenter.getInstance().setFilterConfig(showNotificationCount, packList);
        refreshCount();
    }

    /**
     * This mode callback has no effect on the badge.
     */
    @Override
    public void onLongBatteryPreparedChanged(boolean enable) {

    }
}
