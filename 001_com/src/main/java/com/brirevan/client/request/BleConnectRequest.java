/*
 * Holds the parameters of a BLE connection request and carries them across an Android Parcel by
 * encoding every field into one BleConnectRequestEntity protobuf message. writeToParcel builds
 * that message through proto() and writes its bytes as a single byte array. CREATOR reads the
 * array back, parses it and rebuilds the object through the private entity constructor. The public
 * constructors set different subsets of fields and leave the rest at their declared defaults, and
 * the setters can change any field before the object is parcelled.
 */
package com.brirevan.client.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleConnectRequestEntity;

/**
 * @desc ble连接请求参数实体类
 */
public class BleConnectRequest implements Parcelable {

    /**
     * Must read exactly what writeToParcel writes, one byte array, so the two stay in step. If the
     * bytes do not parse as the protobuf message, null is returned instead of an object, so
     * receivers may get null.
     */
    public static final Creator<BleConnectRequest> CREATOR = new Creator<BleConnectRequest>() {
        @Override
        public BleConnectRequest createFromParcel(Parcel source) {
            byte[] data = source.createByteArray();

            try {
                BleConnectRequestEntity.BleConnectRequest requestEntity = BleConnectRequestEntity.BleConnectRequest.parseFrom(data);
                return new BleConnectRequest(requestEntity);

            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }

        // Used by the platform when unparcelling arrays; every slot starts as null.
        @Override
        public BleConnectRequest[] newArray(int size) {
            return new BleConnectRequest[size];
        }
    };

    /**
     * app身份
     */
    private String appId = "";

    /**
     * mac地址
     */
    private String macAddress = "";

    /**
     * 设备型号
     */
    private String deviceModel = "";

    /**
     * 设备固件版本
     */
    private String firmwareVersion = "";

    /**
     * 请求连接的状态
     */
    private int requestConnectState = 0;

    /**
     * 是否是来自App的请求
     */
    private boolean isAppRequest = false;

    /**
     * 蓝牙设备类型
     */
    private int deviceType = 0;

    /**
     * 蓝牙设备的主要类别
     */
    private int majorDeviceClass = 0x1F00;

    /**
     * 蓝牙设备的次要类别
     */
    private int deviceClass = 0x1F00;

    /**
     * Copies every field from the parsed message, so each value written by proto() comes back
     * unchanged. A field absent from the encoded bytes reads back as the message type's own
     * default, which need not match the field initialisers here, such as the 0x1F00 class
     * defaults.
     */
    private BleConnectRequest(BleConnectRequestEntity.BleConnectRequest requestEntity) {
        appId = requestEntity.getAppId();
        macAddress = requestEntity.getMacAddress();
        deviceModel = requestEntity.getDeviceModel();
        firmwareVersion = requestEntity.getFirmwareVersion();
        requestConnectState = requestEntity.getRequestConnectState();
        isAppRequest = requestEntity.getIsAppRequest();
        deviceType = requestEntity.getDeviceType();
        majorDeviceClass = requestEntity.getMajorDeviceClass();
        deviceClass = requestEntity.getDeviceClass();
    }

    /**
     * Only appId, macAddress and deviceModel are set. firmwareVersion stays empty,
     * requestConnectState and deviceType stay 0, isAppRequest stays false, and both class fields
     * stay 0x1F00.
     */
    public BleConnectRequest(String appId, String macAddress, String deviceModel) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
    }

    public BleConnectRequest(String appId, String macAddress, String deviceModel, String firmwareVersion) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Like the four-argument form plus requestConnectState; isAppRequest stays false and the
     * device type and class fields keep their defaults.
     */
    public BleConnectRequest(String appId, String macAddress, String deviceModel, String firmwareVersion, int requestConnectState) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.requestConnectState = requestConnectState;
    }

    /**
     * Sets isAppRequest but leaves requestConnectState at 0 and the device type and class fields
     * at their defaults.
     */
    public BleConnectRequest(String appId, String macAddress, String deviceModel, String firmwareVersion, boolean isAppRequest) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.isAppRequest = isAppRequest;
    }

    public BleConnectRequest(String appId, String macAddress, String deviceModel, String firmwareVersion, int requestConnectState,
                             boolean isAppRequest) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.requestConnectState = requestConnectState;
        this.isAppRequest = isAppRequest;
    }

    /**
     * Takes the device type and both class values but not isAppRequest, which stays false unless
     * setAppRequest is called later.
     */
    public BleConnectRequest(String appId, String macAddress, String deviceModel, String firmwareVersion, int requestConnectState,
                             int deviceType, int majorDeviceClass, int deviceClass) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.firmwareVersion = firmwareVersion;
        this.requestConnectState = requestConnectState;
        this.deviceType = deviceType;
        this.majorDeviceClass = majorDeviceClass;
        this.deviceClass = deviceClass;
    }

    /**
     * Builds the wire message from the current field values, so it reflects any setter calls made
     * before writeToParcel. Generated protobuf setters reject null, so a null string given to a
     * constructor or setter makes this throw NullPointerException when the object is parcelled.
     */
    private BleConnectRequestEntity.BleConnectRequest proto() {
        return BleConnectRequestEntity.BleConnectRequest.newBuilder()
                .setAppId(appId)
                .setMacAddress(macAddress)
                .setDeviceModel(deviceModel)
                .setFirmwareVersion(firmwareVersion)
                .setRequestConnectState(requestConnectState)
                .setIsAppRequest(isAppRequest)
                .setDeviceType(deviceType)
                .setMajorDeviceClass(majorDeviceClass)
                .setDeviceClass(deviceClass)
                .build();
    }

    /**
     * Zero means the parcelled form holds no file descriptors, only the encoded bytes.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored; the whole object travels as one length-prefixed byte array, which
     * CREATOR.createFromParcel reads back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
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

    public int getRequestConnectState() {
        return requestConnectState;
    }

    public void setRequestConnectState(int requestConnectState) {
        this.requestConnectState = requestConnectState;
    }

    public boolean isAppRequest() {
        return isAppRequest;
    }

    /**
     * Backs the same isAppRequest field that the isAppRequest() getter returns, despite the
     * different name.
     */
    public void setAppRequest(boolean appRequest) {
        isAppRequest = appRequest;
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

    /**
     * Prints every field, with the class values in decimal; for example the 0x1F00 default shows
     * as 7936.
     */
    @Override
    public String toString() {
        return "BleConnectRequest{" +
                "appId='" + appId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", requestConnectState=" + requestConnectState +
                ", isAppRequest=" + isAppRequest +
                ", deviceType=" + deviceType +
                ", majorDeviceClass=" + majorDeviceClass +
                ", deviceClass=" + deviceClass +
                '}';
    }
}
