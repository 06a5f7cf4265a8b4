/*
 * Describes a change to a watch's WiFi settings and travels between Android components as a
 * Parcelable. It has the same eight scalar fields as a single WiFi entry, plus an optional list of
 * WatchWiFiInfo items. writeToParcel writes the strings, then the two ints, then the typed list,
 * and the Parcel constructor reads them back in that order, using WatchWiFiInfo.CREATOR to build
 * the list elements. The public constructors build instances directly, and the eight-argument one
 * leaves the list null.
 */
package com.brirevan.initservice.net.watch.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 手表WiFi更改信息
 */
public class NetWiFiChange implements Parcelable {

    public static final Creator<NetWiFiChange> CREATOR = new Creator<NetWiFiChange>() {
        @Override
        public NetWiFiChange createFromParcel(Parcel in) {
            return new NetWiFiChange(in);
        }

        @Override
        public NetWiFiChange[] newArray(int size) {
            return new NetWiFiChange[size];
        }
    };


    protected NetWiFiChange(Parcel in) {
        wifiId = in.readString();
        mac = in.readString();
        watchId = in.readString();
        mobileId = in.readString();
        wifiName = in.readString();
        password = in.readString();
        status = in.readInt();
        operation = in.readInt();
        // createTypedArrayList returns a new ArrayList, or null when writeTypedList was given a
        // null list. So wifiList comes back from a round trip either as a fresh list or as null.
        wifiList = in.createTypedArrayList(WatchWiFiInfo.CREATOR);
    }

    /**
     * Leaves every string and the list null and both ints at 0, for code that fills the object
     * through its setters.
     */
    public NetWiFiChange() {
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
        // Must stay last, to match the read order in the Parcel constructor.
        dest.writeTypedList(wifiList);
    }

    @Override
    public int describeContents() {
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

    private List<WatchWiFiInfo> wifiList;

    public NetWiFiChange(String wifiId, String mac, String watchId, String mobileId, String wifiName, String password,
            int status, int operation, List<WatchWiFiInfo> wifiList)
    {
        this.wifiId = wifiId;
        this.mac = mac;
        this.watchId = watchId;
        this.mobileId = mobileId;
        this.wifiName = wifiName;
        this.password = password;
        this.status = status;
        this.operation = operation;
        // Stores the caller's list reference without copying it, so later edits to that list
        // change this object.
        this.wifiList = wifiList;
    }

    /**
     * Omits the list, so wifiList stays null until setWifiList is called, and a parcel round trip
     * keeps it null.
     */
    public NetWiFiChange(String wifiId, String mac, String watchId, String mobileId, String wifiName, String password,
            int status, int operation)
    {
        this.wifiId = wifiId;
        this.mac = mac;
        this.watchId = watchId;
        this.mobileId = mobileId;
        this.wifiName = wifiName;
        this.password = password;
        this.status = status;
        this.operation = operation;
    }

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

    public List<WatchWiFiInfo> getWifiList() {
        return wifiList;
    }

    public void setWifiList(List<WatchWiFiInfo> wifiList) {
        this.wifiList = wifiList;
    }

    @Override
    public String toString() {
        // The list prints through each WatchWiFiInfo's toString, or as null when it is unset.
        return "NetWiFiChange{" + "wifiId='" + wifiId + '\'' + ", mac='" + mac + '\'' + ", watchId='" + watchId + '\''
                + ", mobileId='" + mobileId + '\'' + ", wifiName='" + wifiName + '\'' + ", password='" + password + '\''
                + ", status=" + status + ", operation=" + operation + ", wifiList=" + wifiList + '}';
    }
}
