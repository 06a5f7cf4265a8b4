/*
 * Checked exception carrying only a message, for features that cannot be used.
 */
package com.brirevan.ultraframework.exception;

/**
 * 适配不可用异常
 */
public class UnsupportedException extends Exception {
    public UnsupportedException(String detailMessage) {
        super(detailMessage);
    }

}
