/*
 * Captures the display into a bitmap and shows it in a full-screen overlay window. First a
 * flash-and-shrink animation of the capture plays, then cancel and complete buttons fade in.
 * takeScreenshot refreshes displayMetrics, captureBitmap sets screenshotBitmap and screenshotPath
 * on the main thread, and onCaptureReady starts the animation only if a bitmap exists. Tapping the
 * thumbnail opens an enlarged preview; cancel dismisses and drops the bitmap, and complete
 * dismisses and passes the bitmap and path to a share activity. Broadcasts and listeners for
 * class, sleep, long-battery-life, high-temperature and charger events all route to dismiss, which
 * removes the window.
 */
package com.brirevan.i3launcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.media.AudioManager;
import android.media.MediaActionSound;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.android.systemui.screenshot.ScreenshotShareActivity;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.ui.widget.button.DoubleFlatButton;
import com.brirevan.ultraframework.view.SurfaceControlEx;
import com.brirevan.widget.PreviewLayout;
import com.brirevan.widget.RoundImageView;

/**
 * 描述：全局截屏动画View
 */

public class GlobalScreenshotOverlay {

    private static final String TAG = "GlobalScreenshot";
    /**
     * Broadcast action that registerListeners subscribes to; receiving it dismisses the overlay.
     */
    public static final String WATCH_LOSS_ACTION = "com.brirevan.setting.WATCH.LOSS";
    private static final float FULL_ALPHA = 1f;
    private static final float ZERO_ROTATION = 0f;
    private static final float BASE_SCALE = 1f;
    private static final float PREVIEW_SHRINK_FACTOR = 0.6f;
    /**
     * Thumbnail scale (before adding scaleRatio) reached at the end of the preview animation and
     * used as the start scale of the exit animations.
     */
    private static final float SHRINK_FACTOR = 0.625f;
    /**
     * Final thumbnail scale (before adding scaleRatio) of the directional exit animation.
     */
    private static final float EXIT_SCALE_FACTOR = 0.45f;
    /**
     * Durations are in milliseconds; SHORT_DURATION is used by the fade-out exit, PREVIEW_DURATION
     * by the drop-in preview.
     */
    private static final int SHORT_DURATION = 320;
    private static final int PREVIEW_DURATION = 430;
    private static final int EXIT_DURATION = 430;
    private static final int ROTATION_FLASH_DURATION = 370;
    /**
     * Start delay of the exit animator, in milliseconds.
     */
    private static final int SHUTTER_DELAY = 500;

    private Context context;
    private Display display;
    private DisplayMetrics displayMetrics;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private Bitmap screenshotBitmap;
    private View screenshotLayout;
    private ImageView backgroundView;
    private RoundImageView screenshotView;
    private ImageView flashView;
    private DoubleFlatButton actionButtons;

    /**
     * Background padding as a fraction of screen width, added to every thumbnail scale; for
     * example 20 px of padding on a 320 px wide screen gives 0.0625, so the preview starts at
     * scale 1.0625.
     */
    private float scaleRatio;
    private float padding;
    private AnimatorSet screenshotAnimator;
    /**
     * Created on the first playShutterSound call and reused afterwards; stays null if creation
     * fails.
     */
    MediaPlayer shutterPlayer;

    /**
     * Together with WATCH_LOSS_ACTION, these broadcasts dismiss the overlay.
     */
    private static final String POWER_SAVE_CHANGE_ACTION = "xtc.setting.action.POWER_SAVE_CHANGE";
    private static final String VIDEO_CHAT_START_ACTION = "com.brirevan.videochat.start";
    /**
     * Resolved at capture time and handed to the share activity with the bitmap.
     */
    private String screenshotPath;
    /**
     * Created on the first thumbnail tap and reused; it is detached again whenever a new capture
     * starts.
     */
    private PreviewLayout previewLayout;

    /**
     * Hands the preview the thumbnail's current scale so it can start from the size shown on
     * screen; addView only runs when the preview has no parent, because adding a view that already
     * has a parent throws.
     */
    private void showPreview(Context context) {
        if (previewLayout == null) {
            previewLayout = new PreviewLayout(context);
        }
        previewLayout.showPreviewImage(screenshotBitmap, screenshotView.getScaleX(), screenshotView.getScaleY());
        previewLayout.scheduleEnterAnimation();
        if (previewLayout.getParent() == null) {
            ((ViewGroup) screenshotLayout).addView(previewLayout);
        }
    }

    public GlobalScreenshotOverlay(Context context) {
        Resources r = context.getResources();
        this.context = context;
        LayoutInflater layoutInflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must exist before takeScreenshot runs, which resets and reuses it on every rotated
        // capture.
        mRotationMatrix = new Matrix();

        // Inflate the screenshot layout
        screenshotLayout = layoutInflater.inflate(AppResources14.LayoutRes.global_screenshot, null);
        backgroundView = (ImageView) screenshotLayout.findViewById(AppResources14.IdRes.global_screenshot_background);
        screenshotView = (RoundImageView) screenshotLayout.findViewById(AppResources14.IdRes.global_screenshot);
        flashView = (ImageView) screenshotLayout.findViewById(AppResources14.IdRes.global_screenshot_flash);
        actionButtons = (DoubleFlatButton) screenshotLayout.findViewById(AppResources14.IdRes.global_screenshot_btn);
        actionButtons.getLeftButton().setText(AppResources14.StringRes.string_cancel);
        actionButtons.getRightButton().setText(AppResources14.StringRes.string_complete);
        screenshotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap, then opens the enlarged preview with the current bitmap.
                BehaviorTracker2.logPreviewBigPicture(context);
                GlobalScreenshotOverlay.this.showPreview(GlobalScreenshotOverlay.this.context);
            }
        });
        actionButtons.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing only clears the ImageView's reference, so the field is nulled here as
                // well; the complete button keeps it because shareScreenshot still needs it.
                dismiss();
                screenshotBitmap = null;
            }
        });
        // The listener is set on the whole right area rather than the right button alone.
        actionButtons.getRightArea().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                shareScreenshot();
            }
        });

        screenshotLayout.setFocusable(true);
        // Returning true swallows any touch that no child handles, so taps on empty parts of the
        // overlay do nothing.
        screenshotLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Setup the window that we are going to use
        layoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                0, 0, WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON,
                PixelFormat.TRANSLUCENT);
        // The params above give a full-screen, translucent, hardware-accelerated TYPE_PHONE window
        // that is also shown over the lock screen.
        layoutParams.setTitle("ScreenshotAnimation");
        windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        // Real metrics include the system bar areas, so the sizes are of the whole panel in the
        // current orientation.
        display.getRealMetrics(displayMetrics);

        padding = r.getDimensionPixelSize(AppResources14.DimenRes.global_screenshot_bg_padding);
        // Computed once from the width at construction time; later rotation does not change it.
        scaleRatio = (padding / (float)displayMetrics.widthPixels);
        shutterSound = new MediaActionSound();
        shutterSound.load(MediaActionSound.SHUTTER_CLICK);
        // Listeners are registered once per instance, so one overlay object is expected to live
        // for the whole session.
        registerListeners();
    }

    private MediaActionSound shutterSound;

    /**
     * 注册需要关闭截屏UI的广播及监听
     */
    private void registerListeners() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(VIDEO_CHAT_START_ACTION);
        intentFilter.addAction(POWER_SAVE_CHANGE_ACTION);
        intentFilter.addAction(WATCH_LOSS_ACTION);
        // Any of the three actions dismisses the overlay, whatever the intent carries.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.debug("GlobalScreenshot", "onReceive() context = [" + context + "], intent = [" + intent + "]");
                dismiss();
            }
        }, intentFilter);

        // 课堂模式关闭截屏UI消失
        WatchDataBase.addClassModeChangeListener(new WatchDataObserver.ClassModeChangeListener() {
            @Override
            public void onClassModeChange(boolean isClassMode) {
                // Only entering class mode dismisses; leaving it leaves the overlay as it is, and
                // the sleep, battery-life and temperature listeners below follow the same rule.
                if (isClassMode) {
                    dismiss();
                }
            }
        });

        // 睡眠模式关闭截屏UI消失
        WatchDataBase.addSleepModeChangeListener(new WatchDataObserver.SleepModeChangeListener() {
            @Override
            public void onSleepModeChange(boolean isSleepMode) {
                if (isSleepMode) {
                    dismiss();
                }
            }
        });

        // 省电模式关闭截屏UI消失
        WatchDataBase.addLongBatteryLifeChangeListener(new WatchDataObserver.LongBatteryLifeChangeListener() {
            @Override
            public void onLongBatteryLifeChange(boolean isLongBatteryLife) {
                if (isLongBatteryLife) {
                    dismiss();
                }
            }
        });

        // 监听高温事件
        WatchDataBase.addHighTemperatureChangeListener(new WatchDataObserver.HighTemperatureChangeListener() {
            @Override
            public void onHighTemperatureChange(boolean isHighTemperature) {
                if (isHighTemperature) {
                    dismiss();
                }
            }
        });

        // 充电时截屏UI消失
        BatteryMonitor.getInstance(context).addListener(new BatteryState.BatteryListener() {
            @Override
            public void onBatteryChanged(int level, boolean plugged, boolean showBetteryView, boolean showBetteryAnqi, boolean showBetteryAnquan) {
            }

            @Override
            public void onQuickChargeChanged(boolean quickCharge) {
            }

            // Only plugging in a charger dismisses; unplugging and the other battery callbacks are
            // ignored.
            @Override
            public void onPluggedChanged(boolean plugged) {
                if (plugged) {
                    dismiss();
                }
            }
        });
    }

    /**
     * @param finisher Runnable passed to the save task
     */
    private void saveScreenshot(Runnable finisher) {
        ScreenshotData params = new ScreenshotData();
        params.context = context;
        params.image = screenshotBitmap;
        params.onComplete = finisher;
        // The previous task is cancelled without interrupting it, before the null check, so a null
        // image still cancels a running save.
        if (saveTask != null) {
            saveTask.cancel(false);
        }
        if (null == params.image) {
            Logger.debug(TAG, "data.image=null");
            return;
        }
        try {
            // Exceptions thrown while creating or executing the task are logged and swallowed,
            // leaving saveTask unchanged.
            saveTask = new ScreenshotSaveTask(context, params).execute(params);
        } catch (Exception e) {
            Logger.debug(TAG, "Exception occur " + e.toString());
        }
    }


    /**
     * Takes a screenshot of the current display and shows an animation.
     */
    public void takeScreenshot(Runnable finisher, boolean statusBarVisible, boolean navBarVisible) {
        Logger.debug(TAG, "call takeScreenshot");
        BehaviorTracker2.logActionScreenshot(context);
        // Metrics are re-read because the orientation may have changed since the last capture.
        display.getRealMetrics(displayMetrics);
        final float[] dims = {displayMetrics.widthPixels, displayMetrics.heightPixels};
        final float degrees = rotationToDegrees(display.getRotation());
        boolean requiresRotation = (degrees > 0);
        // Maps the current size back to the panel's native orientation; for example ROTATION_90
        // gives 270 degrees, and rotating (800, 480) by -270 yields (-480, 800), which abs turns
        // into a native 480 x 800.
        if (requiresRotation) {
            // Get the dimensions of the device in its native orientation
            mRotationMatrix.reset();
            mRotationMatrix.preRotate(-degrees);
            mRotationMatrix.mapPoints(dims);
            dims[0] = Math.abs(dims[0]);
            dims[1] = Math.abs(dims[1]);
        }
        // captureBitmap runs as an Rx source on the main-thread scheduler; the emitted value is
        // ignored and onCaptureReady reads the fields it set; errors are logged under the given
        // tag.
        RxUtils.createOnMainThread(() -> captureBitmap(dims, finisher, requiresRotation, degrees))
                .subscribeOn(MainThreadScheduler.mainThread())
                .subscribe(o -> onCaptureReady(finisher, statusBarVisible, navBarVisible, o),
                        RxUtils.logError("GlobalScreenshot_takeScreenshot"));
    }

    /**
     * Holds the most recent save task so a new save can cancel it.
     */
    private AsyncTask<ScreenshotData, Void, ScreenshotData> saveTask;

    /**
     * Returns the angle that turns a native-orientation capture into the current orientation:
     * ROTATION_90 gives 270, ROTATION_270 gives 90, ROTATION_180 gives 180, and ROTATION_0 or any
     * other value gives 0.
     */
    private float rotationToDegrees(int rotation) {
        switch (rotation) {
            case Surface.ROTATION_90:
                return 270;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 90;
        }
        return 0;
    }

    private void captureBitmap(float[] dims, Runnable finisher, boolean requiresRotation, float degrees) {
        // The capture is taken at native-orientation size; the path is fetched even when the
        // capture fails.
        screenshotBitmap = SurfaceControlEx.screenshot((int) dims[0], (int) dims[1]);
        screenshotPath = ScreenshotPathProvider.getScreenshotPath(context);

        if (screenshotBitmap == null) {
            Logger.debug(TAG, "take screen error! mScreenBitmap == null");
            ToastUtil.show(context, context.getString(AppResources14.StringRes.current_activity_forbid_screenshot));
            // On failure the finisher runs here and the bitmap stays null, which makes
            // onCaptureReady return early.
            finisher.run();
            return;
        }
        // hardware类型的bitmap转为可修改的ARGB_8888副本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && screenshotBitmap.getConfig() == Bitmap.Config.HARDWARE) {
            Bitmap copy = screenshotBitmap.copy(Bitmap.Config.ARGB_8888, true);
            screenshotBitmap.recycle();
            screenshotBitmap = copy;
        }
        if (requiresRotation) {
            // Rotate the screenshot to the current orientation
            Bitmap ss = Bitmap.createBitmap(displayMetrics.widthPixels,
                    displayMetrics.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(ss);
            c.translate(ss.getWidth() / 2, ss.getHeight() / 2);
            c.rotate(degrees);
            c.translate(-dims[0] / 2, -dims[1] / 2);
            c.drawBitmap(screenshotBitmap, 0, 0, null);
            // Detaches the canvas from the target before the source bitmap is recycled and
            // replaced.
            c.setBitmap(null);
            screenshotBitmap.recycle();
            screenshotBitmap = ss;
        }
        // Optimizations
        screenshotBitmap.setHasAlpha(false);
        screenshotBitmap.prepareToDraw();
    }

    /**
     * The Rx result is not used. A null bitmap means the capture failed and finisher has
     * already run.
     */
    private void onCaptureReady(Runnable finisher, boolean statusBarVisible, boolean navBarVisible, Object ignoredResult) {
        if (screenshotBitmap == null) {
            return;
        }
        // Passes the current-orientation size, which the exit animator uses to work out its
        // destination.
        startAnimation(finisher, displayMetrics.widthPixels, displayMetrics.heightPixels,
                statusBarVisible, navBarVisible);
    }

    /**
     * 消失
     */
    private void dismiss() {
        // Reverses startAnimation: hides the views and drops the hardware layer; the window is
        // removed only while attached, since removing a detached view throws, and the feature
        // switch is turned off only on that removal, matching its enabling in startAnimation.
        backgroundView.setVisibility(View.GONE);
        screenshotView.setVisibility(View.GONE);
        screenshotView.setLayerType(View.LAYER_TYPE_NONE, null);
        actionButtons.setVisibility(View.GONE);
        if (screenshotLayout != null && screenshotLayout.getParent() != null) {
            windowManager.removeView(screenshotLayout);
            FeatureSwitch.getInstance().setEnabled(false);
        }
        // Clear any references to the bitmap
        screenshotView.setImageBitmap(null);
    }

    private void shareScreenshot() {
        // Uses the field bitmap, which dismiss leaves in place, so sharing after dismiss still has
        // the image.
        ScreenshotShareActivity.start(context, screenshotBitmap, screenshotPath);
    }

    /**
     * Starts the animation after taking the screenshot
     */
    private void startAnimation(Runnable finisher, int w, int h, boolean statusBarVisible,
                                boolean navBarVisible) {
        // Add the view for the animation
        screenshotView.setImageBitmap(screenshotBitmap);
        // Ends any running animator after removing its listeners, so its end callbacks do not
        // touch the reused views; the window is then removed if still attached, because adding a
        // view twice throws.
        screenshotLayout.requestFocus();
        if (screenshotAnimator != null) {
            screenshotAnimator.removeAllListeners();
            screenshotAnimator.end();
        }
        if (screenshotLayout.getParent() != null) {
            Logger.debug(TAG, "removeView mScreenshotLayout");
            windowManager.removeView(this.screenshotLayout);
        }
        if (previewLayout != null && previewLayout.getParent() != null) {
            previewLayout.removeFromParent();
        }
        Logger.debug(TAG, "addView mScreenshotLayout");
        windowManager.addView(screenshotLayout, layoutParams);
        // Enabled only while the overlay window is added; dismiss turns it back off.
        FeatureSwitch.getInstance().setEnabled(true);
        final ValueAnimator previewAnimator = createPreviewAnimator();
        final ValueAnimator fadeActionButtonAnim = createButtonFadeAnimator();
        final ValueAnimator exitAnim = createExitAnimator(w, h, statusBarVisible, navBarVisible);
        screenshotAnimator = new AnimatorSet();
        // Plays the 430 ms drop-in and then the 100 ms button fade, 530 ms in total; the buttons
        // stay on screen until dismiss.
        screenshotAnimator.playSequentially(previewAnimator, fadeActionButtonAnim);
        screenshotAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });

        // Play the shutter sound to notify that we've taken a screenshot
        screenshotLayout.post(new Runnable() {
            @Override
            public void run() {
                AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                    playShutterSound();
                }
                screenshotView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                // The hardware layer is built up front only when attached, so the first animation
                // frame does not pay for it; cancel before start restarts the set from the
                // beginning.
                if (screenshotView.isAttachedToWindow()) {
                    screenshotView.buildLayer();
                }
                screenshotAnimator.cancel();
                screenshotAnimator.start();
            }
        });
    }


    /**
     * Creates the animator that drops the screenshot in together with the flash.
     */
    private ValueAnimator createPreviewAnimator() {
        // Flash alpha as a sine hump: 0 at the start, 1 at x of about 0.302 (130 ms of 430), back
        // to 0 at 0.6047 (260 ms), and 0 afterwards.
        final Interpolator shadeInterpolator = new Interpolator() {
            private static final float FADE_THRESHOLD = 0.60465115f;
            public float getInterpolation(float x) {
                if (x <= FADE_THRESHOLD) {
                    return (float) Math.sin(Math.PI * (x / FADE_THRESHOLD));
                } else {
                    return 0f;
                }
            }
        };
        final Interpolator projectionInterpolator = new Interpolator() {
            private static final double FADE_THRESHOLD = 0.7;
            @Override
            public float getInterpolation(float x) {
                final double dx = (double) x;
                if (dx <= FADE_THRESHOLD) {
                    if (dx - 0.5 > 0.0) {
                        x -= 0.5f;
                    } else {
                        x = 0f;
                    }
                }
                return x;
            }
        };
        // Shutter progress is 0 for the first 260 ms. After that it is (x - 260/430) / (170/430),
        // which is 0 at 260 ms and 1 at 430 ms. It drives the background alpha, the shrink and the
        // upward slide.
        final Interpolator shutterInterpolator = new Interpolator() {
            @Override
            public float getInterpolation(float x) {
                if (x < 0.60465115f) {
                    return 0f;
                } else {
                    // For example x = 0.8 gives (0.8 - 0.6047) / 0.3953, about 0.494.
                    return (x - 0.60465115f) / 0.39534885f;
                }
            }
        };

        // Animates t from 0 to 1 over 430 ms; each frame derives every view property from t.
        final ValueAnimator newAnim = ValueAnimator.ofFloat(0, 1);
        newAnim.setDuration(PREVIEW_DURATION);
        newAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Prepare everything for the animation
                backgroundView.setAlpha(0f);
                backgroundView.setVisibility(View.VISIBLE);
                screenshotView.setAlpha(0f);
                screenshotView.setTranslationX(0f);
                screenshotView.setTranslationY(0f);
                screenshotView.setScaleX(scaleRatio + BASE_SCALE);
                screenshotView.setScaleY(scaleRatio + BASE_SCALE);
                screenshotView.setVisibility(View.VISIBLE);
                flashView.setAlpha(0f);
                flashView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The flash is hidden once the drop-in ends, since its alpha is already 0 from 260
                // ms on.
                flashView.setVisibility(View.GONE);
            }
        });
        newAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float t = (float) animation.getAnimatedValue();
                // Shrinks from 1 + scaleRatio to 0.625 + scaleRatio as shutter progress goes from
                // 0 to 1; with scaleRatio 0.0625 that is 1.0625 down to 0.6875.
                final float tickScale = scaleRatio + BASE_SCALE - shutterInterpolator.getInterpolation(t) * (BASE_SCALE - SHRINK_FACTOR);
                backgroundView.setAlpha(shutterInterpolator.getInterpolation(t) * FULL_ALPHA);
                // The thumbnail fades in linearly over the full 430 ms, unlike the background,
                // which waits for the shutter stage.
                screenshotView.setAlpha(t);
                screenshotView.setScaleX(tickScale);
                screenshotView.setScaleY(tickScale);
                // Slides the thumbnail up by an eighth of the screen height at full progress, for
                // example 100 px on an 800 px screen.
                screenshotView.setTranslationY(shutterInterpolator.getInterpolation(t) * (ScreenUtil.getScreenHeight(context) / -8));
                flashView.setAlpha(shadeInterpolator.getInterpolation(t));
            }
        });
        return newAnim;
    }

    private ValueAnimator createButtonFadeAnimator() {
        // The buttons are made visible at alpha 0 when the fade starts, then brought to full alpha
        // over 100 ms.
        final ValueAnimator newAnim = ValueAnimator.ofFloat(0, 1);
        newAnim.setDuration(100);
        newAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                actionButtons.setAlpha(0f);
                actionButtons.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        newAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                final float t = (float) animation.getAnimatedValue();
                actionButtons.setAlpha(t);
            }
        });
        return newAnim;
    }

    /**
     * Creates the animator that moves the screenshot out and hides the overlay views.
     */
    private ValueAnimator createExitAnimator(int width, int height, boolean statusBarVisible,
                                             boolean navBarVisible) {
        final ValueAnimator newAnim = ValueAnimator.ofFloat(0, 1);
        // The exit waits 500 ms before starting; its end listener hides the background, thumbnail
        // and buttons and drops the hardware layer.
        newAnim.setStartDelay(SHUTTER_DELAY);
        newAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                backgroundView.setVisibility(View.GONE);
                screenshotView.setVisibility(View.GONE);
                screenshotView.setLayerType(View.LAYER_TYPE_NONE, null);
                actionButtons.setVisibility(View.GONE);
            }
        });
        // With both bars visible the thumbnail shrinks and moves toward the top-left corner;
        // otherwise it only fades and shrinks slightly in place.
        if (statusBarVisible && navBarVisible) { // go for a particular direction in 2-D modes
            final Interpolator exitInterpolator = new Interpolator() {
                // Quadratic ease-out that reaches 1 at x of about 0.8605 (370 ms of 430) and holds
                // there; for example x = 0.43 gives y = 0.5 and returns 0.75.
                private static final float FADE_THRESHOLD = 0.8604651f;
                @Override
                public float getInterpolation(float x) {
                    if (x < FADE_THRESHOLD) {
                        float y = x / FADE_THRESHOLD;
                        return (float) (1.0 - Math.pow((1.0f - y), 2));
                    } else {
                        return 1f;
                    }
                }
            };
            // Offset that places the thumbnail's scaled content toward the top-left inside the
            // padding; for example width 320 and padding 20 give -140 + 140 * 0.45 = -77 px.
            final PointF exitDestination = new PointF(
                    -((width - 2 * padding) / 2f) + ((width - 2 * padding) / 2f) * EXIT_SCALE_FACTOR,
                    -((height - 2 * padding) / 2f) + ((height - 2 * padding) / 2f) * EXIT_SCALE_FACTOR);
            newAnim.setDuration(EXIT_DURATION);
            newAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float t = (float) animation.getAnimatedValue();
                    // Scale goes from 0.625 + scaleRatio to 0.45 + scaleRatio along the eased
                    // curve, while the translation below moves linearly with t.
                    final float tickScale = SHRINK_FACTOR * BASE_SCALE + scaleRatio - exitInterpolator.getInterpolation(t) * (SHRINK_FACTOR - EXIT_SCALE_FACTOR);
                    backgroundView.setAlpha(BASE_SCALE * (1 - t));
                    screenshotView.setAlpha(1 - exitInterpolator.getInterpolation(t));
                    screenshotView.setScaleX(tickScale);
                    screenshotView.setScaleY(tickScale);
                    screenshotView.setTranslationX(t * exitDestination.x);
                    screenshotView.setTranslationY(t * exitDestination.y);
                }
            });
        } else { // do a fade out for all other  modes
            newAnim.setDuration(SHORT_DURATION);
            newAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    final float t = (float) animation.getAnimatedValue();
                    // Shrinks linearly from 0.625 + scaleRatio to 0.6 + scaleRatio over 320 ms
                    // while the background and thumbnail fade out.
                    final float tickScale = SHRINK_FACTOR * BASE_SCALE + scaleRatio - ((SHRINK_FACTOR - PREVIEW_SHRINK_FACTOR) * t);
                    backgroundView.setAlpha(BASE_SCALE * (1 - t));
                    screenshotView.setAlpha(1 - t);
                    screenshotView.setScaleX(tickScale);
                    screenshotView.setScaleY(tickScale);
                }
            });
        }
        return newAnim;
    }

    public void playShutterSound() {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Skips the sound when the media stream is muted, in addition to the ringer-mode check in
        // startAnimation.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            return;
        }
        if (null == shutterPlayer) {
            // The sound file path depends on the SDK level; MediaPlayer.create returns null when
            // the player cannot be prepared, so null is checked before start.
            shutterPlayer = MediaPlayer.create(context, Uri.parse(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? CAMERA_CLICK_SOUND_PRODUCT : CAMERA_CLICK_SOUND_SYSTEM));

        }
        if (shutterPlayer != null) {
            shutterPlayer.start();
        }
    }

    private static final String CAMERA_CLICK_SOUND_SYSTEM = "file:///system/media/audio/ui/camera_click.ogg";
    private static final String CAMERA_CLICK_SOUND_PRODUCT = "file:///product/media/audio/ui/camera_click.ogg";


    /**
     * Reused on each rotated capture and reset before every use.
     */
    private Matrix mRotationMatrix;

}
