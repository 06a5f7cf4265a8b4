/*
 * A LinearLayout that claims every touch event reaching its own onTouchEvent by returning true.
 * Taps and drags on its empty areas stop here instead of passing to views behind it, while
 * children still get their events first.
 */
package com.brirevan.i3launcher.other.pagecustom.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PageSortLinearLayout extends LinearLayout {
    public PageSortLinearLayout(Context context) {
        super(context);
    }

    public PageSortLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PageSortLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
