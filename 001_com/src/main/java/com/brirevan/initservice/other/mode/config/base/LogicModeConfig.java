/*
 * Declares the raw per-mode settings that each Mode supplies. Most are int flags in a three-state
 * scheme (CONFIG_ENABLE, CONFIG_DISABLE, CONFIG_IDLE for unset); the rest are resource ids,
 * strings, package arrays and contact lists. Some entries set device state on entering or leaving
 * a mode, such as volumes, ring mode, brightness and Wi-Fi, while others gate launcher behavior.
 * The launcher-side ModeConfig reads these values through the current Mode and turns the flags
 * into booleans, so how IDLE is treated depends on the comparison each getter uses there. A few
 * methods take an isWeiChat flag so that one mode can return different packages or texts.
 */
package com.brirevan.initservice.other.mode.config.base;

import android.content.Context;

import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.List;

/**
 * The base ModeConfig interface extends this together with IMConfig and SoftConfig, so an
 * implementation must supply all three sets of methods.
 */
public interface LogicModeConfig {

    /**
     * 对于boolean型功能配置是否可用的几种临界状况
     */
    int CONFIG_IDLE = -1;
    /**
     * Most boolean getters in the launcher ModeConfig return true only for this value, so there
     * IDLE acts like DISABLE.
     */
    int CONFIG_ENABLE = 1;
    /**
     * disableScreenShot and the last-mode gate in backToLauncher compare with this value instead,
     * so there IDLE acts like ENABLE.
     */
    int CONFIG_DISABLE = 0;

    public enum CONTACT_TYPE {
        ALL,//表示该模式下所有联系人都可打
        ADMIN,//表示该模式下每个联系人都有特例化的白名单
        BB,//向导模式的联系人标识
        MM,
        JJ,
        GG,
        YY,
        NN,
        WG,
        WP,
        LS,
        XUT
    }

    /**
     * 是否支持截屏
     * ( 0-禁止 ；  1- 允许)
     */
    int supportScreenShot() ;

    /**
     * (1-允许; -1-不设置配置;  0 -禁止-禁止旋转)
     */
    int rotatable() ;

    /**
     * (1-允许，竖屏时不可上下翻页; -1-为不设置；  0 -禁止-只可上下翻页)
     */
    int leftPageScrollable();

    /**
     * (1-允许，竖屏时不可上下翻页;-1-不设置配置;  0 -禁止-允许上下翻页)
     */
    int rightPageScrollable() ;
    /**
     * (1-允许，竖屏时不可上下翻页;-1-不设置配置;  0 -禁止-允许上下翻页)
     */
    int topPageScrollable() ;
    /**
     * (1-允许，竖屏时不可上下翻页;-1-不设置配置;  0 -禁止-允许上下翻页)
     */
    int bottomPageScrollable() ;

    /**
     * 屏幕亮度
     */
    int getBrightness();
    /**
     * 屏幕亮度是否可编辑
     */
    int supportEditBrightness() ;

    /**
     * 屏幕亮时长是否可编辑
     */
    int supportEditLightTime() ;
    /**
     * 系统媒体(Skype音量)音量
     */
    int setMediaVolume() ;
    /**
     * 模式页支持用户编辑skype音量 (-1 不设置；0 不支持编辑；1支持编辑)
     */
    int supportEditMusicVolume() ;
    /**
     * 模式页支持用户编闹钟音量 (-1 不设置；0 不支持编辑；1支持编辑)
     */
    int supportEditAlarmVolume() ;
    /**
     * 是否支持用户编辑铃声匹配 (-1 不设置；0 不支持编辑；1支持编辑)
     */
    int supportEditRing() ;
    /**
     * 不支持用户编辑铃声提示语
     */
    int unSupportEditTip() ;
    /**
     * 是否支持用户不编辑铃声提示语
     */
    int unSupportEditTipEnable() ;
    /**
     * 进入模式时，响铃模式
     */
    int setRingMode();
    /**
     * 进入模式时，闹铃level音量
     */
    int setAlarmVolume() ;

    /**
     * 进入模式时，来电level音量
     */
    int setRingVolume() ;
    /**
     * 飞行模式开启，在下拉页面，设置页面显示飞行模式关闭按钮
     */
    int showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment();


    /**
     * 允许显示通知栏
     */
    int showNotification();

    /**
     * 允许显示通知栏的包名
     */
    String[] showNotificationPackages();

    /**
     * 允许用户添加文件夹
     */
    int showAppFolderGuide() ;

    /**
     * 当前模式显示的应用包名
     */
    String[] getAppShowPackages(boolean isWeiChat);

    /**
     * 进入模式时，Wi-Fi开关
     */
    int closeNetworkWhenRun();
    /**
     * 退出模式时，Wi-Fi开关
     */
    int openNetworkWhenExit() ;

    /**
     * 需要结束的进程
     */
    String[] getShouldEndProcess() ;

    /**
     * app允许进程，不然就杀进程
     */
    int killNotWhiteAppProcess() ;

    /**
     * 特殊模式闹钟类型ClientLocalAlarm.clockType
     * 写在这里而不写在闹钟模块中，是防止依赖另一模块
     */
    String  getClockType() ;

    /**
     * 当前模式，允许显示特殊模式闹钟是否允许长按
     */
    int canLongPressClock();

    /**
     * 模式部分不支持页面背景
     */
    int getModeUnSupportViewBg();

    /**
     * Apps的背景颜色
     */
    int bgColor() ;

    /**
     * 不支持通话提示语
     */
    String getUnSupportCallTip() ;

    /**
     * 是否支持响铃（静音或者振动）
     */
    int supportSilentAndVibrate() ;

    /**
     * 不支持响铃（静音+振动）提示语
     */
    int supportSilentAndVibrateTip() ;

    /**
     * 是否支持视频通话
     */
    int supportVideoChat() ;

    /**
     * 是否支持长按联系人
     */
    int supportLongClickContact();

    /**
     * 允许长按编辑文件夹名称
     */
    int supportLongClickEditFolderName();

    /**
     * 允许拖动应用
     */
    int dragAppInAppPage();

    /**
     * 是否支持快速拨号
     */
    int supportQuickDial() ;

    /**
     * 是否在AppFragment中显示退出模式顶部提示语
     */
    int showExitTipViewInAppFragment();

    /**
     * 是否在AppFragment底部显示其他功能不可用语句
     */
    int showUnSupportOtherFunTipInAppFragmentBottom();
    /**
     * 退出模式提示语
     */
    int getExitTipResource(boolean isWeiChat) ;
    /**
     * 退出模式Title
     */
    int getExitTipTitle() ;
    /**
     * 怎样退出模式Title
     */
    int getHowExitTipTitle() ;
    /**
     * 怎样退出模式提示语
     */
    String getHowExitTipContent() ;
    /**
     * 怎样退出模式提示语额外说明
     */
    String getHowExitTipContentExtra() ;

    /**
     * 是否在模式不支持tip显示退出按钮
     */
    int isShowExitTipInModeTipView();

    /**
     * 时钟是否显示sim卡图标（只有学生表才显示）
     */
    int isShowSimCardStatusInClockFragment();

    /**
     * 获取某些模式下，亮屏时常，如定时后执行睡眠动作->静谧时光
     * @return 亮屏时常
     */
    int getLightTime();

    /**
     * 获取联系人白名单
     */
    List<DbContact> getContactType(Context context);

    /**
     * 当手表升级时，某些机型要准备重启后才升级
     * 某些则任何模式都可以升级，此时手表是否出提示语
     */
    int needAppUpdate();

    /**
     * 上报流量数据日志:
     * 支持未注册时上报
     */
    int pushTrafficData();
    /**
     * 有通知时是否亮屏
     */
    int screenOnWhenHasNotification();
    /**
     * 点击电源键功能
     * 例如：课间模式学生拍照
     */
    int canClickPowerKeyFun();
    /**
     * 是否支持防沉迷弹窗
     */
    int canShowAntiAdditionRemind();
    /**
     * 退出模式时进行震动
     */
    int vibrateWhenExit();
    /**
     * 切换到此模式时，进行震动
     */
    int vibrateWhenChangeMode();
    /**
     * 是否支持显示微聊页面
     */
    int supportShowWeiChatFragment();
    /**
     * 是否在某模式中使用最近联系人
     */
    int supportShowSleShow();
    /**
     * 除当前模式已允许使用的App外，上课模式中已允许使用的App
     */
    List<String> getAllowUsePackage(boolean isWeiChat);
    /**
     * 是否需要显示上课模式时钟状态布局
     */
    int showClockNotificationLayout();
    /**
     * 上课模式不支持使用应用的语句
     */
    String upSupportUseAppTip();
    /**
     * 当切到桌面时，是否将应用“返回”到首页
     * Resume：是否回到桌面第一页
     * Stop：是否已回到桌面第一页才触发
     */
    int backToLauncherWhenResumeTop();
    /**
     * Read from the mode being left, not the current one: a value of exactly CONFIG_DISABLE makes
     * backToLauncher return false before the current mode's backToLauncherWhenResumeTop is
     * consulted.
     */
    int backToLauncherWhenStopTop();
    /**
     * 获取退出按钮提示语
     */
    int getExitButtonText();

}
