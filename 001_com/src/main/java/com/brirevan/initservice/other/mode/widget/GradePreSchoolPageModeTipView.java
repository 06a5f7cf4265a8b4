/*
 * Pre-school tip view that stays hidden in the official disable mode when that mode's whitelist
 * admits the grade app. In every other case it behaves like PreSchoolPageModeTipView.
 */
package com.brirevan.initservice.other.mode.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.OnModeChangedCallBack;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.official_disable.IOfficialDisableModePresenter;

import java.util.Arrays;

/**
 * @description	 幼学工具包模式提示占位 除白名单
 */
public class GradePreSchoolPageModeTipView extends PreSchoolPageModeTipView implements OnModeChangedCallBack {

    public GradePreSchoolPageModeTipView(Context context) {
        this(context, null);
    }

    public GradePreSchoolPageModeTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GradePreSchoolPageModeTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onModeChanged(Mode currentMode) {
        // The background is cleared up front because the early return below skips the parent
        // chain, which would otherwise be the one to reset it.
        swScroll.setBackground(null);

        //官方禁用白名单 过滤
        if(currentMode == Mode.OFFICIAL_DISABLE_MODE){
            IOfficialDisableModePresenter presenter = (IOfficialDisableModePresenter) ModeManager.getInstance().getPresenter(Mode.OFFICIAL_DISABLE_MODE);
            if(presenter != null){
                String[] whiteAppList = presenter.getWhiteAppList();
                // The match is a substring test on the whole joined array. Any whitelist entry
                // that contains the grade package name counts, including longer names that start
                // with it.
                String appsString = Arrays.toString(whiteAppList);
                boolean include = appsString.contains("com.brirevan.grade");
                Logger.info(TAG, "onModeChanged ; 官方禁用白名单，包含等级 ： "+include);
                //过滤
                if(include){
                    // Returning before super means the config's title, image and button text are
                    // not applied in this case.
                    setVisibility(GONE);
                    return;
                }
            }
        }

        super.onModeChanged(currentMode);

    }

    @Override
    protected String initTAG() {
        return "PetPreSchoolPageModeTipView";
    }
}
