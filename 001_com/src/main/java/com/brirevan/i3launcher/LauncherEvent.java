package com.brirevan.i3launcher;

/**
 * Event definition.
 */
public class LauncherEvent {
    /** 场景  */
    public static final String LAUNCHER = "Launcher";

    /** 手表上滑数量值  */
    public static final String PULL_UP="Launcher_PullUp";

    /** 解锁动画  */
    public static final String UNLOCK_ANIM = "Launcher_Unlock_Anim";

    /** 异常  */
    public static final String ERROR = "Launcher_Error";

    /** 手表解锁  */
    public static final String UNLOCK = "Launcher_Unlock";

    /** 点亮屏幕进水模式 */
    public static final String IN_WATER = "Launcher_InWater";

    /** 快捷拨号按钮 */
    public static final String QUICK_DIAL = "Launcher_QuickDial";

    /** 失联模式一键解锁 */
    public static final String WATCH_LOSS = "Launcher_WatchLoss";
}
