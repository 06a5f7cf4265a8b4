/*
 * Unchecked exception whose message always starts with the fixed debug prefix.
 */
package com.brirevan.im.core.common.exception;

/**
 * 调试用的 RuntimeException，消息带有 "DebugException: " 前缀
 */
public class DebugException extends RuntimeException {
    public DebugException(String message) {
        super("DebugException: " + message);
    }
}
