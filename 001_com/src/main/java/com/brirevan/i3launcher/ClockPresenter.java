/*
 * Presenter contract for a clock face: touch-to-click handling, full refresh and per-item data
 * updates.
 */
package com.brirevan.i3launcher;

public interface ClockPresenter {
    void refresh();
    void recordTouchDown(float x, float y);
    void handleClick(float x, float y);
    void updateSteps();
    void updateWeather();
    void updateBattery();
    void updateTime();
}
