/*
 * Provides the restrictive defaults that every mode configuration starts from, as an abstract
 * ModeConfig that ClassConfig, HighTempConfig and LongBatteryConfig extend and partly override.
 * Most methods return fixed int flags of 1 or 0. The resource, tip and IM rule getters return -1,
 * empty strings or null. A few methods read live state at call time: whether the long-endurance
 * mode is prepared, a policy value, the current ring mode, the top package, the OS type and
 * whether the watch is bound. getAllowUsePackage is built from getAppShowPackages, so a subclass
 * that overrides getAppShowPackages changes the allow list too.
 */
package com.brirevan.initservice.other.mode.config.impl;

import android.content.Context;

import com.brirevan.i3launcher.ContextHolder2;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.contact.bean.DbContact;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PolicyHelper;
import com.brirevan.initservice.OsTypeController;
import com.brirevan.initservice.R;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.config.base.LogicModeConfig;
import com.brirevan.initservice.other.mode.config.base.ModeConfig;
import com.brirevan.initservice.other.mode.contact.ModeContactUtils;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.utils.ModeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 这里汇总了所有模式均需要进行禁止操作的共有配置项
 */
public abstract class CommonForbidConfig implements ModeConfig {

    @Override
    public int needAppUpdate() {
        return 1;
    }

    @Override
    public int showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment() {
        return 1;
    }

    @Override
    public int topPageScrollable() {
        return 0;
    }

    @Override
    public int bottomPageScrollable() {
        return 0;
    }

    /**
     * ClassConfig, HighTempConfig and LongBatteryConfig each replace this with their own logic.
     */
    @Override
    public int leftPageScrollable() {// 禁止移动至首面
        return 0;
    }

    @Override
    public int rightPageScrollable() {
        // Keeps the right page open unless the long-endurance mode is prepared; HighTempConfig
        // overrides this to keep it closed in every case.
        if (ModeManager.getInstance().isModePrepared(Mode.WATCH_LONG_ENDURANCE)) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int closeNetworkWhenRun() {
        // Of the mode classes here, only HighTempConfig returns anything other than -1 from this
        // method or openNetworkWhenExit.
        return -1;
    }

    @Override
    public int openNetworkWhenExit() {
        return -1;
    }


    /**
     * 联系人类型配置
     *
     * @param context 上下文
     * @return 默认的模式联系人列表
     */
    @Override
    public List<DbContact> getContactType(Context context) {
        // ClassConfig and LongBatteryConfig replace this with lists from getModeContacts, and
        // HighTempConfig passes the last two arguments in the order 2, 1.
        return ModeContactUtils.getModeContactsDefault(context, true, 1, 2);
    }

    /**
     * Builds an array that always starts with ADMIN, then adds the type mapped from each suffix in
     * list order. Values outside 1 to 10 are skipped and duplicates are kept. For example, [2, 11,
     * 1] gives [ADMIN, MM, BB], and an empty list gives [ADMIN].
     */
    private LogicModeConfig.CONTACT_TYPE[] getTargetContactType(List<Integer> suffixInts) {
        int size = suffixInts.size();
        List<LogicModeConfig.CONTACT_TYPE> allType = new ArrayList<>();
        allType.add(LogicModeConfig.CONTACT_TYPE.ADMIN);
        HashMap<Integer, LogicModeConfig.CONTACT_TYPE> targets = new HashMap<>();
        targets.put(1, LogicModeConfig.CONTACT_TYPE.BB);
        targets.put(2, LogicModeConfig.CONTACT_TYPE.MM);
        targets.put(3, LogicModeConfig.CONTACT_TYPE.JJ);
        targets.put(4, LogicModeConfig.CONTACT_TYPE.GG);
        targets.put(5, LogicModeConfig.CONTACT_TYPE.YY);
        targets.put(6, LogicModeConfig.CONTACT_TYPE.NN);
        targets.put(7, LogicModeConfig.CONTACT_TYPE.WG);
        targets.put(8, LogicModeConfig.CONTACT_TYPE.WP);
        targets.put(9, LogicModeConfig.CONTACT_TYPE.LS);
        targets.put(10, LogicModeConfig.CONTACT_TYPE.XUT);
        for (int i = 0; i < size; i++) {
            if (targets.containsKey(suffixInts.get(i))) {
                allType.add(targets.get(suffixInts.get(i)));
            }
        }
        return allType.toArray(new LogicModeConfig.CONTACT_TYPE[allType.size()]);
    }

    private LogicModeConfig.CONTACT_TYPE[] getDefaultContactType() {
        // Gives the same result that getTargetContactType gives for [1, 2].
        return new LogicModeConfig.CONTACT_TYPE[]{LogicModeConfig.CONTACT_TYPE.ADMIN, LogicModeConfig.CONTACT_TYPE.BB,
                LogicModeConfig.CONTACT_TYPE.MM};
    }

    @Override
    public int unSupportEditTipEnable() {
        return 1;
    }

    @Override
    public int canClickPowerKeyFun() {
        return 0;
    }

    @Override
    public int canLongPressClock() {
        return 0;
    }

    @Override
    public int showAppFolderGuide() {
        return 0;
    }

    @Override
    public int showUnSupportOtherFunTipInAppFragmentBottom() {
        return 1;
    }

    @Override
    public int showClockNotificationLayout() {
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
    public int supportLongClickEditFolderName() {
        return 0;
    }

    @Override
    public int dragAppInAppPage() {
        return 0;
    }

    @Override
    public int supportLongClickContact() {
        return 0;
    }

    @Override
    public int canShowAntiAdditionRemind() {
        return 0;
    }

    @Override
    public int isShowSimCardStatusInClockFragment() {
        return 0;
    }

    @Override
    public int isShowExitTipInModeTipView() {
        return 1;
    }

    @Override
    public String getHowExitTipContentExtra() {
        return "";
    }

    @Override
    public int supportQuickDial() {
        // Reads policy key 2939 with true as the default argument and logs the result on every
        // call.
        boolean supportQuickDial = PolicyHelper.getPolicyBoolean(ContextHolder2.getAppContext(), 2939, true);
        Logger.info("CommonForbidConfig", "supportQuickDial : " + supportQuickDial);
        return supportQuickDial ? 1 : 0;
    }

    @Override
    public int supportVideoChat() {
        return 0;
    }

    @Override
    public int getLightTime() {
        return -1;
    }

    @Override
    public int killNotWhiteAppProcess() {
        return 1;
    }

    @Override
    public int vibrateWhenChangeMode() {
        return 0;
    }

    @Override
    public int vibrateWhenExit() {
        return 0;
    }

    @Override
    public int supportEditRing() {
        return 0;
    }

    @Override
    public int supportEditMusicVolume() {
        return 0;
    }

    @Override
    public int supportEditAlarmVolume() {
        return 0;
    }

    /**
     * 用于配置需要拉起的应用
     * @return null 表示不需要拉起任何应用
     */
    @Override
    public String[] getAppShowPackages(boolean isVimo3) {
        // Only the isVimo3 case names an app to show; the other case returns null, which
        // getAllowUsePackage checks before copying.
        if (isVimo3) {
            return new String[]{"com.brirevan.weichat"};
        } else {
            return null;
        }
    }

    @Override
    public String[] getShouldEndProcess() {
        // Builds a new array on each call, so a caller can change it without affecting later
        // calls.
        return new String[] {
                "com.baidu.voicesearch",
                "com.netease.xtc.cloudmusic",
                "com.brirevan.navi.ordinary"
        };
    }

    @Override
    public int getBrightness() {
        // Restores the last brightness stored by ModeUtils, while LongBatteryConfig uses a fixed
        // default level instead.
        return ModeUtils.getLastBrightness(ContextHolder2.getAppContext());
    }

    @Override
    public String[] showNotificationPackages() {
        return new String[]{"com.brirevan.weichat"};
    }

    @Override
    public int supportSilentAndVibrate() {
        return 0;
    }

    @Override
    public List<String> getAllowUsePackage(boolean isVimo3) {
        // Builds a new list on each call. With isVimo3 true it holds the chat package and then the
        // alarm clock package. With false it holds only the alarm clock package, because the null
        // from getAppShowPackages is skipped.
        List<String> allowPackages = new ArrayList<>();
        String[] appShowPackages = getAppShowPackages(isVimo3);
        if (appShowPackages != null && appShowPackages.length > 0) {
            allowPackages.addAll(Arrays.asList(appShowPackages));
        }
        allowPackages.add("com.brirevan.alarmclock");
        return allowPackages;
    }

    @Override
    public int screenOnWhenHasNotification() {
        return 0;
    }

    @Override
    public int setRingVolume() {
        return 0;
    }

    @Override
    public int setRingMode() {
        // Only ring mode 0 returns 0; any other mode, for example 2, returns 1.
        if (ModeHelper.getInstance(ContextHolder2.getAppContext()).getCurrentRingMode() == 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public int setMediaVolume() {
        return 0;
    }

    @Override
    public int setAlarmVolume() {
        return 0;
    }

    @Override
    public int backToLauncherWhenResumeTop() {// 0 表示resume栈顶后不会返回到桌面
        // backToLauncherWhenStopTop uses the same test, so both methods return 0 while this
        // package is on top and 1 otherwise.
        return ModeUtils.isTopPackage(ContextHolder2.getAppContext(), "com.brirevan.migration") ? 0 : 1;
    }

    @Override
    public int backToLauncherWhenStopTop() {
        return ModeUtils.isTopPackage(ContextHolder2.getAppContext(), "com.brirevan.migration") ? 0 : 1;
    }

    @Override
    public int getModeUnSupportViewBg() {
        // The junior OS type gets its own background drawable, and every other type uses the
        // general mode background.
        return OsTypeController.isCurrentJuniorOsType() ? R.drawable.ic_junior_bg : R.drawable.ic_mode_bg;
    }

    @Override
    public int getExitButtonText() {
        // A bound watch gets -1, and an unbound one gets the bind tip string resource.
        return WatchUtil.isBound() ? -1 : R.string.bind_app_tip;
    }

    @Override
    public int bgColor() {
        return -1;
    }

    @Override
    public int getExitTipResource(boolean isPreschool) {
        return -1;
    }

    @Override
    public int getExitTipTitle() {
        return -1;
    }

    @Override
    public String getHowExitTipContent() {
        return "";
    }

    @Override
    public int getHowExitTipTitle() {
        return -1;
    }

    @Override
    public String getImRuleName() {
        // The rule name and version stay null here, while ClassConfig and LongBatteryConfig supply
        // a name and the version "1.0".
        return null;
    }

    @Override
    public String getImRuleVersion() {
        return null;
    }

    @Override
    public int getModeContactIndex() {
        return -1;
    }

    @Override
    public String getUnSupportCallTip() {
        return "";
    }

    @Override
    public int openIMIntercept() {
        return 0;
    }

    @Override
    public int pushTrafficData() {
        return 0;
    }

    @Override
    public int rotatable() {
        return 0;
    }

    @Override
    public int showExitTipViewInAppFragment() {
        return 0;
    }

    @Override
    public int showNotification() {
        return 0;
    }

    @Override
    public int supportScreenShot() {
        return 0;
    }

    @Override
    public int supportShowSleShow() {
        return 0;
    }

    @Override
    public int supportShowWeiChatFragment() {
        return 0;
    }

    @Override
    public int supportSilentAndVibrateTip() {
        return 0;
    }

    @Override
    public int unSupportEditTip() {
        return 0;
    }

    @Override
    public String upSupportUseAppTip() {
        return "";
    }
}
