/*
 * Container that holds at most one footer widget, replaced through updateViews, and forces itself
 * to full width and content height each time it is attached.
 */
package com.brirevan.initservice.other.mode.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AppFooterView extends LinearLayout {

    public AppFooterView(Context context) {
        this(context, null);
    }

    public AppFooterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppFooterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        //重新设置宽高
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // This relies on the parent having assigned layout params before attachment; any width or
        // height given in XML or by the caller is overwritten here.
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(layoutParams);

    }

    public void updateViews(View widget) {
        removeAllViews();
        if(widget != null){
            this.addView(widget);
        }

    }

}
