/*
 * Unchecked exception for an incorrect SDK manifest configuration, optionally carrying a message.
 */
package com.brirevan.im.core.common.exception;

/**
 * IM SDK Manifest 文件配置
 */
public class ManifestConfigException extends RuntimeException {

    public ManifestConfigException() {
    }

    public ManifestConfigException(String message) {
        super(message);
    }
}
