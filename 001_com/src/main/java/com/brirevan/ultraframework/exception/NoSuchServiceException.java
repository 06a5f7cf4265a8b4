package com.brirevan.ultraframework.exception;

/**
 * 系统服务不存在（设备不支持）时抛出
 */
public class NoSuchServiceException extends Exception {

    public NoSuchServiceException(String detailMessage) {
        super(detailMessage);
    }
}
