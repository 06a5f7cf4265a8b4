package com.brirevan.im.core.app.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * IM 推送下来的一条消息：分发给各应用（Parcelable，extra "data"），
 * 在长续航/权限限制时缓存到 im_message.db
 */
@DatabaseTable(tableName = "push_message")
public class PushMessage implements Parcelable {

    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private long imAccountId;

    @DatabaseField
    private long dialogId;

    @DatabaseField
    private long syncKey;

    @DatabaseField
    private String msgId;

    @DatabaseField
    private int msgType;

    @DatabaseField
    private int contentType;

    @DatabaseField
    private long registId;

    @DatabaseField
    private long createTime;

    @DatabaseField
    private long localReceiveTime;

    @DatabaseField(dataType = DataType.BYTE_ARRAY)
    private byte[] msg;

    /** 第三方（别名）消息的目标包名 */
    @DatabaseField
    private String pkgName;

    @DatabaseField
    private String alias;

    @DatabaseField
    private boolean thirdSyncMsg;

    /** 缓存原因（模式类型） */
    @DatabaseField
    private int localCacheType;

    @DatabaseField
    private long localCacheTime;

    public PushMessage() {
    }

    protected PushMessage(Parcel in) {
        id = in.readInt();
        imAccountId = in.readLong();
        dialogId = in.readLong();
        syncKey = in.readLong();
        msgId = in.readString();
        msgType = in.readInt();
        contentType = in.readInt();
        registId = in.readLong();
        createTime = in.readLong();
        localReceiveTime = in.readLong();
        msg = in.createByteArray();
        pkgName = in.readString();
        alias = in.readString();
        thirdSyncMsg = in.readByte() != 0;
        localCacheType = in.readInt();
        localCacheTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeLong(imAccountId);
        dest.writeLong(dialogId);
        dest.writeLong(syncKey);
        dest.writeString(msgId);
        dest.writeInt(msgType);
        dest.writeInt(contentType);
        dest.writeLong(registId);
        dest.writeLong(createTime);
        dest.writeLong(localReceiveTime);
        dest.writeByteArray(msg);
        dest.writeString(pkgName);
        dest.writeString(alias);
        dest.writeByte((byte) (thirdSyncMsg ? 1 : 0));
        dest.writeInt(localCacheType);
        dest.writeLong(localCacheTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };

    public long getImAccountId() {
        return imAccountId;
    }

    public void setImAccountId(long imAccountId) {
        this.imAccountId = imAccountId;
    }

    public long getDialogId() {
        return dialogId;
    }

    public void setDialogId(long dialogId) {
        this.dialogId = dialogId;
    }

    public long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getLocalReceiveTime() {
        return localReceiveTime;
    }

    public void setLocalReceiveTime(long localReceiveTime) {
        this.localReceiveTime = localReceiveTime;
    }

    public byte[] getMsg() {
        return msg;
    }

    public void setMsg(byte[] msg) {
        this.msg = msg;
    }

    public String getPkgName() {
        return pkgName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public boolean isThirdSyncMsg() {
        return thirdSyncMsg;
    }

    public void setThirdSyncMsg(boolean thirdSyncMsg) {
        this.thirdSyncMsg = thirdSyncMsg;
    }

    public void setLocalCacheType(int localCacheType) {
        this.localCacheType = localCacheType;
    }

    public void setLocalCacheTime(long localCacheTime) {
        this.localCacheTime = localCacheTime;
    }

    @Override
    public String toString() {
        return "PushMessage{msgId=" + msgId + ", msgType=" + msgType + ", contentType=" + contentType
                + ", syncKey=" + syncKey + ", pkgName=" + pkgName + ", thirdSyncMsg=" + thirdSyncMsg + "}";
    }
}
