/*
 * Supplies the class-mode settings that differ from the defaults in CommonForbidConfig, and
 * overrides only the methods whose answers change. Most overrides return fixed flags, string
 * resources or IM rule names. leftPageScrollable and getClockType first check the
 * watch-long-endurance mode through ModeManager. The notification flag and the chat-fragment flag
 * both ask ModeUtils whether the chat app is allowed in class mode. Strings come from the
 * application context, except in getHowExitTipContent, which reads the context held by
 * ModeManager.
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
 * 这里汇总了班级模式中有区别于常规配置的其他配置项
 */
public class ClassConfig extends CommonForbidConfig {

    @Override
    public String[] getRelatedProperty() {
        // Lists one property key, where HighTempConfig lists three; getPropertyValue below returns
        // this mode's value string.
        return new String[]{"persist.sys.classmodestatus"};
    }

    @Override
    public String getPropertyValue() {
        return "class";
    }

    @Override
    public int leftPageScrollable() {
        // The long-endurance check runs first, so while that mode is prepared the left page stays
        // closed even if class mode has a phone contact configured. Otherwise the page opens only
        // when the PHONE contact setting for CLASS_MODE is on. LongBatteryConfig repeats this
        // logic with its own mode.
        if (ModeManager.getInstance().isModePrepared(Mode.WATCH_LONG_ENDURANCE)) {
            return 0;
        } else {
            boolean hasPhone = ModeContactManager.getInstance(ContextHolder2.getAppContext())
                    .getConfig(Mode.CLASS_MODE, ModeContactManager.CONTACT_TYPE.PHONE);
            if (hasPhone) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public String getClockType() {
        IWatchLongEndurancePresenter watchLongEndurancePresenter = (IWatchLongEndurancePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LONG_ENDURANCE);
        // The long-endurance dial is used only when the presenter exists and its switch is on. A
        // null presenter falls back to the class-mode dial instead of throwing.
        if (watchLongEndurancePresenter != null && watchLongEndurancePresenter.getSwitchStatus()) {
            return "WATCH_LONG_ENDURANCE";
        } else {
            return "CLASS_MODE_DIAL";
        }
    }

    @Override
    public int getExitTipResource(boolean isPreschool) {
        // Picks the preschool drawable when isPreschool is true and the regular class drawable
        // otherwise, where the base returns -1.
        return isPreschool ? R.drawable.ic_class_school_preschool :
                R.drawable.ic_class_school;
    }

    @Override
    public int getExitTipTitle() {
        return R.string.tip_class_mode;
    }

    @Override
    public int getHowExitTipTitle() {
        return R.string.tip_class_mode_content;
    }

    @Override
    public String getHowExitTipContent() {
        // Unlike the other text getters in this class, this one reads the context held by
        // ModeManager rather than ContextHolder2.
        return ModeManager.getInstance().getContext().getString(R.string.tip_class_mode_sub_ccontent);
    }

    @Override
    public int unSupportEditTip() {
        return R.string.tip_class_unsupport_edit_volume;
    }

    @Override
    public List<DbContact> getContactType(Context context) {
        return ModeContactUtils.getModeContacts(context, Mode.CLASS_MODE);
    }

    @Override
    public int showNotification() {
        // Uses the same ModeUtils check as supportShowWeiChatFragment, so the notification flag
        // and the chat-fragment flag follow one setting.
        return ModeUtils.supportWeiChatInMode(ContextHolder2.getAppContext(), Mode.CLASS_MODE) ?
                1 : 0;
    }

    @Override
    public int supportShowWeiChatFragment() {
        return ModeUtils.supportWeiChatInMode(ContextHolder2.getAppContext(), Mode.CLASS_MODE) ?
                1 : 0;
    }

    @Override
    public int setAlarmVolume() {
        return 0;
    }

    @Override
    public String upSupportUseAppTip() {
        return ContextHolder2.getAppContext().getString(R.string.tip_class_unsupport_edit_music);
    }

    @Override
    public String getUnSupportCallTip() {
        return ContextHolder2.getAppContext().getString(R.string.tip_class_unsupport_call);
    }

    @Override
    public int supportSilentAndVibrate() {
        // Enables the silent and vibrate option that the base turns off, and
        // supportSilentAndVibrateTip supplies its tip resource.
        return 1;
    }

    @Override
    public int supportSilentAndVibrateTip() {
        return R.string.tip_class_mode_edit_ring_mode;
    }

    @Override
    public int openIMIntercept() {
        return 1;
    }

    @Override
    public int topPageScrollable() {
        return 1;
    }

    @Override
    public int showExitTipViewInAppFragment() {
        return 1;
    }

    @Override
    public int bgColor() {
        return Color.WHITE;
    }

    @Override
    public String getImRuleName() {
        return "class_mode";
    }

    @Override
    public String getImRuleVersion() {
        return "1.0";
    }

    @Override
    public int getModeContactIndex() {
        // Class mode uses contact index 0, long-battery mode uses 2, and the base returns -1.
        return 0;
    }
}
