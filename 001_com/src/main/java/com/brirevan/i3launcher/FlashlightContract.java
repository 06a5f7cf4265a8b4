/*
 * Contract for a flashlight and SOS controller: its methods query and set both states, while
 * FlashlightListener receives changes to them, to the SOS selection, and resets.
 */
package com.brirevan.i3launcher;

import com.brirevan.initservice.other.mode.module.Mode;

/**
 * @description: 反馈手电筒以及sos状态变化。
 */

public interface FlashlightContract {

    interface FlashlightListener {
        void onFlashlightChanged(boolean isOn);

        void onSosChanged(boolean isOn);


        void onSosSelectedChanged(boolean selected);

        void onReset();

    }

    void refresh();

    void onModeChanged(Mode mode);

    void setFlashlightOn(boolean isOn);

    boolean isSupported();

    void setSosOn(boolean isOn);

    boolean isSosOn();

    boolean isFlashlightOn();
}
