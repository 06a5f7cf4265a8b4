/*
 * Indicator header whose two constructors pass identical arguments to OSHeadViewIndicator2, among
 * them the visible page count from DynamicPageManager and color_00c6ff. XML attributes are
 * ignored, and the page count is read once at construction.
 */
package com.brirevan.i3launcher.other.newContact.view;

import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.ui.widget.indicator.OSHeadViewIndicator2;

public class OSHeadView extends OSHeadViewIndicator2 {
    public OSHeadView(Context context) {
        super(context, 0, DynamicPageManager.getInstance().getVisiblePageCount(), "", context.getResources().getColor(R.color.color_00c6ff), true);
    }

    public OSHeadView(Context context, AttributeSet attrs) {
        super(context, 0, DynamicPageManager.getInstance().getVisiblePageCount(), "", context.getResources().getColor(R.color.color_00c6ff), true);
    }
}
