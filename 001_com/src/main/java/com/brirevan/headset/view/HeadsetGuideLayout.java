/*
 * Drives a full-screen guide for pairing one particular Bluetooth headset through screens that
 * slide sideways: a find screen with cancel and connect, a connecting screen with a spinner that
 * can turn into a fail-and-retry state, and a connected screen whose battery reading rises into
 * view. A background video loops behind the screens. User clicks call into HeadsetManager and
 * HeadsetBehavior. Connection events for this device arrive through GuideConnectStateWatcher and
 * choose which screen is shown. Both HeadsetManager listeners are registered in the constructor
 * and removed in onDetachedFromWindow, and a timer started in show() is cancelled in dismiss().
 */
package com.brirevan.headset.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brirevan.headset.protocol.IHeadset;
import rx.functions.Action1;
import com.brirevan.i3launcher.MainThreadScheduler;
import com.brirevan.i3launcher.BallSpinFadeFactory;
import com.brirevan.i3launcher.DensityUtils;
import com.brirevan.i3launcher.HeadsetBehavior;
import com.brirevan.i3launcher.HeadsetConnectStateAdapter;
import com.brirevan.i3launcher.HeadsetManager;
import com.brirevan.i3launcher.HeadsetUtils;
import com.brirevan.i3launcher.ResourceIds11;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RetryWithDelay2;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.i3launcher.ScreenUtil;
import com.brirevan.i3launcher.ScreenUtil;
import rx.schedulers.Schedulers;
import rx.Subscriber;
import rx.Subscription;
import com.brirevan.ui.widget.button.DoubleFlatButton;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

public class HeadsetGuideLayout extends ConstraintLayout implements View.OnClickListener, IHeadset.BatteryLevelListener {

    private static final String TAG = "HeadsetGuideLayout";

    private AnimationDrawable loadingAnimation;

    /**
     * This device is the only one whose connection events the watcher acts on, and its address is
     * hashed for every click report.
     */
    private BluetoothDevice bluetoothDevice;

    private ViewGroup findContainer;

    private ViewGroup connectingContainer;

    private ViewGroup connectedContainer;

    private ViewGroup welcomeContainer;

    private ImageView loadingImage;

    private VideoView videoView;

    /**
     * The animator lifts the battery row into place on the connected screen. It is started from
     * updateBattery at most once per run, guarded by its animated fraction.
     */
    private ValueAnimator welcomeAnimator;

    private android.support.constraint.Group connectingGroup;

    private android.support.constraint.Group batteryGroup;

    private TextView knowButton;

    private android.support.constraint.Group failGroup;

    private TextView batteryText;

    private ImageView batteryIcon;

    private TextView completeButton;

    private WindowManager windowManager;

    private GuideConnectStateWatcher connectStateListener;

    private TextView successText;

    /**
     * The subscription holds the 20-second timer from show(). dismiss() cancels it so
     * updateViewLayout is not called after the view is removed.
     */
    private Subscription updateSubscription;

    public HeadsetGuideLayout(final Context context, BluetoothDevice bluetoothDevice) {
        super(context);
        this.bluetoothDevice = bluetoothDevice;
        setBackgroundColor(Color.BLACK);
        windowManager = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.headset_popup_headset_guide, this);

        findContainer = (ViewGroup) findViewById(R.id.cl_find);
        connectingContainer = (ViewGroup) findViewById(R.id.cl_connecting);
        connectedContainer = (ViewGroup) findViewById(R.id.cl_connected);
        welcomeContainer = (ViewGroup) findViewById(R.id.cl_welcome);

        DoubleFlatButton find = (DoubleFlatButton) findViewById(R.id.dfb_operate);
        DoubleFlatButton fail = (DoubleFlatButton) findViewById(R.id.dfb_fail);

        fail.setRightBgColorIdArray(new int[]{R.color._FF6A63, R.color._F6436B});
        find.setRightBgColorIdArray(new int[]{R.color._FF6A63, R.color._F6436B});

        TextView cancelButton = find.getLeftButton();
        cancelButton.setText(R.string.headset_cancel);
        find.getRightButton().setText(R.string.headset_connect);
        cancelButton.setOnClickListener(this);
        find.getRightArea().setOnClickListener(this);

        TextView failCancelButton = fail.getLeftButton();
        failCancelButton.setText(R.string.headset_cancel);
        fail.getRightButton().setText(R.string.headset_retry);
        failCancelButton.setOnClickListener(this);
        fail.getRightArea().setOnClickListener(this);
        loadingAnimation =
                new BallSpinFadeFactory(context).createAnimation(
                        ResourceIds11.ColorResources.color_ffffff, 0.6f, 100);
        loadingImage = (ImageView) findViewById(R.id.iv_loading);
        loadingImage.setBackground(loadingAnimation);

        videoView = (VideoView) findViewById(R.id.vv_headset);

        connectingGroup = (android.support.constraint.Group) findViewById(R.id.gp_connecting);
        batteryGroup = (android.support.constraint.Group) findViewById(R.id.gp_battery);
        knowButton = (TextView) findViewById(R.id.tv_iknow);
        knowButton.setOnClickListener(this);
        failGroup = (android.support.constraint.Group) findViewById(R.id.gp_fail);

        batteryText = (TextView) findViewById(R.id.tv_battery);
        batteryIcon = (ImageView) findViewById(R.id.iv_battery);
        completeButton = (TextView) findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(this);
        successText = (TextView) findViewById(R.id.tv_success);

        TextView nameView = (TextView) findViewById(R.id.tv_name);
        String headsetName = PolicyHelper.getHeadsetName(context);
        String name = TextUtils.isEmpty(headsetName) ? getContext()
                .getString(R.string.headset_xtc) : MessageFormat.format(
                context.getString(R.string.headset_whos_headset), headsetName);
        nameView.setText(name);

        // With a single value, a ValueAnimator runs from 0 to 20. After a 500 ms delay it moves
        // over 800 ms, and the values are treated as dp offsets below.
        welcomeAnimator = ValueAnimator.ofFloat(20);
        welcomeAnimator.setStartDelay(500);
        welcomeAnimator.setDuration(800);
        welcomeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                float value = (float) animation.getAnimatedValue();
                // The success text rises by the value while the battery row falls from +20 dp
                // toward 0. For example, at value 10 the text sits at -10 dp and the battery at
                // +10 dp, so the battery ends where the text started.
                successText.setTranslationY(DensityUtils.dpToPx(context, -value));
                batteryIcon.setTranslationY(DensityUtils.dpToPx(context, 20 - value));
                batteryText.setTranslationY(DensityUtils.dpToPx(context, 20 - value));
            }
        });
        welcomeAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                successText.setVisibility(GONE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                batteryGroup.setVisibility(VISIBLE);
            }
        });
        connectStateListener = new GuideConnectStateWatcher(context);
        // Registration here and removal in onDetachedFromWindow means a guide that is built but
        // never attached stays registered.
        HeadsetManager.getInstance(context)
                .addConnectStateChangListener(connectStateListener);
        HeadsetManager.getInstance(context).addBatteryLevelChangeListeners(this);
    }


    /**
     * Several callers can reach this method more than once: the connect click, the connecting
     * event, the connected path and a retry. The checks below keep it from sliding the screens
     * again.
     */
    private void showConnecting() {
        loadingAnimation.start();
        // The spinner is restarted first, so even the early return leaves it running.
        if (connectingContainer.getVisibility() == VISIBLE && connectingGroup.getVisibility() == VISIBLE) {
            return;
        }

        // This is the retry path after showFail. The connecting container is already on screen, so
        // only the two groups are swapped and no slide runs.
        if (failGroup.getVisibility() == VISIBLE) {
            failGroup.setVisibility(GONE);
            connectingGroup.setVisibility(VISIBLE);
            return;
        }
        // ofFloat(1) runs from 0 to 1, but the listener reads getAnimatedFraction(), which gives
        // the same linear progress.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1)
                .setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = animation.getAnimatedFraction();
                // Both containers move by the full measured width. With a width of 720 px at
                // fraction 0.5, the find screen is at -360 and the connecting screen is at +360.
                findContainer.setTranslationX(-getMeasuredWidth() * value);
                connectingContainer.setTranslationX(getMeasuredWidth() * (1 - value));
            }
        });
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                failGroup.setVisibility(GONE);
                connectingContainer.setVisibility(VISIBLE);
                connectingGroup.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                findContainer.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        valueAnimator.start();
    }

    private void showConnected() {
        // showConnecting runs first so the connecting container is visible and being placed even
        // if no connecting event came before the connect event. Its slide and this one both last
        // 500 ms.
        showConnecting();
        loadingAnimation.stop();
        // The slide is driven by the update listener reading the fraction, and alpha(1) mainly
        // gives the ViewPropertyAnimator a property to run for 500 ms.
        animate().setDuration(500)
                .alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        connectedContainer.setVisibility(VISIBLE);
                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        connectingContainer.setTranslationX(-getMeasuredWidth() * value);
                        connectedContainer.setTranslationX(getMeasuredWidth() * (1 - value));
                    }
                }).withEndAction(new Runnable() {
            @Override
            public void run() {
                connectingContainer.setVisibility(GONE);
            }
        });
        connectingGroup.setVisibility(GONE);
        completeButton.setVisibility(VISIBLE);
        successText.setVisibility(VISIBLE);
        // The battery row is pushed 20 dp down so that welcomeAnimator can later lift it to 0 once
        // a level arrives.
        batteryText.setTranslationY(DensityUtils.dpToPx(getContext(), 20));
        batteryIcon.setTranslationY(DensityUtils.dpToPx(getContext(), 20));
    }

    /**
     * Stopping the spinner and showing the fail group lets a later showConnecting take the
     * swap-back branch.
     */
    private void showFail() {
        loadingAnimation.stop();
        connectingGroup.setVisibility(GONE);
        failGroup.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Reports carry the HeadsetUtils.md5Hex value of the device address rather than the raw
        // address.
        String name = HeadsetUtils.md5Hex(bluetoothDevice.getAddress());
        // The btn_left and ll_right branches serve the left buttons and right areas registered on
        // both the find and fail DoubleFlatButtons. Cancel is handled the same way on both
        // screens, and connect and retry both start a new connect.
        if (id == R.id.btn_left) {
            Logger.debug(TAG, "onClick() called with: v = [取消]");
            HeadsetBehavior.reportConnectOrCancel(getContext(), 0, name);
            dismiss();
        } else if (id == R.id.ll_right) {
            Logger.debug(TAG, "onClick() called with: v = [连接]");
            // The connecting screen is shown before connect() is called, so a later connecting
            // event for this device finds it already visible and returns early.
            showConnecting();
            HeadsetBehavior.reportConnectOrCancel(getContext(), 1, name);
            HeadsetManager.getInstance(getContext()).getHeadset().connect(bluetoothDevice);
        } else if (id == R.id.tv_complete) {
            Logger.debug(TAG, "onClick() called with: v = [完成]");
            HeadsetBehavior.reportClickComplete(getContext(), name);
            dismiss();
        } else if (id == R.id.tv_iknow) {
            Logger.debug(TAG, "onClick() called with: v = [我知道了]");
            dismiss();
        }
    }


    /**
     * Cancelling welcomeAnimator first stops a pending battery lift from moving views while the
     * connected screen slides away to the left.
     */
    private void showWelcome() {
        welcomeAnimator.cancel();
        animate().setDuration(500)
                .alpha(1)
                .withStartAction(new Runnable() {
                    @Override
                    public void run() {
                        welcomeContainer.setVisibility(VISIBLE);
                    }
                })
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = animation.getAnimatedFraction();
                        connectedContainer.setTranslationX(-getMeasuredWidth() * value);
                        videoView.setTranslationX(-getMeasuredWidth() * value);
                        welcomeContainer.setTranslationX(getMeasuredWidth() * (1 - value));
                    }
                }).withEndAction(new Runnable() {
            @Override
            public void run() {
                connectedContainer.setVisibility(GONE);
            }
        });
    }

    public void show() {
        WindowManager.LayoutParams layoutParams = createLayoutParams(getContext());
        // The window is kept on only if the screen is already interactive. The timer then replaces
        // the layout params with fresh ones without FLAG_KEEP_SCREEN_ON, so the screen may turn
        // off after 20 seconds.
        if (ScreenUtil.isScreenInteractive(getContext())) {
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
            updateSubscription = Observable.timer(20, TimeUnit.SECONDS)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            windowManager.updateViewLayout(HeadsetGuideLayout.this, createLayoutParams(getContext()));
                        }
                    });

        }
        // WindowManager.addView throws if this view is already added, so show() must not be called
        // again before dismiss().
        windowManager.addView(this, layoutParams);

    }

    public void dismiss() {
        // The timer is cancelled even when the view was never added, and getParent() guards
        // removeView against a repeated dismiss.
        RxUtils.unsubscribeQuietly(updateSubscription);
        if (getParent() != null) {
            windowManager.removeView(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The video is loaded from the app's raw resource through an android.resource URI built
        // from the package name and resource id.
        String videoUri = "android.resource://"
                + getContext().getPackageName() + "/" + R.raw.headset_video;
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Logger.error(TAG, "耳机特效播放异常 what:" + what + ", extra : " + extra);
                // Returning true marks the error as handled, so VideoView shows no error dialog.
                return true;
            }
        });
        videoView.setVideoURI(Uri.parse(videoUri));
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // After preparation, the iv_mask overlay fades to transparent over 400 ms
                // following a 500 ms delay, revealing the video, which then loops.
                ObjectAnimator alpha = ObjectAnimator.ofFloat(findViewById(R.id.iv_mask), "alpha",
                        0f)
                        .setDuration(400);
                alpha.setStartDelay(500);
                alpha.start();
                mediaPlayer.setLooping(true);
            }
        });
        videoView.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping the spinner, welcome animator, video and layout animation keeps callbacks from
        // touching views after the window is gone. The listeners are removed so HeadsetManager
        // stops calling back into this layout.
        if (null != loadingAnimation) {
            loadingAnimation.stop();
        }
        if (null != welcomeAnimator) {
            welcomeAnimator.cancel();
        }
        if (null != videoView) {
            videoView.stopPlayback();
            videoView.suspend();
        }
        animate().cancel();
        HeadsetManager.getInstance(getContext())
                .removeConnectStateChangListener(connectStateListener);
        HeadsetManager.getInstance(getContext()).removeBatteryLevelChangeListener(this);
    }

    /**
     * Unlike the connected popup, these params use top-left gravity and no touch flags, and the
     * full-screen size makes the guide cover the whole display.
     */
    private WindowManager.LayoutParams createLayoutParams(Context context) {
        int widthPixels = ScreenUtil.getScreenWidth(context);
        int heightPixels = ScreenUtil.getScreenHeight(context);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = widthPixels;
        lp.height = heightPixels;
        lp.x = 0;
        lp.y = 0;
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        return lp;
    }

    @Override
    public void onBatteryLevelChanged(BluetoothDevice device, int batteryLevel) {
        updateBattery(batteryLevel);
    }

    private void updateBattery(int batteryLevel) {
        batteryText.setText(batteryLevel + "%");
        batteryIcon.setImageResource(HeadsetUtils.getBatteryIcon(batteryLevel));
        // A fraction of 0 means the lift has not started. Once it ends the fraction stays at 1, so
        // later level updates only change the text and the icon.
        if (welcomeAnimator.getAnimatedFraction() == 0) {
            welcomeAnimator.start();
        }
    }

    class GuideConnectStateWatcher extends HeadsetConnectStateAdapter {

        /**
         * A weak reference to the application context is kept for the background battery query.
         */
        private WeakReference<Context> contextRef;

        public GuideConnectStateWatcher(Context context) {
            contextRef = new WeakReference<Context>(context.getApplicationContext());
        }

        @Override
        public void onConnected2(BluetoothDevice device, boolean connected) {
            // Only events for the guide's own device move it to the connected screen and start the
            // battery query.
            if (device.equals(bluetoothDevice)) {
                showConnected();
                loadBattery();
            }
        }

        @Override
        public void onConnecting2(BluetoothDevice device) {
            super.onConnecting2(device);
            // A null device, or one other than the guide's device, is ignored, so connection
            // attempts for other devices leave the screen alone.
            if (device == null || !device.equals(bluetoothDevice)) {
                return;
            }
            showConnecting();
        }

        private void loadBattery() {
            Observable.create(new Observable.OnSubscribe<Integer>() {
                @Override
                public void call(Subscriber<? super Integer> subscriber) {
                    // The query runs on an io thread. The getBondState() value is treated as the
                    // battery level, and a negative value is raised as an error for
                    // RetryWithDelay2(3, 200) to handle.
                    int bondState = HeadsetManager.getInstance(contextRef.get()).getHeadset()
                            .getBondState();
                    if (bondState < 0) {
                        subscriber.onError(new IllegalStateException("getBatteryLevel UnknownError"));
                    } else {
                        subscriber.onNext(bondState);
                    }
                }
            })
                    .retryWhen(new RetryWithDelay2(3, 200))
                    .subscribeOn(Schedulers.io())
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onNext(Integer batteryLevel) {
                            // The value is delivered on the main thread, where updateBattery sets
                            // the text and the icon and may start the battery lift.
                            updateBattery(batteryLevel);
                        }

                        @Override
                        public void onError(Throwable e) {
                            e.printStackTrace();
                        }

                        @Override
                        public void onCompleted() {
                        }

                    });
        }

        @Override
        public void onConnectFailed(BluetoothDevice device) {
            super.onConnectFailed(device);
            // A failure for this device switches the connecting screen to its fail state, where
            // the retry button leads back through showConnecting.
            if (device.equals(bluetoothDevice)) {
                showFail();
            }
        }

        @Override
        public void onBluetoothClosed() {
            super.onBluetoothClosed();
            // Turning Bluetooth off closes the guide whatever screen it is on.
            dismiss();
        }
    }
}
