/*
 * Shows a full-screen overlay window that announces a nearby IoT device, lets the user tap to bind
 * it, and closes on timeout, an outside tap, a swipe, a shake event or a binding result. After
 * construction, show() must be called: it stores the device model and random value, fills the
 * views through setupContent, adds the view to the WindowManager and creates the auto-dismiss
 * timer, which starts only when the entry spring animation ends. Tapping the card, or receiving a
 * DealClosePopEvent, switches to the connecting layout and asks the presenter to bind; the
 * presenter answers through onResponse, onStart or onError. The presenter and the EventBus
 * registration exist only while the view is attached, and onDetachedFromWindow stops the video and
 * timer and clears the shared static flag.
 */
package com.brirevan.business.iot.view;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.Glide;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.business.iot.bean.DbIotDeviceInfo;
import com.brirevan.business.iot.bean.DealClosePopEvent;
import com.brirevan.business.iot.bean.StartH5Bean;
import com.brirevan.business.iot.bean.resp.ResponseBinding;
import com.brirevan.business.iot.widget.SwipeDismissLayout;
import com.brirevan.business.iot.widget.TextureVideoView;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.transition.Transition;
import com.brirevan.i3launcher.PullUpState;
import com.brirevan.i3launcher.PropertyAnimator;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.IotDeviceConnectPresenter;
import com.brirevan.i3launcher.BleClientManager;
import com.brirevan.i3launcher.PlatformUtil;
import com.brirevan.i3launcher.PackageUtils;
import com.brirevan.i3launcher.SimpleShakeDetector;
import com.brirevan.i3launcher.SoundPoolHelper;
import com.brirevan.i3launcher.IotDeviceLauncher;
import com.brirevan.i3launcher.ResponseListener;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ToastUtil;
import com.brirevan.i3launcher.DisplayHelper;
import com.brirevan.i3launcher.ScreenUtil;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.ui.widget.button.LongSolidButton;
import com.brirevan.ui.widget.imageView.CircleImageView;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Description : IOT设备弹层
 *
 */
public class IotDevicePopLayout extends FrameLayout implements ResponseListener {
    /**
     * Log tag, also used by the nested ShakeCloseListener.
     */
    private static final String TAG = "IotDevicePopLayout";

    /**
     * 弹层弹出动画的初速度
     */
    private static final float DISPLAY_DURATION = 5000;
    /**
     * Used as both the total time and the tick interval of the CountDownTimer, so onTick does
     * nothing useful and onFinish fires once, after 10 s.
     */
    private final long timeoutMillis = 10000;
    private WindowManager windowManager;
    /**
     * Created in show() and set to null on detach; several click handlers call cancel() on it
     * directly, so they require show() to have run first.
     */
    private CountDownTimer autoDismissTimer;
    /**
     * May be null; null or layout type 0 selects the narrow layout with a static icon, and any
     * other layout type selects the wide layout with a one-shot GIF.
     */
    private DbIotDeviceInfo deviceInfo;
    private FrameLayout flRoot;
    private ConstraintLayout popLayout;
    private ConstraintLayout connectLayout;
    private ConstraintLayout connectDefaultLayout;
    private IotDeviceConnectPresenter presenter;
    private Uri videoUri;
    private TextureVideoView videoView;
    private ImageView deviceIcon;
    private ImageView stateIcon;
    private ImageView connectDeviceIcon;
    private CircleImageView connectFailIcon;
    private TextView nameText;
    private TextView stateText;
    private TextView helpText;
    private LongSolidButton tryAgainButton;
    private String deviceName;
    private String iconUrl;
    /**
     * Set by show(); its MAC keys the dismiss records in BleClientManager and its connect state
     * drives the first status text, so setupContent needs it set beforehand.
     */
    private StartH5Bean deviceModel;
    /**
     * Passed unchanged to BleClientManager.putDismissTimes on every user-driven or error
     * dismissal.
     */
    private int randomValue;
    /**
     * Non-null only from a successful onResponse until detach; the exit animation's end callback
     * checks it to decide whether to open a follow-up screen.
     */
    private ResponseBinding bindingResponse;
    private RequestOptions requestOptions;
    /**
     * Notified whenever the popup should go away; this view never removes itself from the
     * WindowManager, so taking the window down is the listener's job.
     */
    private DismissListener listener;

    public IotDevicePopLayout(Context context, DbIotDeviceInfo deviceInfo,
                              DismissListener listener) {
        // Delegates with null attributes, since the view is built in code and not from XML.
        this(context, null, deviceInfo, listener);
    }

    public IotDevicePopLayout(Context context, AttributeSet attrs, DbIotDeviceInfo deviceInfo,
                              DismissListener listener) {
        super(context, attrs);
        this.listener = listener;
        this.deviceInfo = deviceInfo;
        // Kept for show(), which adds this view to it as an overlay window.
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The layout is chosen once, here; setupContent repeats the same layout-type test so the
        // icon loading matches the inflated layout.
        if (deviceInfo == null || deviceInfo.getLayoutType() == 0) {
            LayoutInflater.from(context).inflate(R.layout.layout_iot_device_popup_connected, this);
        } else {
            LayoutInflater.from(context).inflate(R.layout
                    .layout_iot_device_popup_connected_width, this);
        }
        // findViewById only finds children after the inflate above, so initViews must run after
        // it.
        initViews();
    }

    /**
     * 是否正在显示弹窗
     */
    private static volatile boolean showingCloseDiscovery;

    /**
     * Process-wide flag, volatile so a read on any thread sees the latest write; within this class
     * it is only ever written false, in onDetachedFromWindow.
     */
    public static boolean isCloseDiscoveryShowing() {
        return showingCloseDiscovery;
    }

    public static void setIsShowingCloseDiscovery(boolean isShowing) {
        showingCloseDiscovery = isShowing;
    }

    /**
     * init Android views
     */
    public void initViews() {
        // Every lookup expects the ids to exist in whichever popup layout was inflated; a missing
        // id would cause a NullPointerException on first use.
        flRoot = (FrameLayout) findViewById(R.id.fl_root);
        popLayout = (ConstraintLayout) findViewById(R.id.cl_device_pop_layout);
        connectLayout = (ConstraintLayout) findViewById(R.id.cl_device_connect_layout);
        connectDefaultLayout = (ConstraintLayout) findViewById(R.id
                .cl_device_connect_default_layout);

        deviceIcon = (ImageView) findViewById(R.id.iv_device_icon);
        stateIcon = (ImageView) findViewById(R.id.iv_device_state_icon);

        connectDeviceIcon = (ImageView) findViewById(R.id.iv_connect_device_icon);
        connectFailIcon = (CircleImageView) findViewById(R.id.iv_connect_fail_device_icon);

        nameText = (TextView) findViewById(R.id.tv_name_iot);
        stateText = (TextView) findViewById(R.id.tv_state);
        helpText = (TextView) findViewById(R.id.tv_iot_help);
        tryAgainButton = (LongSolidButton) findViewById(R.id.btn_try_again);
        // LongSolidButton exposes its inner TextView through getTv(), which is how the retry label
        // is set.
        tryAgainButton.getTv().setText(getContext().getString(R.string.str_try_again));
        videoView = (TextureVideoView) findViewById(R.id.video_view);
    }

    /**
     * 初始化数据
     */
    public void setupContent() {
        // 适配SPRD平台
        if (1 == PlatformUtil.getPlatformType(getContext())) {
            // Platform type 1 gets its own raw video; the URI uses the android.resource scheme
            // with the package name and the numeric resource id.
            videoUri = Uri.parse("android.resource://" + getContext().getPackageName() + File
                    .separator + R.raw.iot_device_connect_sprd);
        } else {
            videoUri = Uri.parse("android.resource://" + getContext().getPackageName() + File
                    .separator + R.raw.iot_device_connect);
        }
        // Registers the "connected" and "disconnect" sounds in the SoundPoolHelper singleton, run
        // on the main thread through RxUtils.
        RxUtils.runOnMain(IotDevicePopLayout.this::registerStateTexts);
        // Shared options: default image as placeholder and error, center-crop and then 10dp
        // rounded corners; reused later for the connect and failure icons.
        requestOptions = new RequestOptions()
                .placeholder(R.mipmap.ic_default)
                .error(R.mipmap.ic_default)
                .transforms(new Transformation[]{new CenterCrop(),
                        new RoundedCorners(
                                getResources().getDimensionPixelSize(R.dimen.dp_10))});
        if (null != deviceInfo) {
            deviceName = deviceInfo.getName();
            iconUrl = deviceInfo.getIconUrl();
            // 普通适配
            if (deviceInfo.getLayoutType() == 0) {
                Glide.with(this)
                        .load(iconUrl)
                        .apply(requestOptions)
                        .into(deviceIcon);
            } else { // 宽屏适配
                // Wide layout: the GIF is loaded into a custom target that displays the result
                // only if it is a GifDrawable, set to play once; any other drawable is ignored,
                // and SimpleTarget does not put the placeholder or error image into deviceIcon.
                Glide.with(this)
                        .load(deviceInfo.getGifUrl())
                        .apply(new RequestOptions()
                                .placeholder(R.mipmap.ic_default_width)
                                .error(R.mipmap.ic_default_width))
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(Drawable gifDrawable, Transition<? super Drawable>
                                    transition) {
                                if (gifDrawable instanceof GifDrawable) {
                                    GifDrawable drawable = (GifDrawable) gifDrawable;
                                    drawable.setLoopCount(1);
                                    deviceIcon.setImageDrawable(drawable);
                                    drawable.start();
                                }
                            }
                        });
            }
        } else {
            // Without device info a generic name and the default icon are used; iconUrl stays
            // null, so later loads into the connect and failure icons show the error image.
            deviceName = getContext().getString(R.string.str_smart_device);
            int defaultResId = R.mipmap.ic_default;
            Glide.with(this)
                    .load(Integer.valueOf(defaultResId))
                    .apply(requestOptions)
                    .into(deviceIcon);
        }
        nameText.setText(deviceName);
        // Posted so the text has been laid out and getLayout() is non-null. If the last line is
        // ellipsized, the name shrinks to 13sp and the state to 12sp, then a second post re-checks
        // after relayout and allows two lines if the name is still cut.
        nameText.post(new Runnable() {
            @Override
            public void run() {
                int ellipsisCount = nameText.getLayout().getEllipsisCount(nameText.getLineCount()
                        - 1);
                if (ellipsisCount > 0) {
                    nameText.setTextSize(13);
                    stateText.setTextSize(12);
                    nameText.post(new Runnable() {
                        @Override
                        public void run() {
                            int ellipsisCount = nameText.getLayout().getEllipsisCount
                                    (nameText.getLineCount() - 1);
                            if (ellipsisCount > 0) {
                                nameText.setLines(2);
                            }
                        }
                    });
                }
            }
        });

        popLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Making flRoot non-clickable matters because onEntryAnimationEnd starts the timer
                // only while flRoot is clickable; a tap during the entry spring therefore keeps
                // the timer from starting later.
                flRoot.setClickable(false);
                autoDismissTimer.cancel();
                showConnectedState();
            }
        });
        helpText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help page is inflated without a parent and added on top of this view; it
                // removes itself when its swipe gesture finishes.
                SwipeDismissLayout helpLayout = (SwipeDismissLayout) LayoutInflater.from(getContext
                        ()).inflate(R.layout.layout_iot_help, null);
                addView(helpLayout);
                helpLayout.setOnFinishScroll(() -> {
                    removeHelpLayout(helpLayout);
                });
            }

            private void removeHelpLayout(SwipeDismissLayout helpLayout) {
                removeView(helpLayout);
            }
        });
        tryAgainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry hides the failure layout and starts binding again with the same device
                // model.
                connectDefaultLayout.setVisibility(View.GONE);
                showConnectedState();
            }
        });
        flRoot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both areas are disabled so that repeated taps during the exit animation do
                // nothing and the entry-end callback cannot start the timer; the dismissal is
                // recorded for this MAC and random value before animating out.
                popLayout.setClickable(false);
                flRoot.setClickable(false);
                BleClientManager.putDismissTimes(deviceModel.getMac(), randomValue);
                autoDismissTimer.cancel();
                dismiss();
                Logger.debug(TAG, "removeView: flRoot click");
            }
        });
        setPopSwipeDismiss();
        // The video is prepared here and loops once started, but playback starts only in
        // showConnectedState.
        videoView.setVideoURI(videoUri);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
            }
        });
        // 设备状态
        setPopDeviceLayoutData(deviceModel.getConnectState());
    }

    private void setPopSwipeDismiss() {
        // Swipe dismissal records the dismissal and cancels the timer, then notifies the listener
        // only while still attached, without running the exit animation.
        SwipeDismissLayout swipeDismissLayout = (SwipeDismissLayout) findViewById(R.id
                .iot_swipe_layout);
        swipeDismissLayout.setOnFinishScroll(new SwipeDismissLayout.OnFinishListener2() {
            @Override
            public void onFinish() {
                BleClientManager.putDismissTimes(deviceModel.getMac(), randomValue);
                autoDismissTimer.cancel();
                // A root view added through WindowManager has a non-null parent while attached, so
                // a null parent means it is already removed and the listener is not notified
                // again.
                if (getParent() == null) {
                    return;
                }
                Logger.debug(TAG, "removeView: SwipeDismiss");
                if (listener != null) {
                    listener.onClickDismiss();
                }
            }
        });
    }

    private void registerStateTexts() {
        // Uses the application context so the singleton does not keep this view's context; the
        // chained call relies on loadSoundResource returning the helper.
        SoundPoolHelper.getInstance()
                .loadSoundResource(getContext().getApplicationContext(), "connected", R.raw
                        .iot_connected)
                .loadSoundResource(getContext().getApplicationContext(), "disconnect", R.raw
                        .iot_disconnect);
    }

    /**
     * Callback asking the owner to take the popup window down.
     */
    public interface DismissListener {
        void onClickDismiss();
    }

    /**
     * Order matters: the fields are set before setupContent because it reads deviceModel, and the
     * timer is created after addView but started only when the entry animation ends.
     */
    public void show(StartH5Bean deviceModel, int randomValue) {
        Logger.debug(TAG, "show called with deviceModel-> startH5Bean = [" + deviceModel + "], " +
                "randomValue = [" + randomValue + "]");
        this.randomValue = randomValue;
        this.deviceModel = deviceModel;
        setupContent();
        windowManager.addView(this, createLayoutParams(getContext()));
        // Because the interval equals the total time, the timer fires only its finish, 10 s after
        // start(), unless cancelled.
        autoDismissTimer = new CountDownTimer(timeoutMillis, timeoutMillis) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                Logger.debug(TAG, "removeView: time out");
                dismiss();
            }
        };
        startEntryAnimation();
    }

    private WindowManager.LayoutParams createLayoutParams(Context context) {
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE draws above other apps; full screen width and height let flRoot cover the
        // screen and catch outside taps, while the card sits at bottom centre.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        layoutParams.width = ScreenUtil.getScreenWidth(context);
        layoutParams.height = ScreenUtil.getScreenHeight(context);
        layoutParams.x = 0;
        layoutParams.y = 0;
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return layoutParams;
    }

    /**
     * The card fades from 0 to 1 alpha over 200 ms while a spring drives translationY to 0 with
     * stiffness 200 and damping ratio 0.5, which is underdamped, so it overshoots before settling;
     * the start velocity is 5000.
     */
    private void startEntryAnimation() {
        popLayout.setVisibility(View.VISIBLE);
        popLayout.setAlpha(0f);
        ObjectAnimator fadeInAnimator = ObjectAnimator.ofFloat(popLayout, "alpha", 0, 1);
        fadeInAnimator.setDuration(200);
        fadeInAnimator.start();
        PropertyAnimator anim = new PropertyAnimator(popLayout, PropertyAnimator
                .TRANSLATION_Y, 0);
        anim.getSpring().setStiffness(200f);
        anim.getSpring().setDampingRatio(0.5f);
        anim.setStartVelocity(DISPLAY_DURATION);
        anim.start();
        // The end listener fires when the spring settles, which is when the auto-dismiss timer may
        // start.
        anim.addEndListener((state, once, last, current) -> onEntryAnimationEnd(state, once, last, current));
    }

    private void onEntryAnimationEnd(PullUpState state, boolean once, float last, float current) {
        // The null check covers a view detached before the spring ends; the clickable check skips
        // the timer if the user already tapped the card or outside it.
        if (null != autoDismissTimer && flRoot.isClickable()) {
            autoDismissTimer.start();
        }
    }

    /**
     * Tilts the card up 10dp over 200 ms, delayed 1 s unless immediate, then slides it down by its
     * own height while fading out, both 250 ms in parallel. With immediate false the exit takes
     * about 1000 + 200 + 250 = 1450 ms.
     */
    public void dismissWithAnimation(boolean immediate) {
        ObjectAnimator tiltUpAnimator = ObjectAnimator.ofFloat(popLayout, "translationY", 0,
                -DisplayHelper.dpToPx(getContext(), 10));
        if (!immediate) {
            tiltUpAnimator.setStartDelay(1000);
        }
        tiltUpAnimator.setDuration(200);
        tiltUpAnimator.setInterpolator(new FastOutSlowInInterpolator());
        ObjectAnimator tiltDownAnimator = ObjectAnimator.ofFloat(popLayout, "translationY", 0,
                popLayout.getHeight());
        tiltDownAnimator.setDuration(250);
        tiltDownAnimator.setInterpolator(new FastOutSlowInInterpolator());
        tiltDownAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                popLayout.setVisibility(View.GONE);
                if (bindingResponse == null) {
                    if (getParent() == null) {
                        return;
                    }
                    if (listener != null) {
                        listener.onClickDismiss();
                    }
                    return;
                }

                // 未安装设备管理应用时引导安装
                if (!PackageUtils.isPackageInstalled(getContext(), "com.brirevan.devicemanager")) {
                    getContext().startActivity(new Intent(getContext(),
                            GuideInstallActivity.class));
                } else { // 已安装时打开设备H5页面
                    // Id, name, URL, MAC, model and firmware come from the bind response, connect
                    // state is fixed to 1 and the intent flag to 101, and the type and class
                    // fields are copied from deviceModel.
                    StartH5Bean startH5Bean = new StartH5Bean();
                    startH5Bean.setId(bindingResponse.getId());
                    startH5Bean.setDeviceName(bindingResponse.getName());
                    startH5Bean.setUrl(bindingResponse.getWatchH5Url());
                    startH5Bean.setMac(bindingResponse.getMac());
                    startH5Bean.setModel(bindingResponse.getModel());
                    startH5Bean.setConnectState(1);
                    startH5Bean.setIntentFlag(101);
                    startH5Bean.setFirmwareVersion(bindingResponse.getFirmwareVersion());
                    startH5Bean.setDeviceType(deviceModel.getDeviceType());
                    startH5Bean.setMajorDeviceClass(deviceModel.getMajorDeviceClass());
                    startH5Bean.setDeviceClass(deviceModel.getDeviceClass());
                    IotDeviceLauncher.startDeviceH5(getContext(), startH5Bean);
                }
                // Same attached check as the other dismissal paths, so a removed window is not
                // notified twice.
                if (getParent() == null) {
                    return;
                }
                if (listener != null) {
                    listener.onClickDismiss();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        ObjectAnimator fadeOutAnimator = ObjectAnimator.ofFloat(popLayout, "alpha", 1, 0);
        fadeOutAnimator.setDuration(250);
        fadeOutAnimator.setInterpolator(new FastOutSlowInInterpolator());
        AnimatorSet snapbackAnimatorSet = new AnimatorSet();
        AnimatorSet.Builder builder = snapbackAnimatorSet.play(tiltDownAnimator);
        builder.after(tiltUpAnimator);
        builder.with(fadeOutAnimator);
        snapbackAnimatorSet.start();
    }

    /**
     * Immediate variant without the 1 s delay, used by the timeout and the outside tap.
     */
    public void dismiss() {
        dismissWithAnimation(true);
    }

    @Override
    protected void onAttachedToWindow() {
        // The presenter and the EventBus registration follow attachment, so presenter callbacks
        // and shake events reach only an on-screen popup; showConnectedState before attach would
        // hit a null presenter.
        super.onAttachedToWindow();
        Logger.debug(TAG, "onAttachedToWindow: ");
        presenter = new IotDeviceConnectPresenter(getContext());
        presenter.attachView(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.debug(TAG, "onDetachedFromWindow: ");
        // The presenter is released and unhooked first so no binding callback reaches this view
        // after detach; bindingResponse is cleared with it.
        presenter.release();
        presenter.detachView();
        bindingResponse = null;
        setIsShowingCloseDiscovery(false);
        if (null != videoView) {
            videoView.stopPlayback();
            videoView.release();
        }
        // Setting the timer to null makes onEntryAnimationEnd's null check skip it if the spring
        // ends after detach.
        if (autoDismissTimer != null) {
            autoDismissTimer.cancel();
            autoDismissTimer = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 进入加载绑定界面
     */
    private void showConnectedState() {
        // Swaps the card for the connecting layout, plays the looping video, shows the device icon
        // and asks the presenter to bind; the result arrives through onResponse, onStart or
        // onError.
        popLayout.setVisibility(View.GONE);
        connectLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.VISIBLE);
        videoView.start();
        Glide.with(this)
                .load(iconUrl)
                .apply(requestOptions)
                .into(connectDeviceIcon);
        // 选择设备 绑定
        presenter.selectDevice(deviceModel);
    }

    /**
     * 绑定成功
     */
    @Override
    public void onResponse(ResponseBinding bindingResponse) {
        // Stores the response so the exit animation's end callback opens the next screen, shows
        // the card again as connected and not clickable, then animates out after a 1 s delay.
        this.bindingResponse = bindingResponse;
        videoView.pause();
        popLayout.setVisibility(View.VISIBLE);
        popLayout.setClickable(false);
        videoView.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        setPopDeviceLayoutData(1);
        dismissWithAnimation(false);
        Logger.debug(TAG, "removeView: onBindSuccess");
    }

    /**
     * 绑定失败
     */
    @Override
    public void onStart() {
        // Shows the failure layout with the retry button and the device icon; the popup stays
        // until the user acts, since the timer was cancelled before binding began.
        videoView.pause();
        connectDefaultLayout.setVisibility(View.VISIBLE);
        videoView.setVisibility(View.GONE);
        connectLayout.setVisibility(View.GONE);
        Glide.with(this)
                .load(iconUrl)
                .apply(requestOptions)
                .into(connectFailIcon);
    }

    @Override
    public void onError() {
        // Shows a toast, records the dismissal, then notifies the owner directly without an exit
        // animation.
        ToastUtil.show(getContext(), getContext().getString(R.string.str_has_bind_other));
        BleClientManager.putDismissTimes(deviceModel.getMac(), randomValue);
        if (getParent() == null) {
            return;
        }
        Logger.debug(TAG, "removeView: onBindFail");
        if (listener != null) {
            listener.onClickDismiss();
        }
    }

    /**
     * 设置设备状态
     *
     * @param state 设备状态
     */
    private void setPopDeviceLayoutData(int state) {
        // -1 shows the find-device text and hides the icon; 1 and 0 show connected or disconnected
        // text with a matching icon; any other value makes the icon visible but leaves the
        // previous text and image.
        if (-1 == state) {
            stateText.setText(getContext().getString(R.string.str_find_device));
            stateIcon.setVisibility(View.GONE);
        } else {
            stateIcon.setVisibility(View.VISIBLE);
            if (1 == state) {
                stateText.setText(getContext().getString(R.string.str_connected));
                stateIcon.setImageResource(R.mipmap.ic_mark_connect);
            } else if (0 == state) {
                stateText.setText(getContext().getString(R.string.str_disconnect));
                stateIcon.setImageResource(R.mipmap.ic_mark_break);
            }
        }
    }

    /**
     * 监听到摇一摇的动作后关闭弹窗
     */
    static class ShakeCloseListener implements SimpleShakeDetector.ShakeListener {
        /**
         * The detector is stopped after the first shake, so one shake posts one event; a null
         * detector makes shakes do nothing.
         */
        private final SimpleShakeDetector detector;

        public ShakeCloseListener(SimpleShakeDetector detector) {
            this.detector = detector;
        }

        @Override
        public void onShake() {
            Logger.debug(TAG, "hearShake");
            if (detector == null) {
                return;
            }
            detector.stop();
            // The event reaches every attached popup, because each registers with EventBus in
            // onAttachedToWindow.
            EventBus.getDefault().post(new DealClosePopEvent());
        }
    }

    /**
     * Delivered on the main thread and handled like a tap on the card: binding starts. It calls
     * cancel() on the timer directly, so it requires show() to have run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDealClosePopEvent(DealClosePopEvent event) {
        Logger.debug(TAG, "onDealClosePopEvent");
        flRoot.setClickable(false);
        autoDismissTimer.cancel();
        showConnectedState();
    }
}
