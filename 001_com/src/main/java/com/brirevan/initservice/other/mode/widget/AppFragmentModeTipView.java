/*
 * Tip view whose visibility after each mode change comes from the current config's
 * showExitTipViewInAppFragment flag. The flag is applied after the base class has filled in the
 * config's texts and images.
 */
package com.brirevan.initservice.other.mode.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;

public class AppFragmentModeTipView extends AbstractModeTipView {

    public AppFragmentModeTipView(Context context) {
        this(context, null);
    }

    public AppFragmentModeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppFragmentModeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    public void onModeChanged(Mode currentMode) {
        super.onModeChanged(currentMode);

        // The config is read again from ModeManager rather than derived from currentMode, which
        // matches how the base class picks its values.
        boolean show = ModeManager.getInstance().getCurrentConfig().showExitTipViewInAppFragment();
        Logger.info(TAG, "onModeChanged : " + show);
        setVisibility(show ? VISIBLE : GONE);

    }

    @Override
    protected String initTAG() {
        return "ScrollRightModeTipView";
    }
}
