/*
 * Describes a request to read one characteristic from a device and passes it across an Android
 * Parcel as protobuf bytes. writeToParcel encodes the five strings through proto() into one byte
 * array. CREATOR parses that array and rebuilds the object through the private constructor. Both
 * conversions must list the same fields for the object to arrive whole.
 */
package com.brirevan.client.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleCommunicateReadEntity;

/**
 * 功能描述:读取特征值请求对象
 */
public class BleCommunicateRead implements Parcelable {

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
   * Used only by CREATOR; each field is copied from the parsed message, and unset ones come back
   * as empty strings.
   */
  private BleCommunicateRead(BleCommunicateReadEntity.BleCommunicateRead entity) {
    this.appId = entity.getAppId();
    this.macAddress = entity.getMacAddress();
    this.deviceModel = entity.getDeviceModel();
    this.serviceUUID = entity.getServiceUUID();
    this.characterUUID = entity.getCharacterUUID();
  }

  /**
   * Stores all five values as given; a null passed here is kept and later makes proto() throw when
   * the object is parceled.
   */
  public BleCommunicateRead(String appId, String macAddress, String deviceModel, String serviceUUID,
      String characterUUID) {
    this.appId = appId;
    this.macAddress = macAddress;
    this.deviceModel = deviceModel;
    this.serviceUUID = serviceUUID;
    this.characterUUID = characterUUID;
  }

  /**
   * Rebuilds the message on every write, so changes made through setters after construction are
   * included.
   */
  private BleCommunicateReadEntity.BleCommunicateRead proto() {
    return BleCommunicateReadEntity.BleCommunicateRead.newBuilder()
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
    // The object is written as a single byte array, which createFromParcel reads back with
    // createByteArray.
    dest.writeByteArray(proto().toByteArray());
  }

  public static final Parcelable.Creator<BleCommunicateRead> CREATOR = new Creator<BleCommunicateRead>() {

    @Override
    public BleCommunicateRead createFromParcel(Parcel source) {
      // Reads exactly the array written by writeToParcel.
      byte[] bytes = source.createByteArray();
      try {
        BleCommunicateReadEntity.BleCommunicateRead entity = BleCommunicateReadEntity.BleCommunicateRead.parseFrom(
            bytes);
        return new BleCommunicateRead(entity);
      } catch (InvalidProtocolBufferException ignored) {

      }
      // Reached only when the bytes do not parse; the exception is ignored and the receiver gets
      // null.
      return null;
    }

    @Override
    public BleCommunicateRead[] newArray(int size) {
      // Returns an array of nulls of the requested size.
      return new BleCommunicateRead[size];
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
    return "BleCommunicateRead{" +
        "appId='" + appId + '\'' +
        ", macAddress='" + macAddress + '\'' +
        ", deviceModel='" + deviceModel + '\'' +
        ", serviceUUID='" + serviceUUID + '\'' +
        ", characterUUID='" + characterUUID + '\'' +
        '}';
  }
}
