/*
 * Parcelable envelope that carries an ImThirdMessage together with its source package, alias,
 * message id, sync key and creation time. MessageDispatchService fills it from a push message and
 * hands it to a third-party handler, or takes only its content for a pass-through broadcast.
 * writeToParcel writes the fields in the order pkgName, alias, message, msgId, syncKey,
 * createTime, and the Parcel constructor must read them in exactly that order.
 */
package com.brirevan.im.watch.dispatch;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方IM消息分发实体类
 */
public class ImThirdMessageData implements Parcelable {

    private String pkgName;
    private String alias;
    private ImThirdMessage message;

    private String msgId;
    private Long syncKey;
    private Long createTime;

    public ImThirdMessageData() {

    }

    protected ImThirdMessageData(Parcel in) {
        pkgName = in.readString();
        alias = in.readString();
        // The nested message is read with ImThirdMessage's class loader so that its CREATOR can be
        // resolved. It pairs with writeParcelable, which also stores the class name.
        message = in.readParcelable(ImThirdMessage.class.getClassLoader());
        msgId = in.readString();
        syncKey = in.readLong();
        createTime = in.readLong();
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

    public ImThirdMessage getMessage() {
        return message;
    }

    public void setMessage(ImThirdMessage message) {
        this.message = message;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(Long syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * Returns a primitive long, so the boxed field is unboxed here. The setter also takes a
     * primitive and boxes it on assignment.
     */
    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    @Override
    public String toString() {
        return "ImThirdMessageData{" +
                "pkgName='" + pkgName + '\'' +
                ", alias='" + alias + '\'' +
                ", message=" + message +
                ", msgId='" + msgId + '\'' +
                ", syncKey=" + syncKey +
                ", createTime=" + createTime +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(pkgName);
        dest.writeString(alias);
        dest.writeParcelable(message, flags);
        dest.writeString(msgId);
        // syncKey and createTime are written as primitive longs, which unboxes both fields. The
        // constructor reads them back with readLong, so after a round trip they are always
        // non-null.
        dest.writeLong(syncKey);
        dest.writeLong(createTime);
    }


    public static final Creator<ImThirdMessageData> CREATOR = new Creator<ImThirdMessageData>() {
        @Override
        public ImThirdMessageData createFromParcel(Parcel in) {
            return new ImThirdMessageData(in);
        }

        @Override
        public ImThirdMessageData[] newArray(int size) {
            return new ImThirdMessageData[size];
        }
    };
}
