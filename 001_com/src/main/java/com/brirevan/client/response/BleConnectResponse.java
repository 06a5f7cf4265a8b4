/*
 * Reports the state of a BLE connection back to a client: device identity, connectState,
 * bindingState, firmware version, rssi and btConnectState. It crosses a Parcel as one serialized
 * BleConnectResponseEntity protobuf message. writeToParcel encodes all fields through proto(), and
 * CREATOR parses the byte array and rebuilds the object through the private constructor. Four
 * public constructors add trailing fields one at a time, and the setters can change any field
 * before the object is parcelled.
 */
package com.brirevan.client.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleConnectResponseEntity;

/**
 * @desc ble连接请求的回调对象
 */
public class BleConnectResponse implements Parcelable {

    /**
     * A byte array that fails to parse gives null instead of an object, so receivers of this
     * parcel must allow for null.
     */
    public static final Creator<BleConnectResponse> CREATOR = new Creator<BleConnectResponse>() {
        @Override
        public BleConnectResponse createFromParcel(Parcel source) {
            byte[] data = source.createByteArray();

            try {
                BleConnectResponseEntity.BleConnectResponse responseEntity = BleConnectResponseEntity.BleConnectResponse.parseFrom(data);
                return new BleConnectResponse(responseEntity);

            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }

        // Used for arrays of parcelled responses; all slots start as null.
        @Override
        public BleConnectResponse[] newArray(int size) {
            return new BleConnectResponse[size];
        }
    };

    /**
     * These are the defaults wherever a constructor does not set a field: empty strings, states of
     * 0, an rssi of -100 and a btConnectState of 0.
     */
    private String appId = "";
    private String macAddress = "";
    private String deviceModel = "";
    private int connectState = 0;
    private int bindingState = 0;
    private String firmwareVersion = "";
    private int rssi = -100;
    private int btConnectState = 0;

    /**
     * Copies every field from the parsed message, so each value written by proto(), rssi included,
     * comes back as it was sent. A value absent from the encoded bytes reads back as the message
     * type's default rather than these field initialisers.
     */
    private BleConnectResponse(BleConnectResponseEntity.BleConnectResponse responseEntity) {
        appId = responseEntity.getAppId();
        macAddress = responseEntity.getMacAddress();
        deviceModel = responseEntity.getDeviceModel();
        connectState = responseEntity.getConnectState();
        bindingState = responseEntity.getBindingState();
        firmwareVersion = responseEntity.getFirmwareVersion();
        rssi = responseEntity.getRssi();
        btConnectState = responseEntity.getBtConnectState();
    }

    /**
     * Leaves firmwareVersion empty, rssi at -100 and btConnectState at 0.
     */
    public BleConnectResponse(String appId, String macAddress, String deviceModel
            , int connectState, int bindingState) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.connectState = connectState;
        this.bindingState = bindingState;
    }

    /**
     * Adds firmwareVersion; rssi stays -100 and btConnectState stays 0.
     */
    public BleConnectResponse(String appId, String macAddress, String deviceModel
            , int connectState, int bindingState, String firmwareVersion) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.connectState = connectState;
        this.bindingState = bindingState;
        this.firmwareVersion = firmwareVersion;
    }

    /**
     * Adds rssi; btConnectState stays 0.
     */
    public BleConnectResponse(String appId, String macAddress, String deviceModel
            , int connectState, int bindingState, String firmwareVersion, int rssi) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.connectState = connectState;
        this.bindingState = bindingState;
        this.firmwareVersion = firmwareVersion;
        this.rssi = rssi;
    }

    /**
     * The only public constructor that sets every field.
     */
    public BleConnectResponse(String appId, String macAddress, String deviceModel
            , int connectState, int bindingState, String firmwareVersion, int rssi, int btConnectState) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.connectState = connectState;
        this.bindingState = bindingState;
        this.firmwareVersion = firmwareVersion;
        this.rssi = rssi;
        this.btConnectState = btConnectState;
    }

    /**
     * Built anew on each call from the current fields, so setter changes made before writeToParcel
     * are included. Generated protobuf setters reject null, so a null string here makes parcelling
     * throw NullPointerException.
     */
    private BleConnectResponseEntity.BleConnectResponse proto() {
        return BleConnectResponseEntity.BleConnectResponse.newBuilder()
                .setAppId(appId)
                .setMacAddress(macAddress)
                .setDeviceModel(deviceModel)
                .setConnectState(connectState)
                .setBindingState(bindingState)
                .setFirmwareVersion(firmwareVersion)
                .setRssi(rssi)
                .setBtConnectState(btConnectState)
                .build();
    }

    /**
     * Zero: the parcel holds only encoded bytes and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored; one length-prefixed byte array is written, matching what
     * CREATOR.createFromParcel reads.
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

    public int getConnectState() {
        return connectState;
    }

    public void setConnectState(int connectState) {
        this.connectState = connectState;
    }

    public int getBindingState() {
        return bindingState;
    }

    public void setBindingState(int bindingState) {
        this.bindingState = bindingState;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public int getBtConnectState() {
        return btConnectState;
    }

    public void setBtConnectState(int btConnectState) {
        this.btConnectState = btConnectState;
    }

    @Override
    public String toString() {
        return "BleConnectResponse{" +
                "appId='" + appId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", connectState=" + connectState +
                ", bindingState=" + bindingState +
                ", firmwareVersion='" + firmwareVersion + '\'' +
                ", rssi=" + rssi +
                ", btConnectState=" + btConnectState +
                '}';
    }
}
