/*
 * Carries a clear-data request for one device across an Android Parcel in protobuf form.
 * writeToParcel turns the five string fields into a BleClearDataRequestEntity message and writes
 * its bytes as one array. CREATOR parses that array back and rebuilds the object through the
 * private constructor. A field added here must appear in proto() and in that constructor, or it
 * does not survive the parcel.
 */
package com.brirevan.client.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleClearDataRequestEntity;

/**
 * 功能描述:清除数据请求对象
 */
public class BleClearDataRequest implements Parcelable {

    // 应用id
    private String appId = "";
    // 设备MAC地址
    private String macAddress = "";
    // 设备型号
    private String deviceModel = "";
    // 通信的服务UUID
    private String serviceUUID = "";
    // 通信的特征UUID
    private String characterUUID = "";

    /**
     * Called only from CREATOR; copies the five strings from the parsed message, where unset
     * fields read as empty strings.
     */
    private BleClearDataRequest(BleClearDataRequestEntity.BleClearDataRequest entity) {
        this.appId = entity.getAppId();
        this.macAddress = entity.getMacAddress();
        this.deviceModel = entity.getDeviceModel();
        this.serviceUUID = entity.getServiceUUID();
        this.characterUUID = entity.getCharacterUUID();
    }

    /**
     * Identifies the device by MAC address alone; appId, model and both UUIDs stay empty unless
     * set through their setters.
     */
    public BleClearDataRequest(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Builds a new message each call; generated protobuf setters reject null, so a null MAC
     * address passed to the public constructor makes writeToParcel throw.
     */
    private BleClearDataRequestEntity.BleClearDataRequest proto() {
        return BleClearDataRequestEntity.BleClearDataRequest.newBuilder()
                .setAppId(appId)
                .setMacAddress(macAddress)
                .setDeviceModel(deviceModel)
                .setServiceUUID(serviceUUID)
                .setCharacterUUID(characterUUID)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sends the encoded message as one byte array; the reader must consume it with
        // createByteArray.
        dest.writeByteArray(proto().toByteArray());
    }

    public static final Parcelable.Creator<BleClearDataRequest> CREATOR = new Parcelable.Creator<BleClearDataRequest>() {
        @Override
        public BleClearDataRequest createFromParcel(Parcel source) {
            // Takes back the single array written by writeToParcel before parsing it.
            byte[] bytes = source.createByteArray();
            try {
                BleClearDataRequestEntity.BleClearDataRequest entity = BleClearDataRequestEntity.BleClearDataRequest.parseFrom(
                        bytes);
                return new BleClearDataRequest(entity);
            } catch (InvalidProtocolBufferException e) {
            }
            // Returned only after a parse failure, which is swallowed, so callers receive null
            // rather than an exception.
            return null;
        }

        @Override
        public BleClearDataRequest[] newArray(int size) {
            // Returns an array of nulls of the given size.
            return new BleClearDataRequest[size];
        }
    };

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

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    public String getCharacterUUID() {
        return characterUUID;
    }

    public void setCharacterUUID(String characterUUID) {
        this.characterUUID = characterUUID;
    }

    @Override
    public String toString() {
        return "BleBindStateRequest{" +
                "appId='" + appId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", serviceUUID='" + serviceUUID + '\'' +
                ", characterUUID='" + characterUUID + '\'' +
                '}';
    }
}
