package com.brirevan.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 长条实心按钮：圆角纯色（或渐变）背景，中间一行白字
 */
public class LongSolidButton extends FrameLayout {

    private final TextView tv;
    private final GradientDrawable bg;

    public LongSolidButton(Context context) {
        this(context, null);
    }

    public LongSolidButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LongSolidButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        bg = new GradientDrawable();
        bg.setCornerRadius(24 * density);
        bg.setColor(Color.parseColor("#2DC36A"));
        setBackground(bg);
        setClickable(true);
        tv = new TextView(context);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setMinimumHeight((int) (48 * density));
    }

    public TextView getTv() {
        return tv;
    }

    /**
     * 背景色：一个颜色资源为纯色，多个为从左到右的渐变
     */
    public void setBgColorIdArray(int[] colorIds) {
        if (colorIds == null || colorIds.length == 0) {
            return;
        }
        if (colorIds.length == 1) {
            bg.setColor(getResources().getColor(colorIds[0]));
            return;
        }
        int[] colors = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            colors[i] = getResources().getColor(colorIds[i]);
        }
        bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        bg.setColors(colors);
    }
}
