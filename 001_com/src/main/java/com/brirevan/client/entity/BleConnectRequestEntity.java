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

/**
 * BLE 连接请求的 protobuf 消息定义。
 */
public final class BleConnectRequestEntity {
  private BleConnectRequestEntity() {
  }
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
  }
  /**
   * Protobuf type {@code BleConnectRequest}
   */
  public static final class BleConnectRequest extends
      GeneratedMessageLite<BleConnectRequest,
          BleConnectRequest.Builder> implements
      BleConnectRequestOrBuilder {
    private BleConnectRequest() {
      appId_ = "";
      macAddress_ = "";
      deviceModel_ = "";
      firmwareVersion_ = "";
    }
    public static final int APPID_FIELD_NUMBER = 1;
    private String appId_;
    /**
     * <code>string appId = 1;</code>
     */
    @Override
    public String getAppId() {
      return appId_;
    }
    /**
     * <code>string appId = 1;</code>
     */
    @Override
    public ByteString
        getAppIdBytes() {
      return ByteString.copyFromUtf8(appId_);
    }
    /**
     * <code>string appId = 1;</code>
     */
    private void setAppId(
        String value) {
      value.getClass();

      appId_ = value;
    }
    /**
     * <code>string appId = 1;</code>
     */
    private void clearAppId() {

      appId_ = getDefaultInstance().getAppId();
    }
    /**
     * <code>string appId = 1;</code>
     */
    private void setAppIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      appId_ = value.toStringUtf8();

    }

    public static final int MACADDRESS_FIELD_NUMBER = 2;
    private String macAddress_;
    /**
     * <code>string macAddress = 2;</code>
     */
    @Override
    public String getMacAddress() {
      return macAddress_;
    }
    /**
     * <code>string macAddress = 2;</code>
     */
    @Override
    public ByteString
        getMacAddressBytes() {
      return ByteString.copyFromUtf8(macAddress_);
    }
    /**
     * <code>string macAddress = 2;</code>
     */
    private void setMacAddress(
        String value) {
      value.getClass();

      macAddress_ = value;
    }
    /**
     * <code>string macAddress = 2;</code>
     */
    private void clearMacAddress() {

      macAddress_ = getDefaultInstance().getMacAddress();
    }
    /**
     * <code>string macAddress = 2;</code>
     */
    private void setMacAddressBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      macAddress_ = value.toStringUtf8();

    }

    public static final int DEVICEMODEL_FIELD_NUMBER = 3;
    private String deviceModel_;
    /**
     * <code>string deviceModel = 3;</code>
     */
    @Override
    public String getDeviceModel() {
      return deviceModel_;
    }
    /**
     * <code>string deviceModel = 3;</code>
     */
    @Override
    public ByteString
        getDeviceModelBytes() {
      return ByteString.copyFromUtf8(deviceModel_);
    }
    /**
     * <code>string deviceModel = 3;</code>
     */
    private void setDeviceModel(
        String value) {
      value.getClass();

      deviceModel_ = value;
    }
    /**
     * <code>string deviceModel = 3;</code>
     */
    private void clearDeviceModel() {

      deviceModel_ = getDefaultInstance().getDeviceModel();
    }
    /**
     * <code>string deviceModel = 3;</code>
     */
    private void setDeviceModelBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      deviceModel_ = value.toStringUtf8();

    }

    public static final int FIRMWAREVERSION_FIELD_NUMBER = 4;
    private String firmwareVersion_;
    /**
     * <code>string firmwareVersion = 4;</code>
     */
    @Override
    public String getFirmwareVersion() {
      return firmwareVersion_;
    }
    /**
     * <code>string firmwareVersion = 4;</code>
     */
    @Override
    public ByteString
        getFirmwareVersionBytes() {
      return ByteString.copyFromUtf8(firmwareVersion_);
    }
    /**
     * <code>string firmwareVersion = 4;</code>
     */
    private void setFirmwareVersion(
        String value) {
      value.getClass();

      firmwareVersion_ = value;
    }
    /**
     * <code>string firmwareVersion = 4;</code>
     */
    private void clearFirmwareVersion() {

      firmwareVersion_ = getDefaultInstance().getFirmwareVersion();
    }
    /**
     * <code>string firmwareVersion = 4;</code>
     */
    private void setFirmwareVersionBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);
      firmwareVersion_ = value.toStringUtf8();

    }

    public static final int REQUESTCONNECTSTATE_FIELD_NUMBER = 5;
    private int requestConnectState_;
    /**
     * <code>int32 requestConnectState = 5;</code>
     */
    @Override
    public int getRequestConnectState() {
      return requestConnectState_;
    }
    /**
     * <code>int32 requestConnectState = 5;</code>
     */
    private void setRequestConnectState(int value) {

      requestConnectState_ = value;
    }
    /**
     * <code>int32 requestConnectState = 5;</code>
     */
    private void clearRequestConnectState() {

      requestConnectState_ = 0;
    }

    public static final int ISAPPREQUEST_FIELD_NUMBER = 6;
    private boolean isAppRequest_;
    /**
     * <code>bool isAppRequest = 6;</code>
     */
    @Override
    public boolean getIsAppRequest() {
      return isAppRequest_;
    }
    /**
     * <code>bool isAppRequest = 6;</code>
     */
    private void setIsAppRequest(boolean value) {

      isAppRequest_ = value;
    }
    /**
     * <code>bool isAppRequest = 6;</code>
     */
    private void clearIsAppRequest() {

      isAppRequest_ = false;
    }

    public static final int DEVICETYPE_FIELD_NUMBER = 7;
    private int deviceType_;
    /**
     * <code>int32 deviceType = 7;</code>
     */
    @Override
    public int getDeviceType() {
      return deviceType_;
    }
    /**
     * <code>int32 deviceType = 7;</code>
     */
    private void setDeviceType(int value) {

      deviceType_ = value;
    }
    /**
     * <code>int32 deviceType = 7;</code>
     */
    private void clearDeviceType() {

      deviceType_ = 0;
    }

    public static final int MAJORDEVICECLASS_FIELD_NUMBER = 8;
    private int majorDeviceClass_;
    /**
     * <code>int32 majorDeviceClass = 8;</code>
     */
    @Override
    public int getMajorDeviceClass() {
      return majorDeviceClass_;
    }
    /**
     * <code>int32 majorDeviceClass = 8;</code>
     */
    private void setMajorDeviceClass(int value) {

      majorDeviceClass_ = value;
    }
    /**
     * <code>int32 majorDeviceClass = 8;</code>
     */
    private void clearMajorDeviceClass() {

      majorDeviceClass_ = 0;
    }

    public static final int DEVICECLASS_FIELD_NUMBER = 9;
    private int deviceClass_;
    /**
     * <code>int32 deviceClass = 9;</code>
     */
    @Override
    public int getDeviceClass() {
      return deviceClass_;
    }
    /**
     * <code>int32 deviceClass = 9;</code>
     */
    private void setDeviceClass(int value) {

      deviceClass_ = value;
    }
    /**
     * <code>int32 deviceClass = 9;</code>
     */
    private void clearDeviceClass() {

      deviceClass_ = 0;
    }

    public static BleConnectRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BleConnectRequest parseFrom(
        ByteBuffer data, 
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleConnectRequest parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BleConnectRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleConnectRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BleConnectRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleConnectRequest parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BleConnectRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BleConnectRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BleConnectRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BleConnectRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
    }
    public static BleConnectRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BleConnectRequest prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    /**
     * Protobuf type {@code BleConnectRequest}
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<
            BleConnectRequest, Builder> implements
        BleConnectRequestOrBuilder {
      // Construct using com.brirevan.client.entity.BleConnectRequestEntity.BleConnectRequest.newBuilder()
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <code>string appId = 1;</code>
       */
      @Override
      public String getAppId() {
        return instance.getAppId();
      }
      /**
       * <code>string appId = 1;</code>
       */
      @Override
      public ByteString
          getAppIdBytes() {
        return instance.getAppIdBytes();
      }
      /**
       * <code>string appId = 1;</code>
       */
      public Builder setAppId(
          String value) {
        copyOnWrite();
        instance.setAppId(value);
        return this;
      }
      /**
       * <code>string appId = 1;</code>
       */
      public Builder clearAppId() {
        copyOnWrite();
        instance.clearAppId();
        return this;
      }
      /**
       * <code>string appId = 1;</code>
       */
      public Builder setAppIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAppIdBytes(value);
        return this;
      }

      /**
       * <code>string macAddress = 2;</code>
       */
      @Override
      public String getMacAddress() {
        return instance.getMacAddress();
      }
      /**
       * <code>string macAddress = 2;</code>
       */
      @Override
      public ByteString
          getMacAddressBytes() {
        return instance.getMacAddressBytes();
      }
      /**
       * <code>string macAddress = 2;</code>
       */
      public Builder setMacAddress(
          String value) {
        copyOnWrite();
        instance.setMacAddress(value);
        return this;
      }
      /**
       * <code>string macAddress = 2;</code>
       */
      public Builder clearMacAddress() {
        copyOnWrite();
        instance.clearMacAddress();
        return this;
      }
      /**
       * <code>string macAddress = 2;</code>
       */
      public Builder setMacAddressBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMacAddressBytes(value);
        return this;
      }

      /**
       * <code>string deviceModel = 3;</code>
       */
      @Override
      public String getDeviceModel() {
        return instance.getDeviceModel();
      }
      /**
       * <code>string deviceModel = 3;</code>
       */
      @Override
      public ByteString
          getDeviceModelBytes() {
        return instance.getDeviceModelBytes();
      }
      /**
       * <code>string deviceModel = 3;</code>
       */
      public Builder setDeviceModel(
          String value) {
        copyOnWrite();
        instance.setDeviceModel(value);
        return this;
      }
      /**
       * <code>string deviceModel = 3;</code>
       */
      public Builder clearDeviceModel() {
        copyOnWrite();
        instance.clearDeviceModel();
        return this;
      }
      /**
       * <code>string deviceModel = 3;</code>
       */
      public Builder setDeviceModelBytes(
          ByteString value) {
        copyOnWrite();
        instance.setDeviceModelBytes(value);
        return this;
      }

      /**
       * <code>string firmwareVersion = 4;</code>
       */
      @Override
      public String getFirmwareVersion() {
        return instance.getFirmwareVersion();
      }
      /**
       * <code>string firmwareVersion = 4;</code>
       */
      @Override
      public ByteString
          getFirmwareVersionBytes() {
        return instance.getFirmwareVersionBytes();
      }
      /**
       * <code>string firmwareVersion = 4;</code>
       */
      public Builder setFirmwareVersion(
          String value) {
        copyOnWrite();
        instance.setFirmwareVersion(value);
        return this;
      }
      /**
       * <code>string firmwareVersion = 4;</code>
       */
      public Builder clearFirmwareVersion() {
        copyOnWrite();
        instance.clearFirmwareVersion();
        return this;
      }
      /**
       * <code>string firmwareVersion = 4;</code>
       */
      public Builder setFirmwareVersionBytes(
          ByteString value) {
        copyOnWrite();
        instance.setFirmwareVersionBytes(value);
        return this;
      }

      /**
       * <code>int32 requestConnectState = 5;</code>
       */
      @Override
      public int getRequestConnectState() {
        return instance.getRequestConnectState();
      }
      /**
       * <code>int32 requestConnectState = 5;</code>
       */
      public Builder setRequestConnectState(int value) {
        copyOnWrite();
        instance.setRequestConnectState(value);
        return this;
      }
      /**
       * <code>int32 requestConnectState = 5;</code>
       */
      public Builder clearRequestConnectState() {
        copyOnWrite();
        instance.clearRequestConnectState();
        return this;
      }

      /**
       * <code>bool isAppRequest = 6;</code>
       */
      @Override
      public boolean getIsAppRequest() {
        return instance.getIsAppRequest();
      }
      /**
       * <code>bool isAppRequest = 6;</code>
       */
      public Builder setIsAppRequest(boolean value) {
        copyOnWrite();
        instance.setIsAppRequest(value);
        return this;
      }
      /**
       * <code>bool isAppRequest = 6;</code>
       */
      public Builder clearIsAppRequest() {
        copyOnWrite();
        instance.clearIsAppRequest();
        return this;
      }

      /**
       * <code>int32 deviceType = 7;</code>
       */
      @Override
      public int getDeviceType() {
        return instance.getDeviceType();
      }
      /**
       * <code>int32 deviceType = 7;</code>
       */
      public Builder setDeviceType(int value) {
        copyOnWrite();
        instance.setDeviceType(value);
        return this;
      }
      /**
       * <code>int32 deviceType = 7;</code>
       */
      public Builder clearDeviceType() {
        copyOnWrite();
        instance.clearDeviceType();
        return this;
      }

      /**
       * <code>int32 majorDeviceClass = 8;</code>
       */
      @Override
      public int getMajorDeviceClass() {
        return instance.getMajorDeviceClass();
      }
      /**
       * <code>int32 majorDeviceClass = 8;</code>
       */
      public Builder setMajorDeviceClass(int value) {
        copyOnWrite();
        instance.setMajorDeviceClass(value);
        return this;
      }
      /**
       * <code>int32 majorDeviceClass = 8;</code>
       */
      public Builder clearMajorDeviceClass() {
        copyOnWrite();
        instance.clearMajorDeviceClass();
        return this;
      }

      /**
       * <code>int32 deviceClass = 9;</code>
       */
      @Override
      public int getDeviceClass() {
        return instance.getDeviceClass();
      }
      /**
       * <code>int32 deviceClass = 9;</code>
       */
      public Builder setDeviceClass(int value) {
        copyOnWrite();
        instance.setDeviceClass(value);
        return this;
      }
      /**
       * <code>int32 deviceClass = 9;</code>
       */
      public Builder clearDeviceClass() {
        copyOnWrite();
        instance.clearDeviceClass();
        return this;
      }

    }
    @Override
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BleConnectRequest();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] { 
              "appId_", 
              "macAddress_",
              "deviceModel_",
              "firmwareVersion_",
              "requestConnectState_",
              "isAppRequest_",
              "deviceType_",
              "majorDeviceClass_",
              "deviceClass_",
            };
            String info =
                "\u0000\t\u0000\u0000\u0001\t\t\u0000\u0000\u0000\u0001\u0208" +
                "\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0004\u0006\u0007\u0007\u0004\b\u0004\t" +
                "\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<BleConnectRequest> parser = PARSER;
          if (parser == null) {
            synchronized (BleConnectRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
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


    private static final BleConnectRequest DEFAULT_INSTANCE;
    static {
      BleConnectRequest defaultInstance = new BleConnectRequest();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        BleConnectRequest.class, defaultInstance);
    }

    public static BleConnectRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<BleConnectRequest> PARSER;

    public static Parser<BleConnectRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
  public interface BleConnectRequestOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <code>string appId = 1;</code>
     */
    String getAppId();
    /**
     * <code>string appId = 1;</code>
     */
    ByteString
        getAppIdBytes();

    /**
     * <code>string macAddress = 2;</code>
     */
    String getMacAddress();
    /**
     * <code>string macAddress = 2;</code>
     */
    ByteString
        getMacAddressBytes();

    /**
     * <code>string deviceModel = 3;</code>
     */
    String getDeviceModel();
    /**
     * <code>string deviceModel = 3;</code>
     */
    ByteString
        getDeviceModelBytes();

    /**
     * <code>string firmwareVersion = 4;</code>
     */
    String getFirmwareVersion();
    /**
     * <code>string firmwareVersion = 4;</code>
     */
    ByteString
        getFirmwareVersionBytes();

    /**
     * <code>int32 requestConnectState = 5;</code>
     */
    int getRequestConnectState();

    /**
     * <code>bool isAppRequest = 6;</code>
     */
    boolean getIsAppRequest();

    /**
     * <code>int32 deviceType = 7;</code>
     */
    int getDeviceType();

    /**
     * <code>int32 majorDeviceClass = 8;</code>
     */
    int getMajorDeviceClass();

    /**
     * <code>int32 deviceClass = 9;</code>
     */
    int getDeviceClass();
  }
}
