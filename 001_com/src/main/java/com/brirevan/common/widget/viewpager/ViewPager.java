package com.brirevan.common.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

import com.brirevan.i3launcher.Logger;

import java.lang.reflect.Field;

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

    /**
     * 替换翻页动画使用的 Scroller（support 库 ViewPager 的 mScroller 字段）
     */
    public void setScroller(Scroller scroller) {
        try {
            Field field = android.support.v4.view.ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(this, scroller);
        } catch (Exception e) {
            Logger.error("ViewPager", "setScroller failed: " + e);
        }
    }
}
