package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 长条空心按钮：圆角描边背景，中间一行文字
 */
public class LongHollowButton extends FrameLayout {

    private final TextView tv;

    public LongHollowButton(Context context) {
        this(context, null);
    }

    public LongHollowButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongHollowButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(24 * density);
        bg.setStroke((int) (2 * density), Color.parseColor("#2DC36A"));
        bg.setColor(Color.TRANSPARENT);
        setBackground(bg);
        setClickable(true);
        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.parseColor("#2DC36A"));
        tv.setTextSize(16);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setMinimumHeight((int) (48 * density));
    }

    /**
     * 设置文字颜色与描边颜色 (color values)
     */
    public void setColors(int textColor, int strokeColor) {
        tv.setTextColor(textColor);
        GradientDrawable bg = (GradientDrawable) getBackground();
        bg.setStroke((int) (2 * getResources().getDisplayMetrics().density), strokeColor);
    }

    public TextView getTv() {
        return tv;
    }
}
