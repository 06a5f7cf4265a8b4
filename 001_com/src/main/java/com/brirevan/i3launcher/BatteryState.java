/*
 * Declares the battery queries, icon lookup and listener registration that BatteryMonitor
 * implements, and the callback interface it notifies on state, plug and quick-charge changes.
 */
package com.brirevan.i3launcher;

/**
 * 电池状态接口
 */
public interface BatteryState {
    int getLevel();

    boolean isCharging();

    boolean isChargeFull();

    boolean isHighTemperature();

    boolean isPluggedIn();

    boolean isShutdown();

    boolean isLowBattery(int level);

    int getBatteryIcon(int batteryLevel, boolean pluggedIn);

    void addListener(BatteryListener listener);

    void removeListener(BatteryListener listener);

    interface BatteryListener {
        /**
         * 电池状态的变更回调
         *
         * @param batteryLevel      电池百分比
         * @param charging          是否在充电
         * @param chargeFull        是否充满电
         * @param pluggedIn         是否接电源
         * @param highTemperature   是否高温
         */
        void onBatteryChanged(int batteryLevel, boolean charging, boolean chargeFull,
                              boolean pluggedIn, boolean highTemperature);

        /**
         * In BatteryMonitor this fires only when the plugged state differs from the last applied
         * event.
         */
        void onPluggedChanged(boolean plugged);

        /**
         * In BatteryMonitor this fires after every completed check, so the same value can arrive
         * repeatedly.
         */
        void onQuickChargeChanged(boolean quick);
    }
}
