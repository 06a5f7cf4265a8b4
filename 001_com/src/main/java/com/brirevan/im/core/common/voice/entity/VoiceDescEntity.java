package com.brirevan.im.core.common.voice.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 语音描述消息：语音分片已发完后，以描述消息告知对方语音的分组、时长与扩展信息
 */
public class VoiceDescEntity implements Parcelable {

    /** 语音分片的分组 id */
    private String groupId;

    /** 原语音消息的 msgId */
    private String msgId;

    /** 语音时长 */
    private int vocTime;

    private String extra;

    protected VoiceDescEntity(Parcel in) {
        groupId = in.readString();
        msgId = in.readString();
        vocTime = in.readInt();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(groupId);
        dest.writeString(msgId);
        dest.writeInt(vocTime);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VoiceDescEntity> CREATOR = new Creator<VoiceDescEntity>() {
        @Override
        public VoiceDescEntity createFromParcel(Parcel in) {
            return new VoiceDescEntity(in);
        }

        @Override
        public VoiceDescEntity[] newArray(int size) {
            return new VoiceDescEntity[size];
        }
    };

    @Override
    public String toString() {
        return "VoiceDescEntity{groupId=" + groupId + ", msgId=" + msgId + ", vocTime=" + vocTime + "}";
    }
}
