/*
 * Groups request code constants; only a default of 101 is defined.
 */
package com.brirevan.i3launcher;

/**
 * @description: 请求码定义
 */
public interface ReqCodes {
    interface ReqCodeConstants {
        int DEFAULT_REQUEST_CODE = 101;
    }

}
