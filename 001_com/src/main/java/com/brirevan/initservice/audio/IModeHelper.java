package com.brirevan.initservice.audio;

/**
 * 铃声模式接口
 */

public interface IModeHelper {
    /**
     * 获取当前铃声模式
     *
     * @return 当前铃声模式
     */
    int getCurrentRingMode();

    /**
     * 设置铃声模式
     *
     * @param mode 铃声模式
     */
    void setRingMode(int mode);
}
