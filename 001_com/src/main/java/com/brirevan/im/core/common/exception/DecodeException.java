/*
 * Checked decode error that extends Throwable directly, so callers must catch or declare it.
 */
package com.brirevan.im.core.common.exception;

/**
 * 数据解码异常
 */
public class DecodeException extends Throwable {
    public DecodeException() {
    }

    public DecodeException(String message) {
        super(message);
    }
}
