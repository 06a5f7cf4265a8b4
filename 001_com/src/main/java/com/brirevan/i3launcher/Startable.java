package com.brirevan.i3launcher;

/**
 * <p>
 * 端侧可启动接口
 * </p>
 */

public interface Startable extends Registrable {

    /**
     * 启动
     */
    void start();
}
