/*
 * Supplies the settings and feature flags for normal mode through the ModeConfig interface. Each
 * method either returns a constant or reads a stored value. Ring, volume, brightness and light
 * time are read on every call through ModeUtils or InitSharedTool, using the application context
 * from ContextHolder2, so they reflect what was last saved. Most int switches here return 1. The
 * tip and resource getters return -1 or an empty string, because this mode supplies no exit or
 * restriction tips. Contacts are those ModeContactUtils holds for Mode.NORMAL.
 */
package com.brirevan.initservice.other.mode.config.impl;

import android.content.Context;
import android.graphics.Color;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.other.mode.config.base.ModeConfig;
import com.brirevan.initservice.other.mode.contact.ModeContactUtils;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.List;

/**
 * 普通模式
 */
public class NormalConfig implements ModeConfig {

    @Override
    public int setRingMode() {
        // Read fresh on each call, so a ring mode saved elsewhere is returned the next time this
        // is asked.
        return ModeUtils.getNormalModeRingMode(ContextHolder2.getAppContext());
    }

    @Override
    public int setRingVolume() {
        // The ring volume comes from the normal-mode media volume getter, the same call
        // WatchLongEnduranceConfig uses.
        return ModeUtils.getNormalModeMediaVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int setMediaVolume() {
        // Returns the last media volume saved through ModeUtils, not a value specific to normal
        // mode.
        return ModeUtils.getLastMediaVolume(ContextHolder2.getAppContext());
    }

    @Override
    public int setAlarmVolume() {
        // Alarm volume is read from InitSharedTool as a percent, unlike the ModeUtils reads around
        // it.
        return InitSharedTool.getAlarmVolumePercent(ContextHolder2.getAppContext());
    }

    @Override
    public int getBrightness() {
        // Brightness here and light time below both use the last values saved through ModeUtils.
        return ModeUtils.getLastBrightness(ContextHolder2.getAppContext());
    }

    @Override
    public int getLightTime() {
        return ModeUtils.getLastLightTime(ContextHolder2.getAppContext());
    }

    @Override
    public int getModeUnSupportViewBg() {
        // Returns -1, as do the button-text, exit-tip and how-to-exit resource getters below,
        // since normal mode supplies none of them.
        return -1;
    }

    @Override
    public int getExitButtonText() {
        return -1;
    }

    @Override
    public int getExitTipResource(boolean isChinese) {
        return -1;
    }

    @Override
    public int getExitTipTitle() {
        return -1;
    }

    @Override
    public int getHowExitTipTitle() {
        return -1;
    }

    @Override
    public String getHowExitTipContent() {
        // Text tips return an empty string rather than null, so a caller always gets a non-null
        // string.
        return "";
    }

    @Override
    public String getHowExitTipContentExtra() {
        return "";
    }

    @Override
    public String getUnSupportCallTip() {
        return "";
    }

    @Override
    public int supportSilentAndVibrateTip() {
        return 0;
    }

    @Override
    public String upSupportUseAppTip() {
        return "";
    }

    @Override
    public int unSupportEditTip() {
        return 0;
    }

    /**
     * Every edit flag from here through supportVideoChat returns 1, so normal mode lets ring,
     * music, alarm, brightness and light time all be edited.
     */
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
    public int supportEditBrightness() {
        return 1;
    }

    @Override
    public int supportEditLightTime() {
        return 1;
    }

    @Override
    public int supportVideoChat() {
        return 1;
    }

    @Override
    public int unSupportEditTipEnable() {
        return 0;
    }

    @Override
    public int showUnSupportOtherFunTipInAppFragmentBottom() {
        return 0;
    }

    @Override
    public int getModeContactIndex() {
        // No contact index is set here; SleepModeConfig returns 1.
        return -1;
    }

    @Override
    public String[] getRelatedProperty() {
        // Empty array rather than null: normal mode is tied to no system property.
        return new String[0];
    }

    @Override
    public int showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment() {
        return 0;
    }

    @Override
    public String getPropertyValue() {
        // Each config in this package returns its own distinct property string; this one is
        // "normal".
        return "normal";
    }

    @Override
    public int showClockNotificationLayout() {
        return 1;
    }

    @Override
    public int dragAppInAppPage() {
        return 1;
    }

    @Override
    public int leftPageScrollable() {
        return 1;
    }

    @Override
    public int topPageScrollable() {
        return 1;
    }

    @Override
    public int rightPageScrollable() {
        return 1;
    }

    @Override
    public int bottomPageScrollable() {
        return 1;
    }

    @Override
    public int canClickPowerKeyFun() {
        return 1;
    }

    @Override
    public int canLongPressClock() {
        return 1;
    }

    @Override
    public int canShowAntiAdditionRemind() {
        return 1;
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
    public int supportLongClickContact() {
        return 1;
    }

    @Override
    public int supportLongClickEditFolderName() {
        return 1;
    }

    @Override
    public int supportQuickDial() {
        return 1;
    }

    @Override
    public int needAppUpdate() {
        return 1;
    }

    @Override
    public int supportShowWeiChatFragment() {
        return 1;
    }

    @Override
    public List<String> getAllowUsePackage(boolean isTop) {
        // Returns null, not an empty list, so a caller has to check before iterating;
        // WatchLongEnduranceConfig builds an explicit list instead.
        return null;
    }

    @Override
    public int screenOnWhenHasNotification() {
        return 1;
    }

    @Override
    public int showNotification() {
        return 1;
    }

    @Override
    public String[] showNotificationPackages() {
        // Null again, where other configs could name packages.
        return null;
    }

    @Override
    public int showExitTipViewInAppFragment() {
        return 0;
    }

    @Override
    public int isShowSimCardStatusInClockFragment() {
        return 1;
    }

    @Override
    public String getClockType() {
        // No clock type is named, unlike the power-save and sleep configs, which return a dial
        // name.
        return null;
    }

    @Override
    public String[] getAppShowPackages(boolean containGuide) {
        return new String[0];
    }

    @Override
    public int supportScreenShot() {
        return 1;
    }

    @Override
    public int isShowExitTipInModeTipView() {
        return 1;
    }

    @Override
    public int openIMIntercept() {
        return 0;
    }

    @Override
    public int showAppFolderGuide() {
        return 1;
    }

    @Override
    public int backToLauncherWhenResumeTop() {
        return 1;
    }

    @Override
    public int backToLauncherWhenStopTop() {
        return 1;
    }

    @Override
    public int bgColor() {
        // White background, the same value the sleep and long-endurance configs return.
        return Color.WHITE;
    }

    @Override
    public int supportSilentAndVibrate() {
        return 0;
    }

    @Override
    public String getImRuleName() {
        // IM rule name and version below are both null here; the restricted modes return a rule
        // name with version "1.0".
        return null;
    }

    @Override
    public String getImRuleVersion() {
        return null;
    }

    @Override
    public int supportShowSleShow() {
        return 1;
    }

    @Override
    public int closeNetworkWhenRun() {
        // Network-close and network-reopen flags are both -1 here, while PowerSaveConfig returns 0
        // and 1.
        return -1;
    }

    @Override
    public int openNetworkWhenExit() {
        return -1;
    }

    @Override
    public String[] getShouldEndProcess() {
        // No process list is given, and the next flag returns 0.
        return null;
    }

    @Override
    public int killNotWhiteAppProcess() {
        return 0;
    }

    @Override
    public List<DbContact> getContactType(Context context) {
        // Contacts are looked up per call for Mode.NORMAL; the long-endurance config reuses this
        // same list.
        return ModeContactUtils.getModeContacts(context, Mode.NORMAL);
    }

    @Override
    public int pushTrafficData() {
        return 1;
    }

    @Override
    public int rotatable() {
        return 1;
    }
}
