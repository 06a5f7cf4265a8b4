/*
 * Shows one text at a time from a list, read from XML attributes or set with setTexts, and moves
 * to the next one every duration milliseconds by posting a Runnable to itself. setVisibility
 * drives the cycle: becoming visible starts again from the first text and schedules a switch,
 * while being hidden clears the text and removes the pending switch. Every setText call raises
 * shownCount. That count is passed to ShowAnimListener when each in-animation ends, and
 * getHasShowRounds divides it by the list length.
 */
package com.brirevan.faceunlock.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.brirevan.i3launcher.AppResources8;
import com.brirevan.i3launcher.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 轮播显示文字的view，默认显示第一条文字
 */
public class SwitchTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

    private static final String TAG = "SwitchTextView";

    /**
     * Default switch interval in milliseconds, used when the duration attribute is missing.
     */
    private final int  defaultDuration           = 3000;
    /** 轮播的间隔 */
    private int        duration;
    /** 轮播内容 */
    private CharSequence[] texts                 = null;

    /** 显示的轮播次数。无论轮播循环否，该值累加增长。 */
    private int        shownCount;
    /**
     * If set, the texts are shuffled once, when they are loaded in the constructor or replaced
     * through setTexts.
     */
    private boolean    shuffleTexts;
    /** 当前轮播元素位置 */
    private int        currentIndex  = 0;

    /**
     * Used as pixels, because makeView sets the size with COMPLEX_UNIT_PX and getDimension also
     * returns pixels.
     */
    private final float      defaultTextSize     = 15;
    private float      textSize;
    private int        textColor;

    public SwitchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, AppResources8.styleable.SwitchTextView);
        duration = ta.getInteger(AppResources8.styleable.SwitchTextView_duration, defaultDuration);
        textSize = ta.getDimension(AppResources8.styleable.SwitchTextView_swtv_textSize, defaultTextSize);
        textColor = ta.getColor(AppResources8.styleable.SwitchTextView_textColor, ContextCompat.getColor(context, AppResources8.color.color_cccccc));
        texts = ta.getTextArray(AppResources8.styleable.SwitchTextView_texts);
        shuffleTexts = ta.getBoolean(AppResources8.styleable.SwitchTextView_shuffle_texts, false);
        if (shuffleTexts) {
            // shuffled gives null for a missing or empty array, so texts stays null in both cases.
            texts = shuffled(texts);
        }
        ta.recycle();

        // The factory must be set before the setText below, because TextSwitcher builds its two
        // child views from it.
        setFactory(this);

        if (texts != null && texts.length > 0) {
            // Shows the first text at once; this also raises shownCount to 1.
            setText(texts[currentIndex]);
        }

        // The in-animation comes from the XML attributes read by the super constructor. Without
        // one, no show-end callback is ever sent.
        setupInAnimationListener();
    }


    public SwitchTextView(Context context) {
        this(context,null);
    }

    private ShowAnimListener showAnimListener;

    /**
     * 设置轮播动画执行完毕监听器
     */
    public void setShowAnimListener(ShowAnimListener listener) {
        // Read when each in-animation ends, so it can be set or replaced at any time after
        // construction.
        showAnimListener = listener;
    }

    private void setupInAnimationListener() {
        Animation inAnim = getInAnimation();
        if (inAnim == null) {
            Logger.warning(TAG, "setShowAnimListener: inAnimation is null.");
            return;
        }

        inAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (showAnimListener != null) {
                    showAnimListener.onShowEnd(shownCount);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setShuffleTexts(boolean shuffle) {
        shuffleTexts = shuffle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancelSwitch();
    }

    @Override
    public void setVisibility(int visibility) {
        switch (visibility) {
            case VISIBLE:
                // The count is cleared and then raised again by setText just below, so the first
                // text counts as shown once.
                shownCount = 0;
                if(texts != null && texts.length > 0) {
                    // 每次显示都重置索引，确保从第一个开始播放
                    currentIndex = 0;
                    setText(texts[currentIndex]);
                    onIndexChanged(currentIndex);
                }
                // 先取消之前的轮播，避免出现多个
                cancelSwitch();
                // Any pending switch is removed first, so repeated VISIBLE calls never leave two
                // switch chains running.
                scheduleNextSwitch();
                break;
            case INVISIBLE:
            case GONE:
                // Hiding still goes through the overridden setText, so shownCount grows by one
                // here too.
                setText(null);
                cancelSwitch();
                break;
        }
        super.setVisibility(visibility);
    }

    public void scheduleNextSwitch() {
        // Nothing is posted for a list of zero or one text, so a single text stays on screen with
        // no switches.
        if (texts != null && texts.length > 1) {
            postDelayed(switchRunnable, duration);
        }
    }

    public void cancelSwitch() {
        removeCallbacks(switchRunnable);
    }

    /**
     * Each run posts the next one through scheduleNextSwitch, so switching goes on until
     * cancelSwitch removes the pending callback.
     */
    private final Runnable switchRunnable = new Runnable() {
        @Override
        public void run() {
            // The index wraps after the last entry: with 3 texts it goes 0, 1, 2, 0, and so on.
            if (texts != null && texts.length > 0) {
                // 循环轮播
                currentIndex = (currentIndex == texts.length - 1) ? 0 : currentIndex + 1;
                // Unlike setVisibility, this calls the hook before the new text is set.
                onIndexChanged(currentIndex);
                setText(texts[currentIndex]);
                scheduleNextSwitch();
            }
        }
    };

    public void setTexts(CharSequence[] newTexts) {
        // The new list is not shown right away; it takes effect at the next switch or the next
        // time the view becomes visible.
        if (shuffleTexts) {
            texts = shuffled(newTexts);
        } else {
            texts = newTexts;
        }

        // The index is kept when it still fits the new list; otherwise it goes back to 0.
        if (currentIndex >= newTexts.length) {
            currentIndex = 0;
        }
    }

    public int getContentLength() {
        return texts == null ? 0 : texts.length;
    }

    public int getHasShowRounds() {
        if(texts == null || texts.length == 0){
            return 0;
        }
        // Integer division counts full passes through the list. With 3 texts, the first text plus
        // two switches make shownCount 3, which gives 1 round.
        return shownCount / texts.length;
    }

    private CharSequence[] shuffled(final CharSequence[] list) {
        if (list == null || list.length == 0) {
            return null;
        }
        // Arrays.asList is a view over the given array, so the shuffle also reorders the caller's
        // array. The ArrayList copy below then separates the result from it.
        List asList = Arrays.asList(list);
        Collections.shuffle(asList);
        asList = new ArrayList<>(asList);
        // 必须传入CharSequence数组，否则返回Object[]，且带样式的文字无法存入String[]
        return (CharSequence[]) asList.toArray(new CharSequence[asList.size()]);
    }

    @Override
    public View makeView() {
        final TextView t = new TextView(getContext());
        // setHeight takes pixels, so each line is 80 px tall whatever the screen density.
        t.setHeight(80);    //固定高度
        t.setGravity(Gravity.CENTER);   //文字居中
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize); //文字大小
        t.setTextColor(textColor); // 文字颜色
        return t;
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
        // The count grows for every call, whether from a switch, a new display or hiding, and
        // whatever the text is, including null.
        shownCount++;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * 显示动画是否结束
     */
    public interface ShowAnimListener {
        /**
         * 动画结束
         *
         * @param shownCount 累计显示的次数
         */
        void onShowEnd(int shownCount);
    }

    /**
     * Empty hook that receives each new index, both on a switch and when the view becomes visible.
     */
    public void onIndexChanged(int nextIndex) {
    }
}
