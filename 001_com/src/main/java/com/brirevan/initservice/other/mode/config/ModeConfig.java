/*
 * Answers the launcher's per-mode queries by delegating every call to the LogicModeConfig of the
 * current Mode and converting the result. Integer flags become booleans by comparison with
 * CONFIG_ENABLE or CONFIG_DISABLE, and a string resource id is resolved through the stored
 * Context. Callers keep the two Mode fields up to date through setCurrentMode and setLastMode;
 * both start as NORMAL, so queries made before any set call answer for that mode. The last mode is
 * read only by backToLauncher, while every other query reads only the current mode.
 */
package com.brirevan.initservice.other.mode.config;

import android.content.Context;

import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.initservice.other.mode.config.base.LogicModeConfig;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.List;

public class ModeConfig implements IModeConfig {

    /**
     * Resolves string ids in unSupportEditTip and is handed to ModeUtils and to getContactType; it
     * is held for the life of this object.
     */
    private final Context mContext;

    private Mode mCurrentMode = Mode.NORMAL;

    private Mode mLastMode = Mode.NORMAL;

    public ModeConfig(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Takes effect on the next query; there is no null check, so a null mode makes later getters
     * throw NullPointerException when they call getModeConfig.
     */
    public void setCurrentMode(Mode mode) {
        mCurrentMode = mode;
    }

    /**
     * Only backToLauncher reads this value; if it is never set, that check uses NORMAL's stop
     * flag.
     */
    public void setLastMode(Mode mode) {
        mLastMode = mode;
    }

    /**
     * Like the other == CONFIG_ENABLE conversions below, this treats CONFIG_IDLE and
     * CONFIG_DISABLE alike: a flag of -1 returns false, the same as 0.
     */
    @Override
    public boolean supportEditMusicVolume() {
        return mCurrentMode.getModeConfig().supportEditMusicVolume() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean supportEditRing() {
        return mCurrentMode.getModeConfig().supportEditRing() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public String unSupportEditTip() {
        int stringId = mCurrentMode.getModeConfig().unSupportEditTip();
        // A zero id means the mode defines no tip, so an empty string is returned instead of
        // calling getString, which would throw Resources.NotFoundException for id 0.
        if (stringId != 0) {
            return mContext.getString(stringId);
        }
        return "";
    }

    @Override
    public boolean unSupportEditTipEnable() {
        return mCurrentMode.getModeConfig().unSupportEditTipEnable() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment() {
        return mCurrentMode.getModeConfig().showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean showNotification() {
        return mCurrentMode.getModeConfig().showNotification() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean disableScreenShot() {
        // Inverted test on equality with CONFIG_DISABLE: 0 gives true, while both 1 and -1 give
        // false, so an unset flag leaves screenshots allowed.
        return mCurrentMode.getModeConfig().supportScreenShot() == LogicModeConfig.CONFIG_DISABLE;
    }

    /**
     * 当前模式下显示的应用包名，空数组时返回null
     */
    public String[] getAppShowPackages() {
        // ModeUtils works out whether WeiChat is supported in the current mode and that flag is
        // passed down, so the package list can differ with it.
        String[] appShowPackages = mCurrentMode.getModeConfig()
                .getAppShowPackages(ModeUtils.supportWeiChatInMode(mContext, mCurrentMode));
        // Normalizes empty to null: a zero-length array returns null, a null array stays null, and
        // any array with at least one entry is returned unchanged.
        return appShowPackages != null && appShowPackages.length < 1 ? null : appShowPackages;
    }

    @Override
    public boolean rotatable() {
        return mCurrentMode.getModeConfig().rotatable() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean canDragInAppFragment() {
        return mCurrentMode.getModeConfig().dragAppInAppPage() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public String getSpecialModeClockType() {
        return mCurrentMode.getModeConfig().getClockType();
    }

    @Override
    public boolean supportQuickDial() {
        return mCurrentMode.getModeConfig().supportQuickDial() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public int getExitTipResource(boolean supportWeiChat) {
        return mCurrentMode.getModeConfig().getExitTipResource(supportWeiChat);
    }


    @Override
    public int getExitTipTitle() {
        return mCurrentMode.getModeConfig().getExitTipTitle();
    }

    @Override
    public int getHowExitTipTitle() {
        return mCurrentMode.getModeConfig().getHowExitTipTitle();
    }

    @Override
    public String getHowExitTipContent() {
        return mCurrentMode.getModeConfig().getHowExitTipContent();
    }

    @Override
    public String getHowExitTipContentExtra() {
        return mCurrentMode.getModeConfig().getHowExitTipContentExtra();
    }

    @Override
    public boolean showExitTipViewInAppFragment() {
        return mCurrentMode.getModeConfig().showExitTipViewInAppFragment() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean showUnSupportOtherFunTipInAppFragmentBottom() {
        return mCurrentMode.getModeConfig().showUnSupportOtherFunTipInAppFragmentBottom() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public int getBgColor() {
        return mCurrentMode.getModeConfig().bgColor();
    }

    @Override
    public boolean supportVideoChat() {
        return mCurrentMode.getModeConfig().supportVideoChat() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean supportLongClickContact() {
        return mCurrentMode.getModeConfig().supportLongClickContact() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public String[] showNotificationPackages() {
        // Returned as the mode gives it, without the empty-to-null conversion that
        // getAppShowPackages applies.
        return mCurrentMode.getModeConfig().showNotificationPackages();
    }

    @Override
    public boolean showAppFolderGuide() {
        return mCurrentMode.getModeConfig().showAppFolderGuide() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean canLongPressClock() {
        return mCurrentMode.getModeConfig().canLongPressClock() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public int getModeUnSupportViewBg() {
        return mCurrentMode.getModeConfig().getModeUnSupportViewBg();
    }

    @Override
    public boolean isShowExitTipInModeTipView() {
        return mCurrentMode.getModeConfig().isShowExitTipInModeTipView() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean isShowSimCardStatusInClockFragment() {
        return mCurrentMode.getModeConfig().isShowSimCardStatusInClockFragment() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public List<DbContact> getModeFilterContacts(List<DbContact> dbContacts) {
        // The list is built by the current mode's getContactType using the stored context.
        return mCurrentMode.getModeConfig().getContactType(mContext);
    }

    @Override
    public boolean supportLongClickEditFolderName() {
        return mCurrentMode.getModeConfig().supportLongClickEditFolderName() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean needAppUpdate() {
        return mCurrentMode.getModeConfig().needAppUpdate() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean pushTrafficData() {
        return mCurrentMode.getModeConfig().pushTrafficData() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean leftPageForbidScrollable() {
        // Uses != CONFIG_ENABLE, so both 0 and an unset -1 count as forbidden and only 1 allows
        // scrolling; the three methods below follow the same rule.
        return mCurrentMode.getModeConfig().leftPageScrollable() != LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean rightPageForbidScrollable() {
        return mCurrentMode.getModeConfig().rightPageScrollable() != LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean topPageForbidScrollable() {
        return mCurrentMode.getModeConfig().topPageScrollable() != LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean bottomPageForbidScrollable() {
        return mCurrentMode.getModeConfig().bottomPageScrollable() != LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean supportShowSleShow() {
        return mCurrentMode.getModeConfig().supportShowSleShow() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean canClickPowerKeyFun() {
        return mCurrentMode.getModeConfig().canClickPowerKeyFun() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean canShowAntiAdditionRemind() {
        return mCurrentMode.getModeConfig().canShowAntiAdditionRemind() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean vibrateWhenExit() {
        return mCurrentMode.getModeConfig().vibrateWhenExit() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean supportShowWeiChatFragment() {
        return mCurrentMode.getModeConfig().supportShowWeiChatFragment() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public boolean backToLauncher() {
        // Gates on the mode being left: if its stop flag is exactly CONFIG_DISABLE, the answer is
        // false whatever the current mode says, while 1 or -1 let the check pass.
        if (mLastMode.getModeConfig().backToLauncherWhenStopTop() == LogicModeConfig.CONFIG_DISABLE) {
            return false;
        }
        // The current mode's resume flag then decides, and it is true only for 1. For example,
        // last stop -1 with current resume 1 gives true, while last stop 0 with current resume 1
        // gives false.
        return mCurrentMode.getModeConfig().backToLauncherWhenResumeTop() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public int getExitButtonText() {
        return mCurrentMode.getModeConfig().getExitButtonText();
    }

    @Override
    public List<String> getAllowUsePackage() {
        // Uses the same WeiChat lookup as getAppShowPackages, so both lists follow the same flag
        // for the current mode.
        return mCurrentMode.getModeConfig().getAllowUsePackage(ModeUtils.supportWeiChatInMode(mContext, mCurrentMode));
    }

    @Override
    public boolean showClockNotificationLayout() {
        return mCurrentMode.getModeConfig().showClockNotificationLayout() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public String upSupportUseAppTip() {
        return mCurrentMode.getModeConfig().upSupportUseAppTip();
    }

    @Override
    public String getUnSupportCallTip() {
        return mCurrentMode.getModeConfig().getUnSupportCallTip();
    }

    @Override
    public boolean supportSilentAndVibrate() {
        return mCurrentMode.getModeConfig().supportSilentAndVibrate() == LogicModeConfig.CONFIG_ENABLE;
    }

    @Override
    public int supportSilentAndVibrateTip() {
        return mCurrentMode.getModeConfig().supportSilentAndVibrateTip();
    }

}
