/*
 * Holds the parameters of a BLE scan request and passes them across a Parcel as one serialized
 * BleScanRequestEntity protobuf message. writeToParcel encodes the fields listed in proto() as a
 * byte array. CREATOR parses that array and copies the same fields back through the private
 * constructor. There are no getters or setters, so an instance keeps the state it was built or
 * unparcelled with.
 */
package com.brirevan.client.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleScanRequestEntity;

/**
 * ble扫描的请求参数实体类
 */
public class BleScanRequest implements Parcelable {

    /**
     * A byte array that fails to parse yields null instead of an object, so receivers must allow
     * for null.
     */
    public static final Creator<BleScanRequest> CREATOR = new Creator<BleScanRequest>() {
        @Override
        public BleScanRequest createFromParcel(Parcel source) {
            byte[] data = source.createByteArray();

            try {
                BleScanRequestEntity.BleScanRequest requestEntity = BleScanRequestEntity.BleScanRequest.parseFrom(data);
                return new BleScanRequest(requestEntity);

            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }

        @Override
        public BleScanRequest[] newArray(int size) {
            return new BleScanRequest[size];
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
     * 设备名称
     */
    private String deviceName = "";

    /**
     * 设备型号
     */
    private String deviceModel = "";

    /**
     * 设备的serviceUUID
     */
    private String serviceUUID = "";

    /**
     * 设备的characterUUID
     */
    private String characterUUID = "";

    /**
     * 设备的绑定状态
     */
    private int bindingState = 0;

    /**
     * 固件版本
     */
    private String firmwareVersion = "";


    /**
     * An instance built here has appId and deviceModel set, empty strings in every other string
     * field, and a bindingState of 0.
     */
    public BleScanRequest(String appId, String deviceModel) {
        this.appId = appId;
        this.deviceModel = deviceModel;
    }

    private BleScanRequest(BleScanRequestEntity.BleScanRequest requestEntity) {
        macAddress = requestEntity.getMacAddress();
        deviceName = requestEntity.getDeviceName();
        deviceModel = requestEntity.getDeviceModel();
        serviceUUID = requestEntity.getServiceUUID();
        characterUUID = requestEntity.getCharacterUUID();
        bindingState = requestEntity.getBindingState();
        firmwareVersion = requestEntity.getFirmwareVersion();
    }

    /**
     * Uses the same set of fields that the private constructor copies back, so adding a field
     * means changing both places and the message type. Generated setters reject null strings.
     */
    private BleScanRequestEntity.BleScanRequest proto() {
        return BleScanRequestEntity.BleScanRequest.newBuilder()
                .setMacAddress(macAddress)
                .setDeviceName(deviceName)
                .setDeviceModel(deviceModel)
                .setServiceUUID(serviceUUID)
                .setCharacterUUID(characterUUID)
                .setBindingState(bindingState)
                .setFirmwareVersion(firmwareVersion)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(proto().toByteArray());
    }

}
