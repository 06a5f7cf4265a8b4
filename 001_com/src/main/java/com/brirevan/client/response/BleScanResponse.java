/*
 * Carries one scan result record across a Parcel by converting its fields to the protobuf message
 * BleScanResponseEntity.BleScanResponse and back. writeToParcel builds that message through
 * proto() and writes its encoded bytes as one byte array. CREATOR reads the array back, parses it
 * and hands the message to the private entity constructor, so every field travels through the
 * protobuf encoding rather than through separate Parcel writes. The public constructors and
 * setters fill the same eleven fields, and a field a constructor leaves unset keeps its
 * initializer: empty strings, zero ints, and 7936 for both device-class fields.
 */
package com.brirevan.client.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleScanResponseEntity;

/**
 * 蓝牙扫描应答
 */
public class BleScanResponse implements Parcelable {

    /**
     * The string fields start empty because proto() passes each one to a protobuf builder setter,
     * which rejects null. A null stored here through a constructor or setter makes parcelling
     * throw NullPointerException.
     */
    private String appId           = "";
    private String macAddress      = "";
    private String deviceName      = "";
    private String deviceModel     = "";
    private String firmwareVersion = "";
    private int bindingState;
    private int rssi;

    private int deviceType;

    /**
     * 主设备类别与设备类别，默认均为 7936（0x1F00）
     */
    private int majorDeviceClass = 7936;
    private int deviceClass = 7936;
    private int startTimes;

    public BleScanResponse() {
    }

    /**
     * Copies all eleven fields from a parsed message, overwriting the field initializers; only
     * CREATOR calls it.
     */
    private BleScanResponse(BleScanResponseEntity.BleScanResponse entity) {
        this.appId = entity.getAppId();
        this.macAddress = entity.getMacAddress();
        this.deviceName = entity.getDeviceName();
        this.deviceModel = entity.getDeviceModel();
        this.firmwareVersion = entity.getFirmwareVersion();
        this.rssi = entity.getRssi();
        this.bindingState = entity.getBindingState();
        this.deviceType = entity.getDeviceType();
        this.majorDeviceClass = entity.getMajorDeviceClass();
        this.deviceClass = entity.getDeviceClass();
        this.startTimes = entity.getStartTimes();
    }

    /**
     * Leaves bindingState, deviceType and startTimes at 0 and both device-class fields at 7936.
     * For example, passing an rssi of -60 here parcels a record with rssi -60, bindingState 0 and
     * deviceClass 7936.
     */
    public BleScanResponse(String appId, String macAddress, String deviceName, String deviceModel, String firmwareVersion,
                           int rssi) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.rssi = rssi;
    }

    /**
     * Same as the six-argument form plus bindingState; deviceType, startTimes and the two class
     * fields keep their initial values.
     */
    public BleScanResponse(String appId, String macAddress, String deviceName, String deviceModel, String firmwareVersion,
                           int rssi, int bindingState) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.rssi = rssi;
        this.bindingState = bindingState;
    }

    /**
     * Apart from the setters, this is the only way to replace the 7936 device-class defaults,
     * because it is the only constructor that sets all eleven fields.
     */
    public BleScanResponse(String appId, String macAddress, String deviceName, String deviceModel, String firmwareVersion,
                           int rssi, int bindingState, int deviceType, int majorDeviceClass, int deviceClass, int startTimes) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceName = deviceName;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.rssi = rssi;
        this.bindingState = bindingState;
        this.deviceType = deviceType;
        this.majorDeviceClass = majorDeviceClass;
        this.deviceClass = deviceClass;
        this.startTimes = startTimes;
    }

    /**
     * Builds a fresh message from the current field values on each call, so setter changes made
     * after construction appear the next time the object is parcelled.
     */
    private BleScanResponseEntity.BleScanResponse proto() {
        return BleScanResponseEntity.BleScanResponse.newBuilder()
                .setAppId(appId)
                .setMacAddress(macAddress)
                .setDeviceName(deviceName)
                .setDeviceModel(deviceModel)
                .setFirmwareVersion(firmwareVersion)
                .setRssi(rssi)
                .setBindingState(bindingState)
                .setDeviceType(deviceType)
                .setMajorDeviceClass(majorDeviceClass)
                .setDeviceClass(deviceClass)
                .setStartTimes(startTimes)
                .build();
    }

    @Override
    public int describeContents() {
        // Only a byte array is written and no file descriptors, so no special content flags are
        // reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as one length-prefixed byte array and ignores flags.
        // createFromParcel stays in step by reading exactly one array with createByteArray.
        dest.writeByteArray(proto().toByteArray());
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getRssi() {
        return rssi;
    }

    public int getBindingState() {
        return bindingState;
    }

    public void setBindingState(int bindingState) {
        this.bindingState = bindingState;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getMajorDeviceClass() {
        return majorDeviceClass;
    }

    public void setMajorDeviceClass(int majorDeviceClass) {
        this.majorDeviceClass = majorDeviceClass;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    public int getStartTimes() {
        return startTimes;
    }

    public void setStartTimes(int startTimes) {
        this.startTimes = startTimes;
    }

    @Override
    public String toString() {
        return "BleScanResponse{" +
                "appId='" + appId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", bindingState=" + bindingState +
                ", rssi=" + rssi +
                ", deviceType=" + deviceType +
                ", majorDeviceClass=" + majorDeviceClass +
                ", deviceClass=" + deviceClass +
                ", startTimes=" + startTimes +
                '}';
    }

    /**
     * Rebuilds instances from parcels written by writeToParcel.
     */
    public static final Parcelable.Creator<BleScanResponse> CREATOR = new Parcelable.Creator<BleScanResponse>() {
        public BleScanResponse createFromParcel(Parcel in) {
            try {
                // Bytes that are not a valid message of this type make parseFrom throw
                // InvalidProtocolBufferException, which is caught below.
                BleScanResponseEntity.BleScanResponse bleScanResponse = BleScanResponseEntity.BleScanResponse.parseFrom(in.createByteArray());
                return new BleScanResponse(bleScanResponse);
            } catch (InvalidProtocolBufferException e) {
                // A corrupt array yields null instead of an exception, so code reading this type
                // from a Parcel must handle a null result.
                return null;
            }
        }

        // Required by Parcelable for typed arrays; every slot starts null.
        public BleScanResponse[] newArray(int size) {
            return new BleScanResponse[size];
        }
    };
}
