package com.brirevan.i3launcher;

/**
 * <p>
 * 开关状态
 * </p>
 */

public interface SwitchState {

    /**
     * 开启
     */
    int STATE_ON = 1;

    /**
     * 关闭
     */
    int STATE_OFF = 0;
}
