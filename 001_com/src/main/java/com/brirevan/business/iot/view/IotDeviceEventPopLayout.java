/*
 * Shows a floating device-event card in its own window and reacts to the device's state while it
 * is visible. showPop looks up the bound device and its text config, then applyPopData fills the
 * card, builds the launch bean, adds the view to the WindowManager and animates it in. Attaching
 * creates the shake detector and registers for EventBus. When the enter spring ends, shake
 * detection and any timeout timer start. The card closes by timeout, mask tap, swipe, card tap or
 * shake, either through the animated dismiss or the immediate removePop; both report to
 * DismissListener and clear the shared static showing flag.
 */
package com.brirevan.business.iot.view;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.business.iot.bean.DbBindDevice;
import com.brirevan.business.iot.bean.DbIotConfig;
import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.business.iot.bean.HidePopEvent;
import com.brirevan.business.iot.bean.RunningPopEvent;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.bean.UpdateWorkStateEvent;
import com.brirevan.business.iot.widget.SwipeDismissLayout;
import com.brirevan.i3launcher.PullUpState;
import com.brirevan.i3launcher.PropertyAnimator;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.BindDeviceDao;
import com.brirevan.i3launcher.IotTextConfigDao;
import com.brirevan.i3launcher.TopActivityState;
import com.brirevan.i3launcher.SimpleShakeDetector;
import com.brirevan.i3launcher.GuideSharedPrefs;
import com.brirevan.i3launcher.IotDeviceLauncher;
import com.brirevan.i3launcher.ConfigSyncUtils;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.ScreenUtil;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.MainThreadScheduler;

import java.lang.ref.WeakReference;
import java.util.concurrent.Callable;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description：用于展示物联网事件的弹窗
 */
public class IotDeviceEventPopLayout extends FrameLayout {

    private static final float displayDuration = 5000;

    private static final String logTag = "IotDeviceEventPopLayout";

    /**
     * Reads a static flag shared by every instance. dismiss and removePop both set it back to
     * false.
     */
    public static boolean isShowing() {
        return isShowPop;
    }

    public static void setIsShowPop(boolean isShowPop) {
        IotDeviceEventPopLayout.isShowPop = isShowPop;
    }

    /**
     * Volatile so that a read from any thread sees the latest value written by setIsShowPop.
     */
    private static volatile boolean isShowPop;

    private SimpleShakeDetector shakeDetector;

    private WindowManager windowManager;

    private ConstraintLayout popLayout;

    private ImageView deviceIcon;

    private ImageView deviceStateIcon;

    private TextView titleText;

    private TextView contentText;

    /**
     * Built by applyPopData but started only at the end of the enter animation. updateShowContent
     * replaces it and starts it at once. Null when the config gives no timeout.
     */
    private CountDownTimer dismissTimer;

    private RequestOptions requestOptions;

    /**
     * Must be built before the view is attached: onAttachedToWindow hands this same reference to
     * the ShakeListener, and a card tap passes it to the device launcher.
     */
    private StartH5Bean startH5Bean;

    private DismissListener dismissListener;

    private ShakeListener shakeListener;

    private View maskView;

    /**
     * Kept with majorType so refreshContent can query the config again later without the original
     * arguments.
     */
    private String deviceMac;

    private String deviceId;

    /**
     * Null or layoutType 0 selects the narrow layout and a static icon; any other layoutType
     * selects the wide layout and an animated GIF.
     */
    private DbIotDeviceInfo deviceInfo;

    private int eventType;

    private int majorType;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHidePopEvent(HidePopEvent event) {
        Logger.debug(logTag, "removeView: hearShake");
        removePop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateWorkStateEvent(UpdateWorkStateEvent event) {
        Logger.debug(logTag, "onUpdateWorkStateEvent: ");
        refreshContent();
    }

    public IotDeviceEventPopLayout(Context context, AttributeSet attrs, DbIotDeviceInfo deviceInfo, DismissListener dismissListener) {
        super(context, attrs);
        this.dismissListener = dismissListener;
        this.deviceInfo = deviceInfo;
        // Obtained here because applyPopData adds this view to the WindowManager as its own
        // window.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (deviceInfo == null || deviceInfo.getLayoutType() == 0) {
            LayoutInflater.from(context).inflate(R.layout.layout_iot_device_popup_event, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout.layout_iot_device_popup_event_width, this);
        }
        initViews();
    }

    public IotDeviceEventPopLayout(Context context, DbIotDeviceInfo deviceInfo, DismissListener dismissListener) {
        this(context, null, deviceInfo, dismissListener);
    }

    private void initViews() {
        popLayout = findViewById(R.id.cl_device_event_pop_layout);
        deviceIcon = findViewById(R.id.iv_device_icon);
        deviceStateIcon = findViewById(R.id.iv_device_state_icon);
        titleText = findViewById(R.id.tv_event_iot);
        contentText = findViewById(R.id.tv_content_bottom);
        maskView = findViewById(R.id.view_mask);
        // Default texts and a hidden state mark; they stay until applyPopData or updateShowContent
        // finds a config with non-empty fields.
        titleText.setText(R.string.str_event_text);
        contentText.setText(R.string.str_connected);
        deviceStateIcon.setVisibility(GONE);
    }

    /**
     * Call on the main thread, once per instance: the result handler adds this view to the
     * WindowManager, and the query result arrives on the main thread before any view is touched.
     * Errors from the query or from applyPopData go to the logging error consumer, not to the
     * caller.
     */
    public void showPop(String deviceMac, String deviceId, int type, int majorType) {
        this.deviceMac = deviceMac;
        this.deviceId = deviceId;
        this.eventType = type;
        this.majorType = majorType;
        RxUtils.callPairOnMain(() -> queryDeviceAndConfig(deviceId, deviceMac, majorType, type))
                .observeOn(MainThreadScheduler.mainThread())
                .doOnNext(pair -> applyPopData(deviceMac, majorType, (Pair) pair))
                .subscribe(RxUtils.logNext(logTag), RxUtils.logNext(logTag));
    }

    // IO query
    private Pair queryDeviceAndConfig(String bindId, String mac, int majorType, int eventType) throws Exception {
        BindDeviceDao bindDeviceDao = BindDeviceDao.getInstance(getContext().getApplicationContext());
        // The first argument is the bind id and the second the MAC, as the call names them.
        DbBindDevice dbBindDevice = bindDeviceDao.queryByMacAndModel(bindId, mac);
        // The event type is the step in this lookup. Either lookup may return null, and
        // applyPopData handles each null case separately.
        DbIotConfig dbIotConfig = IotTextConfigDao.getInstance().queryByModelTypeStep(mac, majorType, eventType);
        return new Pair(dbBindDevice, dbIotConfig);
    }

    private void applyPopData(String mac, int majorType, Pair pair) {
        DbBindDevice dbBindDevice = (DbBindDevice) pair.first;
        DbIotConfig dbIotConfig = (DbIotConfig) pair.second;
        // With no bound device nothing is shown and the view is never added to a window, so no
        // timer, shake detector or EventBus registration is created.
        if (dbBindDevice == null) {
            Logger.debug(logTag, "show: dbBindDevice=null");
            return;
        }
        Logger.debug(logTag, "show: dbBindDevice=" + dbBindDevice.toString());
        if (dbIotConfig != null) {
            Logger.debug(logTag, "show: dbIotConfig=" + dbIotConfig);
            // 更新事件类型，初始化
            if (!TextUtils.isEmpty(dbIotConfig.getTitle())) {
                titleText.setText(dbIotConfig.getTitle());
            }
            if (!TextUtils.isEmpty(dbIotConfig.getContent())) {
                contentText.setText(dbIotConfig.getContent());
            }
            // When the device work state is 3, the connect mark stays hidden. Clicks and shakes
            // also do not launch the device page in that state.
            if (3 != TopActivityState.getTimeout()) {
                deviceStateIcon.setVisibility(VISIBLE);
                deviceStateIcon.setImageResource(R.drawable.ic_mark_connect);
            }

            // 初始化timeout
            if (dbIotConfig.getTimeOut() != 0) {
                Logger.debug(logTag, "init timer dismiss pop");
                // Total time and interval are both the timeout, so onTick does no useful work. For
                // a timeout of 3000, onFinish runs 3000 ms after onEnterAnimationEnd starts the
                // timer.
                dismissTimer = new CountDownTimer(dbIotConfig.getTimeOut(), dbIotConfig.getTimeOut()) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Logger.debug(logTag, "removeView: time out");
                        // 摇一摇不在显示
                        if (shakeDetector != null) {
                            shakeDetector.stop();
                        }
                        dismiss();
                    }
                };
            }
        } else {
            // 没有找到配置,触发配置同步
            ConfigSyncUtils.syncTextConfigForModel(getContext().getApplicationContext(), mac);
        }

        // 标题被省略时缩小字号，仍被省略则改为两行显示
        titleText.post(new Runnable() {
            @Override
            public void run() {
                if (titleText.getLayout().getEllipsisCount(titleText.getLineCount() - 1) > 0) {
                    titleText.setTextSize(13);
                    contentText.setTextSize(12);
                    titleText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (titleText.getLayout().getEllipsisCount(titleText.getLineCount() - 1) > 0) {
                                titleText.setLines(2);
                            }
                        }
                    });
                }
            }
        });

        // StartH5Bean
        startH5Bean = new StartH5Bean();
        startH5Bean.setId(dbBindDevice.getId());
        startH5Bean.setDeviceName(dbBindDevice.getName());
        startH5Bean.setUrl(dbBindDevice.getWatchH5Url());
        startH5Bean.setMac(dbBindDevice.getMac());
        startH5Bean.setModel(dbBindDevice.getModel());
        // Fixed values sent to the launcher, the same for every card. The type field is the major
        // type passed into showPop, not the device type.
        startH5Bean.setConnectState(1);
        startH5Bean.setIntentFlag(102);
        startH5Bean.setFirmwareVersion(dbBindDevice.getFirmwareVersion());
        startH5Bean.setType(majorType);
        startH5Bean.setDeviceType(dbBindDevice.getDeviceType());
        startH5Bean.setMajorDeviceClass(dbBindDevice.getMajorDeviceClass());
        startH5Bean.setDeviceClass(dbBindDevice.getDeviceClass());

        // 展示
        requestOptions = new RequestOptions()
                .placeholder(R.drawable.ic_default)
                .error(R.drawable.ic_default)
                .transforms(new Transformation[]{new CenterCrop(), new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_10))});
        if (deviceInfo != null) {
            if (deviceInfo.getLayoutType() == 0) {
                Glide.with(this).load(dbBindDevice.getIconUrl()).apply(requestOptions).into(deviceIcon);
            } else {
                // The wide layout plays the GIF from deviceInfo once. A resource that is not a
                // GifDrawable is not put into deviceIcon.
                Glide.with(this).load(deviceInfo.getGifUrl()).apply(new RequestOptions().placeholder(R.drawable.ic_default_width).error(R.drawable.ic_default_width)).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {
                            GifDrawable drawable = (GifDrawable) resource;
                            // set loop count to 1
                            drawable.setLoopCount(1);
                            deviceIcon.setImageDrawable(drawable);
                            // start playing
                            drawable.start();
                        }
                    }
                });
            }
        } else {
            Glide.with(this).load(dbBindDevice.getIconUrl()).apply(requestOptions).into(deviceIcon);
        }

        maskView.setOnClickListener(this::onMaskClick);

        popLayout.setOnClickListener(this::onLayoutClick);

        SwipeDismissLayout swipeDismissLayout = findViewById(R.id.iot_swipe_layout);
        // Swiping closes the card at once, without the exit animation, and reports that no card is
        // running.
        swipeDismissLayout.setOnFinishScroll(() -> {
            Logger.debug(logTag, "removeView: SwipeDismiss");
            removePop();
            RxUtils.runOnMain(() -> EventBus.getDefault().post(new RunningPopEvent(false)));
        });

        // Adding the view attaches it, which runs onAttachedToWindow and so creates the shake
        // detector before animateIn needs it.
        windowManager.addView(this, createLayoutParams(getContext()));

        animateIn();
    }

    /**
     * Tapping the mask closes the card with the exit animation.
     */
    private void onMaskClick(View view) {
        maskView.setVisibility(GONE);
        dismiss();
    }

    private void onLayoutClick(View view) {
        Logger.debug(logTag, "click popEventLayout");
        // In state 3 a tap on the card does nothing and the card stays open.
        if (3 == TopActivityState.getTimeout()) {
            return;
        }
        IotDeviceLauncher.startDeviceH5(getContext(), startH5Bean);
        // Closed without animation, because the device page is being opened.
        removePop();
    }

    /**
     * Alpha goes from 0 to 1 in 200 ms while a spring with stiffness 200, damping 0.5 and start
     * velocity 5000 drives TRANSLATION_Y; the 0 passed to PropertyAnimator is its third argument.
     */
    private void animateIn() {
        popLayout.setVisibility(VISIBLE);
        popLayout.setAlpha(0);
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(popLayout, "alpha", 0, 1);
        alphaAnim.setDuration(200);
        alphaAnim.start();

        float from = 0;
        PropertyAnimator springAnimation = new PropertyAnimator(popLayout,
                PropertyAnimator.TRANSLATION_Y,
                from);
        springAnimation.getSpring().setStiffness(200.0f);
        springAnimation.getSpring().setDampingRatio(0.5f);
        springAnimation.setStartVelocity(5000);
        springAnimation.start();
        // The end listener is what starts shake detection and the timeout, so neither runs until
        // the spring reports its end.
        springAnimation.addEndListener(this::onEnterAnimationEnd);
    }

    private void onEnterAnimationEnd(PullUpState state, boolean inProgress, float target, float current) {
        // Relies on onAttachedToWindow having run, which windowManager.addView in applyPopData
        // ensures.
        shakeDetector.start();
        if (dismissTimer != null) {
            dismissTimer.start();
        }
    }

    /**
     * The card rises 10 dp in 200 ms, then slides down by its own height while fading out over 250
     * ms, about 450 ms in total. The listener and RunningPopEvent fire only when the slide ends,
     * but the timer, the event-running pref and the showing flag are reset at once.
     */
    public void dismiss() {
        Logger.debug(logTag, "dismiss");
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(popLayout, "translationY", 0, -DisplayHelper.dpToPx(getContext(), 10));
        animator1.setDuration(200);
        animator1.setInterpolator(new FastOutSlowInInterpolator());
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(popLayout, "translationY", 0, popLayout.getHeight());
        animator2.setDuration(250);
        animator2.setInterpolator(new FastOutSlowInInterpolator());
        animator2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popLayout.setVisibility(GONE);
                if (dismissListener != null) {
                    dismissListener.onClickDismiss();
                }
                RxUtils.runOnMain(() -> EventBus.getDefault().post(new RunningPopEvent(false)));
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(popLayout, "alpha", 1, 0);
        animator3.setDuration(250);
        animator3.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        AnimatorSet.Builder build = animatorSet.play(animator2);
        // after makes animator2 and animator3, linked by with, start together once animator1
        // finishes.
        build.after(animator1);
        build.with(animator3);
        animatorSet.start();

        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        GuideSharedPrefs.setEventRunning(getContext(), false);
        setIsShowPop(false);
    }

    /**
     * 这个接口主要是用于管理类中在外部点击时去删除当前pop
     */
    public interface DismissListener {
        void onClickDismiss();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.debug(logTag, "onAttachedToWindow: ");
        // Each attach makes a new detector and listener, bound to the startH5Bean set at that
        // moment.
        shakeDetector = new SimpleShakeDetector(getContext().getApplicationContext());
        shakeListener = new ShakeListener(getContext(), shakeDetector, startH5Bean);
        shakeDetector.addListener(shakeListener);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(logTag, "onDetachedFromWindow: ");
        // Detaching releases the shake listener, the detector, the timer and the EventBus
        // registration. The timer is nulled, so a later updateShowContent builds a new one.
        deviceStateIcon.setBackground(null);
        if (shakeListener != null) {
            shakeDetector.removeListener(shakeListener);
            shakeListener = null;
        }
        if (this.shakeDetector != null) {
            shakeDetector.stop();
        }
        if (this.dismissTimer != null) {
            dismissTimer.cancel();
            dismissTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 主动关闭
     */
    private void removePop() {
        if (dismissTimer != null) {
            dismissTimer.cancel();
        }
        if (dismissListener != null) {
            dismissListener.onClickDismiss();
        }
        GuideSharedPrefs.setEventRunning(getContext(), false);
        setIsShowPop(false);
    }


    /**
     * Static, holding the context through a WeakReference, so a pending shake cannot keep a dead
     * context alive.
     */
    static class ShakeListener implements SimpleShakeDetector.ShakeListener {

        private WeakReference<Context> contextRef;

        private SimpleShakeDetector detector;

        private StartH5Bean startBean;

        public ShakeListener(Context context, SimpleShakeDetector shakeDetector, StartH5Bean startH5Bean) {
            contextRef = new WeakReference<>(context);
            detector = shakeDetector;
            startBean = startH5Bean;
        }

        @Override
        public void onShake() {
            Logger.debug(logTag, "hearShake");
            Context context = contextRef.get();
            // A null bean means the card was attached before applyPopData built it, so shaking
            // does nothing.
            if (context == null || startBean == null) return;
            if (3 == TopActivityState.getTimeout()) {
                return;
            }
            IotDeviceLauncher.startDeviceH5(context, startBean);
            // Because every attached card subscribes to HidePopEvent, this closes all of them, not
            // just the one whose detector fired.
            EventBus.getDefault().post(new HidePopEvent());
            // Stopping the detector keeps further shakes from launching the page again.
            detector.stop();
        }
    }

    /**
     * 工作状态变化时重新查询配置，刷新当前Pop的显示内容
     */
    private void refreshContent() {
        // Only an attached card, with a parent from the WindowManager, is refreshed.
        if (getParent() == null || null == titleText || null == contentText) {
            return;
        }
        RxUtils.callOnMain(new Callable<DbIotConfig>() {
            @Override
            public DbIotConfig call() throws Exception {
                return queryConfig();
            }

            public DbIotConfig queryConfig() throws Exception {
                IotTextConfigDao iotTextConfigDao = IotTextConfigDao.getInstance();
                // The step used here is the current device work state, not the eventType the pop
                // was shown with.
                return iotTextConfigDao.queryByModelTypeStep(deviceMac, majorType, TopActivityState.getTimeout());
            }
        }).observeOn(MainThreadScheduler.mainThread())
                .doOnNext(this::updateShowContent)
                .subscribe(RxUtils.logNext(logTag), RxUtils.logNext(logTag));
    }

    /*
     * 这里是更新原来消息体上的显示
     */
    private void updateShowContent(DbIotConfig dbIotConfig) {

        if (dbIotConfig != null) {
            Logger.debug(logTag, "updateShowContent: dbIotConfig=" + dbIotConfig);
            // 更新事件类型，初始化
            if (!TextUtils.isEmpty(dbIotConfig.getTitle())) {
                titleText.setText(dbIotConfig.getTitle());
            }
            if (!TextUtils.isEmpty(dbIotConfig.getContent())) {
                contentText.setText(dbIotConfig.getContent());
            }
            // Unlike applyPopData, this also hides the mark again when the state becomes 3.
            if (3 != TopActivityState.getTimeout()) {
                deviceStateIcon.setVisibility(VISIBLE);
                deviceStateIcon.setImageResource(R.drawable.ic_mark_connect);
            } else {
                deviceStateIcon.setVisibility(GONE);
            }

            // 初始化timeout
            if (dbIotConfig.getTimeOut() != 0) {
                // The old timer is cancelled first so that only one countdown can call dismiss.
                // The new one starts now, not at the end of the enter animation.
                if (dismissTimer != null) {
                    dismissTimer.cancel();
                    dismissTimer = null;
                }
                Logger.debug(logTag, "init timer dismiss pop");
                dismissTimer = new CountDownTimer(dbIotConfig.getTimeOut(), dbIotConfig.getTimeOut()) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        Logger.debug(logTag, "removeView: time out");
                        // 摇一摇不在显示
                        if (shakeDetector != null) {
                            shakeDetector.stop();
                        }
                        dismiss();
                    }
                };
                dismissTimer.start();
            } else { // TimeOut = 0 取消计时
                // A timeout of 0 stops the pending dismiss and clears the reference, so the end
                // of the enter animation cannot start it again.
                if (dismissTimer != null) {
                    Logger.debug(logTag, "cancel timer dismiss pop");
                    dismissTimer.cancel();
                    dismissTimer = null;
                }
            }
        }

        titleText.post(new Runnable() {
            @Override
            public void run() {
                if (titleText.getLayout().getEllipsisCount(titleText.getLineCount() - 1) > 0) {
                    titleText.setTextSize(13);
                    contentText.setTextSize(12);
                    titleText.post(new Runnable() {
                        @Override
                        public void run() {
                            if (titleText.getLayout().getEllipsisCount(titleText.getLineCount() - 1) > 0) {
                                titleText.setLines(2);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * The window covers the full screen size, bottom-centered, with a TYPE_PHONE type and hardware
     * acceleration. RGBA_8888 gives it an alpha channel, and the keyboard stays hidden while it is
     * shown.
     */
    private static WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.width = ScreenUtil.getScreenWidth(context);
        layoutParams.height = ScreenUtil.getScreenHeight(context);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return layoutParams;
    }
}
