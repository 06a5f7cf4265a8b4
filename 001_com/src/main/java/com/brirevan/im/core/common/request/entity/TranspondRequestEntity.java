package com.brirevan.im.core.common.request.entity;

/**
 * HTTP 转发请求（命令字 20）
 */
public class TranspondRequestEntity extends RequestEntity {

    public static final int COMMAND = 20;

    private String url;
    private int method;
    private byte[] header;
    private byte[] body;

    public TranspondRequestEntity() {
        command = COMMAND;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public void setHeader(byte[] header) {
        this.header = header;
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    public String toString() {
        return super.toString() + "{url=" + url + ", method=" + method + ", header=" + (header == null ? 0 : header.length) + ", body=" + (body == null ? 0 : body.length) + "}";
    }
}
