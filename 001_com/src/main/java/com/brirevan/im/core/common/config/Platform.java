package com.brirevan.im.core.common.config;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 登录的平台
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Platform {
    /**
     * 手机
     */
    int PHONE = 1;

    /**
     * 儿童手表
     */
    int WATCH = 8;
}
