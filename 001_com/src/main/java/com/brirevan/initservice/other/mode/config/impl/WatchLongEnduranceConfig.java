/*
 * Configures the long-endurance mode on CommonForbidConfig. Ring mode is -1, and ring and media
 * volumes are read the way normal mode reads them. Brightness is fixed at the level DisplayUtil
 * derives from 1, and it is reported editable only while the screen's current brightness differs
 * from that level. The left and right pages are locked, the clock uses the long-endurance dial,
 * and two fixed packages are allowed. backToLauncherWhenStopTop returns 0 only while the recorder
 * setting screen is on top.
 */
package com.brirevan.initservice.other.mode.config.impl;

import android.content.Context;
import android.graphics.Color;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.DisplayUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.R;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.contact.ModeContactUtils;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 长续航模式
 */
public class WatchLongEnduranceConfig extends CommonForbidConfig {

    @Override
    public int setRingMode() {
        return -1;
    }

    @Override
    public int setRingVolume() {
        // Uses the normal-mode media volume as the ring volume, matching NormalConfig.
        return ModeUtils.getNormalModeMediaVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int setMediaVolume() {
        return ModeUtils.getLastMediaVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int getBrightness() {
        // Always the derived default level, never a stored last brightness.
        return getDefaultBrightness();
    }

    @Override
    public int getExitTipResource(boolean isChinese) {
        return isChinese ? R.drawable.ic_battery_preschool : R.drawable.ic_life_tip;
    }

    @Override
    public int unSupportEditTip() {
        return R.string.watch_long_endurance_unsupport_edit_volume;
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
    public int supportEditBrightness() {
        // Example: if the current brightness equals toBrightnessValue(1), this returns 0; any
        // other level returns 1.
        return DisplayUtil.getScreenBrightness(ModeManager.getInstance().getContext())
                != getDefaultBrightness() ? 1 : 0;
    }

    @Override
    public int supportEditLightTime() {
        return 1;
    }

    private int getDefaultBrightness() {
        // Computed on each call and shared by getBrightness and supportEditBrightness, so both use
        // the same value.
        return DisplayUtil.toBrightnessValue(1);
    }

    @Override
    public int unSupportEditTipEnable() {
        return 0;
    }

    @Override
    public String getPropertyValue() {
        return "watch_long_endurance";
    }

    @Override
    public String[] getRelatedProperty() {
        return new String[0];
    }

    @Override
    public int showClockNotificationLayout() {
        return 0;
    }

    @Override
    public int leftPageScrollable() {
        return 0;
    }

    @Override
    public int topPageScrollable() {
        return 1;
    }

    @Override
    public int rightPageScrollable() {
        return 0;
    }

    @Override
    public int vibrateWhenExit() {
        return 0;
    }

    @Override
    public int vibrateWhenChangeMode() {
        return 0;
    }

    @Override
    public int supportShowWeiChatFragment() {
        // The WeiChat fragment is off here even though showNotification returns 1.
        return 0;
    }

    @Override
    public List<DbContact> getContactType(Context context) {
        // Uses the normal-mode contact list.
        return ModeContactUtils.getModeContacts(context, Mode.NORMAL);
    }

    @Override
    public List<String> getAllowUsePackage(boolean isTop) {
        // A new list is built per call, so a caller can change it without affecting later calls.
        List<String> packages = new ArrayList<>();
        packages.add("com.brirevan.weichat");
        packages.add("com.brirevan.videochat");
        return packages;
    }

    @Override
    public int showExitTipViewInAppFragment() {
        return 0;
    }

    @Override
    public String getClockType() {
        return "WATCH_LONG_ENDURANCE";
    }

    @Override
    public int backToLauncherWhenResumeTop() {
        return 1;
    }

    @Override
    public int backToLauncherWhenStopTop() {
        // Matches the top activity by its simple class name through ModeUtils.
        if (ModeUtils.isTopActivity(ContextHolder2.getAppContext(), "WatchLongEnduranceRecorderSettingActivity")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int showNotification() {
        return 1;
    }

    @Override
    public String getImRuleName() {
        return "watch_long_battery";
    }

    @Override
    public String getImRuleVersion() {
        return "1.0";
    }

    @Override
    public int openIMIntercept() {
        return 1;
    }

    @Override
    public String upSupportUseAppTip() {
        return ContextHolder2.getAppContext().getString(R.string.watch_long_endurance_unsupport_music);
    }

    @Override
    public int bgColor() {
        return Color.WHITE;
    }

}
