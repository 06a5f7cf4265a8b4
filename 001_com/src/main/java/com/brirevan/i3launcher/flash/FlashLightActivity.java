/*
 * Shows a two-page screen light with a steady page (position 0) and a flashing page (position 1)
 * where the v_back view's alpha is pulsed in a loop, while the screen is kept on and the window
 * brightness ramps up on each mode switch. A single FlashHandler queue of delayed message codes
 * drives the hiding of the tips and mode dots and the start of the flash loop. Touch, page
 * selection and the loop itself clear that queue before scheduling again. RxJava runs a per-second
 * HH:mm clock and an auto-exit timer whose length comes from a feature switch. Pausing cancels
 * everything and finishes the activity.
 */
package com.brirevan.i3launcher.flash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirevan.architecture.mvp.BaseActivity;
import com.brirevan.common.widget.viewpager.PagerAdapter;
import com.brirevan.common.widget.viewpager.ViewPager;
import com.brirevan.i3launcher.BasePresenter;
import com.brirevan.i3launcher.BaseView;
import com.brirevan.i3launcher.CollectionUtils2;
import com.brirevan.i3launcher.DisplayUtil;
import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.FeatureSwitch2;
import rx.functions.Func1;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.MainThreadScheduler;
import rx.Observable;
import com.brirevan.i3launcher.PullDownState;
import com.brirevan.i3launcher.QuickSettingStatistics;
import com.brirevan.i3launcher.R;
import rx.functions.Action1;
import com.brirevan.i3launcher.RxUtils;
import rx.Subscription;
import com.brirevan.utils.encode.JSONUtil;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class FlashLightActivity extends BaseActivity<BaseView, BasePresenter<BaseView>> {
    /**
     * Intent action that FlashlightCompat uses to open this screen.
     */
    public static final String ACTION_FLASH_LIGHT = "android.settings.FLASH_LIGHT";
    /**
     * Page positions. switch2Mode compares both the page position and needsInitialMode against
     * them.
     */
    private static final int MODE_LIGHT = 0;
    private static final int MODE_FLASH = 1;
    private static final String TAG = "FlashLightActivity";

    private static final float TRANSPARENT_ALPHA = 0f;
    private static final float OPAQUE_ALPHA = 1f;
    /**
     * Seconds before the screen closes itself when the feature switch gives no exitTime, or gives
     * zero.
     */
    private static final int DEFAULT_EXIT_INTERVAL = 180;

    // Timers
    private static final int MSG_FIRST_FADE = 0;
    /**
     * FlashHandler dispatches on the value alone, and several codes share a value. Code 0
     * (MSG_FIRST_FADE, MSG_HIDE_LIGHT) hides the controls and then calls scheduleNextFade. Code 1
     * (MSG_SHOW_LIGHT, MSG_SWITCH_MODE) steps the flash loop. Code 2 (MSG_SCHEDULE_FADE,
     * MSG_HIDE_CONTROLS) only hides the controls, and code 3 hides them after a tap.
     */
    private static final int MSG_SCHEDULE_FADE = 2;
    private static final int MSG_HIDE_CONTROLS = 2;
    private static final int MSG_EXIT = 3;
    private static final int MSG_HIDE_LIGHT = 0;
    private static final int MSG_SHOW_LIGHT = 1;

    private static final int MSG_SWITCH_MODE = 1;

    private FlashHandler handler;
    private FrameLayout rootLayout;
    private LinearLayout lightTipLayout;
    private LinearLayout flashTipLayout;
    private ImageView lightModeIndicator;
    private ImageView flashModeIndicator;
    private TextView timeText;

    private View lightPage;

    private View flashPage;

    private View backView;

    private ViewPager viewPager;

    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    /**
     * Last positionOffsetPixels seen by onPageScrolled. A new offset that is not greater than it
     * counts as a backward drag.
     */
    private int lastScrollPosition = -1;

    private boolean scrollingForward = true;

    /**
     * The flash loop cycles through these steps by fadeStepIndex modulo the list size.
     */
    private List<FadeStep> fadeSteps;
    private DateFormat timeFormat;
    private Subscription timeSubscription;
    private Subscription exitSubscription;

    private int fadeStepIndex;
    /**
     * Set to 1 while the back view is held opaque after a reset or mode switch. fadeBackToNextStep
     * then first fades the view out and sets this back to 0.
     */
    private int tipShown;
    /**
     * Stays 1 until the first onPageSelected. While it is 1, switch2Mode schedules the delayed
     * control hide even on the light page.
     */
    private int needsInitialMode;
    /**
     * When 1, scheduleNextFade waits 2 s through the handler; when 0, it steps the loop at once.
     * switch2Mode and onPause set it to 1, and fadeBackToNextStep sets it to 0.
     */
    private int timerPending;

    /**
     * Captured in onCreate and rewritten by applyBrightness. It must exist before onResume starts
     * the brightness ramp.
     */
    private WindowManager.LayoutParams layoutParams;

    private int exitInterval;

    private int savedBrightness;

    private ValueAnimator brightnessAnimator;

    /**
     * Page last passed to switch2Mode. A backward drag while this is 1 clears queued messages and
     * shows the controls.
     */
    private int currentPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_flash_light);
        initView();
        initData();
        // Read after initView and initData. onResume's switch2Mode then reaches applyBrightness,
        // which writes into these params.
        layoutParams = getWindow().getAttributes();
        QuickSettingStatistics.reportFlashToggle(this, true);
    }

    @Override
    public void initView() {
        rootLayout = findViewById(R.id.fl_root);
        viewPager = findViewById(R.id.vp_flash_light);
        timeText = findViewById(R.id.tv_time);
        lightModeIndicator = findViewById(R.id.iv_select_light_mode);
        flashModeIndicator = findViewById(R.id.iv_select_flash_mode);

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        // Both pages are inflated once from the same layout. The pager adapter re-adds these same
        // instances rather than creating new views.
        lightPage = layoutInflater.inflate(R.layout.item_flash_light, rootLayout, false);
        lightPage.setBackgroundColor(Color.BLACK);
        handler = new FlashHandler(this);
        // On the light page a tap shows the controls and schedules their hide after 1 s, while a
        // drag only makes them visible. Returning true consumes every event.
        lightPage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        onTouchDown();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        showControls();
                        break;
                }
                return true;
            }
        });

        flashPage = layoutInflater.inflate(R.layout.item_flash_light, rootLayout, false);
        backView = flashPage.findViewById(R.id.v_back);
        flashPage.setBackgroundColor(Color.BLACK);

        lightTipLayout = lightPage.findViewById(R.id.ll_tip);
        flashTipLayout = flashPage.findViewById(R.id.ll_tip);

        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageMargin(25);
        viewPager.setPageMarginDrawable(R.color.color_black);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is 0 when a page rests exactly in place, so only real drags set
                // the direction. For example, offsets of 120 px then 80 px give 120 >= 80, a
                // backward drag: the back view is reset to opaque and, on the flash page, queued
                // messages are cleared.
                if (positionOffset != 0) {
                    if (lastScrollPosition >= positionOffsetPixels) {
                        resetBackAlpha();
                        if (currentPosition == 1) {
                            handler.removeCallbacksAndMessages(null);
                            showControls();
                        }
                        scrollingForward = false;
                    } else if (lastScrollPosition < positionOffsetPixels) {
                        scrollingForward = true;
                    }
                }
                lastScrollPosition = positionOffsetPixels;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
                // State 0 means the pager is idle. Two seconds later, code 0 hides the controls
                // and continues the fade.
                if (i == 0) {
                    Message obtain = Message.obtain();
                    obtain.what = MSG_FIRST_FADE;
                    handler.sendMessageDelayed(obtain, 2000L);
                }
            }

            @Override
            public void onPageSelected(int i) {
                // Clears every queued timer before the mode switch schedules its own.
                handler.removeCallbacksAndMessages(null);
                showControls();
                switch2Mode(i);
                // After the first real selection, onResume no longer forces the delayed hide on
                // page 0.
                needsInitialMode = 0;
            }
        });
    }

    private void showControls() {
        flashTipLayout.setVisibility(View.VISIBLE);
        lightTipLayout.setVisibility(View.VISIBLE);
        flashModeIndicator.setVisibility(View.VISIBLE);
        lightModeIndicator.setVisibility(View.VISIBLE);
    }

    private void resetBackAlpha() {
        // The listener is removed before cancelling so the cancelled fade's end callback cannot
        // call scheduleNextFade and restart the loop.
        backView.animate().setListener(null).cancel();
        backView.setAlpha(OPAQUE_ALPHA);
        tipShown = 1;
    }

    @Override
    public void initData() {
        timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        needsInitialMode = 1;
        // Step 0 fades to opaque over 100 ms after a 130 ms delay. Step 1 fades to transparent
        // over 100 ms after a 30 ms delay.
        fadeSteps = CollectionUtils2.listOfNonNull(new FadeStep(OPAQUE_ALPHA, 100, 130),
                                  new FadeStep(TRANSPARENT_ALPHA, 100, 30));
        //闪光灯在exitTime秒后自动退出，未配置时默认180秒
        String switchStatus = FeatureSwitch2.getStringSwitch(this, 2726, "");
        Logger.debug(TAG, "initData:exitTimeSwitch=" + switchStatus);
        if (!TextUtils.isEmpty(switchStatus)) {
            // Only an Integer exitTime is used; a missing key or any other type leaves
            // exitInterval at 0. For example, {"exitTime":60} closes the screen after 60 s.
            Object exitTime = JSONUtil.get(switchStatus, "exitTime");
            if (exitTime instanceof Integer) {
                exitInterval = (int) exitTime;
            }
        }
        // This must run before startTimers, because the exit timer reads exitInterval.
        if (exitInterval == 0) {
            exitInterval = DEFAULT_EXIT_INTERVAL;
        }
        startTimers();
        Logger.debug(TAG, "initData:exitInterval=" + exitInterval);
    }

    /**
     * Re-arms the screen for a page. It resets the loop flags, rebuilds the tip animations, sets
     * the indicator dots and, on the flash page, restarts the loop from step 0 with an opaque back
     * view. Every call also restarts the brightness ramp. It is called from onResume and
     * onPageSelected.
     */
    private void switch2Mode(int pagePosition) {
        currentPosition = pagePosition;

        Logger.debug(TAG, "switch2Mode:position=" + pagePosition);
        timerPending = 1;
        tipShown = 1;
        createFadeOutAnimation();
        createFadeInAnimation();
        // While needsInitialMode is still 1, page 0 also gets code 2, which hides the controls 2 s
        // after start.
        if (pagePosition == MODE_FLASH || needsInitialMode == MODE_FLASH) {
            scheduleModeSwitch();
        }
        if (pagePosition == MODE_LIGHT) {
            lightModeIndicator.setImageResource(R.drawable.ic_point_select);
            flashModeIndicator.setImageResource(R.drawable.ic_point_unselect);
        }
        if (pagePosition == MODE_FLASH) {
            lightModeIndicator.setImageResource(R.drawable.ic_point_unselect);
            flashModeIndicator.setImageResource(R.drawable.ic_point_select);
            fadeStepIndex = 0;
            backView.setAlpha(OPAQUE_ALPHA);
            // timerPending was just set to 1, so this only queues code 1, and the loop begins 2 s
            // later.
            scheduleNextFade();
        }
        startBrightnessAnimation();
    }

    private void scheduleNextFade() {
        if (timerPending == 1) {
            Message obtain = Message.obtain();
            obtain.what = MSG_SWITCH_MODE;
            handler.sendMessageDelayed(obtain, 2000L);
        } else {
            fadeBackToNextStep();
        }
    }

    /**
     * Clears queued messages, then animates the back view to the next step. The end listener calls
     * scheduleNextFade, which, with timerPending now 0, calls back here. The loop runs until
     * resetBackAlpha or onPause cancels the animation with its listener removed.
     */
    private void fadeBackToNextStep() {
        handler.removeCallbacksAndMessages(null);
        // After a reset, the opaque back view is first faded to 0 over 130 ms.
        if (tipShown == 1) {
            backView.animate().alpha(0).setDuration(130L).setListener(new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    scheduleNextFade();
                }
            }).setInterpolator(new FastOutLinearInInterpolator()).start();
        }
        tipShown = 0;
        timerPending = 0;
        // The post-increment cycles the list: indices 0, 1 and 2 pick alpha 1, 0 and 1 from the
        // two steps.
        FadeStep fadeStep = fadeSteps.get(fadeStepIndex++ % fadeSteps.size());
        backView.animate().alpha(fadeStep.alpha).setDuration(fadeStep.duration).setStartDelay(fadeStep.startDelay).setListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                scheduleNextFade();
            }
        }).setInterpolator(new FastOutLinearInInterpolator());
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume:");
        // Restarts the current page's mode on every resume, including the first one after
        // onCreate.
        switch2Mode(viewPager.getCurrentItem());
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart");
        savedBrightness = DisplayUtil.getScreenBrightness(this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    private void startBrightnessAnimation() {
        // Cancelling first keeps two ramps from writing the window brightness at once.
        if (brightnessAnimator != null && brightnessAnimator.isRunning()) {
            brightnessAnimator.cancel();
        }
        brightnessAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(2000L);
        brightnessAnimator.addUpdateListener(animation -> applyBrightness(animation));
        brightnessAnimator.start();
    }

    private void applyBrightness(ValueAnimator animation) {
        //最高亮度255，最低亮度100
        int level = 100 + (int) (155 * animation.getAnimatedFraction());
        float brightness = level * 0.003921569f;
        layoutParams.screenBrightness = brightness;
        getWindow().setAttributes(layoutParams);
    }

    private void scheduleModeSwitch() {
        Message obtain = Message.obtain();
        obtain.what = MSG_SCHEDULE_FADE;
        handler.sendMessageDelayed(obtain, 2000L);
    }

    private void startTimers() {
        // The clock is created only if absent or unsubscribed, so repeated calls do not stack
        // tickers. interval emits at once and then every second, and each tick is formatted and
        // delivered on the main thread.
        if (timeSubscription == null || timeSubscription.isUnsubscribed()) {
            timeSubscription = Observable.interval(0L, 1L, TimeUnit.SECONDS).map(new Func1<Long, String>() {
                public String call(Long aLong) {
                    return formatNow(aLong);
                }

                public String formatNow(Long aLong) {
                    Calendar instance = Calendar.getInstance(Locale.getDefault());
                    Date time = instance.getTime();
                    return timeFormat.format(time);
                }
            }).observeOn(MainThreadScheduler.mainThread()).subscribe(new Action1<String>() {
                public void call(String s) {
                    updateTimeText(s);
                }

                public void updateTimeText(String s) {
                    if (timeText != null) {
                        timeText.setText(s);
                    }
                }
            }, RxUtils.logError(TAG + "_timeSubscription"));
        }
        // The exit timer is always replaced, so every call restarts the countdown at exitInterval
        // seconds.
        if (exitSubscription != null && !exitSubscription.isUnsubscribed()) {
            exitSubscription.unsubscribe();
        }
        exitSubscription = Observable.timer(exitInterval, TimeUnit.SECONDS).subscribe(new Action1<Long>() {
            public void call(Long aLong) {
                exitActivity(aLong);
            }

            public void exitActivity(Long aLong) {
                EventBus.getDefault().post(PullDownState.createStateOne());
                finish();
            }
        }, RxUtils.logError(TAG + "_exitSubscription"));
    }

    /**
     * Stops pending fades, fades in the dots and light tip, and resets the back view. It then
     * queues code 3, which hides the controls after 1 s.
     */
    private void onTouchDown() {
        handler.removeCallbacksAndMessages(null);
        showModeIndicators();
        showLightTip();
        resetBackAlpha();
        Message obtain = Message.obtain();
        obtain.what = MSG_EXIT;
        handler.sendMessageDelayed(obtain, 1000L);
    }

    /**
     * Rebuilt on every switch2Mode. One instance is shared by every view it is started on.
     */
    private void createFadeInAnimation() {
        fadeInAnimation = new AlphaAnimation(TRANSPARENT_ALPHA, OPAQUE_ALPHA);
        fadeInAnimation.setDuration(300L);
        fadeInAnimation.setInterpolator(new FastOutLinearInInterpolator());
    }

    private void createFadeOutAnimation() {
        fadeOutAnimation = new AlphaAnimation(OPAQUE_ALPHA, TRANSPARENT_ALPHA);
        fadeOutAnimation.setDuration(300L);
        fadeOutAnimation.setInterpolator(new LinearOutSlowInInterpolator());
    }

    private void showLightTip() {
        lightTipLayout.startAnimation(fadeInAnimation);
        lightTipLayout.setVisibility(View.VISIBLE);
    }

    private void showModeIndicators() {
        lightModeIndicator.startAnimation(fadeInAnimation);
        lightModeIndicator.setVisibility(View.VISIBLE);
        flashModeIndicator.startAnimation(fadeInAnimation);
        flashModeIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * One fadeOutAnimation is shared by all four views, and its end listener sets them all GONE.
     * showControls or the fade-in paths make them visible again.
     */
    private void hideControls() {
        flashTipLayout.startAnimation(fadeOutAnimation);
        lightTipLayout.startAnimation(fadeOutAnimation);
        lightModeIndicator.startAnimation(fadeOutAnimation);
        flashModeIndicator.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                lightModeIndicator.setVisibility(View.GONE);
                flashModeIndicator.setVisibility(View.GONE);
                lightTipLayout.setVisibility(View.GONE);
                flashTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause:");
        // Cancelling with the listener removed stops the flash loop.
        backView.animate().setListener(null).cancel();
        if (brightnessAnimator != null && brightnessAnimator.isRunning()) {
            brightnessAnimator.cancel();
        }
        RxUtils.unsubscribeQuietly(timeSubscription);
        RxUtils.unsubscribeQuietly(exitSubscription);
        timerPending = 1;
        // Leaving the foreground ends the screen, so the next open builds a new instance.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops queued delayed messages so none reach a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        QuickSettingStatistics.reportFlashToggle(this, false);
    }

    @Override
    public BasePresenter createPresenter() {
        return new BasePresenter<>();
    }

    /**
     * Serves exactly two pre-built pages with their titles set. Any position other than 0 or 1
     * yields null.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        public int getCount() {
            return 2;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = null;
            if (position == 0) {
                view = lightPage;
                TextView textView = view.findViewById(R.id.tv_title);
                textView.setText(R.string.string_light_title);
                container.addView(view);
            }
            if (position == 1) {
                view = flashPage;
                TextView textView = view.findViewById(R.id.tv_title);
                textView.setText(R.string.string_flash_title);
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);
        }
    };

    /**
     * Holds the activity weakly so queued delayed messages do not keep it alive. Messages that
     * arrive after it is collected are ignored.
     */
    static class FlashHandler extends Handler {
        private WeakReference<FlashLightActivity> activityWeakReference;

        public FlashHandler(FlashLightActivity flashLightActivity) {
            activityWeakReference = new WeakReference(flashLightActivity);
        }

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            FlashLightActivity flashLightActivity = activityWeakReference.get();
            if (flashLightActivity != null) {
                switch (msg.what) {
                    case MSG_HIDE_LIGHT:
                        flashLightActivity.hideControls();
                        flashLightActivity.scheduleNextFade();
                        break;
                    case MSG_SHOW_LIGHT:
                        flashLightActivity.fadeBackToNextStep();
                        break;
                    case MSG_HIDE_CONTROLS:
                        flashLightActivity.hideControls();
                        break;
                    case MSG_EXIT:
                        flashLightActivity.hideControls();
                        break;
                }
            }
        }
    }

    /**
     * One step of the flash loop: the back view's target alpha, plus the duration and start delay
     * in milliseconds.
     */
    static class FadeStep {
        private float alpha;
        private int duration;
        private int startDelay;

        public FadeStep(float alpha, int duration, int startDelay) {
            this.alpha = alpha;
            this.duration = duration;
            this.startDelay = startDelay;
        }
    }
}
