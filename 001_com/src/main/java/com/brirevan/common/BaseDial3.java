/*
 * Abstract dial layer over BaseDial2 that adds an empty hook for the return from preview. Its
 * shorter constructors chain to the three-argument form passed to BaseDial2, and subclasses
 * override the hook only when needed.
 */
package com.brirevan.common;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseDial3 extends BaseDial2{
    public BaseDial3(Context context) {
        this(context, null);
    }

    public BaseDial3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDial3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 当从预览界面返回主界面的时候执行的方法
     */
    public void fromPreviewToShow() {}
}
