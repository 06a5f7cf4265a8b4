/*
 * Builds a four-digit lockscreen keypad in code: a header showing either a text tip or four dots,
 * above a three-column grid of twelve keys. Touching a digit key appends to inputBuffer and fills
 * the next dot, and a full buffer is reported to InputListener 100 ms later. The help key shows or
 * hides a help popup based on system properties, and delete removes the last digit. shakeCircles
 * clears the input, shows a red error tip and brings the dots back after TIP_RESET_DELAY. Dot i is
 * filled exactly when the buffer holds more than i digits.
 */
package com.brirevan.systemui.lockscreen.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Vibrator;
import android.support.v7.widget.AppCompatImageView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brirevan.i3launcher.AppResources14.ColorRes;
import com.brirevan.i3launcher.AppResources14.DimenRes;
import com.brirevan.i3launcher.AppResources14.DrawableIds;
import com.brirevan.i3launcher.AppResources14.StringRes;
import com.brirevan.i3launcher.RxUtils;
import com.brirevan.initservice.status.network.TimeUtils;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.List;

public class NumKeyboard extends LinearLayout {
    /**
     * Buffer cap and dot count. The touch handler reports only when the buffer reaches this length
     * and ignores any digits beyond it.
     */
    private static final int PASSWORD_LENGTH = 4;
    /**
     * Three columns over twelve keys gives four rows, which the margin math in initViews depends
     * on.
     */
    private static final int GRID_COLUMNS = 3;
    /**
     * Milliseconds before restoreInputView swaps the error tip back to the dots.
     */
    private static final int TIP_RESET_DELAY = 2000;
    private static final int[] NORMAL_KEY_ICONS = new int[] {
            DrawableIds.ic_lock_number_1,
            DrawableIds.ic_lock_number_2,
            DrawableIds.ic_lock_number_3,
            DrawableIds.ic_lock_number_4,
            DrawableIds.ic_lock_number_5,
            DrawableIds.ic_lock_number_6,
            DrawableIds.ic_lock_number_7,
            DrawableIds.ic_lock_number_8,
            DrawableIds.ic_lock_number_9,
            DrawableIds.ic_lock_cancel,
            DrawableIds.ic_lock_number_0,
            DrawableIds.ic_lock_delete
    };
    /**
     * Same as NORMAL_KEY_ICONS except that index 9 shows the help icon. initViews draws from this
     * array, so position 9 lines up with KEY_HELP in KEY_VALUES.
     */
    private static final int[] HELP_KEY_ICONS = new int[] {
            DrawableIds.ic_lock_number_1,
            DrawableIds.ic_lock_number_2,
            DrawableIds.ic_lock_number_3,
            DrawableIds.ic_lock_number_4,
            DrawableIds.ic_lock_number_5,
            DrawableIds.ic_lock_number_6,
            DrawableIds.ic_lock_number_7,
            DrawableIds.ic_lock_number_8,
            DrawableIds.ic_lock_number_9,
            DrawableIds.ic_help,
            DrawableIds.ic_lock_number_0,
            DrawableIds.ic_lock_delete
    };
    /** 语义化键值：-1=帮助, -2=删除, 0-9=数字 */
    private static final int KEY_HELP = -1;
    private static final int KEY_DELETE = -2;
    /**
     * Parallel to the icon arrays: index j gives the value handed to key j's touch listener, and
     * nonnegative entries count as digits. The layout is 1-9 in three rows, then help, 0 and
     * delete.
     */
    private static final int[] KEY_VALUES = new int[] {
            1, 2, 3, 4, 5, 6, 7, 8, 9, KEY_HELP, 0, KEY_DELETE
    };

    private static final int[] KEY_ANIM_DURATIONS = {
        450, 450, 450,
        400, 400, 400,
        350, 350, 350,
        300, 300, 300
    };

    private static final int DOT_COUNT = PASSWORD_LENGTH;
    /**
     * The inner RoundRectImageView and CircleImageView read these through the enclosing instance.
     * Field initializers run before the constructor body, so the values are in place when
     * initViews creates those views.
     */
    private int keyBackgroundColor = Color.parseColor("#1a1a1a");
    private int keyPressedColor = Color.parseColor("#666666");
    private int dotColor = Color.WHITE;
    /**
     * Both are set from dp in the constructor before initViews, which sizes the dots and strokes
     * from them.
     */
    private int dotSize;
    private int strokeWidth;

    private TextView inputPasswordTip;
    private GridLayout keyGrid;
    private List<CircleImageView> dots;
    private StringBuilder inputBuffer;
    private InputListener inputListener;
    /**
     * True from the moment a full buffer schedules its 100 ms report until that runnable runs. It
     * blocks a second schedule in that window.
     */
    private boolean inputCallbackPending;
    /**
     * When this is set and returns true, digit presses are swallowed. The help and delete keys
     * still work.
     */
    private CheckLimitCallback checkLimitCallback;
    private LinearLayout circleContainer;
    private Vibrator vibrator;

    private ValueAnimator keyScaleAnimator;

    /**
     * System property keys used by showHelpPopup: a per-day help count and the time of the last
     * successful send, compared as epoch millis with System.currentTimeMillis.
     */
    private final String helpCountKey = "persist.sys.unlock.help.count";
    private final String lastSuccessTimeKey = "persist.sys.last_send_unlock_help_success_time";

    public NumKeyboard(Context context) {
        this(context, null);
    }

    public NumKeyboard(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    public NumKeyboard(Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // These must be set before initViews: dotSize sizes each dot, and the inner views' paints
        // read strokeWidth. At density 2.0, 15 dp gives (int)(30 + 0.5) = 30 px.
        dotSize = dpToPx(context, 15);
        strokeWidth = dpToPx(context, 1);
        dots = new ArrayList<>();
        inputBuffer = new StringBuilder();
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

        // playScaleAnimation starts this animator and copies each animated value to every key
        // cell's scaleX and scaleY.
        keyScaleAnimator = ValueAnimator.ofFloat(1.0f);

        setOrientation(LinearLayout.VERTICAL);
        setGravity(14);
        initViews(context);
    }

    /**
     * Builds the view tree in code, in order: a 21 dp header holding the dot row and the tip
     * centered on top of each other, then the key grid. Only one of the dot row and the tip is
     * visible at a time. The dots start GONE, and the tip starts VISIBLE with the input_password
     * text.
     */
    public void initViews(final Context context) {
        RelativeLayout relativeLayout = new RelativeLayout(context);

        circleContainer = new LinearLayout(context);
        // Only assigns the field to the same object. Orientation and children are set next.
        setLinearLayout(circleContainer);
        circleContainer.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(dotSize, dotSize);
        dotLp.leftMargin = dotLp.rightMargin = dpToPx(context, 4);
        int circlePadding = dpToPx(context, 2);
        // Creates DOT_COUNT dots that share one params object. dots keeps them in left-to-right
        // order, so index i maps to the i-th typed digit.
        for (int i = 0; i < DOT_COUNT; i++) {
            CircleImageView iv = new CircleImageView(context);
            iv.setPadding(circlePadding, circlePadding, circlePadding, circlePadding);
            iv.setLayoutParams(dotLp);
            circleContainer.addView(iv);
            dots.add(iv);
        }

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleContainer.setLayoutParams(lp);
        circleContainer.setVisibility(View.GONE);
        relativeLayout.addView(circleContainer);

        inputPasswordTip = new TextView(context);
        setTvInputPasswordTip(inputPasswordTip);
        inputPasswordTip.setTextColor(Color.WHITE);
        inputPasswordTip.setTextSize(13);
        inputPasswordTip.setText(context.getString(StringRes.input_password));

        RelativeLayout.LayoutParams tipLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        inputPasswordTip.setLayoutParams(tipLp);
        relativeLayout.addView(inputPasswordTip);

        LinearLayout.LayoutParams relativeLp = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, dpToPx(context, 21));
        relativeLp.bottomMargin = dpToPx(context, 5);
        relativeLayout.setLayoutParams(relativeLp);

        addView(relativeLayout);

        keyGrid = new GridLayout(context);
        keyGrid.setColumnCount(GRID_COLUMNS);
        keyGrid.setOrientation(HORIZONTAL);

        int keyWidth = dpToPx(context, 52);
        int keyHeight = (int) context.getResources().getDimension(DimenRes.screen_lock_grid_button_height);
        int margin = 3;

        for (int j = 0; j < NORMAL_KEY_ICONS.length; j++) {
            // The last column gets no right margin and the last row no bottom margin, so gaps
            // appear only between keys. With 12 keys, j = 2 gives (2+1) % 3 == 0, so the right
            // margin is 0. j = 9 gives row 9/3 + 1 = 4, equal to 12/3, so the bottom margin is 0.
            int rightMargin = (j + 1) % GRID_COLUMNS == 0 ? 0 : margin;
            int bottomMargin = (j / GRID_COLUMNS) + 1 == NORMAL_KEY_ICONS.length / GRID_COLUMNS ? 0 : margin;

            // Each cell stacks a rounded background and the icon at the same size. The background
            // is added first so the icon draws over it, and the touch listener sits on the
            // background.
            RelativeLayout keyCell = new RelativeLayout(context);
            RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
            iconLp.addRule(RelativeLayout.CENTER_IN_PARENT);
            ImageView icon = new ImageView(context);
            icon.setImageResource(HELP_KEY_ICONS[j]);
            icon.setLayoutParams(iconLp);

            RoundRectImageView roundRect = new RoundRectImageView(context);
            roundRect.setLayoutParams(iconLp);
            // Binds key j's value from KEY_VALUES, so reordering any of the parallel arrays
            // changes which value a key sends.
            setKeyTouchListener(context, KEY_VALUES[j], roundRect);

            keyCell.addView(roundRect);
            keyCell.addView(icon);

            RelativeLayout.LayoutParams cellLp = new RelativeLayout.LayoutParams(keyWidth, keyHeight);
            cellLp.setMargins(0, 0, rightMargin, bottomMargin);
            keyGrid.addView(keyCell, cellLp);
        }

        LinearLayout.LayoutParams gridLp = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        gridLp.gravity = Gravity.CENTER_HORIZONTAL;
        gridLp.setMargins(1, 0, 1, 1);
        keyGrid.setLayoutParams(gridLp);
        addView(keyGrid);
    }

    private void setKeyTouchListener(final Context context, final int keyValue, final RoundRectImageView keyView) {
        keyView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // The pressed color shows on every down, even when the limit check or a full
                    // buffer then ignores the press.
                    case MotionEvent.ACTION_DOWN:
                        keyView.showPressedState();
                        if (keyValue >= 0) {
                            // 是数字键
                            if (checkLimitCallback != null && checkLimitCallback.isLimited()) {
                                // Limited: the digit is discarded and no dot changes.
                                return true;
                            }
                            if (inputBuffer.length() >= PASSWORD_LENGTH) {
                                // The buffer is already full, so extra digits are dropped. The
                                // break still reaches return true.
                                break;
                            }
                            inputBuffer.append(keyValue);
                            // After the append, length minus one is the index of the new digit, so
                            // typing the third digit fills dots.get(2).
                            dots.get(inputBuffer.length() - 1).showSelected();
                            // On the first digit this hides the tip and animates the dots in.
                            // Later digits leave the empty tip as it is.
                            updateInputTip();
                            if (inputListener != null && inputBuffer.length() == PASSWORD_LENGTH) {
                                // The flag keeps one pending report per fill. The runnable reads
                                // inputBuffer when it runs and reports only a full buffer, so a
                                // delete within the 100 ms leaves nothing reported.
                                if (!inputCallbackPending) {
                                    inputCallbackPending = true;
                                    postDelayed(new Runnable() {
                                        public void run() {
                                            inputCallbackPending = false;
                                            if (inputBuffer.length() == PASSWORD_LENGTH) {
                                                inputListener.onPasswordComplete(inputBuffer.toString());
                                            }
                                        }
                                    }, 100);
                                }
                            }
                        } else if (keyValue == KEY_HELP) {
                            // Help and delete act on touch down, not on release.
                            showHelpPopup(context);
                        } else if (keyValue == KEY_DELETE) {
                            deleteLastDigit();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Every up or cancel restores the normal color. Returning true on down
                        // keeps this key receiving the rest of the gesture.
                        keyView.showNormalState();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Set tip
     */
    private void setTvInputPasswordTip(TextView textView){
        inputPasswordTip = textView;
    }

    /**
     * Get tip
     */
    public TextView getTvInputPasswordTip() {
        return inputPasswordTip;
    }

    /**
     *  Set linear layout
     */
    private void setLinearLayout(LinearLayout linearLayout){
        circleContainer = linearLayout;
    }

    /**
     * Get linear layout
     */
    public LinearLayout getLlCircleView() {
        return circleContainer;
    }

    /**
     * 根据当前输入内容更新提示文本。
     * 无输入时显示输入密码提示，有输入时清空提示。
     */
    private void updateInputTip() {
        if (inputBuffer.length() == 0) {
            setInputPasswordTipText(getContext().getString(StringRes.input_password));
        } else {
            setInputPasswordTipText("");
        }
    }

    /**
     * Set info
     */
    public void setInputPasswordTipText(String info) {
        // An empty string hides the tip and brings in the dots. Any other text shows the tip and
        // hides the dots at once, so this method never leaves both showing.
        inputPasswordTip.setText(info);
        if (TextUtils.isEmpty(info)){
            inputPasswordTip.setVisibility(View.GONE);
            animateCirclesIn();
        }else{
            inputPasswordTip.setVisibility(View.VISIBLE);
            circleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Set error message
     */
    public void setInputErrorPasswordTipText(SpannableString errorPassword){
        // Same visibility switch as setInputPasswordTipText, but it keeps the span styling.
        // shakeCircles uses it to show the error in red.
        inputPasswordTip.setText(errorPassword);
        if (TextUtils.isEmpty(errorPassword)){
            inputPasswordTip.setVisibility(View.GONE);
            animateCirclesIn();
        }else{
            inputPasswordTip.setVisibility(View.VISIBLE);
            circleContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 2秒后恢复输入视图（隐藏提示，显示圆点）
     */
    public void restoreInputView() {
        // Runs the swap after TIP_RESET_DELAY (2000 ms) through RxUtils. It sets the views
        // directly instead of calling setInputPasswordTipText, so the dots appear without the
        // scale-in animation.
        RxUtils.runAfterBackground(new Runnable() {
            @Override
            public void run() {
                getTvInputPasswordTip().setVisibility(View.GONE);
                getLlCircleView().setVisibility(View.VISIBLE);
            }
        }, TIP_RESET_DELAY);
    }

    private void animateCirclesIn() {
        // If the dots are already visible, the method returns so the scale from zero is not
        // replayed.
        if (circleContainer.getVisibility() == View.VISIBLE){
            return;
        }
        PropertyValuesHolder holderScaleX = PropertyValuesHolder.ofFloat("scaleX", 0.0f, 1.0f);
        PropertyValuesHolder holderScaleY = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);
        List<Animator> aniList = new ArrayList<>();
        for ( int i = 0 ; i < circleContainer.getChildCount(); i++ ) {
            // Each dot scales from 0 to 1 over 200 ms, all together. The container is made visible
            // in onAnimationStart, once the animation has begun.
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(circleContainer.getChildAt(i), holderScaleX, holderScaleY);
            animator.setDuration(200);
            aniList.add(animator);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(aniList);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                getLlCircleView().setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void shakeCircles() {
        shakeCircles(null);
    }

    public void shakeCircles(final ErrorCallback callback) {
        List<Animator> anims = new ArrayList<>();
        // Shakes the whole dot row left, right, left and back over 400 ms. It ends at translation
        // 0, so repeated shakes don't drift.
        ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(circleContainer, "translationX", new float[]{ -30.0f, 30.0f, -30.0f, 0.0f });
        shakeAnim.setDuration(400);
        anims.add(shakeAnim);
        AnimatorSet shakeSet = new AnimatorSet();
        shakeSet.playTogether(anims);
        shakeSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing waits until the shake ends, so the filled dots stay visible while they
                // move. The error text then replaces the dots, and restoreInputView brings the
                // empty dots back 2000 ms later.
                clearInput();
                String password = getContext().getString(StringRes.password_input_error);
                SpannableString errorSpan = new SpannableString(password);
                // Colors the whole string, from 0 to its length.
                errorSpan.setSpan(
                        new ForegroundColorSpan(getResources().getColor(ColorRes.color_ff5959)), 0, password.length(),
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE
                );
                setInputErrorPasswordTipText(errorSpan);
                restoreInputView();
                if (callback != null) {
                    // Runs after the error state is set, so the callback sees an empty buffer.
                    callback.onShakeEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        shakeSet.start();
    }

    public void deleteLastDigit() {
        // Empty buffer: there is nothing to remove, so no dot or tip changes.
        if (inputBuffer.length() == 0) {
            return;
        }
        // The dot is cleared before the character is removed, while length minus one still indexes
        // the last filled dot. Deleting the only digit brings back the input_password tip through
        // updateInputTip.
        dots.get(inputBuffer.length() - 1).showUnselected();
        inputBuffer.deleteCharAt(inputBuffer.length() - 1);
        updateInputTip();
    }

    public void showHelpPopup(Context context) {
        // The count and the last success time come from system properties. If there was never a
        // success (0), or the last one fell on another day per TimeUtils.isSameDay, the count is
        // reset to 0 both in the property and locally.
        int helpCount = SystemProperties.getInt(helpCountKey, 0);
        long now = System.currentTimeMillis();
        long lastSuccessTime = SystemProperties.getLong(lastSuccessTimeKey, 0L);
        if (lastSuccessTime == 0L || !TimeUtils.isSameDay(now, lastSuccessTime)) {
            SystemProperties.setInt(helpCountKey, 0);
            helpCount = 0;
        }
        // A zero count shows the help popup. Otherwise, when persist.sys.bindstatus is true, the
        // popup is hidden by way of the named activity, and if it is false, the popup is simply
        // hidden.
        if (helpCount == 0) {
            PopWindowManager.getInstance(context).showUnlockHelp(context);
        } else if (SystemProperties.getBoolean("persist.sys.bindstatus", false)) {
            PopWindowManager.getInstance(getContext()).hideUnlockHelpByActivity(getContext(), "com.brirevan.setting.module.lockscreen.view.SendVerificationCodeSuccessActivity");
        } else {
            PopWindowManager.getInstance(context).hideUnlockHelp();
        }
    }

    /**
     * Only forwards to the listener. The keyboard's own clearInput does not call it.
     */
    public void onInputCleared() {
        if (inputListener != null) {
            inputListener.onInputCleared();
        }
    }

    public void clearInput() {
        // Resets every dot, then empties the buffer. delete(0, PASSWORD_LENGTH) clamps the end to
        // the current length, and the buffer never holds more than four characters, so everything
        // is removed. The tip is left unchanged.
        int size = dots.size();
        for ( int i = 0; i < size; i++) {
            dots.get(i).showUnselected();
        }
        inputBuffer.delete(0, PASSWORD_LENGTH);
    }

    public void playScaleAnimation() {
        // A second call while the animation runs is ignored.
        if (keyScaleAnimator.isRunning()) {
            return;
        }
        // Each update copies the animated float to scaleX and scaleY of every key cell in the
        // grid.
        keyScaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Object value = animation.getAnimatedValue();
                for ( int i = 0; i < keyGrid.getChildCount(); i++ ) {
                    View child = keyGrid.getChildAt(i);
                    child.setScaleX((Float) value);
                    child.setScaleY((Float) value);
                }
            }
        });
        keyScaleAnimator.start();
    }

    public void setInputListener(InputListener listener) {
        inputListener = listener;
    }

    public void setCheckLimitCallback(CheckLimitCallback callback) {
        checkLimitCallback = callback;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating. For example, 4 dp at density
     * 1.5 is 6.0 + 0.5, giving 6 px, and 1 dp at density 1.5 gives (int)2.0 = 2 px.
     */
    public static int dpToPx(Context context, float dp) {
        final float density = context.getResources().getDisplayMetrics().density;
        return (int) ((dp * density) + 0.5f);
    }

    /**
     * onPasswordComplete receives the four digits as one string, posted 100 ms after the fourth
     * press.
     */
    public interface InputListener {
        void onPasswordComplete(String password);
        void onInputCleared();
    }

    public interface CheckLimitCallback {
        boolean isLimited();
    }

    public interface ErrorCallback {
        void onShakeEnd();
    }

    /**
     * Key background: a filled rounded rectangle in keyBackgroundColor, switched to
     * keyPressedColor while pressed. The class is non-static, so it reads the keyboard's color and
     * stroke fields.
     */
    public class RoundRectImageView extends AppCompatImageView {
        private Paint paint;
        private int width;
        private int height;
        private int radius;

        public RoundRectImageView(Context context) {
            this(context, null);
        }

        public RoundRectImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RoundRectImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaint(context);
        }

        public void initPaint(Context context) {
            // Uses a 12 dp corner radius. The FILL style means strokeWidth does not affect what is
            // drawn.
            radius = dpToPx(context, 12);
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(keyBackgroundColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The size is cached here for draw. Until the first layout both values are 0 and the
            // rectangle is empty.
            width = w;
            height = h;
        }

        @Override
        public void draw(Canvas canvas) {
            RectF rect = new RectF(0, 0, width, height);
            // The background is drawn before super.draw, so any image content lands on top.
            canvas.drawRoundRect(rect, radius, radius, paint);
            super.draw(canvas);
        }

        public void showNormalState() {
            paint.setColor(keyBackgroundColor);
            invalidate();
        }

        public void showPressedState() {
            paint.setColor(keyPressedColor);
            invalidate();
        }
    }

    /**
     * Password dot: a circle outline in dotColor when empty and a filled circle when selected. The
     * two states differ only in the paint style.
     */
    public class CircleImageView extends AppCompatImageView {
        private Paint paint;
        private int width;
        private int height;

        public CircleImageView(Context context) {
            this(context, null);
        }

        public CircleImageView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
            initPaint(context);
        }

        public void initPaint(Context context) {
            paint = new Paint();
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(dotColor);
            paint.setStrokeWidth(strokeWidth);
            paint.setAntiAlias(true);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            width = w;
            height = h;
        }

        @Override
        public void draw(Canvas canvas) {
            int outerRadius = width / 2;
            // The radius is half the width minus 6 px, centered, so a width of 30 px gives 15 - 6
            // = 9 px. The 6 is raw pixels, not dp, so the gap varies with density.
            int innerRadius = outerRadius - 6;
            canvas.drawCircle(width / 2, height / 2, innerRadius, paint);
            super.draw(canvas);
        }

        public void showSelected() {
            // Switching to FILL and invalidating repaints the dot solid in dotColor.
            paint.setStyle(Paint.Style.FILL);
            invalidate();
        }

        public void showUnselected() {
            paint.setStyle(Paint.Style.STROKE);
            invalidate();
        }
    }
}
