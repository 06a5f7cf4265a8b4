package com.brirevan.im.core.common.request.entity;

/**
 * 对话全量设置请求（HTTP 形式）（命令字 19）
 */
public class AllSetRequestEntity extends RequestEntity {

    public static final int COMMAND = 19;

    private long dialogId;
    private long imAccountId;
    private long registId;
    private String url;
    private int method;
    private byte[] header;
    private byte[] body;

    public AllSetRequestEntity() {
        command = COMMAND;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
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
        return super.toString() + "{dialogId=" + dialogId + ", imAccountId=" + imAccountId + ", registId=" + registId + ", url=" + url + ", method=" + method + ", header=" + (header == null ? 0 : header.length) + ", body=" + (body == null ? 0 : body.length) + "}";
    }
}
