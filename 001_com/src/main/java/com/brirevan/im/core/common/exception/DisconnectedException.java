/*
 * Checked exception for an operation attempted while no connection is present.
 */
package com.brirevan.im.core.common.exception;

/**
 * 当前为未连接状态，不能操作某些功能的异常
 */
public class DisconnectedException extends Exception {
    public DisconnectedException() {
    }

    public DisconnectedException(String message) {
        super(message);
    }
}
