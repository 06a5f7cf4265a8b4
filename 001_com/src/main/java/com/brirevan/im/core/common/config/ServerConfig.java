/*
 * Describes one server endpoint as a domain, an IP, a port and a source type, and can be written
 * to and read from an Android Parcel. The type field is meant to hold one of the SERVER_TYPE
 * codes. The parcel constructor reads fields in the same order that writeToParcel writes them.
 * EXPIRE_TIME works out to 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms.
 */
package com.brirevan.im.core.common.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 功能：负责记录服务器的一些信息
 *
 * @see Parcelable
 */
public class ServerConfig implements Parcelable {

    /** 服务器域名有效期 3 天 */
    public static final long    EXPIRE_TIME            = 3 * 24 * 60 * 60 * 1000L;
    /**
     * The three type codes are distinct, but nothing here limits type to them, since the setter
     * and the constructor accept any int.
     */
    public static final int     SERVER_TYPE_SERVER     = 1; // 服务器
    public static final int     SERVER_TYPE_HTTP_DNS   = 2; // http 解析域名
    public static final int     SERVER_TYPE_LOCAL_DNS  = 3; // 本地解析域名

    /** 当前配置对应的域名 */
    private String     domain;
    /** 当前的IP地址 */
    private String     ip;
    /** 端口号 */
    private int        port;
    /** 类型:区分是否是本地的还是服务器的(1:服务器下发的,2:httpDns 解析的,3:本地解析的) */
    private int        type;

    /**
     * Leaves domain and ip null and port and type at 0, and 0 matches none of the SERVER_TYPE
     * codes.
     */
    public ServerConfig() {

    }

    public ServerConfig(String domain, String ip, int port, int type) {
        this.domain = domain;
        this.ip = ip;
        this.port = port;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads domain, ip, port and type in that order, mirroring writeToParcel; the two must change
     * together.
     */
    protected ServerConfig(Parcel in) {
        this.domain = in.readString();
        this.ip = in.readString();
        this.port = in.readInt();
        this.type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.domain);
        dest.writeString(this.ip);
        dest.writeInt(this.port);
        dest.writeInt(this.type);
    }

    /**
     * Android requires this exact field name to recreate instances from a Parcel.
     */
    public static final Parcelable.Creator<ServerConfig> CREATOR = new Parcelable.Creator<ServerConfig>() {
        @Override
        public ServerConfig createFromParcel(Parcel source) {
            return new ServerConfig(source);
        }

        @Override
        public ServerConfig[] newArray(int size) {
            return new ServerConfig[size];
        }
    };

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "ServerConfig{" +
                "domain='" + domain + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", type=" + type +
                '}';
    }
}
