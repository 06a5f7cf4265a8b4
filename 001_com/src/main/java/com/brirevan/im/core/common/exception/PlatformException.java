/*
 * Unchecked exception for a failed platform call, optionally carrying a detail message.
 */
package com.brirevan.im.core.common.exception;

/**
 * IM SDK 调用平台错误
 */
public class PlatformException extends RuntimeException {

    public PlatformException() {
    }

    public PlatformException(String message) {
        super(message);
    }
}
