package com.brirevan.client.entity;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class BleScanRequestEntity {
  private BleScanRequestEntity() {}
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static final class BleScanRequest extends
      GeneratedMessageLite<
          BleScanRequest, BleScanRequest.Builder> implements
      BleScanRequestOrBuilder {
    private BleScanRequest() {
      macAddress_ = "";
      deviceName_ = "";
      deviceModel_ = "";
      serviceUUID_ = "";
      characterUUID_ = "";
      firmwareVersion_ = "";
    }

    public static final int MACADDRESS_FIELD_NUMBER = 1;
    private java.lang.String macAddress_;
    /**
     * <pre>
     * MAC地址
     * </pre>
     *
     * <code>string macAddress = 1;</code>
     * @return The macAddress.
     */
    @java.lang.Override
    public java.lang.String getMacAddress() {
      return macAddress_;
    }
    /**
     * <pre>
     * MAC地址
     * </pre>
     *
     * <code>string macAddress = 1;</code>
     * @return The bytes for macAddress.
     */
    @java.lang.Override
    public ByteString
        getMacAddressBytes() {
      return ByteString.copyFromUtf8(macAddress_);
    }
    /**
     * <pre>
     * MAC地址
     * </pre>
     *
     * <code>string macAddress = 1;</code>
     * @param value The macAddress to set.
     */
    private void setMacAddress(
        java.lang.String value) {
      value.getClass();
      macAddress_ = value;
    }
    /**
     * <pre>
     * MAC地址
     * </pre>
     *
     * <code>string macAddress = 1;</code>
     */
    private void clearMacAddress() {

      macAddress_ = getDefaultInstance().getMacAddress();
    }
    /**
     * <pre>
     * MAC地址
     * </pre>
     *
     * <code>string macAddress = 1;</code>
     * @param value The bytes for macAddress to set.
     */
    private void setMacAddressBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      macAddress_ = value.toStringUtf8();

    }

    public static final int DEVICENAME_FIELD_NUMBER = 2;
    private java.lang.String deviceName_;
    /**
     * <pre>
     * 设备名称
     * </pre>
     *
     * <code>string deviceName = 2;</code>
     * @return The deviceName.
     */
    @java.lang.Override
    public java.lang.String getDeviceName() {
      return deviceName_;
    }
    /**
     * <pre>
     * 设备名称
     * </pre>
     *
     * <code>string deviceName = 2;</code>
     * @return The bytes for deviceName.
     */
    @java.lang.Override
    public ByteString
        getDeviceNameBytes() {
      return ByteString.copyFromUtf8(deviceName_);
    }
    /**
     * <pre>
     * 设备名称
     * </pre>
     *
     * <code>string deviceName = 2;</code>
     * @param value The deviceName to set.
     */
    private void setDeviceName(
        java.lang.String value) {
      value.getClass();
      deviceName_ = value;
    }
    /**
     * <pre>
     * 设备名称
     * </pre>
     *
     * <code>string deviceName = 2;</code>
     */
    private void clearDeviceName() {

      deviceName_ = getDefaultInstance().getDeviceName();
    }
    /**
     * <pre>
     * 设备名称
     * </pre>
     *
     * <code>string deviceName = 2;</code>
     * @param value The bytes for deviceName to set.
     */
    private void setDeviceNameBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      deviceName_ = value.toStringUtf8();

    }

    public static final int DEVICEMODEL_FIELD_NUMBER = 3;
    private java.lang.String deviceModel_;
    /**
     * <pre>
     * 设备型号
     * </pre>
     *
     * <code>string deviceModel = 3;</code>
     * @return The deviceModel.
     */
    @java.lang.Override
    public java.lang.String getDeviceModel() {
      return deviceModel_;
    }
    /**
     * <pre>
     * 设备型号
     * </pre>
     *
     * <code>string deviceModel = 3;</code>
     * @return The bytes for deviceModel.
     */
    @java.lang.Override
    public ByteString
        getDeviceModelBytes() {
      return ByteString.copyFromUtf8(deviceModel_);
    }
    /**
     * <pre>
     * 设备型号
     * </pre>
     *
     * <code>string deviceModel = 3;</code>
     * @param value The deviceModel to set.
     */
    private void setDeviceModel(
        java.lang.String value) {
      value.getClass();
      deviceModel_ = value;
    }
    /**
     * <pre>
     * 设备型号
     * </pre>
     *
     * <code>string deviceModel = 3;</code>
     */
    private void clearDeviceModel() {

      deviceModel_ = getDefaultInstance().getDeviceModel();
    }
    /**
     * <pre>
     * 设备型号
     * </pre>
     *
     * <code>string deviceModel = 3;</code>
     * @param value The bytes for deviceModel to set.
     */
    private void setDeviceModelBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      deviceModel_ = value.toStringUtf8();

    }

    public static final int SERVICEUUID_FIELD_NUMBER = 4;
    private java.lang.String serviceUUID_;
    /**
     * <pre>
     * serviceUUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The serviceUUID.
     */
    @java.lang.Override
    public java.lang.String getServiceUUID() {
      return serviceUUID_;
    }
    /**
     * <pre>
     * serviceUUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The bytes for serviceUUID.
     */
    @java.lang.Override
    public ByteString
        getServiceUUIDBytes() {
      return ByteString.copyFromUtf8(serviceUUID_);
    }
    /**
     * <pre>
     * serviceUUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @param value The serviceUUID to set.
     */
    private void setServiceUUID(
        java.lang.String value) {
      value.getClass();
      serviceUUID_ = value;
    }
    /**
     * <pre>
     * serviceUUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     */
    private void clearServiceUUID() {

      serviceUUID_ = getDefaultInstance().getServiceUUID();
    }
    /**
     * <pre>
     * serviceUUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @param value The bytes for serviceUUID to set.
     */
    private void setServiceUUIDBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      serviceUUID_ = value.toStringUtf8();

    }

    public static final int CHARACTERUUID_FIELD_NUMBER = 5;
    private java.lang.String characterUUID_;
    /**
     * <pre>
     * characterUUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The characterUUID.
     */
    @java.lang.Override
    public java.lang.String getCharacterUUID() {
      return characterUUID_;
    }
    /**
     * <pre>
     * characterUUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The bytes for characterUUID.
     */
    @java.lang.Override
    public ByteString
        getCharacterUUIDBytes() {
      return ByteString.copyFromUtf8(characterUUID_);
    }
    /**
     * <pre>
     * characterUUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @param value The characterUUID to set.
     */
    private void setCharacterUUID(
        java.lang.String value) {
      value.getClass();
      characterUUID_ = value;
    }
    /**
     * <pre>
     * characterUUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     */
    private void clearCharacterUUID() {

      characterUUID_ = getDefaultInstance().getCharacterUUID();
    }
    /**
     * <pre>
     * characterUUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @param value The bytes for characterUUID to set.
     */
    private void setCharacterUUIDBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      characterUUID_ = value.toStringUtf8();

    }

    public static final int BINDINGSTATE_FIELD_NUMBER = 6;
    private int bindingState_;
    /**
     * <pre>
     * 绑定状态
     * </pre>
     *
     * <code>int32 bindingState = 6;</code>
     * @return The bindingState.
     */
    @java.lang.Override
    public int getBindingState() {
      return bindingState_;
    }
    /**
     * <pre>
     * 绑定状态
     * </pre>
     *
     * <code>int32 bindingState = 6;</code>
     * @param value The bindingState to set.
     */
    private void setBindingState(int value) {

      bindingState_ = value;
    }
    /**
     * <pre>
     * 绑定状态
     * </pre>
     *
     * <code>int32 bindingState = 6;</code>
     */
    private void clearBindingState() {

      bindingState_ = 0;
    }

    public static final int FIRMWAREVERSION_FIELD_NUMBER = 7;
    private java.lang.String firmwareVersion_;
    /**
     * <pre>
     * 固件版本
     * </pre>
     *
     * <code>string firmwareVersion = 7;</code>
     * @return The firmwareVersion.
     */
    @java.lang.Override
    public java.lang.String getFirmwareVersion() {
      return firmwareVersion_;
    }
    /**
     * <pre>
     * 固件版本
     * </pre>
     *
     * <code>string firmwareVersion = 7;</code>
     * @return The bytes for firmwareVersion.
     */
    @java.lang.Override
    public ByteString
        getFirmwareVersionBytes() {
      return ByteString.copyFromUtf8(firmwareVersion_);
    }
    /**
     * <pre>
     * 固件版本
     * </pre>
     *
     * <code>string firmwareVersion = 7;</code>
     * @param value The firmwareVersion to set.
     */
    private void setFirmwareVersion(
        java.lang.String value) {
      value.getClass();
      firmwareVersion_ = value;
    }
    /**
     * <pre>
     * 固件版本
     * </pre>
     *
     * <code>string firmwareVersion = 7;</code>
     */
    private void clearFirmwareVersion() {

      firmwareVersion_ = getDefaultInstance().getFirmwareVersion();
    }
    /**
     * <pre>
     * 固件版本
     * </pre>
     *
     * <code>string firmwareVersion = 7;</code>
     * @param value The bytes for firmwareVersion to set.
     */
    private void setFirmwareVersionBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      firmwareVersion_ = value.toStringUtf8();

    }

    public static BleScanRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BleScanRequest parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleScanRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BleScanRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleScanRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static BleScanRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleScanRequest parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BleScanRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BleScanRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BleScanRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BleScanRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BleScanRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BleScanRequest prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
            BleScanRequest, Builder> implements
        BleScanRequestOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * MAC地址
       * </pre>
       *
       * <code>string macAddress = 1;</code>
       * @return The macAddress.
       */
      @java.lang.Override
      public java.lang.String getMacAddress() {
        return instance.getMacAddress();
      }
      /**
       * <pre>
       * MAC地址
       * </pre>
       *
       * <code>string macAddress = 1;</code>
       * @return The bytes for macAddress.
       */
      @java.lang.Override
      public ByteString
          getMacAddressBytes() {
        return instance.getMacAddressBytes();
      }
      /**
       * <pre>
       * MAC地址
       * </pre>
       *
       * <code>string macAddress = 1;</code>
       * @param value The macAddress to set.
       * @return This builder for chaining.
       */
      public Builder setMacAddress(
          java.lang.String value) {
        copyOnWrite();
        instance.setMacAddress(value);
        return this;
      }
      /**
       * <pre>
       * MAC地址
       * </pre>
       *
       * <code>string macAddress = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearMacAddress() {
        copyOnWrite();
        instance.clearMacAddress();
        return this;
      }
      /**
       * <pre>
       * MAC地址
       * </pre>
       *
       * <code>string macAddress = 1;</code>
       * @param value The bytes for macAddress to set.
       * @return This builder for chaining.
       */
      public Builder setMacAddressBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMacAddressBytes(value);
        return this;
      }

      /**
       * <pre>
       * 设备名称
       * </pre>
       *
       * <code>string deviceName = 2;</code>
       * @return The deviceName.
       */
      @java.lang.Override
      public java.lang.String getDeviceName() {
        return instance.getDeviceName();
      }
      /**
       * <pre>
       * 设备名称
       * </pre>
       *
       * <code>string deviceName = 2;</code>
       * @return The bytes for deviceName.
       */
      @java.lang.Override
      public ByteString
          getDeviceNameBytes() {
        return instance.getDeviceNameBytes();
      }
      /**
       * <pre>
       * 设备名称
       * </pre>
       *
       * <code>string deviceName = 2;</code>
       * @param value The deviceName to set.
       * @return This builder for chaining.
       */
      public Builder setDeviceName(
          java.lang.String value) {
        copyOnWrite();
        instance.setDeviceName(value);
        return this;
      }
      /**
       * <pre>
       * 设备名称
       * </pre>
       *
       * <code>string deviceName = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearDeviceName() {
        copyOnWrite();
        instance.clearDeviceName();
        return this;
      }
      /**
       * <pre>
       * 设备名称
       * </pre>
       *
       * <code>string deviceName = 2;</code>
       * @param value The bytes for deviceName to set.
       * @return This builder for chaining.
       */
      public Builder setDeviceNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDeviceNameBytes(value);
        return this;
      }

      /**
       * <pre>
       * 设备型号
       * </pre>
       *
       * <code>string deviceModel = 3;</code>
       * @return The deviceModel.
       */
      @java.lang.Override
      public java.lang.String getDeviceModel() {
        return instance.getDeviceModel();
      }
      /**
       * <pre>
       * 设备型号
       * </pre>
       *
       * <code>string deviceModel = 3;</code>
       * @return The bytes for deviceModel.
       */
      @java.lang.Override
      public ByteString
          getDeviceModelBytes() {
        return instance.getDeviceModelBytes();
      }
      /**
       * <pre>
       * 设备型号
       * </pre>
       *
       * <code>string deviceModel = 3;</code>
       * @param value The deviceModel to set.
       * @return This builder for chaining.
       */
      public Builder setDeviceModel(
          java.lang.String value) {
        copyOnWrite();
        instance.setDeviceModel(value);
        return this;
      }
      /**
       * <pre>
       * 设备型号
       * </pre>
       *
       * <code>string deviceModel = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearDeviceModel() {
        copyOnWrite();
        instance.clearDeviceModel();
        return this;
      }
      /**
       * <pre>
       * 设备型号
       * </pre>
       *
       * <code>string deviceModel = 3;</code>
       * @param value The bytes for deviceModel to set.
       * @return This builder for chaining.
       */
      public Builder setDeviceModelBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDeviceModelBytes(value);
        return this;
      }

      /**
       * <pre>
       * serviceUUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @return The serviceUUID.
       */
      @java.lang.Override
      public java.lang.String getServiceUUID() {
        return instance.getServiceUUID();
      }
      /**
       * <pre>
       * serviceUUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @return The bytes for serviceUUID.
       */
      @java.lang.Override
      public ByteString
          getServiceUUIDBytes() {
        return instance.getServiceUUIDBytes();
      }
      /**
       * <pre>
       * serviceUUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @param value The serviceUUID to set.
       * @return This builder for chaining.
       */
      public Builder setServiceUUID(
          java.lang.String value) {
        copyOnWrite();
        instance.setServiceUUID(value);
        return this;
      }
      /**
       * <pre>
       * serviceUUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @return This builder for chaining.
       */
      public Builder clearServiceUUID() {
        copyOnWrite();
        instance.clearServiceUUID();
        return this;
      }
      /**
       * <pre>
       * serviceUUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @param value The bytes for serviceUUID to set.
       * @return This builder for chaining.
       */
      public Builder setServiceUUIDBytes(
          ByteString value) {
        copyOnWrite();
        instance.setServiceUUIDBytes(value);
        return this;
      }

      /**
       * <pre>
       * characterUUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @return The characterUUID.
       */
      @java.lang.Override
      public java.lang.String getCharacterUUID() {
        return instance.getCharacterUUID();
      }
      /**
       * <pre>
       * characterUUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @return The bytes for characterUUID.
       */
      @java.lang.Override
      public ByteString
          getCharacterUUIDBytes() {
        return instance.getCharacterUUIDBytes();
      }
      /**
       * <pre>
       * characterUUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @param value The characterUUID to set.
       * @return This builder for chaining.
       */
      public Builder setCharacterUUID(
          java.lang.String value) {
        copyOnWrite();
        instance.setCharacterUUID(value);
        return this;
      }
      /**
       * <pre>
       * characterUUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @return This builder for chaining.
       */
      public Builder clearCharacterUUID() {
        copyOnWrite();
        instance.clearCharacterUUID();
        return this;
      }
      /**
       * <pre>
       * characterUUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @param value The bytes for characterUUID to set.
       * @return This builder for chaining.
       */
      public Builder setCharacterUUIDBytes(
          ByteString value) {
        copyOnWrite();
        instance.setCharacterUUIDBytes(value);
        return this;
      }

      /**
       * <pre>
       * 绑定状态
       * </pre>
       *
       * <code>int32 bindingState = 6;</code>
       * @return The bindingState.
       */
      @java.lang.Override
      public int getBindingState() {
        return instance.getBindingState();
      }
      /**
       * <pre>
       * 绑定状态
       * </pre>
       *
       * <code>int32 bindingState = 6;</code>
       * @param value The bindingState to set.
       * @return This builder for chaining.
       */
      public Builder setBindingState(int value) {
        copyOnWrite();
        instance.setBindingState(value);
        return this;
      }
      /**
       * <pre>
       * 绑定状态
       * </pre>
       *
       * <code>int32 bindingState = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearBindingState() {
        copyOnWrite();
        instance.clearBindingState();
        return this;
      }

      /**
       * <pre>
       * 固件版本
       * </pre>
       *
       * <code>string firmwareVersion = 7;</code>
       * @return The firmwareVersion.
       */
      @java.lang.Override
      public java.lang.String getFirmwareVersion() {
        return instance.getFirmwareVersion();
      }
      /**
       * <pre>
       * 固件版本
       * </pre>
       *
       * <code>string firmwareVersion = 7;</code>
       * @return The bytes for firmwareVersion.
       */
      @java.lang.Override
      public ByteString
          getFirmwareVersionBytes() {
        return instance.getFirmwareVersionBytes();
      }
      /**
       * <pre>
       * 固件版本
       * </pre>
       *
       * <code>string firmwareVersion = 7;</code>
       * @param value The firmwareVersion to set.
       * @return This builder for chaining.
       */
      public Builder setFirmwareVersion(
          java.lang.String value) {
        copyOnWrite();
        instance.setFirmwareVersion(value);
        return this;
      }
      /**
       * <pre>
       * 固件版本
       * </pre>
       *
       * <code>string firmwareVersion = 7;</code>
       * @return This builder for chaining.
       */
      public Builder clearFirmwareVersion() {
        copyOnWrite();
        instance.clearFirmwareVersion();
        return this;
      }
      /**
       * <pre>
       * 固件版本
       * </pre>
       *
       * <code>string firmwareVersion = 7;</code>
       * @param value The bytes for firmwareVersion to set.
       * @return This builder for chaining.
       */
      public Builder setFirmwareVersionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setFirmwareVersionBytes(value);
        return this;
      }
    }
    @java.lang.Override
    public final java.lang.Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        java.lang.Object arg0, java.lang.Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BleScanRequest();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            java.lang.Object[] objects = new java.lang.Object[] {
              "macAddress_",
              "deviceName_",
              "deviceModel_",
              "serviceUUID_",
              "characterUUID_",
              "bindingState_",
              "firmwareVersion_",
            };
            java.lang.String info =
                "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002" +
                "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0004\u0007\u0208";
            return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<BleScanRequest> parser = PARSER;
          if (parser == null) {
            synchronized (BleScanRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new GeneratedMessageLite.DefaultInstanceBasedParser<BleScanRequest>(
                        DEFAULT_INSTANCE);
                PARSER = parser;
              }
            }
          }
          return parser;
      }
      case GET_MEMOIZED_IS_INITIALIZED: {
        return (byte) 1;
      }
      case SET_MEMOIZED_IS_INITIALIZED: {
        return null;
      }
      }
      throw new UnsupportedOperationException();
    }


    private static final BleScanRequest DEFAULT_INSTANCE;
    static {
      BleScanRequest defaultInstance = new BleScanRequest();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        BleScanRequest.class, defaultInstance);
    }

    public static BleScanRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<BleScanRequest> PARSER;

    public static Parser<BleScanRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }

  public interface BleScanRequestOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <pre>
     * MAC地址
     * </pre>
     *
     * <code>string macAddress = 1;</code>
     * @return The macAddress.
     */
    java.lang.String getMacAddress();
    /**
     * <pre>
     * MAC地址
     * </pre>
     *
     * <code>string macAddress = 1;</code>
     * @return The bytes for macAddress.
     */
    ByteString
        getMacAddressBytes();

    /**
     * <pre>
     * 设备名称
     * </pre>
     *
     * <code>string deviceName = 2;</code>
     * @return The deviceName.
     */
    java.lang.String getDeviceName();
    /**
     * <pre>
     * 设备名称
     * </pre>
     *
     * <code>string deviceName = 2;</code>
     * @return The bytes for deviceName.
     */
    ByteString
        getDeviceNameBytes();

    /**
     * <pre>
     * 设备型号
     * </pre>
     *
     * <code>string deviceModel = 3;</code>
     * @return The deviceModel.
     */
    java.lang.String getDeviceModel();
    /**
     * <pre>
     * 设备型号
     * </pre>
     *
     * <code>string deviceModel = 3;</code>
     * @return The bytes for deviceModel.
     */
    ByteString
        getDeviceModelBytes();

    /**
     * <pre>
     * serviceUUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The serviceUUID.
     */
    java.lang.String getServiceUUID();
    /**
     * <pre>
     * serviceUUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The bytes for serviceUUID.
     */
    ByteString
        getServiceUUIDBytes();

    /**
     * <pre>
     * characterUUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The characterUUID.
     */
    java.lang.String getCharacterUUID();
    /**
     * <pre>
     * characterUUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The bytes for characterUUID.
     */
    ByteString
        getCharacterUUIDBytes();

    /**
     * <pre>
     * 绑定状态
     * </pre>
     *
     * <code>int32 bindingState = 6;</code>
     * @return The bindingState.
     */
    int getBindingState();

    /**
     * <pre>
     * 固件版本
     * </pre>
     *
     * <code>string firmwareVersion = 7;</code>
     * @return The firmwareVersion.
     */
    java.lang.String getFirmwareVersion();
    /**
     * <pre>
     * 固件版本
     * </pre>
     *
     * <code>string firmwareVersion = 7;</code>
     * @return The bytes for firmwareVersion.
     */
    ByteString
        getFirmwareVersionBytes();
  }
}
