package com.brirevan.contact.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 精简联系人列表头部的未接来电数（超过 99 显示 99+）
 */
public class LiteUnreadView extends TextView {

    public LiteUnreadView(Context context) {
        this(context, null);
    }

    public LiteUnreadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setUnreadCount(int count) {
        setText(count > 99 ? "99+" : String.valueOf(count));
    }
}
