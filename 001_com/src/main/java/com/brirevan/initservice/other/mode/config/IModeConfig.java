/*
 * Declares the launcher-facing view of the active mode's rules: booleans, strings, resource ids
 * and lists that pages and dialogs read to decide what to show or allow. ModeConfig implements it
 * by answering each query from whichever Mode was last set as current, turning the integer flags
 * of LogicModeConfig into booleans and string ids into text. In that implementation most boolean
 * methods are true only when the mode's flag equals CONFIG_ENABLE. The four PageForbidScrollable
 * methods and disableScreenShot invert a flag, so each means the reverse of the LogicModeConfig
 * method it reads. backToLauncher is the only query that also depends on the previously active
 * mode.
 */
package com.brirevan.initservice.other.mode.config;

import com.brirevan.i3launcher.contact.bean.DbContact;

import java.util.List;

/**
 * ModeConfig does not cache these values; it reads the current Mode on every call, so a result
 * taken before setCurrentMode may be stale afterwards, and callers that hold results must query
 * again after a mode change.
 */
public interface IModeConfig {

    /**
     * 是否禁止截屏
     */
    boolean disableScreenShot();

    /**
     * 是否允许旋转
     */
    boolean rotatable();

    /**
     * 左页禁滑动
     */
    boolean leftPageForbidScrollable();

    /**
     * 右页禁滑动
     */
    boolean rightPageForbidScrollable();

    /**
     * 上页禁滑动
     */
    boolean topPageForbidScrollable();

    /**
     * 下页禁滑动
     */
    boolean bottomPageForbidScrollable();

    /**
     * 模式页支持用户编辑skype音量
     */
    boolean supportEditMusicVolume();

    /**
     * 是否支持用户编辑铃声
     */
    boolean supportEditRing();

    /**
     * 不支持用户编辑铃声提示语
     */
    String unSupportEditTip();

    /**
     * 是否支持用户不编辑铃声提示语
     */
    boolean unSupportEditTipEnable();

    /**
     * 飞行模式开启，在下拉页面，设置页面显示飞行模式关闭按钮
     */
    boolean showAirplaneSwitchWhenAirPlaneOpenInPullDownFragment();

    /**
     * 允许显示通知栏
     */
    boolean showNotification();

    /**
     * 允许显示通知栏的包名
     */
    String[] showNotificationPackages();

    /**
     * 允许用户添加文件夹
     */
    boolean showAppFolderGuide();

    /**
     * 允许显示特殊模式闹钟是否允许长按
     */
    boolean canLongPressClock();

    /**
     * 模式部分不支持页面背景
     */
    int getModeUnSupportViewBg();

    /**
     * Apps的背景颜色
     */
    int getBgColor();

    /**
     * 不支持响铃（静音+振动）提示语
     */
    String getUnSupportCallTip();
    /**
     * 是否支持响铃（静音或者振动）
     */
    boolean supportSilentAndVibrate();

    /**
     * 支持响铃（静音或者振动）提示语
     */
    int supportSilentAndVibrateTip();
    /**
     * 是否支持视频通话
     */
    boolean supportVideoChat();

    /**
     * 是否支持长按联系人
     */
    boolean supportLongClickContact();

    /**
     * 允许长按编辑文件夹名称
     */
    boolean supportLongClickEditFolderName();

    /**
     * 允许拖动应用
     */
    boolean canDragInAppFragment();

    /**
     * 特殊模式闹钟类型
     */
    String getSpecialModeClockType();

    /**
     * 是否支持快速拨号
     */
    boolean supportQuickDial();

    /**
     * 退出模式提示语
     */
    int getExitTipResource(boolean supportWeiChat);

    /**
     * 退出模式Title
     */
    int getExitTipTitle();

    /**
     * 怎样退出模式Title
     */
    int getHowExitTipTitle();

    /**
     * 怎样退出模式提示语
     */
    String getHowExitTipContent();

    /**
     * 怎样退出模式提示语额外说明
     */
    String getHowExitTipContentExtra();

    /**
     * 是否在AppFragment中显示退出模式顶部提示语
     */
    boolean showExitTipViewInAppFragment();

    /**
     * 是否在AppFragment底部显示其他功能不可用语句
     */
    boolean showUnSupportOtherFunTipInAppFragmentBottom();

    /**
     * 是否在模式不支持tip显示退出按钮
     */
    boolean isShowExitTipInModeTipView();

    /**
     * 是否在某模式中使用最近联系人
     */
    boolean supportShowSleShow();

    /**
     * 获取要显示的联系人 （向导模式时，显示所有联系人；
     * 软件模式，显示爸爸妈妈和老师及同学）
     */
    List<DbContact> getModeFilterContacts(List<DbContact> dbContacts);

    /**
     * 当手表升级时，某些机型要准备重启后才升级
     * 某些则任何模式都可以升级，此时手表是否出提示语
     */
    boolean needAppUpdate();

    /**
     * 上报流量数据日志:
     * 支持未注册时上报
     */
    boolean pushTrafficData();
    /**
     * 点击电源键功能
     * 例如：课间模式学生拍照
     */
    boolean canClickPowerKeyFun();
    /**
     * 是否支持防沉迷弹窗
     */
    boolean canShowAntiAdditionRemind();
    /**
     * 退出模式时进行震动
     */
    boolean vibrateWhenExit();
    /**
     * 是否支持显示微聊页面
     * @return 结果
     */
    boolean supportShowWeiChatFragment();
    /**
     * 除当前模式已允许使用的App外，上课模式中已允许使用的App
     */
    List<String> getAllowUsePackage();
    /**
     * 是否需要显示上课模式时钟状态布局
     */
    boolean showClockNotificationLayout();
    /**
     * 上课模式不支持使用应用的语句
     */
    String upSupportUseAppTip();
    /**
     * 当切到桌面时，是否将应用“返回”到首页
     * Resume：是否回到桌面第一页
     * Stop：是否已回到桌面第一页才触发
     */
    boolean backToLauncher();
    /**
     * 获取退出按钮提示语
     */
    int getExitButtonText();
    /**
     * 时钟是否显示sim卡图标（只有学生表才显示）
     */
    boolean isShowSimCardStatusInClockFragment();

}
