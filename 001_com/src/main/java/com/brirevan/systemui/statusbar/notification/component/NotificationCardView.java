/*
 * Shows one card that holds either the newest ongoing notification or the current music session,
 * fed by notification, music, hall, broadcast, anti-addiction and mode callbacks. Posted
 * notifications lead to refreshOngoingCard, music changes to showMusicCard, and showByType calls
 * either one directly. Each render path checks the module switch, the system property and the hide
 * rules in the NotificationCache extras map, then caches the notification it shows, binds icons
 * and text, sets a click handler and records notifyType. The NotificationCache singleton holds the
 * shown notification; the removal listener, hall observer, click handler and anti-addiction
 * callback all compare against it. onAttachedToWindow registers every listener and
 * onDetachedFromWindow removes them; the static watch-state observer, once set, decides whether
 * the text line appears.
 */
package com.brirevan.systemui.statusbar.notification.component;

import com.brirevan.i3launcher.ReservedPlaceholder;
import com.brirevan.i3launcher.NotificationDataCenter;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.RemoteException;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.AppResources14;
import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.BehaviorTracker2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MusicController;
import com.brirevan.i3launcher.NotificationCache;
import com.brirevan.i3launcher.NotificationCallback;
import com.brirevan.i3launcher.NotificationCardHelper;
import com.brirevan.i3launcher.NotificationCardShowEvent;
import com.brirevan.i3launcher.NotificationHelper3;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.keyguard.UnlockContract;
import com.brirevan.ui.widget.imageView.CircleImageView;
import com.brirevan.ultraframework.app.AntiActivityManagerEx;
import com.brirevan.ultraframework.app.IAntiActivityManager;
import com.brirevan.ultraframework.hall.HallManagerEx;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.ultraframework.os.UEventObserverEx;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <pre>
 *     卡片展示两种内容：常驻通知和音乐
 * </pre>
 */

public class NotificationCardView extends FrameLayout implements OnModeChangedCallBack {
    /**
     * Key in a notification's extras; the hall observer sends the value when it is a PendingIntent
     * and the hall reports a low event.
     */
    public static final String ONGOING_CANCEL_INTENT_KEY = "notification.ongoing.cancel";
    /**
     * Broadcast action handled by hideReceiver, which hides the card and logs "switchClose".
     */
    public static final String ACTION_HIDE_CARD = "com.brirevan.setting.notificationCard.hide";
    private static final String TAG = "NotificationCardView";
    /**
     * 最大内容宽度dp
     */
    private static final int MAX_CONTENT_WIDTH_DP = 79;
    private static final String KEY_SHOW_LARGE_ICON = "showLargeIcon";
    private static final String KEY_MARQUEE_ENABLE = "marqueeEnable";
    /**
     * Read with a default of true, so an unset property leaves the card allowed.
     */
    private static final String PROP_NOTIFY_STATE = "persist.sys.notify.state";
    /**
     * Keys of the NotificationCache extras map: hideCard names a package, hideState holds a state
     * code, showPackage names a package allowed to replace the cached one.
     */
    private static final String KEY_HIDE_CARD = "hideCard";
    private static final String KEY_HIDE_STATE = "hideState";
    private static final String KEY_SHOW_PACKAGE = "showPackage";
    // hall相关的常量
    private static final String HALL_VALUE_KEY_LOW = "KEY_LOW";
    private static final String HALL_MSG_KEY = "HALL_MSG";
    /**
     * State "1" makes both render paths return with visibility unchanged; state "3" hides the card
     * only when the package also matches hideCard.
     */
    private static final String HIDE_STATE_DRAWING = "1";
    private static final String HIDE_STATE_HIDDEN = "3";
    /**
     * 常驻通知
     */
    private static final int TYPE_NOTIFICATION = 1;
    /**
     * 音乐类
     */
    private static final int TYPE_MUSIC = 2;
    /**
     * 表盘状态监听类
     */
    private static UnlockContract.ComponentController watchStateObserver;
    /**
     * Stays 0 until a render path finishes, then holds TYPE_NOTIFICATION or TYPE_MUSIC; hiding the
     * card does not reset it.
     */
    private int notifyType = 0;
    private Context context;
    // 通知弹窗的View
    private LinearLayout rootLayout;
    private CircleImageView iconView, buttonView;
    private MarqueeTextView contentView;
    private TextView expandView;
    private LottieAnimationView musicAnimationView;
    // ClickCallBack
    private ClickCallBack clickCallBack;
    private MusicController musicManager;
    private NotificationDataCenter notificationManager;

    /**
     * Read once in the constructor and never cleared here, so while true every render that passes
     * its checks posts a NotificationCardShowEvent.
     */
    private boolean shouldPostEvent; // 通知首次弹窗

    /**
     * Read in the constructor with a default of false and reread on the sync event; while false
     * both render paths hide the card and return.
     */
    private boolean moduleSwitchOn;

    /**
     * postInvalidate can be called from any thread, so the watch data change only schedules a
     * redraw.
     */
    private WatchDataObserver.NotificationChangeListener notificationChangeListener = new WatchDataObserver.NotificationChangeListener() {
        @Override
        public void onNotificationChange(boolean operateRemind) {
            postInvalidate();
        }
    };
    private final NotificationCallback notificationListener = new NotificationCallback() {
        @Override
        public void postedNotification(final StatusBarNotification notification) {

            // 判断是否为SystemUi关心的类型的通知
            final LinkedList<StatusBarNotification> mRecentNotifications =
                    NotificationDataCenter.getInstance().getRecentNotifications();
            // The refresh that follows always renders the head of the recent list, which is not
            // necessarily the notification just posted.
            if (mRecentNotifications.size() > 0 && mRecentNotifications.contains(notification)
                    && NotificationCardHelper.canShowCard(context, notification.getPackageName())) {
                refreshOngoingCard();
            }
        }

        @Override
        public void removedNotification(final StatusBarNotification notification) {
            // Removals of notifications that are not ongoing never change the card.
            final boolean isOngoingNotification = NotificationHelper3.isOngoing(notification);

            final StatusBarNotification cachedNotification = NotificationCache.getInstance().getNotification();
            // 当前是否显示了常驻通知，移除栏中的通知是否是常驻通知
            if (!isOngoingNotification) {
                return;
            }

            // With nothing cached, the removal of any ongoing notification hides the card.
            if (cachedNotification == null) {
                NotificationCardView.this.setVisibility(View.GONE);
                return;
            }
            // Compared by key, so only the removal of the cached notification itself hides the card.
            if (Objects.equals(notification.getKey(), cachedNotification.getKey())) {
                NotificationCardView.this.setVisibility(View.GONE);
            }
        }
    };
    private final BroadcastReceiver hideReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_HIDE_CARD.equals(intent.getAction())) {
                setVisibility(View.GONE);
                BehaviorTracker2.logDialNotificationCard(NotificationCardView.this.context, "switchClose");
            }
        }
    };
    private final MusicController.MusicStateListener musicStateListener = new MusicController.MusicStateListener() {
        @Override
        public void onMusicStateChanged() {
            // A notification from this app's own package is never rendered: the card is hidden
            // while it plays and left as it is otherwise. Any other value, null included, goes to
            // showMusicCard, which returns early on null.
            final StatusBarNotification notification = musicManager.getCurrentNotification();
            if (notification != null && NotificationCardHelper.isSelfPackage(notification.getPackageName())) {
                if (musicManager.isPlaying()) {
                    setVisibility(GONE);
                }
                return;
            }
            showMusicCard(notification);
        }

        @Override
        public void onMusicRemoved() {
            Logger.info(TAG, "onMusicRemoved");
            // Stops the Lottie loop before hiding so it does not keep running on a gone view.
            if (musicAnimationView != null && musicAnimationView.isAnimating()) {
                musicAnimationView.cancelAnimation();
            }
            setVisibility(GONE);
        }
    };
    // 接受Hall变化的Receiver
    private final UEventObserverEx hallObserver = new UEventObserverEx() {
        @Override
        public void onUEvent(UEventObserverEx.UEventEx event) {
            // Only the "KEY_LOW" message with a cached notification acts; any other message or an
            // empty cache is logged and ignored.
            final String hallMsg = event.get(HALL_MSG_KEY, null);

            Logger.debug(TAG, "收到hall变化消息：" + hallMsg);
            final StatusBarNotification notification = NotificationCache.getInstance().getNotification();
            if (HALL_VALUE_KEY_LOW.equals(hallMsg) && notification != null) {
                final Notification notificationNf = notification.getNotification();

                // Action存在
                final Parcelable parcelable = notificationNf.extras.getParcelable(ONGOING_CANCEL_INTENT_KEY);
                // instanceof is false for null, so a notification without the key does nothing.
                if (parcelable instanceof PendingIntent) {
                    try {
                        ((PendingIntent) parcelable).send();
                    } catch (PendingIntent.CanceledException e) {
                        Logger.error(TAG, "clickSongName:", e);
                    }
                }
            }
        }
    };
    // 反沉迷回调
    private IAntiActivityManager.AddictionCallback addictionCallback;
    /**
     * Package of the last music notification logged as "showCard"; repeated updates from the same
     * package do not log again.
     */
    private String lastPackage;


    public NotificationCardView(Context context) {
        this(context, null);
    }

    public NotificationCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotificationCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Loaded before any render, so the first refresh already sees the stored first-show flag.
        shouldPostEvent = AppSettingsStore.getNotificationCardFirstShow(this.context);
        // 初始化部分变量
        musicManager = NotificationDataCenter.getInstance().getMusicController();
        notificationManager = NotificationDataCenter.getInstance();
        notificationManager.addNotificationListener(notificationListener);
        inflate(context, AppResources14.LayoutRes.layout_notification_card, this);
        rootLayout = findViewById(AppResources14.IdRes.ll_root);
        iconView = findViewById(AppResources14.IdRes.iv_notification_icon);
        buttonView = findViewById(AppResources14.IdRes.iv_notification_button);
        contentView = findViewById(AppResources14.IdRes.tv_notification_content);
        // Converts 79 dp to pixels with the screen density; at density 2.0 the maximum width is
        // 158 px.
        contentView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, MAX_CONTENT_WIDTH_DP,
                context.getResources().getDisplayMetrics()));
        expandView = findViewById(AppResources14.IdRes.tv_notification_expand);
        musicAnimationView = findViewById(AppResources14.IdRes.lottie_music_play);

        // ViewGroups skip their own drawing by default; clearing the flag lets draw run for this
        // view.
        setWillNotDraw(false);

        // 不响应点击事件
        setClickable(false);
        // Starts hidden; only a render path that passes its checks makes it visible.
        setVisibility(GONE);

        // 表盘通知卡片的模块开关
        moduleSwitchOn = PolicyHelper.isFeatureEnabled(this.context, 3155, false);
    }

    /**
     * 使用最近的常驻通知刷新卡片UI
     */
    private void refreshOngoingCard() {
        /* 功能开关关闭时不展示通知卡片 */
        if (!moduleSwitchOn) {
            setVisibility(GONE);
            Logger.info(TAG, "moduleSwitch false");
            return;
        }

        // Global switch; false hides the card no matter what is cached.
        if (!SystemProperties.getBoolean(PROP_NOTIFY_STATE, true)) {
            setVisibility(GONE);
            Logger.info(TAG, "mShowNotificationCardView setting switch is false");
            return;
        }
        LinkedList<StatusBarNotification> mRecentNotifications =
                NotificationDataCenter.getInstance().getRecentNotifications();
        // An empty recent list hides the card, because every later step reads its first element.
        if (mRecentNotifications.size() == 0) {
            setVisibility(View.GONE);
            Logger.info(TAG, "OngoingNotifications  is null1");
            return;
        }
        // The event is posted before the extras checks, so it can fire even when a later check
        // returns without showing anything.
        if (shouldPostEvent) {
            EventBus.getDefault().post(new NotificationCardShowEvent());
        }

        // Text, sub text and the large-icon and marquee flags all come from the extras of the
        // list's first notification.
        final Bundle bundle = mRecentNotifications.getFirst().getNotification().extras;
        HashMap<String, String> extras = NotificationCache.getInstance().getExtras();
        // Without an extras map the method returns and leaves visibility as it was.
        if (extras == null) {
            Logger.info(TAG, "mShowNotificationCardView map is null");
            return;
        }
        // Both conditions are needed: with hideCard "com.a" and state "3", a head from com.a hides
        // the card, while a head from com.b goes on.
        if (Objects.equals(mRecentNotifications.getFirst().getPackageName(), extras.get(KEY_HIDE_CARD))
                && HIDE_STATE_HIDDEN.equals(extras.get(KEY_HIDE_STATE))) {
            Logger.info(TAG, "mShowNotificationCardView hide");
            setVisibility(View.GONE);
            return;
        }
        // State "1" returns for any package, so the card keeps whatever it showed before.
        if (HIDE_STATE_DRAWING.equals(extras.get(KEY_HIDE_STATE))) {
            Logger.info(TAG, "mShowNotificationCardView is drawing");
            return;
        }
        StatusBarNotification statusBarNotification = NotificationCache.getInstance().getNotification();
        // When another package is already cached, the head replaces it only if it is the
        // showPackage: cached com.a, head com.b, showPackage com.c returns and the card stays on
        // com.a. An empty cache always goes on.
        if (statusBarNotification != null
                && !Objects.equals(statusBarNotification.getPackageName(), mRecentNotifications.getFirst().getPackageName())
                && !Objects.equals(mRecentNotifications.getFirst().getPackageName(), extras.get(KEY_SHOW_PACKAGE))) {
            return;
        }
        // Music and notification share the card, so the music animation is stopped and hidden
        // before notification content is bound.
        if (musicAnimationView != null) {
            musicAnimationView.cancelAnimation();
            musicAnimationView.setVisibility(GONE);
        }
        // The lambda keeps a reference to this list, which handleCardClick uses as a fallback when
        // the cache is empty.
        setOnClickListener(view -> handleCardClick(mRecentNotifications, view));

        // Caching before binding makes this the notification that removal, hall and anti-addiction
        // callbacks compare against.
        NotificationCache.getInstance().setNotification(mRecentNotifications.getFirst());
        // 取出small图标
        final Drawable smallIcon = NotificationCardHelper.loadSmallIcon(context, mRecentNotifications.getFirst());
        if (smallIcon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(smallIcon);
            // Sets visibility only when it differs, avoiding a redundant change on repeated
            // refreshes.
            if (iconView.getVisibility() != View.VISIBLE) {
                iconView.setVisibility(View.VISIBLE);
            }
        }
        // 最终取Large图标
        final Drawable largeIcon = NotificationCardHelper.loadLargeIcon(
                mRecentNotifications.getFirst());
        // The large icon shows only when it loads and the showLargeIcon extra is true; the extra
        // defaults to false.
        if (largeIcon != null && bundle.getBoolean(KEY_SHOW_LARGE_ICON, false)) {
            buttonView.setImageDrawable(largeIcon);
            buttonView.setVisibility(View.VISIBLE);
        } else {
            buttonView.setVisibility(View.GONE);
        }
        // view是否显示只跟表盘状态绑定
        if (watchStateObserver == null || watchStateObserver.isComponentShown(UnlockContract.ComponentType.DIAL_COMPONENT_VIEW)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(VISIBLE);
        }
        // Marquee scrolling is off unless the notification's extras turn it on.
        contentView.setMarqueeEnable(bundle.getBoolean(KEY_MARQUEE_ENABLE, false));
        contentView.setText(bundle.getCharSequence(Notification.EXTRA_TEXT));

        final CharSequence summary = bundle.getCharSequence(Notification.EXTRA_SUB_TEXT);
        // Null or empty sub text hides the expand line rather than showing a blank one.
        if (TextUtils.isEmpty(summary)) {
            expandView.setVisibility(GONE);
        } else {
            expandView.setVisibility(VISIBLE);
            expandView.setText(summary);
        }
        // "showCard" is logged only on the change to visible, so repeated refreshes of a shown
        // card do not log again.
        if (getVisibility() != VISIBLE) {
            setVisibility(View.VISIBLE);
            BehaviorTracker2.logDialNotificationCard(context, "showCard");
        }
        notifyType = TYPE_NOTIFICATION;
        // 更新表盘状态观察类
        if (watchStateObserver != null) {
            // The observer is refreshed after visibility and content are final, so it sees the
            // card's new state.
            watchStateObserver.refresh();
        }

    }

    /**
     * Sends the cached notification's content intent; if the notification, its Notification or the
     * intent is missing, it caches the head of the list instead and sends nothing. The callback
     * and the "clickCard" log run in both branches, but a CanceledException from send skips both.
     */
    private void handleCardClick(LinkedList<StatusBarNotification> mRecentNotifications,View view) {
        try {
            StatusBarNotification notification = NotificationCache.getInstance().getNotification();
            final Notification notificationNf = notification == null? null : notification.getNotification();
            final PendingIntent perIntent = notificationNf == null? null : notificationNf.contentIntent;

            if (notification != null && notificationNf != null && perIntent != null) {
                perIntent.send();
            } else {
                if (!mRecentNotifications.isEmpty()) {
                    NotificationCache.getInstance().setNotification(mRecentNotifications.getFirst());
                }
            }

            if (clickCallBack != null) {
                clickCallBack.onClick();
            }

            BehaviorTracker2.logDialNotificationCard(context,"clickCard");

        } catch (PendingIntent.CanceledException e) {
            Logger.error(TAG, e.getMessage());
        }
    }

    /**
     * Uses the same gates as refreshOngoingCard, but the showPackage check comes before the
     * "drawing" check and the show event is posted only after every check passes. A null
     * notification returns without hiding the card.
     */
    private void showMusicCard(StatusBarNotification notification) {

        if (!moduleSwitchOn) {
            setVisibility(GONE);
            Logger.info(TAG, "moduleSwitch false");
            return;
        }

        /* 因为音乐也和通知使用同一个控件，所以开关状态的判断也和通知一样 */
        if (!SystemProperties.getBoolean(PROP_NOTIFY_STATE, true)) {
            setVisibility(GONE);
            Logger.info(TAG, "mShowNotificationCardView switch close");
            return;
        }

        HashMap<String, String> extras = NotificationCache.getInstance().getExtras();

        if (extras == null) {
            Logger.info(TAG, "mShowNotificationCardView map is null");
            return;
        }
        if (notification == null) {
            Logger.info(TAG, "notification is null");
            return;
        }
        if (Objects.equals(notification.getPackageName(), extras.get(KEY_HIDE_CARD))
                && HIDE_STATE_HIDDEN.equals(extras.get(KEY_HIDE_STATE))) {
            Logger.info(TAG, "mShowNotificationCardView hide");
            setVisibility(View.GONE);
            return;
        }
        StatusBarNotification statusBarNotification = NotificationCache.getInstance().getNotification();
        if (statusBarNotification != null && !Objects.equals(statusBarNotification.getPackageName(), notification.getPackageName())
                && !Objects.equals(notification.getPackageName(), extras.get(KEY_SHOW_PACKAGE))) {
            return;
        }
        if (HIDE_STATE_DRAWING.equals(extras.get(KEY_HIDE_STATE))) {
            Logger.info(TAG, "mShowNotificationCardView is drawing");
            return;
        }
        if (shouldPostEvent) {
            EventBus.getDefault().post(new NotificationCardShowEvent());
        }

        NotificationCache.getInstance().setNotification(notification);
        // In music mode a click toggles playback instead of opening an intent.
        setOnClickListener(v -> togglePlayback(v));

        // 取出small图标
        final Drawable smallIcon = NotificationCardHelper.loadSmallIcon(context, notification);
        if (smallIcon == null) {
            iconView.setVisibility(View.GONE);
        } else {
            iconView.setImageDrawable(smallIcon);
            iconView.setVisibility(View.VISIBLE);
        }

        // The animation starts here and is hidden again below when the dial component is shown.
        if (null != musicAnimationView) {
            musicAnimationView.setVisibility(VISIBLE);
            musicAnimationView.playAnimation();
        }

        if (watchStateObserver != null && watchStateObserver.isComponentShown(UnlockContract.ComponentType.DIAL_COMPONENT_VIEW)) {
            musicAnimationView.setVisibility(GONE);
        }
        buttonView.setVisibility(View.GONE);

        // 展示歌名
        final String songName = musicManager.getSongName();
        final boolean isPaused = musicManager.isPaused();

        Logger.info(TAG, "onMusicRunning:songName = " + songName
                + ",isPaused = " + isPaused);
        contentView.setText(songName);
        // view是否显示只跟表盘状态绑定
        if (watchStateObserver != null && !watchStateObserver.isComponentShown(UnlockContract.ComponentType.DIAL_COMPONENT_VIEW)) {
            contentView.setVisibility(View.VISIBLE);
        } else {
            contentView.setVisibility(View.GONE);
        }
        // 音乐不显示 expand
        expandView.setVisibility(View.GONE);

        // A paused session leaves the card bound but hidden, and notifyType still becomes
        // TYPE_MUSIC.
        setVisibility(isPaused ? View.GONE : View.VISIBLE);
        notifyType = TYPE_MUSIC;
        // 数据的收集上报处理
        if ((!isPaused && lastPackage == null) || !TextUtils.equals(lastPackage, notification.getPackageName())) {
            lastPackage = notification.getPackageName();
            // 上报显示卡片的行为
            BehaviorTracker2.logDialNotificationCard(context, "showCard");
        }
        // A paused session also stops the Lottie loop started above.
        if (isPaused && musicAnimationView != null && musicAnimationView.isAnimating()) {
            musicAnimationView.cancelAnimation();
        }
        // 更新表盘状态观察类
        if (watchStateObserver != null) {
            watchStateObserver.refresh();
        }

    }

    /**
     * Playback itself is left to the controller's clickSongName; the card only forwards the click
     * and then calls the callback.
     */
    private void togglePlayback(View view) {
        musicManager.clickSongName();
        if (clickCallBack != null) {
            clickCallBack.onClick();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Listeners, hall observer, EventBus, hide receiver, anti-addiction callback and mode
        // callback are all registered here and removed again in onDetachedFromWindow.
        notificationManager.addNotificationListener(notificationListener);
        musicManager.addOnMusicStateChangListener(musicStateListener);
        WatchDataBase.addNotificationChangeListener(notificationChangeListener);
        initHallObserver();
        EventBus.getDefault().register(this);
        registerHideReceiver();

        // 注册反沉迷回调，对应应用被清理时隐藏通知弹窗
        initAddictionCallback();
        ModeManager.getInstance()
                .registerModeChangedCallback(this, false);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // The animation runs only while the window has focus and the card last rendered music; any
        // other combination cancels it.
        if (musicAnimationView == null) return;
        // 有焦点且展示音乐时播放动画
        if (hasWindowFocus && notifyType == TYPE_MUSIC) {
            musicAnimationView.playAnimation();
        } else {
            musicAnimationView.cancelAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        notificationManager.removeNotificationListener(notificationListener);
        musicManager.removeOnMusicStateChangListener(musicStateListener);
        WatchDataBase.removeNotificationChangeListener(notificationChangeListener);
        // Clearing the field after unregistering lets initAddictionCallback create and register a
        // new callback on the next attach.
        unregisterAddictionCallback(addictionCallback);
        addictionCallback = null;
        stopHallObserver();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it lets the mode and EventBus unregistration that follow still run.
        try {
            context.unregisterReceiver(hideReceiver);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "Error unregistering receiver: " + e);
        }
        ModeManager
                .getInstance().unRegisterModeChangedCallback(this);
        EventBus.getDefault().unregister(this);
    }

    private void registerHideReceiver() {
        // Receiver registration goes through RxUtils.runOnMain instead of running inline in
        // onAttachedToWindow.
        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ACTION_HIDE_CARD);
                context.registerReceiver(hideReceiver, filter);
            }
        });
    }

    /**
     * 卡片出现时的动画
     */
    private void playShowAnimation() {
        // An OvershootInterpolator with tension 3 carries the animation past its end value before
        // it settles back; the show is logged as "showCard".
        final Animation showAnim = AnimationUtils.loadAnimation(context, AppResources14.AnimRes.anim_card_show);
        showAnim.setInterpolator(new OvershootInterpolator(3F));
        rootLayout.startAnimation(showAnim);
        BehaviorTracker2.logDialNotificationCard(context, "showCard");
    }

    /**
     * 初始化 AntiActivity
     */
    private void initAddictionCallback() {
        // The field is cleared when the callback is unregistered on detach, so a reattach
        // registers it again.
        if (addictionCallback != null) {
            return;
        }
        // Only a callback with type 6 whose name equals the cached notification's package hides
        // the card; every other report is ignored.
        addictionCallback = new IAntiActivityManager.AddictionCallback() {
            @Override
            public void getAddictionDuration(String mode, String name, String value, int type) {
                final StatusBarNotification notification = NotificationCache.getInstance().getNotification();

                if (6 == type && notification != null
                        && name.equals(notification.getPackageName())) {
                    // The hide is posted through RxUtils.runInBackground rather than run inside
                    // the callback.
                    RxUtils.runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            Logger.warning(TAG, "notification app clean");
                            setVisibility(View.GONE);
                        }
                    });
                }
            }
        };
        registerAddictionCallback(addictionCallback);

    }

    /**
     * 注册反沉迷回调
     */
    private void registerAddictionCallback(IAntiActivityManager.AddictionCallback addictionCallback) {
        // A null manager or a RemoteException only logs; the field stays set, so no new
        // registration is tried until detach clears it.
        try {
            IAntiActivityManager addictionManager = AntiActivityManagerEx
                    .getInstance(context);
            if (addictionManager == null) {
                Logger.debug(TAG,
                        "register: registerAddictionCallback failure."
                                + "addictionManager is null");
                return;
            }
            addictionManager.registerAddictionCallback(addictionCallback);
        } catch (RemoteException e) {
            Logger.warning(TAG, "registerAddictionCallback failure", e);
        }

    }

    private void unregisterAddictionCallback(IAntiActivityManager.AddictionCallback addictionCallback) {
        // Mirrors registration: a null manager or a RemoteException is logged and detach goes on.
        try {
            IAntiActivityManager addictionManager = AntiActivityManagerEx
                    .getInstance(context);
            if (addictionManager == null) {
                Logger.debug(TAG,
                        "unRegister: unRegisterAddictionCallback "
                                + "failure.addictionManager is null");
                return;
            }
            addictionManager.unregisterAddictionCallback(addictionCallback);
        } catch (RemoteException e) {
            Logger.warning(TAG, "unRegisterAddictionCallback failure", e);
        }
    }

    /**
     * 初始化Hall监听对象,设置对应的要监听的文件的路径
     */
    private void initHallObserver() {
        // 1.先取出对应的event
        String hallEventMatch = HallManagerEx.getUEventPath();
        Logger.debug(TAG, "initHallObserver: hallEventMatch: " + hallEventMatch);

        // 2.开始进行监听
        if (!TextUtils.isEmpty(hallEventMatch)) {
            hallObserver.startObserving(hallEventMatch);
        }
    }

    private void stopHallObserver() {
        hallObserver.stopObserving();
    }

    @Override
    public void onModeChanged(Mode newMode) {
        // Any mode other than NORMAL hides the card; going back to NORMAL does not show it again
        // until the next render.
        if (newMode != Mode.NORMAL) {
            setVisibility(GONE);
        }

        Logger.info("[module_mode]NotificationCardView", "mode : " + newMode);

    }

    /**
     * 模块开关同步完成后刷新开关状态
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onModuleSwitchSyncFinishEvent(ReservedPlaceholder event) {
        // EventBus runs this on a background thread; the new value applies only at the next render
        // and does not change the current visibility.
        moduleSwitchOn = PolicyHelper.isFeatureEnabled(context, 3155, false);
    }

    /**
     * 设置表盘状态监听类，由手表状态观察类添加监听
     *
     * @param dataObserver 手表状态观察类
     */
    public static void setWatchStateObserver(UnlockContract.ComponentController dataObserver) {
        // Static, so one observer serves every card instance; left null, the text line stays
        // hidden in both render paths.
        watchStateObserver = dataObserver;
    }

    /**
     * 显示通知卡片
     *
     * @param type 00:none 01:通知 02:音乐类
     */
    public void showByType(int type) {
        // Values other than 1 and 2 are ignored, and the card is left unchanged.
        if (type == TYPE_NOTIFICATION) {
            refreshOngoingCard();
        } else if (type == TYPE_MUSIC) {
            showMusicCard(musicManager.getCurrentNotification());
        }
    }

    /**
     * 返回卡片展示类型
     *
     * @return 00:none ,01:通知, 02:音乐类
     */
    public int getNotifyType() {
        // Reports the last rendered type, even after the card has been hidden.
        return notifyType;
    }

    /**
     * Holds a single callback: a new one replaces the old, and null turns the callback off.
     */
    public void setOnClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    /**
     * The card ignores long-battery changes; only onModeChanged affects visibility.
     */
    @Override
    public void onLongBatteryPreparedChanged(boolean isPrepared) {
        // do nothing
    }

    /**
     * Called after the card's own click handling in both notification and music modes.
     */
    public interface ClickCallBack {
        void onClick();
    }

}
