/*
 * Groups three int codes, 10 to 12, for asynchronous retry and DNS-error jobs; kept in class
 * files, not at runtime.
 */
package com.brirevan.im.core.common.constant;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface AsyncWhat {
    int ONLINE_RETRY      = 10; // 上线失败
    int SET_ALIAS_RETRY   = 11; // 设置别名失败
    int DNS_ERROR_DEAL    = 12; // DNS 解析失败错误处理
}
