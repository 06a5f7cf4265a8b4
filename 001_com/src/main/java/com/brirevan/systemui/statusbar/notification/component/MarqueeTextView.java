/*
 * A text view that scrolls its text as a marquee only while marquee is enabled. It does this by
 * reporting itself focused whenever the flag is on, because a text view runs its marquee only
 * while focused. setMarqueeEnable switches ellipsizing between marquee and end truncation and
 * passes the new state through the window-focus callback. The focus overrides replace the real
 * focus values with that flag.
 */
package com.brirevan.systemui.statusbar.notification.component;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

public class MarqueeTextView extends AppCompatTextView {

    private boolean marqueeEnabled = false; // 控制是否滚动

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMarqueeEnable(boolean enable){
        // Acts only on a change, so repeated calls with the same value neither reset the ellipsize
        // nor restart the scroll.
        if (marqueeEnabled != enable){
            marqueeEnabled = enable;
            if (enable){
                setEllipsize(TextUtils.TruncateAt.MARQUEE);
            }else {
                setEllipsize(TextUtils.TruncateAt.END);
            }

            // Routes through the window-focus callback, which the override below replaces with
            // marqueeEnabled, so the marquee starts or stops without any real focus change.
            onWindowFocusChanged(enable);
        }
    }

    public boolean isMarqueeEnabled() {
        return marqueeEnabled;
    }

    @Override
    public void setMaxWidth(int maxWidth) {
        super.setMaxWidth(maxWidth);
    }

    @Override
    public boolean isFocused() {
        // Real focus is ignored, so the marquee keeps scrolling even while another view holds
        // focus.
        return marqueeEnabled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The real focused value is discarded and the marquee flag is passed up instead.
        super.onFocusChanged(marqueeEnabled, direction, previouslyFocusedRect);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(marqueeEnabled);
    }
}
