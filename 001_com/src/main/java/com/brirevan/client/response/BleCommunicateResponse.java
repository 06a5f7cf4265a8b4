/*
 * Holds the outcome of a BLE communication callback: the device and characteristic it concerns, a
 * success flag, the returned bytes and the callback name. It crosses a Parcel as one serialized
 * BleCommunicateResponseEntity protobuf message. writeToParcel encodes all fields through proto(),
 * and CREATOR parses the byte array and rebuilds the object through the private constructor. The
 * payload is kept as a protobuf ByteString, which is immutable, so sharing it through getBytes
 * cannot alter this object's payload.
 */
package com.brirevan.client.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleCommunicateResponseEntity;

/**
 * @Description ble通讯回调接口返回的实体对象
 */

public class BleCommunicateResponse implements Parcelable {

    /**
     * Reads back the single byte array that writeToParcel writes. A parse failure returns null, so
     * a receiver may get null instead of a response.
     */
    public static final Creator<BleCommunicateResponse> CREATOR = new Creator<BleCommunicateResponse>() {
        @Override
        public BleCommunicateResponse createFromParcel(Parcel source) {
            byte[] data = source.createByteArray();

            try {
                BleCommunicateResponseEntity.BleCommunicateResponse responseEntity = BleCommunicateResponseEntity.BleCommunicateResponse.parseFrom(data);
                return new BleCommunicateResponse(responseEntity);

            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }

        @Override
        public BleCommunicateResponse[] newArray(int size) {
            return new BleCommunicateResponse[size];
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
     * serviceUUID
     */
    private String serviceUUID = "";

    /**
     * characterUUID
     */
    private String characterUUID = "";

    /**
     * 结果
     */
    private boolean result = false;

    /**
     * 回调的结果
     */
    private ByteString bytes = ByteString.EMPTY;

    /**
     * 回调的接口
     */
    private String callbackName = "";


    /**
     * The payload comes from the message's values field and is stored in bytes; the other fields
     * map by name. Anything absent from the encoded bytes reads back as the message type's
     * default.
     */
    private BleCommunicateResponse(BleCommunicateResponseEntity.BleCommunicateResponse responseEntity) {
        appId = responseEntity.getAppId();
        macAddress = responseEntity.getMacAddress();
        deviceModel = responseEntity.getDeviceModel();
        serviceUUID = responseEntity.getServiceUUID();
        characterUUID = responseEntity.getCharacterUUID();
        result = responseEntity.getResult();
        bytes = responseEntity.getValues();
        callbackName = responseEntity.getCallbackName();
    }


    /**
     * Otherwise matches the eight-argument form but leaves callbackName as an empty string.
     */
    public BleCommunicateResponse(String appId, String macAddress, String deviceModel,
                                  String serviceUUID, String characterUUID, boolean result, ByteString bytes) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.serviceUUID = serviceUUID;
        this.characterUUID = characterUUID;
        this.result = result;
        this.bytes = bytes;
    }

    public BleCommunicateResponse(String appId, String macAddress, String deviceModel,
                                  String serviceUUID, String characterUUID, boolean result, ByteString bytes, String callbackName) {
        this.appId = appId;
        this.macAddress = macAddress;
        this.deviceModel = deviceModel;
        this.serviceUUID = serviceUUID;
        this.characterUUID = characterUUID;
        this.result = result;
        this.bytes = bytes;
        this.callbackName = callbackName;
    }

    /**
     * Rebuilt on every call from the current field values, with bytes written into the values
     * field. Generated protobuf setters reject null, so a null string or ByteString held here
     * makes writeToParcel throw NullPointerException.
     */
    private BleCommunicateResponseEntity.BleCommunicateResponse proto() {
        return BleCommunicateResponseEntity.BleCommunicateResponse.newBuilder()
                .setAppId(appId)
                .setMacAddress(macAddress)
                .setDeviceModel(deviceModel)
                .setServiceUUID(serviceUUID)
                .setCharacterUUID(characterUUID)
                .setResult(result)
                .setValues(bytes)
                .setCallbackName(callbackName)
                .build();
    }


    /**
     * Zero: the parcel carries no file descriptors, only the encoded bytes.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags are ignored; the length-prefixed byte array written here is exactly what
     * CREATOR.createFromParcel consumes.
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

    public boolean getResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    /**
     * Returns the shared immutable ByteString; call toByteArray on it to get a plain byte array
     * copy.
     */
    public ByteString getBytes() {
        return bytes;
    }

    /**
     * The new payload is what the next writeToParcel sends, since proto() reads this field each
     * time.
     */
    public void setBytes(ByteString bytes) {
        this.bytes = bytes;
    }

    public String getCallbackName() {
        return callbackName;
    }

    public void setCallbackName(String callbackName) {
        this.callbackName = callbackName;
    }

    @Override
    public String toString() {
        return "BleCommunicateResponse{" +
                "appId='" + appId + '\'' +
                ", macAddress='" + macAddress + '\'' +
                ", deviceModel='" + deviceModel + '\'' +
                ", serviceUUID='" + serviceUUID + '\'' +
                ", characterUUID='" + characterUUID + '\'' +
                ", result=" + result +
                ", bytes=" + bytes +
                ", callbackName='" + callbackName + '\'' +
                '}';
    }
}
