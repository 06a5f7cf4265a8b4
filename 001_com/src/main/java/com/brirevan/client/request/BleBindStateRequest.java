/*
 * Carries a binding-state request across an Android Parcel by encoding it as a protobuf message.
 * writeToParcel builds a BleBindStateRequestEntity message from the six fields and writes it as
 * one byte array. CREATOR reads that array back, parses it and rebuilds the object through the
 * private constructor. proto() and the private constructor must list the same fields, or a field
 * is lost in transit.
 */
package com.brirevan.client.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleBindStateRequestEntity;

/**
 * 功能描述:绑定状态请求对象
 */
public class BleBindStateRequest implements Parcelable {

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

  // 与手表的绑定状态
  private int bindingState = 0;

  /**
   * Used only by CREATOR; copies each field from the parsed message, which gives empty strings and
   * 0 for fields the sender left unset.
   */
  private BleBindStateRequest(BleBindStateRequestEntity.BleBindStateRequest entity) {
    this.appId = entity.getAppId();
    this.macAddress = entity.getMacAddress();
    this.deviceModel = entity.getDeviceModel();
    this.serviceUUID = entity.getServiceUUID();
    this.characterUUID = entity.getCharacterUUID();
    this.bindingState = entity.getBindingState();
  }

  /**
   * Sets only appId, deviceModel and bindingState; macAddress and both UUIDs stay empty and are
   * sent as empty strings unless set afterwards.
   */
  public BleBindStateRequest(String appId, String deviceModel, int bindingState) {
    this.appId = appId;
    this.deviceModel = deviceModel;
    this.bindingState = bindingState;
  }

  /**
   * Builds a new message on each call. Generated protobuf setters throw NullPointerException on
   * null, so a null string stored through a setter makes writeToParcel fail.
   */
  private BleBindStateRequestEntity.BleBindStateRequest proto() {
    return BleBindStateRequestEntity.BleBindStateRequest.newBuilder()
        .setAppId(appId)
        .setMacAddress(macAddress)
        .setDeviceModel(deviceModel)
        .setServiceUUID(serviceUUID)
        .setCharacterUUID(characterUUID)
        .setBindingState(bindingState)
        .build();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The whole object travels as a single byte array, so the reading side must take it with
    // createByteArray and nothing else.
    dest.writeByteArray(proto().toByteArray());
  }

  public static final Parcelable.Creator<BleBindStateRequest> CREATOR = new Parcelable.Creator<BleBindStateRequest>() {
    @Override
    public BleBindStateRequest createFromParcel(Parcel source) {
      // Reads back exactly the array written by writeToParcel before parsing it.
      byte[] bytes = source.createByteArray();
      try {
        BleBindStateRequestEntity.BleBindStateRequest entity = BleBindStateRequestEntity.BleBindStateRequest.parseFrom(
            bytes);
        return new BleBindStateRequest(entity);
      } catch (InvalidProtocolBufferException e) {
      }
      // Reached only when parsing fails; the exception is dropped, so the receiver gets null
      // instead of an error and must check for it.
      return null;
    }

    @Override
    public BleBindStateRequest[] newArray(int size) {
      // Returns an array of nulls of the requested size.
      return new BleBindStateRequest[size];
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

  public int getBindingState() {
    return bindingState;
  }

  public void setBindingState(int bindingState) {
    this.bindingState = bindingState;
  }

  @Override
  public String toString() {
    return "BleBindStateRequest{" +
        "appId='" + appId + '\'' +
        ", macAddress='" + macAddress + '\'' +
        ", deviceModel='" + deviceModel + '\'' +
        ", serviceUUID='" + serviceUUID + '\'' +
        ", characterUUID='" + characterUUID + '\'' +
        ", bindingState=" + bindingState +
        '}';
  }
}
