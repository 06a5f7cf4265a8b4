package com.brirevan.ui.widget.textview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.brirevan.i3launcher.R;

/**
 * 右侧带箭头图标的TextView，用作可点击的入口
 */
public class RightIconTextView extends TextView {

    public RightIconTextView(Context context) {
        this(context, null);
    }

    public RightIconTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightIconTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.next_icon, 0);
        setClickable(true);
    }
}
