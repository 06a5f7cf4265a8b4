package com.brirevan.im.core.common.request.entity;

/**
 * 清除历史消息请求（命令字 17）
 */
public class ClearMsgRequestEntity extends RequestEntity {

    public static final int COMMAND = 17;

    private long dialogId;
    private long imAccountId;
    private long syncKey;
    private long registId;

    public ClearMsgRequestEntity() {
        command = COMMAND;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    @Override
    public String toString() {
        return super.toString() + "{dialogId=" + dialogId + ", imAccountId=" + imAccountId + ", syncKey=" + syncKey + ", registId=" + registId + "}";
    }
}
