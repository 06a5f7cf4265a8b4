/*
 * Holds what the client knows about one BLE device as a mutable bean: its identity strings, the
 * service and characteristic UUIDs used to talk to it, binding and connection state, signal
 * strength, class values and a scan start count. All string fields start as empty strings, so a
 * default-built entity has no null text until a constructor or setter passes one in. Only
 * setConnectState has a side effect: it logs the whole entity through toString after storing the
 * new state.
 */
package com.brirevan.client.entity;

import com.brirevan.i3launcher.Logger;

public class XtcBleDeviceEntity {

  // 应用id
  private String appId = "";

  // 设备MAC地址
  private String macAddress = "";

  // 设备名称
  private String deviceName = "";

  // 设备型号
  private String deviceModel = "";

  // 通信的服务UUID
  private String serviceUUID = "";

  // 通信的特征UUID
  private String characterUUID = "";

  // 与手表的绑定状态
  private int bindingState = 0;

  // 设备固件版本号
  private String firmwareVersion = "";

  // 信号强弱
  private int rssi = -100;

  // 连接状态
  private int connectState = 0;

  // 设备第一次连接的时间戳
  private long connectStartTimeStampInMs = 0;

  /**
   * Starts at 0 and is set only by the thirteen-argument constructor or its setter; the
   * nine-argument constructor leaves it at 0.
   */
  private int deviceType = 0;

  /**
   * Both class fields start at 7936 and keep that value unless the thirteen-argument constructor
   * or a setter replaces it.
   */
  private int majorDeviceClass = 7936;

  private int deviceClass = 7936;

  // 启动扫描的次数
  private int startTimes = 0;

  /**
   * Leaves every field at its default: empty strings, rssi -100, both class fields 7936, and the
   * remaining numbers 0.
   */
  public XtcBleDeviceEntity() {
  }

  /**
   * Stores the arguments as given, so a null string replaces the empty default; appId, the connect
   * timestamp, deviceType, both class fields and startTimes keep their defaults.
   */
  public XtcBleDeviceEntity(String macAddress, String deviceName, String deviceModel,
      String serviceUUID, String characterUUID, int bindingState, String firmwareVersion, int rssi,
      int connectState) {
    this.macAddress = macAddress;
    this.deviceName = deviceName;
    this.deviceModel = deviceModel;
    this.serviceUUID = serviceUUID;
    this.characterUUID = characterUUID;
    this.bindingState = bindingState;
    this.firmwareVersion = firmwareVersion;
    this.rssi = rssi;
    this.connectState = connectState;
  }

  /**
   * Adds type, class and start count to the nine-argument form; appId and
   * connectStartTimeStampInMs still have to be set through their setters afterwards.
   */
  public XtcBleDeviceEntity(String macAddress, String deviceName, String deviceModel,
      String serviceUUID, String characterUUID, int bindingState, String firmwareVersion, int rssi,
      int connectState, int deviceType, int majorDeviceClass, int deviceClass, int startTimes) {
    this.macAddress = macAddress;
    this.deviceName = deviceName;
    this.deviceModel = deviceModel;
    this.serviceUUID = serviceUUID;
    this.characterUUID = characterUUID;
    this.bindingState = bindingState;
    this.firmwareVersion = firmwareVersion;
    this.rssi = rssi;
    this.connectState = connectState;
    this.deviceType = deviceType;
    this.majorDeviceClass = majorDeviceClass;
    this.deviceClass = deviceClass;
    this.startTimes = startTimes;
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

  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  /**
   * Returns -100 until a constructor or setRssi stores another value.
   */
  public int getRssi() {
    return rssi;
  }

  public void setRssi(int rssi) {
    this.rssi = rssi;
  }

  public int getConnectState() {
    return connectState;
  }

  public void setConnectState(int connectState) {
    this.connectState = connectState;
    // Logs after the assignment, so the line shows the new state; because it goes through
    // toString, every field, including the MAC address, is written on each state change.
    Logger.info("BleClientHandler", toString());
  }

  public long getConnectStartTimeStampInMs() {
    return connectStartTimeStampInMs;
  }

  /**
   * No constructor sets this value, so it stays 0 until a caller stores a millisecond timestamp
   * here.
   */
  public void setConnectStartTimeStampInMs(long connectStartTimeStampInMs) {
    this.connectStartTimeStampInMs = connectStartTimeStampInMs;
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

  /**
   * Only stores the value; any counting is done by the caller before it calls this setter.
   */
  public void setStartTimes(int startTimes) {
    this.startTimes = startTimes;
  }

  @Override
  public String toString() {
    // Lists all fifteen fields, and setConnectState logs this output, so a field added to the
    // class also needs adding here to show up in those log lines.
    return "XtcBleDeviceEntity{" +
        "appId='" + appId + '\'' +
        ", macAddress='" + macAddress + '\'' +
        ", deviceName='" + deviceName + '\'' +
        ", deviceModel='" + deviceModel + '\'' +
        ", serviceUUID='" + serviceUUID + '\'' +
        ", characterUUID='" + characterUUID + '\'' +
        ", bindingState=" + bindingState +
        ", firmwareVersion='" + firmwareVersion + '\'' +
        ", rssi=" + rssi +
        ", connectState=" + connectState +
        ", connectStartTimeStampInMs=" + connectStartTimeStampInMs +
        ", deviceType=" + deviceType +
        ", majorDeviceClass=" + majorDeviceClass +
        ", deviceClass=" + deviceClass +
        ", startTimes=" + startTimes +
        '}';
  }
}
