/*
 * Carries one data transfer to a device, its target, payload and OTA flag, across an Android
 * Parcel as protobuf bytes. writeToParcel encodes the seven fields through proto() into a
 * BleCommunicateRequestEntity message and writes it as one byte array. CREATOR parses that array
 * and rebuilds the object through the private constructor. The payload stays a protobuf ByteString
 * on both sides, so it goes into the message without conversion.
 */
package com.brirevan.client.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleCommunicateRequestEntity;

/**
 * 功能描述:数据通信请求对象
 */
public class BleCommunicateRequest implements Parcelable {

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

  // 通信的二进制数据数据
  private ByteString bytes = ByteString.EMPTY;

  // 是否为ota数据传输
  private boolean isOta = false;

  /**
   * Called only from CREATOR; copies each field, taking the payload from the message's values
   * field, where unset fields read as empty strings, an empty ByteString and false.
   */
  private BleCommunicateRequest(BleCommunicateRequestEntity.BleCommunicateRequest entity) {
    this.appId = entity.getAppId();
    this.macAddress = entity.getMacAddress();
    this.deviceModel = entity.getDeviceModel();
    this.serviceUUID = entity.getServiceUUID();
    this.characterUUID = entity.getCharacterUUID();
    this.bytes = entity.getValues();
    this.isOta = entity.getIsOta();
  }

  /**
   * Leaves isOta false, so a transfer built here counts as an ordinary write unless setOta is
   * called.
   */
  public BleCommunicateRequest(String appId, String macAddress, String deviceModel, String serviceUUID,
      String characterUUID, ByteString bytes) {
    this.appId = appId;
    this.macAddress = macAddress;
    this.deviceModel = deviceModel;
    this.serviceUUID = serviceUUID;
    this.characterUUID = characterUUID;
    this.bytes = bytes;
  }

  /**
   * Same as the six-argument form but also sets the OTA flag, which is carried through the parcel
   * with the payload.
   */
  public BleCommunicateRequest(String appId, String macAddress, String deviceModel, String serviceUUID,
      String characterUUID, ByteString bytes, boolean isOta) {
    this.appId = appId;
    this.macAddress = macAddress;
    this.deviceModel = deviceModel;
    this.serviceUUID = serviceUUID;
    this.characterUUID = characterUUID;
    this.bytes = bytes;
    this.isOta = isOta;
  }

  /**
   * Builds a new message on each write; generated protobuf setters throw on null, so a null string
   * or payload makes writeToParcel fail.
   */
  private BleCommunicateRequestEntity.BleCommunicateRequest proto() {
    return BleCommunicateRequestEntity.BleCommunicateRequest.newBuilder()
        .setAppId(appId)
        .setMacAddress(macAddress)
        .setDeviceModel(deviceModel)
        .setServiceUUID(serviceUUID)
        .setCharacterUUID(characterUUID)
        .setValues(bytes)
        .setIsOta(isOta)
        .build();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The whole request, payload included, is written as one byte array, which the reading side
    // must take with createByteArray.
    dest.writeByteArray(proto().toByteArray());
  }

  public static final Parcelable.Creator<BleCommunicateRequest> CREATOR = new Parcelable.Creator<BleCommunicateRequest>() {
    @Override
    public BleCommunicateRequest createFromParcel(Parcel source) {
      // Reads back the single array written by writeToParcel; the local name shadows the field but
      // only holds the encoded message.
      byte[] bytes = source.createByteArray();
      try {
        BleCommunicateRequestEntity.BleCommunicateRequest entity = BleCommunicateRequestEntity.BleCommunicateRequest.parseFrom(
            bytes);
        return new BleCommunicateRequest(entity);
      } catch (InvalidProtocolBufferException ignored) {

      }
      // Returned only after a parse failure, which is swallowed, so the receiver gets null rather
      // than an exception.
      return null;
    }

    @Override
    public BleCommunicateRequest[] newArray(int size) {
      // Returns an array of nulls of the requested size.
      return new BleCommunicateRequest[size];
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

  /**
   * Returns the stored ByteString itself, which protobuf keeps immutable, so callers cannot change
   * the payload through it.
   */
  public ByteString getBytes() {
    return bytes;
  }

  public void setBytes(ByteString bytes) {
    this.bytes = bytes;
  }

  public boolean isOta() {
    return isOta;
  }

  /**
   * Sets the flag that proto() writes as isOta on the next parcel write.
   */
  public void setOta(boolean ota) {
    isOta = ota;
  }

  @Override
  public String toString() {
    // Appends the payload through ByteString's own toString rather than listing the bytes one by
    // one.
    return "BleCommunicateRequest{" +
        "appId='" + appId + '\'' +
        ", macAddress='" + macAddress + '\'' +
        ", deviceModel='" + deviceModel + '\'' +
        ", serviceUUID='" + serviceUUID + '\'' +
        ", characterUUID='" + characterUUID + '\'' +
        ", bytes=" + bytes +
        ", isOta=" + isOta +
        '}';
  }
}
