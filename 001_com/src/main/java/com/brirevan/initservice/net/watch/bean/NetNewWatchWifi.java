/*
 * Describes one WiFi entry for a watch and can be passed between Android components as a
 * Parcelable. writeToParcel writes six strings and then two ints, and the Parcel constructor reads
 * them back in the same order to restore the fields. CREATOR is the hook Android uses to call that
 * constructor. The only constructor takes a Parcel, so other code gets instances through CREATOR,
 * a subclass or this package.
 */
package com.brirevan.initservice.net.watch.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 手表新WiFi信息
 */
public class NetNewWatchWifi implements Parcelable{

    /**
     * Android looks up this static field by name when unparceling, so it must stay public, static,
     * final and named CREATOR.
     */
    public static final Creator<NetNewWatchWifi> CREATOR = new Creator<NetNewWatchWifi>() {
        @Override
        public NetNewWatchWifi createFromParcel(Parcel in) {
            return new NetNewWatchWifi(in);
        }

        @Override
        public NetNewWatchWifi[] newArray(int size) {
            return new NetNewWatchWifi[size];
        }
    };


    /**
     * The reads must mirror writeToParcel field for field. Adding or reordering a field on only
     * one side shifts every later value into the wrong field.
     */
    protected NetNewWatchWifi(Parcel in) {
        wifiId = in.readString();
        mac = in.readString();
        watchId = in.readString();
        mobileId = in.readString();
        wifiName = in.readString();
        password = in.readString();
        // The ints come after all the strings. If status and operation were never set before
        // writing, they arrive as 0.
        status = in.readInt();
        operation = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(wifiId);
        dest.writeString(mac);
        dest.writeString(watchId);
        dest.writeString(mobileId);
        dest.writeString(wifiName);
        dest.writeString(password);
        dest.writeInt(status);
        dest.writeInt(operation);
    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel carries no file descriptors.
        return 0;
    }

    private String wifiId;

    private String mac;

    private String watchId;

    private String mobileId;

    private String wifiName;

    private String password;

    private int status;

    private int operation;


    public String getWifiId() {
        return wifiId;
    }

    public void setWifiId(String wifiId) {
        this.wifiId = wifiId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getMobileId() {
        return mobileId;
    }

    public void setMobileId(String mobileId) {
        this.mobileId = mobileId;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    @Override
    public String toString() {
        return "NetNewWatchWifi{" + "wifiId='" + wifiId + '\'' + ", mac='" + mac + '\'' + ", watchId='" + watchId + '\''
                + ", mobileId='" + mobileId + '\'' + ", wifiName='" + wifiName + '\'' + ", password='" + password + '\''
                + ", status=" + status + ", operation=" + operation + '}';
    }
}
