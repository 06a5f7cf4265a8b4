/*
 * Tip view variant that is always shown: it makes itself visible at construction, overriding the
 * base class's hidden start, and again after every mode change.
 */
package com.brirevan.initservice.other.mode.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

public class AppActivityModeTipView extends AbstractModeTipView implements OnModeChangedCallBack {

    public AppActivityModeTipView(Context context) {
        this(context, null);
    }

    public AppActivityModeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppActivityModeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        //显示
        setVisibility(VISIBLE);

    }

    @Override
    protected String initTAG() {
        return "AppModeTipView";
    }

    @Override
    public void onModeChanged(Mode currentMode) {
        super.onModeChanged(currentMode);
        // Visibility is set after super, so the config's texts and images are applied first; this
        // variant never hides itself.
        setVisibility(VISIBLE);
    }
}
