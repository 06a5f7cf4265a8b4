/*
 * Unchecked exception reporting a failed main-process check, with an optional message.
 */
package com.brirevan.im.core.common.exception;

/**
 * IM 主进程检查失败
 */
public class MainProcessException extends RuntimeException {

    public MainProcessException() {
    }

    public MainProcessException(String message) {
        super(message);
    }
}
