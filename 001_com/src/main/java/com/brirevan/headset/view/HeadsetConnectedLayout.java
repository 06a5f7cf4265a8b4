/*
 * Shows a full-screen overlay window that slides up from the bottom with the paired headset's
 * owner name and battery level, and removes itself after five seconds, on its close button, or
 * when Bluetooth is turned off. show() adds the view through WindowManager and dismiss() slides it
 * back down before removing it. Listener registration with HeadsetManager follows the window:
 * listeners are added in onAttachedToWindow and removed in onDetachedFromWindow. The battery value
 * comes from a one-off background query on attach and then from pushed level changes, and both
 * paths end in updateBattery on the main thread.
 */
package com.brirevan.headset.view;

import rx.Observable;
import android.animation.ValueAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.headset.protocol.IHeadset;
import com.brirevan.i3launcher.HeadsetConnectStateAdapter;
import com.brirevan.i3launcher.HeadsetManager;
import com.brirevan.i3launcher.HeadsetUtils;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.RetryWithDelay2;
import com.brirevan.i3launcher.ScreenUtil;
import rx.Subscriber;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.schedulers.Schedulers;

import java.text.MessageFormat;

/**
 * Implementing BatteryLevelListener lets HeadsetManager push level changes into the same
 * updateBattery path that the initial query uses.
 */
public class HeadsetConnectedLayout extends FrameLayout implements IHeadset.BatteryLevelListener {

    private static final String TAG = "HeadsetConnectedLayout";

    private ImageView batteryIcon;

    private TextView batteryText;

    private View maskView;

    private WindowManager windowManager;

    /**
     * A single instance is created in the constructor, so the object removed in
     * onDetachedFromWindow is the same one that was added in onAttachedToWindow.
     */
    private ConnectStateWatcher connectStateListener;

    public HeadsetConnectedLayout(Context context) {
        this(context, null);
    }

    public HeadsetConnectedLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(context).inflate(R.layout.headset_popup_connected, this);
        batteryText = (TextView) findViewById(R.id.tv_battery);
        batteryIcon = (ImageView) findViewById(R.id.iv_battery);
        maskView = findViewById(R.id.v_mask);

        // The name lookup runs on an io thread, and the result is delivered on the main thread
        // because onNext touches views.
        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                String headsetName = PolicyHelper.getHeadsetName(context);
                subscriber.onNext(headsetName);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(String s) {
                        TextView nameView = (TextView) findViewById(R.id.tv_name);
                        String headsetName = PolicyHelper.getHeadsetName(context);
                        // An empty or null headset name falls back to the default string;
                        // otherwise the name is passed as the first MessageFormat argument of the
                        // owner pattern.
                        String name = TextUtils.isEmpty(headsetName) ? getContext().getString(R.string.headset_xtc) : MessageFormat.format(context.getString(R.string.headset_whos_headset), headsetName);
                        nameView.setText(name);
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        Logger.debug(TAG, "onError() error = [" + e + "]");
                    }
                });
        findViewById(R.id.iv_close).setOnClickListener(getCloseListener());
        connectStateListener = new ConnectStateWatcher();
    }

    private OnClickListener getCloseListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    /**
     * The view must not already be in the window, because WindowManager.addView throws if the same
     * view is added twice.
     */
    public void show() {
        // Starting as GONE keeps the popup from appearing for a frame at its final position before
        // the slide-in offset is applied.
        setVisibility(GONE);
        windowManager.addView(this, createLayoutParams(getContext()));
        // post() defers the work until after the first layout pass, when getHeight() returns the
        // real height rather than 0.
        post(new Runnable() {
            @Override
            public void run() {
                // The window is screen-high, so the offset starts the content one full height
                // lower. For example, with a height of 1280 px it starts 1280 px down and the
                // animation brings translationY back to 0.
                setTranslationY(getHeight());
                setVisibility(VISIBLE);
                // A ViewPropertyAnimator starts on its own on the next frame, so no start() call
                // is needed here.
                animate().setDuration(400)
                        .translationY(0)
                        .withStartAction(new Runnable() {
                            @Override
                            public void run() {
                                maskView.setVisibility(GONE);
                            }
                        })
                        .withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                maskView.setVisibility(VISIBLE);
                            }
                        })
                        .setInterpolator(new DecelerateInterpolator());
            }
        });
        // This timer dismisses the popup 5000 ms after show() whether or not the user has closed
        // it.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 1000 * 5);
    }

    public void dismiss() {
        // getParent() is null until addView has run and again once removeView has run, so a
        // dismiss at those times does nothing.
        if (getParent() != null) {
            animate().setDuration(300)
                    .setUpdateListener(null)
                    .setInterpolator(new LinearInterpolator())
                    .translationY(getHeight())
                    .withStartAction(new Runnable() {
                        @Override
                        public void run() {
                            maskView.setVisibility(GONE);
                        }
                    })
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            setVisibility(GONE);
                            // Removing the view fires onDetachedFromWindow, which cancels
                            // animations and unregisters both HeadsetManager listeners.
                            windowManager.removeView(HeadsetConnectedLayout.this);
                        }
                    })
                    .start();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The current level is queried each time the view is attached, so the popup shows a value
        // before any change is pushed.
        getBattery();
        HeadsetManager.getInstance(getContext()).addBatteryLevelChangeListeners(this);
        HeadsetManager.getInstance(getContext()).addConnectStateChangListener(connectStateListener);
    }

    private void getBattery() {

        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // The value from getBondState() is used as the battery level. A negative value
                // becomes an error, so RetryWithDelay2(3, 200) can decide whether to subscribe
                // again.
                int bondState = HeadsetManager.getInstance(getContext()).getHeadset().getBondState();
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
                    public void onCompleted() {
                    }

                    @Override
                    public void onNext(Integer batteryLevel) {
                        updateBattery(batteryLevel);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // If no attempt yields a value, the error is only logged, and the battery
                        // views keep their layout defaults until a change is pushed.
                        e.printStackTrace();
                        Logger.debug(TAG, "getBatteryLevel() called with: error = [" + e + "]");
                    }

                });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling stops a pending show or dismiss animation, and an end action does not run
        // when its animation is cancelled.
        animate().cancel();
        HeadsetManager.getInstance(getContext()).removeBatteryLevelChangeListener(this);
        HeadsetManager.getInstance(getContext()).removeConnectStateChangListener(connectStateListener);
    }

    private WindowManager.LayoutParams createLayoutParams(Context context) {
        int widthPixels = ScreenUtil.getScreenWidth(context);
        int heightPixels = ScreenUtil.getScreenHeight(context);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // TYPE_PHONE places the view in a system-level window above other apps. It needs a Context
        // from which WindowManager allows that window type.
        lp.type = WindowManager.LayoutParams.TYPE_PHONE;
        lp.format = PixelFormat.RGBA_8888;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // FLAG_NOT_TOUCH_MODAL passes touches outside the window's bounds to the windows behind
        // it, and FLAG_WATCH_OUTSIDE_TOUCH still reports them to this view as ACTION_OUTSIDE.
        lp.flags |= WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;
        lp.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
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
        batteryIcon.setImageResource(HeadsetUtils.getWhiteBatteryIcon(batteryLevel));
        // The fade-in runs only while the icon is fully transparent, so later level updates change
        // only the text and the image.
        if (batteryIcon.getAlpha() != 0) {
            return;
        }
        // The update listener copies the animator's 0-to-1 value into both views. This fades the
        // text and icon in over 200 ms while the layout's own alpha animates to 1.
        animate().alpha(1f).setDuration(200).setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                batteryText.setAlpha((Float) animation.getAnimatedValue());
                batteryIcon.setAlpha((Float) animation.getAnimatedValue());
            }
        });
    }

    /**
     * The adapter supplies the other connection callbacks, and only the Bluetooth-off case is
     * overridden here to close the popup.
     */
    class ConnectStateWatcher extends HeadsetConnectStateAdapter {
        private ConnectStateWatcher() {
        }

        @Override
        public void onBluetoothClosed() {
            super.onBluetoothClosed();
            dismiss();
        }
    }
}
