/*
 * Parcelable holder of six strings and two ints, so instances can pass between Android components
 * inside a Bundle or Intent. writeToParcel writes the fields, and the Parcel constructor reads
 * them back in the same fixed order. CREATOR is the static entry point the platform uses to
 * rebuild an instance. The remaining members are plain accessors.
 */
package com.brirevan.initservice.net.watch.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WatchWiFiInfo implements Parcelable {
    private String wifiId;
    private String mac;
    private String watchId;
    private String mobileId;
    private String wifiName;
    private String password;
    private int status;
    private int edition;

    /**
     * Sets all eight fields at once, taking its parameters in the same order as the parcel layout.
     */
    public WatchWiFiInfo(String wifiId, String mac, String watchId, String mobileId, String wifiName, String password, int status, int edition) {
        this.wifiId = wifiId;
        this.mac = mac;
        this.watchId = watchId;
        this.mobileId = mobileId;
        this.wifiName = wifiName;
        this.password = password;
        this.status = status;
        this.edition = edition;
    }

    /**
     * Leaves the strings null and the ints 0, for callers that fill the fields through setters.
     */
    public WatchWiFiInfo() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, six strings then two ints; adding, removing
     * or reordering a field on one side but not the other shifts every later read and corrupts the
     * object.
     */
    protected WatchWiFiInfo(Parcel in) {
        wifiId = in.readString();
        mac = in.readString();
        watchId = in.readString();
        mobileId = in.readString();
        wifiName = in.readString();
        password = in.readString();
        status = in.readInt();
        edition = in.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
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
        dest.writeInt(edition);
    }

    /**
     * Android looks up this field by name when unparcelling, so it must stay public, static and
     * named CREATOR.
     */
    public static final Creator<WatchWiFiInfo> CREATOR = new Creator<WatchWiFiInfo>() {
        @Override
        public WatchWiFiInfo createFromParcel(Parcel in) {
            return new WatchWiFiInfo(in);
        }

        @Override
        public WatchWiFiInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size for the platform to fill.
            return new WatchWiFiInfo[size];
        }
    };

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

    public int getEdition() {
        return edition;
    }

    public void setEdition(int edition) {
        this.edition = edition;
    }

    @Override
    public String toString() {
        return "WatchWiFiInfo{" +
                "wifiId='" + wifiId + '\'' +
                ", mac='" + mac + '\'' +
                ", watchId='" + watchId + '\'' +
                ", mobileId='" + mobileId + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", password='" + password + '\'' +
                ", status=" + status +
                ", edition=" + edition +
                '}';
    }
}
