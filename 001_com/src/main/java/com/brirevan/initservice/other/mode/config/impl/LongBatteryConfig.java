/*
 * Holds the long-battery mode settings on top of CommonForbidConfig. Unlike the base, it keeps
 * ring, music and alarm volume editable and vibrates when the mode changes and when it exits.
 * Sound values are restored from ModeUtils and InitSharedTool instead of the base's zeros.
 * Brightness is pinned to one default level, which getBrightness applies and supportEditBrightness
 * compares against. Presenters for this mode and for the long-endurance mode come from ModeManager
 * and may be null, and each caller falls back when they are.
 */
package com.brirevan.initservice.other.mode.config.impl;

import android.content.Context;
import android.graphics.Color;

import com.brirevan.i3launcher.BrandStringUtils;
import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DisplayUtil;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactManager;
import com.brirevan.initservice.other.mode.contact.ModeContactUtils;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.longbattery.service.ILongBatteryServicePresenter;
import com.brirevan.initservice.other.mode.service.watchlongendurance.service.IWatchLongEndurancePresenter;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.List;

/**
 * 这里汇总了长续航模式中有区别于常规配置的其他配置项
 */
public class LongBatteryConfig extends CommonForbidConfig {

    @Override
    public int leftPageScrollable() {
        // Follows the same rule as ClassConfig but reads the PHONE contact setting of
        // LONG_BATTERY_MODE.
        if (ModeManager.getInstance().isModePrepared(Mode.WATCH_LONG_ENDURANCE)) {
            return 0;
        } else {
            boolean hasPhone = ModeContactManager.getInstance(ContextHolder2.getAppContext())
                    .getConfig(Mode.LONG_BATTERY_MODE, ModeContactManager.CONTACT_TYPE.PHONE);
            if (hasPhone) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    @Override
    public String[] getRelatedProperty() {
        return new String[]{"persist.sys.longbatterylife"};
    }

    @Override
    public String getPropertyValue() {
        return "long_battery";
    }

    @Override
    public String getClockType() {
        IWatchLongEndurancePresenter watchLongEndurancePresenter = (IWatchLongEndurancePresenter) ModeManager.getInstance().getPresenter(Mode.WATCH_LONG_ENDURANCE);
        // A null presenter, or a presenter whose switch is off, gives the long-battery dial.
        if (watchLongEndurancePresenter != null && watchLongEndurancePresenter.getSwitchStatus()) {
            return "WATCH_LONG_ENDURANCE";
        }
        return "LONG_BATTERY_LIFE_DIAL";
    }

    @Override
    public int getExitTipResource(boolean isPreschool) {
        return isPreschool ? R.drawable.ic_battery_preschool :
                R.drawable.ic_life_tip;
    }

    @Override
    public int getExitTipTitle() {
        // An unbound watch gets a different title resource from a bound one.
        if (!WatchUtil.isBound()) {
            return R.string.tip_long_battery_unbind;
        } else {
            return R.string.tip_long_battery;
        }
    }

    @Override
    public int getHowExitTipTitle() {
        return R.string.tip_long_battery_content;
    }

    @Override
    public String getHowExitTipContent() {
        ILongBatteryServicePresenter presenter = (ILongBatteryServicePresenter) ModeManager.getInstance().getPresenter(Mode.LONG_BATTERY_MODE);
        // With a presenter, the threshold is joined to the percent string and passed as the format
        // argument, so a threshold of 20 becomes 20 followed by that string, and then the brand
        // name is replaced. Without a presenter, the same resource is returned branded but with no
        // argument filled in.
        if (presenter != null) {
            int threshold = presenter.getThreshold();
            return BrandStringUtils.replaceBrandName(ModeManager.getInstance().getContext().getString(R.string.tip_long_battery_sub_ccontent, threshold + ModeManager.getInstance().getContext().getString(R.string.percent)));
        }else {
            return BrandStringUtils.getBrandedString(ContextHolder2.getAppContext(), R.string.tip_long_battery_sub_ccontent);
        }
    }

    @Override
    public int setRingVolume() {
        return ModeUtils.getNormalModeMediaVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int setRingMode() {
        return ModeUtils.getNormalModeRingMode(ContextHolder2.getAppContext());
    }

    @Override
    public int setMediaVolume() {
        return ModeUtils.getLastMediaVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int getBrightness() {
        return getDefaultBrightness();
    }

    @Override
    public int unSupportEditTip() {
        return R.string.long_battery_unsupport_edit_volume;
    }

    @Override
    public int supportEditBrightness() {
        // Blocks brightness edits while the screen is at the default level that getBrightness
        // applies, and allows them once the brightness differs.
        if (DisplayUtil.getScreenBrightness(ModeManager.getInstance().getContext()) == getDefaultBrightness()) {
            return 0;
        } else {
            return 1;
        }
    }

    private int getDefaultBrightness() {
        // Both brightness methods go through this helper, so changing its argument moves the
        // applied level and the comparison together.
        return DisplayUtil.toBrightnessValue(2);
    }

    @Override
    public List<DbContact> getContactType(Context context) {
        return ModeContactUtils.getModeContacts(context, Mode.LONG_BATTERY_MODE);
    }

    @Override
    public int showNotification() {
        return ModeUtils.supportWeiChatInMode(ContextHolder2.getAppContext(), Mode.LONG_BATTERY_MODE) ?
                1 : 0;
    }

    @Override
    public int supportShowWeiChatFragment() {
        return ModeUtils.supportWeiChatInMode(ContextHolder2.getAppContext(), Mode.LONG_BATTERY_MODE) ?
                1 : 0;
    }

    @Override
    public String upSupportUseAppTip() {
        return ContextHolder2.getAppContext().getString(R.string.long_battery_unsupport_edit_music);
    }

    @Override
    public String getUnSupportCallTip() {
        return ContextHolder2.getAppContext().getString(R.string.long_battery_unsupport_call);
    }

    @Override
    public int setAlarmVolume() {
        // Takes the alarm volume percent stored by InitSharedTool, where the base returns 0.
        return InitSharedTool.getAlarmVolumePercent(ContextHolder2.getAppContext());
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
        return "long_battery";
    }

    @Override
    public String getImRuleVersion() {
        return "1.0";
    }

    @Override
    public int getLightTime() {
        // 5 * 1000 gives 5000 in place of the base's -1, and supportEditLightTime returns 0 here.
        return 5 * 1000;
    }

    @Override
    public int supportEditRing() {
        return 1;
    }

    @Override
    public int supportEditMusicVolume() {
        return 1;
    }

    @Override
    public int supportEditAlarmVolume() {
        return 1;
    }

    @Override
    public int vibrateWhenChangeMode() {
        return 1;
    }

    @Override
    public int vibrateWhenExit() {
        return 1;
    }

    @Override
    public int supportEditLightTime() {
        return 0;
    }

    @Override
    public int getModeContactIndex() {
        // Long-battery contacts use index 2, compared with 0 for class mode and -1 in the base.
        return 2;
    }
}
