/*
 * Holds the signalling-channel state: server domain, IP and port, the RegistId and RegistToken
 * from registration, and registration and online status codes. It is Parcelable, so the state can
 * be passed through a Parcel between components or processes. The constants give integer codes for
 * TCP connection states (100 to 103) and push statuses (5 to 7). The Parcel constructor and
 * writeToParcel must handle fields in the same order. toString masks the id and token before they
 * reach logs.
 */
package com.brirevan.im.core.common.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.brirevan.i3launcher.TextMasker;

/**
 * 信令通道相关信息
 */
public class PushInfo implements Parcelable {

    public static final int TCP_CONN_START = 100; // 信令服务连接状态： 开始
    public static final int TCP_CONN_FAILED = 101; // 信令服务连接状态： 异常
    public static final int TCP_CONN_SUCCESS = 102; // 信令服务连接状态： 正常
    public static final int TCP_CONN_DISCONNECTED = 103; // 信令服务连接状态： 断连
    public static final int PUSH_STATUS_LOGIN_FAILED = 5; // 登录失败
    public static final int PUSH_STATUS_LOGIN_SUCCESS = 6; // 登录成功
    public static final int PUSH_STATUS_REGISTER_SUCCESS = 7; // 注册成功
    /**
     * Shared default instance built by the no-argument constructor: null domain, ip and token,
     * zero port, id and status codes.
     */
    public static final PushInfo EMPTY = new PushInfo();
    /**
     * Android's Parcelable contract looks up this CREATOR to rebuild objects; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<PushInfo> CREATOR = new Creator<PushInfo>() {
        @Override
        public PushInfo createFromParcel(Parcel source) {
            return new PushInfo(source);
        }

        @Override
        public PushInfo[] newArray(int size) {
            return new PushInfo[size];
        }
    };
    /**
     * Server domain; it is the first value written to and read from the Parcel.
     */
    private String domain;
    /**
     * 信令服务IP
     */
    private String ip;

    /**
     * 信令服务port
     */
    private int port;

    /**
     * 信令服务注册得到的RegistId
     */
    private long registId;

    /**
     * 信令服务注册得到的RegistToken
     */
    private String registToken;

    /**
     * 信令服务注册状态
     */
    private int pushStatus;

    /**
     * 信令服务上线状态
     */
    private int uplineState;

    public PushInfo() {
    }


    /**
     * Reads domain, ip, port, registId, registToken, pushStatus, uplineState in exactly
     * writeToParcel's order; adding or reordering a field in only one of the two shifts every
     * later value into the wrong field.
     */
    protected PushInfo(Parcel in) {
        this.domain = in.readString();
        this.ip = in.readString();
        this.port = in.readInt();
        this.registId = in.readLong();
        this.registToken = in.readString();
        this.pushStatus = in.readInt();
        this.uplineState = in.readInt();
    }

    public long getRegistId() {
        return registId;
    }

    public void setRegistId(long registId) {
        this.registId = registId;
    }

    public String getRegistToken() {
        return registToken;
    }

    public void setRegistToken(String registToken) {
        this.registToken = registToken;
    }

    public int getPushStatus() {
        return pushStatus;
    }

    public void setPushStatus(int pushStatus) {
        this.pushStatus = pushStatus;
    }

    public int getUplineState() {
        return uplineState;
    }

    public void setUplineState(int uplineState) {
        this.uplineState = uplineState;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the read order of the Parcel constructor; keep both in step.
        dest.writeString(this.domain);
        dest.writeString(this.ip);
        dest.writeInt(this.port);
        dest.writeLong(this.registId);
        dest.writeString(this.registToken);
        dest.writeInt(this.pushStatus);
        dest.writeInt(this.uplineState);
    }

    @Override
    public String toString() {
        // registId is turned into a String before masking, so neither the raw id nor the raw token
        // is printed.
        return "PushInfo{" +
            "domain='" + domain + '\'' +
            ", ip='" + ip + '\'' +
            ", port=" + port +
            ", registId=" + TextMasker.maskNickname(String.valueOf(registId)) +
            ", registToken='" + TextMasker.maskNickname(registToken) + '\'' +
            ", pushStatus=" + pushStatus +
            ", uplineState=" + uplineState +
            '}';
    }

}
