/*
 * Configures sleep mode on top of CommonForbidConfig, adding exit tips, sleep strings, IM
 * interception and silent/vibrate support. Two methods depend on the long-endurance mode. When
 * that mode is prepared, the left page is locked. When its presenter's switch is on, the clock
 * uses its dial instead of the sleep dial. Otherwise the left page follows the PHONE contact
 * setting that ModeContactManager stores for sleep mode.
 */
package com.brirevan.initservice.other.mode.config.impl;

import android.content.Context;
import android.graphics.Color;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;
import com.brirevan.initservice.other.mode.contact.ModeContactUtils;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.List;

/**
 * Description : 睡眠模式接口实现类
 * <p>
 */
public class SleepModeConfig extends CommonForbidConfig {

    @Override
    public String getPropertyValue() {
        return "sleep";
    }

    @Override
    public String[] getRelatedProperty() {
        return new String[]{"persist.sys.sleepmodestatus"};
    }

    /**
     * Returns 1 explicitly, overriding whatever CommonForbidConfig gives.
     */
    @Override
    public int topPageScrollable() {
        return 1;
    }

    @Override
    public int leftPageScrollable() {
        // The long-endurance check runs first, so a prepared long-endurance mode overrides the
        // sleep contact setting.
        if (ModeManager.getInstance().isModePrepared(Mode.WATCH_LONG_ENDURANCE)) { // 长续航模式已准备时，左页不可滑动
            return 0;
        } else {
            ModeContactManager manage = ModeContactManager.getInstance(ContextHolder2.getAppContext());
            // Example: a stored PHONE setting of true returns 1; false returns 0.
            return manage.getConfig(Mode.SLEEP_MODE, ModeContactManager.CONTACT_TYPE.PHONE) ? 1 : 0;
        }
    }

    @Override
    public String getClockType() {
        IWatchLongEndurancePresenter presenter = (IWatchLongEndurancePresenter) ModeManager.getInstance()
                .getPresenter(Mode.WATCH_LONG_ENDURANCE);
        // A null presenter, or a switch that is off, gives the sleep dial.
        if (presenter != null && presenter.getSwitchStatus()) {
            return "WATCH_LONG_ENDURANCE";
        } else {
            return "SLEEP_MODE_DIAL";
        }
    }

    @Override
    public int showExitTipViewInAppFragment() {
        return 1;
    }

    @Override
    public int getExitTipResource(boolean isChinese) {
        return isChinese ? R.drawable.ic_star_school : R.drawable.ic_star;
    }

    @Override
    public int getExitTipTitle() {
        return R.string.tip_sleep_mode;
    }

    @Override
    public int getHowExitTipTitle() {
        return R.string.tip_sleep_mode_content;
    }

    @Override
    public String getHowExitTipContent() {
        // Reads the string through ModeManager's context, whereas the other strings in this class
        // use ContextHolder2.
        return ModeManager.getInstance()
                .getContext().getString(R.string.tip_sleep_mode_sub_ccontent);
    }

    @Override
    public int unSupportEditTip() {
        return R.string.tip_sleep_unsupport_edit_volume;
    }

    @Override
    public int setAlarmVolume() {
        // -1 for alarm volume, where OfficialDisableConfig returns 0.
        return -1;
    }

    @Override
    public List<DbContact> getContactType(Context context) {
        return ModeContactUtils.getModeContacts(context, Mode.SLEEP_MODE);
    }

    @Override
    public int showNotification() {
        // Notifications follow SLEEP_MODE's WeiChat setting, as does the fragment below.
        return ModeUtils.supportWeiChatInMode(
                ContextHolder2.getAppContext(), Mode.SLEEP_MODE) ? 1 : 0;
    }

    @Override
    public int supportShowWeiChatFragment() {
        return ModeUtils.supportWeiChatInMode(
                ContextHolder2.getAppContext(), Mode.SLEEP_MODE) ? 1 : 0;
    }

    @Override
    public String upSupportUseAppTip() {
        return ContextHolder2.getAppContext().getString(R.string.tip_sleep_unsupport_edit_music);
    }

    @Override
    public int openIMIntercept() {
        return 1;
    }

    @Override
    public String getUnSupportCallTip() {
        return ContextHolder2.getAppContext().getString(R.string.tip_sleep_unsupport_call);
    }

    @Override
    public int supportSilentAndVibrate() {
        // Silent and vibrate are enabled here, with a ring-mode tip resource supplied just below.
        return 1;
    }

    @Override
    public int supportSilentAndVibrateTip() {
        return R.string.tip_sleep_mode_edit_ring_mode;
    }

    @Override
    public int bgColor() {
        return Color.WHITE;
    }

    @Override
    public String getImRuleName() {
        return "sleep_mode";
    }

    @Override
    public String getImRuleVersion() {
        return "1.0";
    }

    @Override
    public int getModeContactIndex() {
        // Contact index 1, compared with -1 in NormalConfig.
        return 1;
    }

}
