/*
 * Contract shared by the high-temperature presenter: the property names and broadcast actions it
 * reads, writes and sends, the calls made as temperature and mode state change, and its two alert
 * levels.
 */
package com.brirevan.initservice.other.mode.service.highTemp;

public interface IHighTempServicePresenter {

    /**
     * Either enable property set to false stops the mode from running.
     */
    String SYS_BT_ENABLE = "sys.bt.enable";
    String PERSIST_SYS_BT_ENABLE = "persist.sys.bt.enable";
    String PERSIST_SYS_BT_IS_HIGH_TEMPE = "persist.sys.bt.isHighTempe";

    String BT_END_ACTION = "android.intent.action.HIGH_TEMPERATURE_END";
    String SHUT_DOWN_ACTION = "android.intent.action.BT_SHUT_DOWN";
    String ACTION_SIMULATE_HIGH_TEMP_START = "com.brirevan.i3launcher.action.SIMULATE_HIGH_TEMP";

    String EXTRA_SIMULATE = "simulate";
    String EXTRA_SIMULATE_TEMP = "temp";


    /**
     * 高温模式运行状态变化
     *
     * @param isTop true(进入高温模式),false(退出高温模式)
     */
    void handleTopRun(boolean isTop);

    /**
     * 是否处于关机阶段
     *
     * @return true 高温处于关机阶段
     */
    boolean isHighTempLevel1();

    /**
     * 检测当前的温度是否满足模式的运行条件
     *
     * @param temperature 当前的温度
     */
    void checkTemperature(int temperature);


    /**
     * 拨打电话通知
     */
    void handleCall();

    /**
     * 获取二级预警温度
     * @return 预警温度
     */
    int getWarnTemperature();

    /**
     * LEV1L_1 is the shutdown level; LEV1L_2 is the warn level, which sends the kill-app
     * broadcast.
     */
    enum HIGH_TEMP_LEVEL {

        LEV1L_1,

        LEV1L_2

    }
}
