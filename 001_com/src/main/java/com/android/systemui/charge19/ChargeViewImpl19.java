/*
 * Shows the charging screen: a battery ring, a bolt icon, a charge-percent text, a clock drawn
 * from digit images, and a download/install status line. playAnimation resets every view, builds a
 * staggered entrance AnimatorSet in ChargeAnimations, and moves state from PLAYING to DONE when
 * the set ends; showBattery is ignored until then. Low-battery changes fan out through
 * notifyBatteryListeners to the ring, the icon/text colors and the clock digits. The ring's
 * geometry lives in a ChargeBatteryView19.ViewModel, which reset installs and the evaluators in
 * create mutate frame by frame.
 */
package com.android.systemui.charge19;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.content.Context;
import android.graphics.Paint;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.Consumer2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.keyguard.ChargeView;
import com.brirevan.keyguard.UnlockContract;

import java.util.ArrayList;
import java.util.List;

public class ChargeViewImpl19 extends ChargeView {
    private static final String TAG = "ChargeViewImpl19";
    /**
     * Only STATE_DONE is checked, in showBattery. A new instance starts idle, so showBattery does
     * nothing until one entrance animation has ended.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_DONE = 2;
    private final ChargeBatteryView19 batteryView;
    private final ImageView chargeIcon;
    private final TextView chargeText;
    private final TimeDigitsView timeView;
    private final TextView otaText;
    private final ViewGroup timeLayout;
    /**
     * Filled in the constructor with three listeners, in order: the ring, the icon and text tint,
     * and the clock digits.
     */
    private final List<BatteryListener> batteryListeners = new ArrayList<>(3);
    private int state;
    /**
     * The most recent entrance AnimatorSet; it is null until playAnimation first runs.
     */
    private Animator animator;

    public ChargeViewImpl19(Context context) {
        this(context, null);
    }

    public ChargeViewImpl19(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_unlock_charge, this);
        batteryView = findViewById(R.id.charge_battery);
        chargeIcon = findViewById(R.id.iv_charge_electricity);
        chargeText = findViewById(R.id.tv_charge);
        timeLayout = findViewById(R.id.time_layout);
        // TimeDigitsView is not a View. It looks up its image views inside this layout, so it must
        // be created after the inflate above.
        timeView = new TimeDigitsView(this);
        otaText = findViewById(R.id.tv_ota);
        batteryListeners.add(batteryView);
        batteryListeners.add(new BatteryListener() {
            @Override
            public void onBatteryStateChanged(boolean isBatteryLow) {
                int color = getResources().getColor(isBatteryLow ? R.color.charge_lowBattery_red : R.color.charge_normal_green);
                chargeText.setTextColor(color);
                chargeIcon.setImageResource(isBatteryLow ? R.drawable.ic_electricity_low : R.drawable.ic_electricity);
            }
        });
        batteryListeners.add(timeView);
        state = STATE_IDLE;
    }

    /**
     * Full charge always shows "100" in the full string; otherwise the level goes into the
     * fast-charging string, so 57 fills it with "57".
     */
    private void updateChargeText(int level, boolean isFull) {
        chargeText.setText(isFull ? getResources().getString(R.string.string_charge_full, "100")
                : getResources().getString(R.string.string_fast_charging, "" + level));
    }

    /**
     * Measures the name with a new default Paint. If it is wider than 72, one character is dropped
     * and ellipsizeTextWithPaint keeps trimming until it is at most 60 wide, and then "..." is
     * appended. showOta only calls this with a non-empty name.
     */
    private String ellipsizeText(String appName) {
        if (!"".equals(appName)) {
            Paint paint = new Paint();
            float textLength = paint.measureText(appName);
            float xTextLength = 72f;
            if (textLength > xTextLength) {
                appName = ellipsizeTextWithPaint(appName.substring(0, appName.length() - 1), paint);
                appName +=  "...";
            }
        }
        return appName;
    }

    /**
     * Drops one trailing character per recursive call, so the depth can reach the string's length.
     * An empty string stops the recursion.
     */
    private String ellipsizeTextWithPaint(String appName, Paint paint) {
        if ("".equals(appName)) {
            return appName;
        }
        float textLength = paint.measureText(appName);
        float xTextLength = 60f;
        if (textLength > xTextLength) {
            return ellipsizeTextWithPaint(appName.substring(0, appName.length() - 1), paint);
        } else {
            return appName;
        }
    }

    private void notifyBatteryListeners(boolean isLowBattery) {
        for (BatteryListener listener : batteryListeners) {
            listener.onBatteryStateChanged(isLowBattery);
        }
    }

    @Override
    public void showBattery(int level, boolean isFull, boolean isHighTemperature, boolean isLow, boolean isQuickCharge) {
        if (state != STATE_DONE) {
            return;
        }
        Logger.debug(TAG, "showBattery:batteryLevel=" + level
                + ",hadChargeFull=" + isFull
                + ",isHighTemperature=" + isHighTemperature
                + ",isBatteryLow=" + isLow
                + ", isQuickCharge="+isQuickCharge
        );
        if (isFull) {
            level = 100;
        }
        batteryView.setProgress(level);
        updateChargeText(level, isFull);
        notifyBatteryListeners(isLow);
    }

    @Override
    public void showTime(int hour, int minutes, int day, boolean isBatteryLow) {
        Logger.debug(TAG, "showTime:hour=" + hour
                + ", minute=" + minutes
                + ",dayOfWeek=" + day
                + ",isBatteryLow=" + isBatteryLow);
        timeView.setTime(hour, minutes);
        timeView.onBatteryStateChanged(isBatteryLow);
    }

    @Override
    public void showOta(int percent, boolean isDownloading, boolean isInstall, String appName, boolean isQuickCharge) {
        Logger.debug(TAG, "showOta:downloadPercent=" + percent +
                ",isDownloading=" + isDownloading +
                ",isInstallApp=" + isInstall +
                ",appName=" + appName +
                ",isQuickCharge="+isQuickCharge
        );
        String string = "";
        boolean isEmpty = TextUtils.isEmpty(appName);
        if (isDownloading) {
            string = isEmpty ? getResources().getString(R.string.string_download_system_percent, percent)
                    : getResources().getString(R.string.string_download_app_percent, ellipsizeText(appName), percent);
        } else if (isInstall && !isEmpty) {
            string = getResources().getString(R.string.string_install_app, appName);
        }
        otaText.setText(string);
    }

    @Override
    public void showUnlock() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void setVisibility(boolean visible, UnlockContract.Model model) {
        // The model argument is not used; hiding uses GONE, so the view takes no layout space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    public void playAnimation(int level, boolean isLowBattery, Consumer2<Void> callback) {
        Logger.debug(TAG, "playAnimation called with: batteryLevel = [" + level + "], isBatteryLow = [" + isLowBattery + "]");
        // Cancelling the previous set fires its end listener, which sets state to DONE, so state
        // is set to PLAYING only after this, just before start.
        cancelAnimation();
        // Must come before create, because create's evaluators mutate the model that reset
        // installs on the ring.
        ChargeAnimations.reset(this, isLowBattery);
        updateChargeText(level, false);
        // Fills in the ring colors on the fresh model, which reset creates with colors of 0.
        notifyBatteryListeners(isLowBattery);
        animator = ChargeAnimations.create(this, level, isLowBattery, callback);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator.cancel also fires onAnimationEnd, so a cancelled entrance still ends in
                // STATE_DONE.
                state = STATE_DONE;
            }
        });
        state = STATE_PLAYING;
        animator.start();
    }

    @Override
    public void cancelAnimation() {
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    public void dispose() {
        // Disposing only stops the entrance animation; views and listeners are left in place.
        cancelAnimation();
    }

    static class ChargeAnimations {

        /**
         * Only values 1, 2, 6 and 13 are read: reset places the ring from (30, 30) to (240 − 30,
         * 240 − 30) = (210, 210) with a 15-unit stroke, and create scales the sweep duration by
         * value 1.
         */
        private static final int ANIM_VALUE_1 = 240;
        private static final int ANIM_VALUE_2 = 240;
        private static final int ANIM_VALUE_3 = 120;
        private static final int ANIM_VALUE_4 = 120;
        private static final int ANIM_VALUE_5 = 90;
        private static final int ANIM_VALUE_6 = 15;
        private static final int ANIM_VALUE_7 = 60;
        private static final int ANIM_VALUE_8 = 90;
        private static final int ANIM_VALUE_9 = 10;
        private static final int ANIM_VALUE_10 = 45;
        private static final int ANIM_VALUE_11 = 120;
        private static final int ANIM_VALUE_12 = 50;
        private static final int ANIM_VALUE_13 = 30;
        private static final int ANIM_VALUE_14 = 45;

        static void reset(final ChargeViewImpl19 v, final boolean isBatteryLow) {
            final ChargeBatteryView19.ViewModel viewModel = v.batteryView.createViewModel(
                    ANIM_VALUE_13,
                    ANIM_VALUE_13,
                    ANIM_VALUE_1 - ANIM_VALUE_6 * 2,
                    ANIM_VALUE_2 - ANIM_VALUE_6 * 2,
                    0,
                    isBatteryLow, ANIM_VALUE_6);

            // Every animated view is hidden here, so create's fade-ins start from a blank screen.
            v.batteryView.setAlpha(0f);
            v.batteryView.setViewModel(viewModel);
            v.chargeIcon.setScaleX(1.0f);
            v.chargeIcon.setScaleY(1.0f);
            v.chargeIcon.setTranslationY(0);
            v.chargeIcon.setImageResource(isBatteryLow ? R.drawable.ic_electricity_low : R.drawable.ic_electricity);
            v.chargeIcon.setAlpha(0f);
            v.chargeText.setAlpha(0f);
            v.timeView.setAlpha(0f);
            v.setBackgroundColor(0xff000000);
        }

        /**
         * All animators play together, and the order comes from start delays. For level 50, the
         * sweep duration is 50 × 240 × 3 / 100 = 360 ms, and the ring fades in from 200 to 500 ms.
         * The sweep and the icon fade-in run from 400 to 760 ms, and the shrink runs from 860 to
         * 1360 ms. The text and clock run from 960 to 1360 ms. Levels below 28 are clamped to a
         * 200 ms sweep.
         */
        static Animator create(final ChargeViewImpl19 v, final int batteryLevel, final boolean isBatteryLow, final Consumer2<Void> callback) {
            final FastOutSlowInInterpolator fastOutSlowInInterpolator = new FastOutSlowInInterpolator();
            List<Animator> animators = new ArrayList<>();
            // These are dummy start and end values. The evaluators ignore them and return the
            // ring's current model, which they mutate in place.
            ChargeBatteryView19.ViewModel initModel = new ChargeBatteryView19.ViewModel(0, 0, 0, 0, 0, 0, 0, 0);
            ObjectAnimator batteryViewAlphaAnimator = ObjectAnimator.ofFloat(v.batteryView, "alpha", 0f, 1.0f);
            batteryViewAlphaAnimator.setInterpolator(fastOutSlowInInterpolator);
            batteryViewAlphaAnimator.setDuration(300);
            batteryViewAlphaAnimator.setStartDelay(200);
            animators.add(batteryViewAlphaAnimator);

            long delay = 400;
            long duration = batteryLevel * ANIM_VALUE_1 * 3 / 100;
            duration = duration > 200 ? duration : 200;
            ObjectAnimator batteryViewScaleAnimator = ObjectAnimator.ofObject(v.batteryView, "viewModel", new TypeEvaluator<ChargeBatteryView19.ViewModel>() {
                @Override
                public ChargeBatteryView19.ViewModel evaluate(final float fraction, ChargeBatteryView19.ViewModel startValue, ChargeBatteryView19.ViewModel endValue) {
                    // Progress is the interpolated fraction × level, so the sweep ends exactly at
                    // the battery level. The color is reapplied on every frame.
                    ChargeBatteryView19.ViewModel viewModel = v.batteryView.getViewModel();
                    viewModel.setProgressColor(isBatteryLow ? v.batteryView.lowColor : v.batteryView.normalColor);
                    viewModel.setProgress(fraction * batteryLevel);
                    return viewModel;
                }
            }, initModel, initModel);
            batteryViewScaleAnimator.setInterpolator(fastOutSlowInInterpolator);
            batteryViewScaleAnimator.setStartDelay(delay);
            batteryViewScaleAnimator.setDuration(duration);
            // The caller's callback fires when the sweep ends, whether it finishes or is
            // cancelled, and before the shrink phase begins.
            batteryViewScaleAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callback != null) {
                        callback.accept(null);
                    }
                }
            });
            animators.add(batteryViewScaleAnimator);

            ObjectAnimator chargeIconAlphaAnimator = ObjectAnimator.ofFloat(v.chargeIcon, "alpha", 0f, 1.0f);
            chargeIconAlphaAnimator.setInterpolator(fastOutSlowInInterpolator);
            chargeIconAlphaAnimator.setStartDelay(delay);
            chargeIconAlphaAnimator.setDuration(duration);
            animators.add(chargeIconAlphaAnimator);

            // The next phase starts 100 ms after the sweep ends.
            delay += 100 + duration;

            final long delay1 = delay;
            final long delay2 = delay + 100;
            ObjectAnimator batteryViewAnimator2 = ObjectAnimator.ofObject(v.batteryView, "viewModel", new TypeEvaluator<ChargeBatteryView19.ViewModel>() {

                private final float leftBase = 30f;
                private final float topBase = 30f;
                private final float rightBase = 210f;
                private final float bottomBase = 210f;
                private final float valueE = 75f;
                private final float valueF = 5f;
                private final float valueG = 165f;
                private final float valueH = 95f;
                private final float valueI = 45f;
                private final float valueJ = -25f;
                private final float valueK = -45f;
                private final float valueL = -115f;
                private final int widthDelta = -5;

                // Moves the ring up and shrinks it while thinning the stroke
                public ChargeBatteryView19.ViewModel interpolate(float interpolateFraction, ChargeBatteryView19.ViewModel startValue, ChargeBatteryView19.ViewModel endValue) {
                    ChargeBatteryView19.ViewModel viewModel = v.batteryView.getViewModel();
                    // At fraction 1, the bounds become (75, 5)–(165, 95): a ring of 90 × 90
                    // instead of 180 × 180, with its center moved from (120, 120) to (120, 50).
                    float left = leftBase + (valueI * interpolateFraction);
                    float top = topBase + (valueJ * interpolateFraction);
                    float right = rightBase + (valueK * interpolateFraction);
                    float bottom = bottomBase + (valueL * interpolateFraction);
                    viewModel.setLeft(left);
                    viewModel.setTop(top);
                    viewModel.setRight(right);
                    viewModel.setBottom(bottom);
                    // The stroke thins from 15 at the start to 10 at the end.
                    viewModel.setProgressWidth(ANIM_VALUE_6 + (widthDelta * interpolateFraction));
                    return viewModel;
                }

                @Override
                public ChargeBatteryView19.ViewModel evaluate(float fraction, ChargeBatteryView19.ViewModel startValue, ChargeBatteryView19.ViewModel endValue) {
                    return interpolate(fraction, startValue, endValue);
                }
            }, initModel, initModel);
            batteryViewAnimator2.setInterpolator(fastOutSlowInInterpolator);
            batteryViewAnimator2.setStartDelay(delay1);
            batteryViewAnimator2.setDuration(500);
            animators.add(batteryViewAnimator2);

            ObjectAnimator chargeIconAnimatorX = ObjectAnimator.ofFloat(v.chargeIcon, "scaleX", 1.0f, 0.5f);
            chargeIconAnimatorX.setInterpolator(fastOutSlowInInterpolator);
            chargeIconAnimatorX.setStartDelay(delay1);
            chargeIconAnimatorX.setDuration(500);
            animators.add(chargeIconAnimatorX);

            ObjectAnimator chargeIconAnimatorY = ObjectAnimator.ofFloat(v.chargeIcon, "scaleY", 1.0f, 0.5f);
            chargeIconAnimatorY.setInterpolator(fastOutSlowInInterpolator);
            chargeIconAnimatorY.setStartDelay(delay1);
            chargeIconAnimatorY.setDuration(500);
            animators.add(chargeIconAnimatorY);

            // Over the same 500 ms, the icon halves in size and rises 70 px.
            ObjectAnimator chargeIconTranslationAnimatorY = ObjectAnimator.ofFloat(v.chargeIcon, "translationY", 0f, -70);
            chargeIconTranslationAnimatorY.setInterpolator(fastOutSlowInInterpolator);
            chargeIconTranslationAnimatorY.setStartDelay(delay1);
            chargeIconTranslationAnimatorY.setDuration(500);
            animators.add(chargeIconTranslationAnimatorY);

            // The charge text fades in 100 ms after the shrink starts, while it also rises 40 px
            // into place.
            ObjectAnimator iconTranslationAnimatorY = ObjectAnimator.ofFloat(v.chargeText, "alpha", 0f, 1.0f);
            iconTranslationAnimatorY.setInterpolator(fastOutSlowInInterpolator);
            iconTranslationAnimatorY.setStartDelay(delay2);
            iconTranslationAnimatorY.setDuration(400);
            animators.add(iconTranslationAnimatorY);

            ObjectAnimator iconTranslationAnimatorY1 = ObjectAnimator.ofFloat(v.chargeText, "translationY", 40, 0f);
            iconTranslationAnimatorY1.setInterpolator(fastOutSlowInInterpolator);
            iconTranslationAnimatorY1.setStartDelay(delay2);
            iconTranslationAnimatorY1.setDuration(400);
            animators.add(iconTranslationAnimatorY1);

            // Animates timeLayout directly; this is the same view that timeView.setAlpha hid in
            // reset.
            ObjectAnimator timeAlphaAnimator = ObjectAnimator.ofFloat(v.timeLayout, "alpha", 0f, 1.0f);
            timeAlphaAnimator.setInterpolator(fastOutSlowInInterpolator);
            timeAlphaAnimator.setStartDelay(delay2);
            timeAlphaAnimator.setDuration(400);
            animators.add(timeAlphaAnimator);

            ObjectAnimator timeTranslationAnimatorY = ObjectAnimator.ofFloat(v.timeLayout, "translationY", 40, 0f);
            timeTranslationAnimatorY.setInterpolator(fastOutSlowInInterpolator);
            timeTranslationAnimatorY.setStartDelay(delay2);
            timeTranslationAnimatorY.setDuration(400);
            animators.add(timeTranslationAnimatorY);

            AnimatorSet animatorSet = new AnimatorSet();
            // The set ends when its longest member ends, which is the 400 ms text and clock phase
            // started at delay2; that end drives STATE_DONE.
            animatorSet.playTogether(animators);
            return animatorSet;
        }
    }

    /**
     * Called with the current low-battery flag from playAnimation, showBattery and, for the clock
     * only, showTime.
     */
    interface BatteryListener {
        void onBatteryStateChanged(boolean isLowBattery);
    }

    /**
     * Draws the time as four digit images and a colon. It keeps the hour, minute and low flag so
     * that a change to either the time or the battery state redraws everything with the right
     * image set.
     */
    class TimeDigitsView implements BatteryListener {
        private ViewGroup timeLayout;
        private ImageView hourTen;
        private ImageView hourUnit;
        private ImageView minuteTen;
        private ImageView minuteUnit;
        private ImageView colon;
        private SparseIntArray normalDigits;
        private SparseIntArray lowDigits;
        private int hour;
        private int minute;
        private boolean batteryLow;

        TimeDigitsView(View view) {
            timeLayout = view.findViewById(R.id.time_layout);
            hourTen = view.findViewById(R.id.iv_unlock_time_hour_ten);
            hourUnit = view.findViewById(R.id.iv_unlock_time_hour_unit);
            minuteTen = view.findViewById(R.id.iv_unlock_time_minute_ten);
            minuteUnit = view.findViewById(R.id.iv_unlock_time_minute_unit);
            colon = view.findViewById(R.id.iv_time_colon);

            // Map each digit value from 0 to 9 to its drawable, with one set for normal battery
            // and one for low battery.
            normalDigits = new SparseIntArray(10);
            lowDigits = new SparseIntArray(10);

            normalDigits.put(0, R.drawable.ic_charge_battery_0);
            normalDigits.put(1, R.drawable.ic_charge_battery_1);
            normalDigits.put(2, R.drawable.ic_charge_battery_2);
            normalDigits.put(3, R.drawable.ic_charge_battery_3);
            normalDigits.put(4, R.drawable.ic_charge_battery_4);
            normalDigits.put(5, R.drawable.ic_charge_battery_5);
            normalDigits.put(6, R.drawable.ic_charge_battery_6);
            normalDigits.put(7, R.drawable.ic_charge_battery_7);
            normalDigits.put(8, R.drawable.ic_charge_battery_8);
            normalDigits.put(9, R.drawable.ic_charge_battery_9);

            lowDigits.put(0, R.drawable.ic_charge_battery_low_0);
            lowDigits.put(1, R.drawable.ic_charge_battery_low_1);
            lowDigits.put(2, R.drawable.ic_charge_battery_low_2);
            lowDigits.put(3, R.drawable.ic_charge_battery_low_3);
            lowDigits.put(4, R.drawable.ic_charge_battery_low_4);
            lowDigits.put(5, R.drawable.ic_charge_battery_low_5);
            lowDigits.put(6, R.drawable.ic_charge_battery_low_6);
            lowDigits.put(7, R.drawable.ic_charge_battery_low_7);
            lowDigits.put(8, R.drawable.ic_charge_battery_low_8);
            lowDigits.put(9, R.drawable.ic_charge_battery_low_9);
        }

        void setAlpha(float alpha) {
            timeLayout.setAlpha(alpha);
        }

        void setTime(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
            updateDigits();
        }

        private void updateDigits() {
            // Splits each field into tens and units, so 9:05 gives 0, 9, 0, 5. Each field must be
            // between 0 and 99, because a key outside 0–9 has no entry and SparseIntArray.get
            // returns 0.
            hourTen.setImageResource((batteryLow ? lowDigits : normalDigits).get(hour / 10));
            hourUnit.setImageResource((batteryLow ? lowDigits : normalDigits).get(hour % 10));
            minuteTen.setImageResource((batteryLow ? lowDigits : normalDigits).get(minute / 10));
            minuteUnit.setImageResource((batteryLow ? lowDigits : normalDigits).get(minute % 10));
            colon.setImageResource(batteryLow ? R.drawable.ic_charge_colon_low : R.drawable.ic_charge_colon);
        }

        @Override
        public void onBatteryStateChanged(boolean isBatteryLow) {
            // Redraws with the stored time; before the first setTime, both fields are 0, so the
            // clock reads 00:00.
            this.batteryLow = isBatteryLow;
            updateDigits();
        }
    }
}
