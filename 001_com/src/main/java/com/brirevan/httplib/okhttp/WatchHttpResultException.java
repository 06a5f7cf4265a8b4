package com.brirevan.httplib.okhttp;

/**
 * 服务器返回非成功码时抛出，消息即服务器返回码
 */
public class WatchHttpResultException extends RuntimeException {

    private final String serverCode;

    public WatchHttpResultException(String serverCode) {
        super(serverCode);
        this.serverCode = serverCode;
    }

    public String serverCode() {
        return serverCode;
    }
}
