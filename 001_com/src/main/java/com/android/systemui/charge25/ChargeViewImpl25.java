/*
 * Renders a charging screen: a battery ring drawn by the superclass, a charge percentage line, a
 * clock built from digit images, and a status line for downloads and installs. The constructor
 * inflates the layout and registers three colour listeners: the view itself, an anonymous listener
 * that recolours the charge text and icon, and the TimeDisplay. showBattery, showTime and showOta
 * push new state into these views, and showBattery passes the low-battery flag to every listener.
 * playAnimation resets the views, cancels any running animation and starts a fresh AnimatorSet
 * from ChargeAnimations. Several of those animators change the one view model returned by
 * getViewModel in place.
 */
package com.android.systemui.charge25;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brirevan.i3launcher.ColorUtils2;
import com.brirevan.i3launcher.Consumer2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.TypedValueCompat;
import com.brirevan.keyguard.UnlockContract;
import com.brirevan.keyguard.UnlockGui;

import java.util.ArrayList;
import java.util.List;

public class ChargeViewImpl25 extends ChargeBatteryView25 {

    private static final String TAG = "ChargeViewImpl";

    private final TextView chargeText;
    private final ImageView chargeIcon;
    private final TimeDisplay timeView;

    private final TextView otaText;

    private final int normalColor, lowBatteryColor;
    /**
     * Listeners are notified in the order they are added: the view itself, the text and icon
     * recolourer, then the clock.
     */
    private final List<UnlockGui.VisibilityListener> listeners = new ArrayList<>(3);
    private final StringBuilder textBuilder;
    /**
     * Format strings for showOta: the app download format takes a name and a percent, the system
     * format takes only a percent, and the install format takes only a name.
     */
    private final String downloadAppFormat, downloadSystemFormat, installAppFormat;

    /**
     * The most recently started animation, or null before the first playAnimation call;
     * cancelAnimation acts on it.
     */
    private Animator currentAnimator;

    public ChargeViewImpl25(Context context) {
        this(context, null);
    }

    public ChargeViewImpl25(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChargeViewImpl25(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout to this view, so the lookups below
        // search this view's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_unlock_charge, this);
        chargeIcon = view.findViewById(R.id.iv_charge_electricity);
        chargeText = view.findViewById(R.id.tv_charge);
        // TimeDisplay is an inner class and reads normalColor through the outer instance, but only
        // after construction, so creating it before the colours are assigned is harmless.
        timeView = new TimeDisplay(view);
        otaText = view.findViewById(R.id.tv_ota);

        normalColor = getResources().getColor(R.color.charge_normal_green);
        lowBatteryColor = getResources().getColor(R.color.charge_lowBattery_red);

        // The anonymous listener is what switches the charge text colour and the icon between
        // their normal and low-battery versions.
        listeners.add(this);
        listeners.add(new UnlockGui.VisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean isLow) {
                chargeText.setTextColor(getChargeColor(isLow));
                chargeIcon.setImageResource(getChargeIcon(isLow));
            }
        });
        listeners.add(timeView);

        textBuilder = new StringBuilder();
        Resources res = context.getResources();
        downloadAppFormat = res.getString(R.string.string_download_app_percent);
        downloadSystemFormat = context.getString(R.string.string_download_system_percent);
        installAppFormat = context.getString(R.string.string_install_app);
    }

    private int getChargeColor(boolean isLow) {
        return isLow ? lowBatteryColor : normalColor;
    }

    private int getChargeIcon(boolean isLow) {
        return isLow ? R.drawable.ic_charge_electricity_lowbattery:R.drawable.ic_charge_electricity_normal;
    }

    /**
     * A full charge always shows the literal "100" whatever level is passed; otherwise the level
     * is formatted as a plain decimal string.
     */
    private void setChargeText(int level, boolean isChargeFull) {
        String text = isChargeFull ?
                getContext().getString(R.string.string_charge_full, "100")
                : getContext().getString(R.string.string_fast_charging,
                Integer.toString(level));
        chargeText.setText(text);
    }

    /**
     * Shortens a name wider than 72 px, as measured by a fresh default Paint. One character is
     * dropped, the rest is trimmed until it measures at most 60 px, then "..." is added. Example:
     * a name measuring 90 px loses characters until it is 60 px or less and gets "..." appended; a
     * 50 px name or an empty string comes back unchanged.
     */
    private String ellipsize(String text) {
        if (!"".equals(text)) {
            Paint paint = new Paint();
            float width = paint.measureText(text);
            if (width > 72) {
                return truncateToWidth(text.substring(0, text.length() - 1), paint) + "...";
            }
        }
        return text;
    }

    /**
     * Removes one trailing character per recursive call until the text measures 60 px or less or
     * becomes empty, so the recursion depth equals the number of characters removed.
     */
    private String truncateToWidth(String text, Paint paint) {
        if (!"".equals(text)) {
            if (paint.measureText(text) > 60) {
                return truncateToWidth(text.substring(0, text.length() - 1), paint);
            }
        }
        return text;
    }

    private void notifyColorChanged(boolean isBatteryLow) {
        for (UnlockGui.VisibilityListener listener : listeners) {
            listener.onVisibilityChanged(isBatteryLow);
        }
    }

    /**
     * A full charge forces the level to 100 before both the ring and the text are updated.
     * Example: level 97 with hadChargeFull draws 100 and shows the full-charge string. The low
     * flag then reaches every listener. isHighTemperature and isQuickCharge only appear in the
     * log.
     */
    @Override
    public void showBattery(int batteryLevel, boolean hadChargeFull, boolean isHighTemperature,
                            boolean isBatteryLow, boolean isQuickCharge) {
        Logger.debug(TAG, "showBattery called with: batteryLevel = [" + batteryLevel + "]," +
                " hadChargeFull = [" + hadChargeFull + "]," +
                " isHighTemperature = [" + isHighTemperature + "]," +
                " isBatteryLow = [" + isBatteryLow + "]," +
                " isQuickCharge = [" + isQuickCharge + "]");
        if (hadChargeFull) {
            batteryLevel = 100;
        }
        showBattery(batteryLevel);
        setChargeText(batteryLevel, hadChargeFull);
        notifyColorChanged(isBatteryLow);
    }

    /**
     * dayOfWeek is only logged. The digits are set first, then retinted straight away, so a new
     * time never keeps an old tint.
     */
    @Override
    public void showTime(int hour, int minute, int dayOfWeek, boolean isBatteryLow) {
        Logger.debug(TAG, "showTime called with: hour = [" + hour + "], minute = [" + minute + "], " +
                "dayOfWeek = [" + dayOfWeek + "], isBatteryLow = [" + isBatteryLow + "]");
        timeView.setTime(hour, minute);
        timeView.onVisibilityChanged(isBatteryLow);
    }

    /**
     * Downloading takes priority over installing. While downloading, an empty or null name selects
     * the system format and any other name is shortened by ellipsize. While installing, only a
     * non-empty name is shown, and at full length. In every other case the line is blanked.
     */
    @Override
    public void showOta(int downloadPercent, boolean isDownloading, boolean isInstallApp, String appName, boolean isQuickCharge) {
        Logger.debug(TAG, "showOta called with: downloadPercent = [" + downloadPercent + "], isDownloading = ["
                + isDownloading + "], isInstallApp = [" + isInstallApp + "], appName = [" + appName + "], " +
                "isQuickCharge = [" + isQuickCharge + "]");
        textBuilder.delete(0, textBuilder.length());
        if (isDownloading) {
            if (TextUtils.isEmpty(appName)) {
                otaText.setText(String.format(downloadSystemFormat, downloadPercent));
            } else {
                otaText.setText(String.format(downloadAppFormat, ellipsize(appName), downloadPercent));
            }
        } else if (isInstallApp) {
            if (TextUtils.isEmpty(appName)) {
                otaText.setText("");
            } else {
                otaText.setText(String.format(installAppFormat, appName));
            }
        } else {
            otaText.setText("");
        }
    }

    @Override
    public void setVisibility(boolean visible, UnlockContract.Model unused) {
        // The model argument is ignored. Hidden means GONE, so the view also gives up its layout
        // space.
        setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * The order is reset, cancel the previous animator, then build and start a new one. The old
     * animator cannot keep writing to the view after the reset values are applied, and
     * currentAnimator always refers to the newest run.
     */
    @Override
    public void playAnimation(int progress, boolean isBatteryLow,
                              final Consumer2<Void> callback) {
        Logger.debug(TAG, "playAnimation called with: " +
                "progress = [" + progress + "], " +
                "isBatteryLow = [" + isBatteryLow + "]");
        ChargeAnimations.resetViews(this, isBatteryLow);
        cancelAnimation();
        currentAnimator = ChargeAnimations.createAnimator(this, progress, isBatteryLow, callback);
        currentAnimator.start();
    }

    @Override
    public void cancelAnimation() {
        // The field is not cleared after cancelling, so a repeated cancel or dispose simply
        // cancels the same animator again.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
    }

    @Override
    public void dispose() {
        cancelAnimation();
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

    /**
     * All geometry constants are computed once, when the class loads, from the screen size at that
     * moment. CIRCLE_RADIUS and INNER_RADIUS are used as raw pixels, while the margins and icon
     * sizes go through dpToPx.
     */
    static class ChargeAnimations {

        private static final int SCREEN_WIDTH = TypedValueCompat.getScreenWidth();
        private static final int SCREEN_HEIGHT = TypedValueCompat.getScreenHeight();
        private static final int CENTER_X = SCREEN_WIDTH / 2;
        private static final int CENTER_Y = SCREEN_HEIGHT / 2;
        private static final int MARGIN_9DP = (int)TypedValueCompat.dpToPx(9);
        private static final int MARGIN_6DP = (int)TypedValueCompat.dpToPx(6);
        private static final int OPAQUE = 255;
        private static final int TRANSPARENT = 0;

        private static final int CENTER_X_TARGET = SCREEN_WIDTH / 2;
        private static final int CIRCLE_RADIUS = 83;
        private static final int INNER_RADIUS = 55;
        /**
         * Vertical centre of the shrunken circle: the 21 dp offset, plus half the 6 dp stroke
         * margin, plus INNER_RADIUS. Example: if dpToPx(21) gives 42 and MARGIN_6DP is 12, this is
         * 42 + 6 + 55 = 103 px.
         */
        private static final int ICON_Y_TARGET = (int) TypedValueCompat.dpToPx(21f)
                + ChargeAnimations.MARGIN_6DP / 2 + INNER_RADIUS;
        private static final int ICON_BASE_WIDTH = (int) TypedValueCompat.dpToPx(26f);
        private static final int ICON_BASE_HEIGHT = (int) TypedValueCompat.dpToPx(42f);
        private static final int ICON_SCALE_X_SIZE = (int) TypedValueCompat.dpToPx(17f);
        private static final int ICON_SCALE_Y_SIZE = (int) TypedValueCompat.dpToPx(27f);

        /**
         * Starting frame: a ring of radius 83 px centred on the screen with a 9 dp stroke. The
         * icon is at natural scale with no offset, and the icon, charge text and clock are fully
         * transparent on a black background. The icon image is refreshed only on Lollipop and
         * later.
         */
        static void resetViews(ChargeViewImpl25 view, boolean isBatteryLow) {
            view.setViewModel(view.createViewModel(
                    CENTER_X - CIRCLE_RADIUS,
                    CENTER_Y - CIRCLE_RADIUS,
                    CENTER_X + CIRCLE_RADIUS,
                    CENTER_Y + CIRCLE_RADIUS,
                    0,
                    isBatteryLow,
                    ChargeAnimations.MARGIN_9DP));
            view.chargeIcon.setScaleX(1);
            view.chargeIcon.setScaleY(1);
            view.chargeIcon.setTranslationY(0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.chargeIcon.setImageResource(view.getChargeIcon(isBatteryLow));
            }
            view.chargeIcon.setAlpha(0);
            view.chargeText.setAlpha(0);
            view.timeView.setAlpha(0);

            view.setBackgroundColor(0xFF000000);
        }

        /**
         * Every piece is played together, and the sequence comes only from start delays. Example
         * with progress 50, where fillDuration is 360: the bottom colour fades in at 400–700 ms,
         * and the fill and icon fade run 600–960 ms. The circle and icon move at 1060–1560 ms, and
         * the text and clock appear at 1160–1560 ms.
         */
        static Animator createAnimator(final ChargeViewImpl25 view,
                                       final int progress,
                                       final boolean isBatteryLow,
                                       final Consumer2<Void> callback) {
            final FastOutSlowInInterpolator interpolator = new FastOutSlowInInterpolator();
            List<Animator> animatorList = new ArrayList<>();

            // viewModel target
            BatteryViewModel target = new BatteryViewModel(0, 0, 0, 0, 0, 0, 0, 0);
            // show alpha 0 - 1
            ObjectAnimator animatorAlpha = ObjectAnimator.ofObject(view, "viewModel", new TypeEvaluator<BatteryViewModel>() {
                @Override
                public BatteryViewModel evaluate(float fraction, BatteryViewModel startValue, BatteryViewModel endValue) {
                    // Each evaluator here ignores its start and end values, changes the view's
                    // current model in place and returns it. The shared target object is only a
                    // placeholder that ObjectAnimator.ofObject requires.
                    BatteryViewModel viewModel = view.getViewModel();
                    // Alpha grows linearly from 0 to 255; fraction 0.5 gives 127 because the cast
                    // drops the .5.
                    int alpha = (int) (OPAQUE * fraction + TRANSPARENT);
                    int rgb = ColorUtils2.stripAlpha(viewModel.getBottomColor());
                    // The new alpha goes in the top byte, and the existing RGB of the bottom
                    // colour is kept.
                    viewModel.setBottomColor((alpha << 24) + rgb);
                    return viewModel;
                }
            }, target, target);
            animatorAlpha.setInterpolator(interpolator);
            animatorAlpha.setDuration(300);
            animatorAlpha.setStartDelay(400);
            animatorList.add(animatorAlpha);

            // progress target
            long fillDuration = 720 * progress / 100;
            // fillDuration is 720 ms scaled by progress in integer arithmetic, then raised to at
            // least 200 ms. Example: progress 50 gives 360 ms, and progress 20 gives 144 ms, which
            // is raised to 200 ms.
            if (fillDuration <= 200) {
                fillDuration = 200;
            }
            ObjectAnimator animatorProgress = ObjectAnimator.ofObject(view, "viewModel", new TypeEvaluator<BatteryViewModel>() {
                @Override
                public BatteryViewModel evaluate(float fraction, BatteryViewModel startValue, BatteryViewModel endValue) {
                    BatteryViewModel viewModel = view.getViewModel();
                    // The progress colour is applied on every frame, so the fill uses the colour
                    // for the isBatteryLow value passed to this call.
                    viewModel.setProgressColor(isBatteryLow ? view.lowBatteryColor : view.normalColor);
                    // The fill sweeps from 0 to the requested progress; with progress 80, fraction
                    // 0.5 draws 40.
                    viewModel.setProgress(fraction * progress);
                    return viewModel;
                }
            }, target, target);
            animatorProgress.setInterpolator(interpolator);
            animatorProgress.setStartDelay(600);
            animatorProgress.setDuration(fillDuration);
            // The callback is tied to the end of the fill, not to the whole set. It may be null,
            // and a cancel has no handling of its own.
            animatorProgress.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callback != null) {
                        callback.accept(null);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animatorList.add(animatorProgress);

            // The icon fades in over exactly the same window as the fill.
            ObjectAnimator animatorThumbAlpha = ObjectAnimator.ofFloat(view.chargeIcon, "alpha", 0, 1);
            animatorThumbAlpha.setInterpolator(interpolator);
            animatorThumbAlpha.setStartDelay(600);
            animatorThumbAlpha.setDuration(fillDuration);
            animatorList.add(animatorThumbAlpha);

            // circle, icon, text and time animation
            long startDelay = 600 + fillDuration + 100;
            long textDelay = 600 + fillDuration + 200;

            // circle animator
            ObjectAnimator animatorCircle = ObjectAnimator.ofObject(view, "viewModel", new TypeEvaluator<BatteryViewModel>() {
                // The ring moves from an 83 px radius at the screen centre to a 55 px radius
                // centred at CENTER_X_TARGET and ICON_Y_TARGET. The stroke narrows from 9 dp to 6
                // dp, so marginDiff is negative.
                private final int marginDiff = ChargeAnimations.MARGIN_6DP - ChargeAnimations.MARGIN_9DP;
                private final float startLeft = CENTER_X - CIRCLE_RADIUS;
                private final float startTop = CENTER_Y - CIRCLE_RADIUS;
                private final float startRight = CENTER_X + CIRCLE_RADIUS;
                private final float startBottom = CENTER_Y + CIRCLE_RADIUS;
                private final float endLeft = CENTER_X_TARGET - INNER_RADIUS;
                private final float endTop = ICON_Y_TARGET - INNER_RADIUS;
                private final float endRight = CENTER_X_TARGET + INNER_RADIUS;
                private final float endBottom = ICON_Y_TARGET + INNER_RADIUS;
                private final float deltaLeft = endLeft - startLeft;
                private final float deltaTop = endTop - startTop;
                private final float deltaRight = endRight - startRight;
                private final float deltaBottom = endBottom - startBottom;

                @Override
                public BatteryViewModel evaluate(float fraction, BatteryViewModel startValue, BatteryViewModel endValue) {
                    // All four bounds and the stroke width are interpolated linearly. Example:
                    // deltaLeft is 83 − 55 = 28, so at fraction 0.5 the left edge is CENTER_X − 83
                    // + 14 = CENTER_X − 69.
                    BatteryViewModel viewModel = view.getViewModel();
                    viewModel.setLeft(startLeft + deltaLeft * fraction);
                    viewModel.setTop(startTop + deltaTop * fraction);
                    viewModel.setRight(startRight + deltaRight * fraction);
                    viewModel.setBottom(startBottom + deltaBottom * fraction);
                    viewModel.setProgressWidth(ChargeAnimations.MARGIN_9DP + marginDiff * fraction);
                    return viewModel;
                }
            }, target, target);
            animatorCircle.setInterpolator(interpolator);
            // The shrink starts 100 ms after the fill ends, and the icon's scale and move below
            // share this delay and duration.
            animatorCircle.setStartDelay(startDelay);
            animatorCircle.setDuration(500);
            animatorList.add(animatorCircle);

            // icon size animator
            ObjectAnimator animatorIconWidth = ObjectAnimator.ofFloat(view.chargeIcon, "scaleX", 1, (float) (ICON_SCALE_X_SIZE / (double) ICON_BASE_WIDTH));
            // The icon scales by ICON_SCALE_X_SIZE / ICON_BASE_WIDTH, about 17/26 ≈ 0.65, and
            // vertically by about 27/42 ≈ 0.64. The exact ratios depend on how the dp values
            // round.
            animatorIconWidth.setInterpolator(interpolator);
            animatorIconWidth.setStartDelay(startDelay);
            animatorIconWidth.setDuration(500);
            animatorList.add(animatorIconWidth);
            ObjectAnimator animatorIconHeight = ObjectAnimator.ofFloat(view.chargeIcon, "scaleY", 1, (float) (ICON_SCALE_Y_SIZE / (double) ICON_BASE_HEIGHT));
            animatorIconHeight.setInterpolator(interpolator);
            animatorIconHeight.setStartDelay(startDelay);
            animatorIconHeight.setDuration(500);
            animatorList.add(animatorIconHeight);
            // The icon moves by the same distance the ring's centre travels, from CENTER_Y to
            // ICON_Y_TARGET, so the two stay aligned.
            ObjectAnimator animatorIconY = ObjectAnimator.ofFloat(view.chargeIcon, "translationY", 0, ICON_Y_TARGET - CENTER_Y);
            animatorIconY.setInterpolator(interpolator);
            animatorIconY.setStartDelay(startDelay);
            animatorIconY.setDuration(500);
            animatorList.add(animatorIconY);

            // text alpha animator 0 - 1
            ObjectAnimator textAlphaAnimator = ObjectAnimator.ofFloat(view.chargeText, "alpha", 0, 1);
            textAlphaAnimator.setInterpolator(interpolator);
            // The text starts 200 ms after the fill ends, which is 100 ms into the ring's shrink.
            textAlphaAnimator.setStartDelay(textDelay);
            textAlphaAnimator.setDuration(400);
            animatorList.add(textAlphaAnimator);
            // text move up animator 40-0
            ObjectAnimator textYAnimator = ObjectAnimator.ofFloat(view.chargeText, "translationY", 40, 0);
            // The text rises 40 px into its resting position while it fades in.
            textYAnimator.setInterpolator(interpolator);
            textYAnimator.setStartDelay(textDelay);
            textYAnimator.setDuration(400);
            animatorList.add(textYAnimator);

            // With a single value the ValueAnimator runs from 0 to 1. Each frame applies the alpha
            // to all five clock views, the same ones TimeDisplay.setAlpha changes.
            ValueAnimator timeAlphaAnimator = ValueAnimator.ofFloat(1);
            timeAlphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float alpha = (float)animation.getAnimatedValue();
                    view.timeView.colonView.setAlpha(alpha);
                    view.timeView.hourTensView.setAlpha(alpha);
                    view.timeView.hourUnitView.setAlpha(alpha);
                    view.timeView.minuteTensView.setAlpha(alpha);
                    view.timeView.minuteUnitView.setAlpha(alpha);
                }
            });
            timeAlphaAnimator.setInterpolator(interpolator);
            timeAlphaAnimator.setStartDelay(textDelay);
            timeAlphaAnimator.setDuration(400);
            animatorList.add(timeAlphaAnimator);
            // The clock digits rise 40 px to rest, on the same timing as the charge text.
            ValueAnimator timeMoveAnimator = ValueAnimator.ofFloat(40, 0);
            timeMoveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float moveUp = (float)animation.getAnimatedValue();
                    view.timeView.colonView.setTranslationY(moveUp);
                    view.timeView.hourTensView.setTranslationY(moveUp);
                    view.timeView.hourUnitView.setTranslationY(moveUp);
                    view.timeView.minuteTensView.setTranslationY(moveUp);
                    view.timeView.minuteUnitView.setTranslationY(moveUp);
                }
            });
            timeMoveAnimator.setInterpolator(interpolator);
            timeMoveAnimator.setStartDelay(textDelay);
            timeMoveAnimator.setDuration(400);
            animatorList.add(timeMoveAnimator);

            // combine animator
            AnimatorSet animatorSet = new AnimatorSet();
            // The set lasts until the text and clock finish, at 600 + fillDuration + 200 + 400 ms.
            animatorSet.playTogether(animatorList);
            return animatorSet;
        }

    }

    /**
     * Inner class so that getTintColor can read the outer normalColor. It keeps the last hour and
     * minute so missing digit images can be reloaded before tinting.
     */
    class TimeDisplay implements UnlockGui.VisibilityListener {

        /**
         * Tint used for the digits when the battery is low.
         */
        private static final int ACTIVE_TINT = 0xFF292A31;

        private final ImageView hourTensView, hourUnitView, minuteTensView, minuteUnitView, colonView;
        private int hour, minute;

        TimeDisplay(View view) {
            hourTensView = view.findViewById(R.id.iv_unlock_time_hour_ten);
            hourUnitView = view.findViewById(R.id.iv_unlock_time_hour_unit);
            minuteTensView = view.findViewById(R.id.iv_unlock_time_minute_ten);
            minuteUnitView = view.findViewById(R.id.iv_unlock_time_minute_unit);
            colonView = view.findViewById(R.id.iv_time_colon);
        }

        /**
         * Used by resetViews to hide the whole clock at once.
         */
        void setAlpha(float alpha) {
            colonView.setAlpha(alpha);
            hourTensView.setAlpha(alpha);
            hourUnitView.setAlpha(alpha);
            minuteTensView.setAlpha(alpha);
            minuteUnitView.setAlpha(alpha);
        }

        /**
         * Splits each value into tens and units digits. Example: 9:05 shows 0, 9, 0, 5, and 23:40
         * shows 2, 3, 4, 0.
         */
        void setTime(int hour, int minute) {
            this.hour = hour;
            this.minute = minute;
            hourTensView.setImageResource(digitToDrawable(hour / 10));
            hourUnitView.setImageResource(digitToDrawable(hour % 10));
            minuteTensView.setImageResource(digitToDrawable(minute / 10));
            minuteUnitView.setImageResource(digitToDrawable(minute % 10));
            colonView.setImageResource(R.drawable.ic_charge_time_colon);
        }

        /**
         * Any value outside 0–9 falls back to the zero image. Example: a minute of −5 gives a tens
         * digit of 0 and a units digit of −5, so both show the zero image.
         */
        private int digitToDrawable(int digit) {
            switch (digit) {
                case 0:
                    return R.drawable.ic_charge_battery_0;
                case 1:
                    return R.drawable.ic_charge_battery_1;
                case 2:
                    return R.drawable.ic_charge_battery_2;
                case 3:
                    return R.drawable.ic_charge_battery_3;
                case 4:
                    return R.drawable.ic_charge_battery_4;
                case 5:
                    return R.drawable.ic_charge_battery_5;
                case 6:
                    return R.drawable.ic_charge_battery_6;
                case 7:
                    return R.drawable.ic_charge_battery_7;
                case 8:
                    return R.drawable.ic_charge_battery_8;
                case 9:
                    return R.drawable.ic_charge_battery_9;
                default:
                    return R.drawable.ic_charge_battery_0;
            }
        }

        @Override
        public void onVisibilityChanged(boolean isBatteryLow) {
            // Tinting happens only on Lollipop and later. A view without an image first gets its
            // digit reloaded from the cached hour and minute, so setTint always receives a
            // drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (hourTensView.getDrawable() == null) {
                    hourTensView.setImageResource(digitToDrawable(hour / 10));
                }
                DrawableCompat.setTint(hourTensView.getDrawable(), getTintColor(isBatteryLow));
                if (hourUnitView.getDrawable() == null) {
                    hourUnitView.setImageResource(digitToDrawable(hour % 10));
                }
                DrawableCompat.setTint(hourUnitView.getDrawable(), getTintColor(isBatteryLow));
                if (minuteTensView.getDrawable() == null) {
                    minuteTensView.setImageResource(digitToDrawable(minute / 10));
                }
                DrawableCompat.setTint(minuteTensView.getDrawable(), getTintColor(isBatteryLow));
                if (minuteUnitView.getDrawable() == null) {
                    minuteUnitView.setImageResource(digitToDrawable(minute % 10));
                }
                DrawableCompat.setTint(minuteUnitView.getDrawable(), getTintColor(isBatteryLow));
                if (colonView.getDrawable() == null) {
                    colonView.setImageResource(R.drawable.ic_charge_time_colon);
                }
                DrawableCompat.setTint(colonView.getDrawable(), getTintColor(isBatteryLow));
            }

        }

        /**
         * The low-battery state gives ACTIVE_TINT. Otherwise the digits take the outer view's
         * normalColor, the same colour used for normal charge text.
         */
        public int getTintColor(boolean isBatteryLow) {
            return isBatteryLow ? ACTIVE_TINT :normalColor ;
        }

    }

}
