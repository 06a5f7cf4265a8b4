/*
 * Tip view shown only in class, official disable, sleep and long battery modes. After the base
 * class applies the current config, it drops any background and sets visibility from the mode
 * passed in.
 */
package com.brirevan.initservice.other.mode.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;

/**
 * @description
 * 幼学工具包模式提示占位
 */
public class PreSchoolPageModeTipView extends AbstractModeTipView implements OnModeChangedCallBack {

    public PreSchoolPageModeTipView(Context context) {
        this(context, null);
    }

    public PreSchoolPageModeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreSchoolPageModeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onModeChanged(Mode currentMode) {
        super.onModeChanged(currentMode);
        // Clearing after super means the config's background is always discarded for this view.
        swScroll.setBackground(null);

        // Example: in SLEEP_MODE, show is true and the view appears; any mode outside these four
        // hides it.
        boolean show = (currentMode == Mode.CLASS_MODE) || (currentMode == Mode.OFFICIAL_DISABLE_MODE)
                || (currentMode == Mode.SLEEP_MODE)
                || (currentMode == Mode.LONG_BATTERY_MODE);
        setVisibility(show ? VISIBLE : GONE);

    }

    @Override
    protected String initTAG() {
        return "PreSchoolPageModeTipView";
    }
}
