package com.brirevan.im.transpond;

/**
 * 经 IM 长连接转发 HTTP 请求的适配接口（进程内），结果回调到 transpondCallback
 */
public interface TranspondAdapter {

    boolean transpondHttp(String url, int method, byte[] headers, byte[] data, ITranspondCallback transpondCallback);
}
