package com.brirevan.nettest.model;

/**
 * 网络诊断中 HTTP 请求的方法
 */
public enum RequestMethod {
    GET,
    POST
}
