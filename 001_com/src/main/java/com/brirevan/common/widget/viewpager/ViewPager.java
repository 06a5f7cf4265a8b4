package com.brirevan.common.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 桌面分页控件，行为同 support 库 ViewPager
 */
public class ViewPager extends android.support.v4.view.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
