/*
 * Abstract dial layer over BaseDial that adds an empty step-count hook for subclasses to override.
 * Its shorter constructors chain to the three-argument form, which goes straight to BaseDial.
 */
package com.brirevan.common;

import android.content.Context;
import android.util.AttributeSet;

public abstract class BaseDial2 extends BaseDial{
    public BaseDial2(Context context) {
        this(context, null);
    }

    public BaseDial2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseDial2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 更新步数
     */
    public void updateStep(int step,int type) {}
}
