/*
 * A TextView that always reports itself as focused, so that ellipsize marquee scrolling, which
 * TextView starts for a focused or selected view, runs without the view holding focus.
 */
package com.brirevan.i3launcher.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        return true;//这儿一定要返回true
    }

}
