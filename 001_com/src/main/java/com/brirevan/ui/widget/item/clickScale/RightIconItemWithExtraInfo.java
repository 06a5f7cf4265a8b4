package com.brirevan.ui.widget.item.clickScale;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带附加信息的右图标item：标题下面一行附加信息（摘要）
 */
public class RightIconItemWithExtraInfo extends RightIconItem {

    private final TextView tvExtra;

    public RightIconItemWithExtraInfo(Context context) {
        this(context, null);
    }

    public RightIconItemWithExtraInfo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RightIconItemWithExtraInfo(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tvExtra = new TextView(context);
        textLayout.addView(tvExtra);
        initStyle();
    }

    /**
     * 默认样式：标题白色，附加信息灰色
     */
    public void initStyle() {
        getTvTitle().setTextColor(0xFFFFFFFF);
        tvExtra.setTextColor(0xFF999999);
    }

    public TextView getTvTitle() {
        return getTextView();
    }

    public TextView getTvExtra() {
        return tvExtra;
    }

    public void setSummary(String summary) {
        tvExtra.setText(summary);
    }
}
