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

public final class BleBindStateRequestEntity {
  private BleBindStateRequestEntity() {}

  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public interface BleBindStateRequestOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <pre>
     * appId
     * </pre>
     *
     * <code>string appId = 1;</code>
     * @return The appId.
     */
    String getAppId();
    /**
     * <pre>
     * appId
     * </pre>
     *
     * <code>string appId = 1;</code>
     * @return The bytes for appId.
     */
    ByteString
        getAppIdBytes();

    /**
     * <pre>
     * macAddress
     * </pre>
     *
     * <code>string macAddress = 2;</code>
     * @return The macAddress.
     */
    String getMacAddress();
    /**
     * <pre>
     * macAddress
     * </pre>
     *
     * <code>string macAddress = 2;</code>
     * @return The bytes for macAddress.
     */
    ByteString
        getMacAddressBytes();

    /**
     * <code>string deviceModel = 3;</code>
     * @return The deviceModel.
     */
    String getDeviceModel();
    /**
     * <code>string deviceModel = 3;</code>
     * @return The bytes for deviceModel.
     */
    ByteString
        getDeviceModelBytes();

    /**
     * <pre>
     * 蓝牙服务UUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The serviceUUID.
     */
    String getServiceUUID();
    /**
     * <pre>
     * 蓝牙服务UUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The bytes for serviceUUID.
     */
    ByteString
        getServiceUUIDBytes();

    /**
     * <pre>
     * 特征UUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The characterUUID.
     */
    String getCharacterUUID();
    /**
     * <pre>
     * 特征UUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The bytes for characterUUID.
     */
    ByteString
        getCharacterUUIDBytes();

    /**
     * <code>int32 bindingState = 6;</code>
     * @return The bindingState.
     */
    int getBindingState();
  }
  public static final class BleBindStateRequest extends
      GeneratedMessageLite<
          BleBindStateRequest, BleBindStateRequest.Builder> implements
      BleBindStateRequestOrBuilder {
    private BleBindStateRequest() {
      appId_ = "";
      macAddress_ = "";
      deviceModel_ = "";
      serviceUUID_ = "";
      characterUUID_ = "";
    }
    public static final int APPID_FIELD_NUMBER = 1;
    private String appId_;
    /**
     * <pre>
     * appId
     * </pre>
     *
     * <code>string appId = 1;</code>
     * @return The appId.
     */
    @Override
    public String getAppId() {
      return appId_;
    }
    /**
     * <pre>
     * appId
     * </pre>
     *
     * <code>string appId = 1;</code>
     * @return The bytes for appId.
     */
    @Override
    public ByteString
        getAppIdBytes() {
      return ByteString.copyFromUtf8(appId_);
    }
    /**
     * <pre>
     * appId
     * </pre>
     *
     * <code>string appId = 1;</code>
     * @param value The appId to set.
     */
    private void setAppId(
        String value) {
      value.getClass();

      appId_ = value;
    }
    /**
     * <pre>
     * appId
     * </pre>
     *
     * <code>string appId = 1;</code>
     */
    private void clearAppId() {

      appId_ = getDefaultInstance().getAppId();
    }
    /**
     * <pre>
     * appId
     * </pre>
     *
     * <code>string appId = 1;</code>
     * @param value The bytes for appId to set.
     */
    private void setAppIdBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);

      appId_ = value.toStringUtf8();
    }

    public static final int MACADDRESS_FIELD_NUMBER = 2;
    private String macAddress_;
    /**
     * <pre>
     * macAddress
     * </pre>
     *
     * <code>string macAddress = 2;</code>
     * @return The macAddress.
     */
    @Override
    public String getMacAddress() {
      return macAddress_;
    }
    /**
     * <pre>
     * macAddress
     * </pre>
     *
     * <code>string macAddress = 2;</code>
     * @return The bytes for macAddress.
     */
    @Override
    public ByteString
        getMacAddressBytes() {
      return ByteString.copyFromUtf8(macAddress_);
    }
    /**
     * <pre>
     * macAddress
     * </pre>
     *
     * <code>string macAddress = 2;</code>
     * @param value The macAddress to set.
     */
    private void setMacAddress(
        String value) {
      value.getClass();

      macAddress_ = value;
    }
    /**
     * <pre>
     * macAddress
     * </pre>
     *
     * <code>string macAddress = 2;</code>
     */
    private void clearMacAddress() {

      macAddress_ = getDefaultInstance().getMacAddress();
    }
    /**
     * <pre>
     * macAddress
     * </pre>
     *
     * <code>string macAddress = 2;</code>
     * @param value The bytes for macAddress to set.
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
     * @return The deviceModel.
     */
    @Override
    public String getDeviceModel() {
      return deviceModel_;
    }
    /**
     * <code>string deviceModel = 3;</code>
     * @return The bytes for deviceModel.
     */
    @Override
    public ByteString
        getDeviceModelBytes() {
      return ByteString.copyFromUtf8(deviceModel_);
    }
    /**
     * <code>string deviceModel = 3;</code>
     * @param value The deviceModel to set.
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
     * @param value The bytes for deviceModel to set.
     */
    private void setDeviceModelBytes(
        ByteString value) {
      checkByteStringIsUtf8(value);

      deviceModel_ = value.toStringUtf8();
    }

    public static final int SERVICEUUID_FIELD_NUMBER = 4;
    private String serviceUUID_;
    /**
     * <pre>
     * 蓝牙服务UUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The serviceUUID.
     */
    @Override
    public String getServiceUUID() {
      return serviceUUID_;
    }
    /**
     * <pre>
     * 蓝牙服务UUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @return The bytes for serviceUUID.
     */
    @Override
    public ByteString
        getServiceUUIDBytes() {
      return ByteString.copyFromUtf8(serviceUUID_);
    }
    /**
     * <pre>
     * 蓝牙服务UUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     * @param value The serviceUUID to set.
     */
    private void setServiceUUID(
        String value) {
      value.getClass();

      serviceUUID_ = value;
    }
    /**
     * <pre>
     * 蓝牙服务UUID
     * </pre>
     *
     * <code>string serviceUUID = 4;</code>
     */
    private void clearServiceUUID() {

      serviceUUID_ = getDefaultInstance().getServiceUUID();
    }
    /**
     * <pre>
     * 蓝牙服务UUID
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
    private String characterUUID_;
    /**
     * <pre>
     * 特征UUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The characterUUID.
     */
    @Override
    public String getCharacterUUID() {
      return characterUUID_;
    }
    /**
     * <pre>
     * 特征UUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @return The bytes for characterUUID.
     */
    @Override
    public ByteString
        getCharacterUUIDBytes() {
      return ByteString.copyFromUtf8(characterUUID_);
    }
    /**
     * <pre>
     * 特征UUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     * @param value The characterUUID to set.
     */
    private void setCharacterUUID(
        String value) {
      value.getClass();

      characterUUID_ = value;
    }
    /**
     * <pre>
     * 特征UUID
     * </pre>
     *
     * <code>string characterUUID = 5;</code>
     */
    private void clearCharacterUUID() {

      characterUUID_ = getDefaultInstance().getCharacterUUID();
    }
    /**
     * <pre>
     * 特征UUID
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
     * <code>int32 bindingState = 6;</code>
     * @return The bindingState.
     */
    @Override
    public int getBindingState() {
      return bindingState_;
    }
    /**
     * <code>int32 bindingState = 6;</code>
     * @param value The bindingState to set.
     */
    private void setBindingState(int value) {

      bindingState_ = value;
    }
    /**
     * <code>int32 bindingState = 6;</code>
     */
    private void clearBindingState() {

      bindingState_ = 0;
    }

    public static BleBindStateRequest parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BleBindStateRequest parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleBindStateRequest parseFrom(ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BleBindStateRequest parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleBindStateRequest parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
    }
    public static BleBindStateRequest parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static BleBindStateRequest parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BleBindStateRequest parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BleBindStateRequest parseDelimitedFrom(InputStream input)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static BleBindStateRequest parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static BleBindStateRequest parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static BleBindStateRequest parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      return (Builder) DEFAULT_INSTANCE.createBuilder();
    }
    public static Builder newBuilder(BleBindStateRequest prototype) {
      return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
    }

    public static final class Builder extends
        GeneratedMessageLite.Builder<
          BleBindStateRequest, Builder> implements
        BleBindStateRequestOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * appId
       * </pre>
       *
       * <code>string appId = 1;</code>
       * @return The appId.
       */
      @Override
      public String getAppId() {
        return instance.getAppId();
      }
      /**
       * <pre>
       * appId
       * </pre>
       *
       * <code>string appId = 1;</code>
       * @return The bytes for appId.
       */
      @Override
      public ByteString
          getAppIdBytes() {
        return instance.getAppIdBytes();
      }
      /**
       * <pre>
       * appId
       * </pre>
       *
       * <code>string appId = 1;</code>
       * @param value The appId to set.
       * @return This builder for chaining.
       */
      public Builder setAppId(
          String value) {
        copyOnWrite();
        instance.setAppId(value);
        return this;
      }
      /**
       * <pre>
       * appId
       * </pre>
       *
       * <code>string appId = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearAppId() {
        copyOnWrite();
        instance.clearAppId();
        return this;
      }
      /**
       * <pre>
       * appId
       * </pre>
       *
       * <code>string appId = 1;</code>
       * @param value The bytes for appId to set.
       * @return This builder for chaining.
       */
      public Builder setAppIdBytes(
          ByteString value) {
        copyOnWrite();
        instance.setAppIdBytes(value);
        return this;
      }

      /**
       * <pre>
       * macAddress
       * </pre>
       *
       * <code>string macAddress = 2;</code>
       * @return The macAddress.
       */
      @Override
      public String getMacAddress() {
        return instance.getMacAddress();
      }
      /**
       * <pre>
       * macAddress
       * </pre>
       *
       * <code>string macAddress = 2;</code>
       * @return The bytes for macAddress.
       */
      @Override
      public ByteString
          getMacAddressBytes() {
        return instance.getMacAddressBytes();
      }
      /**
       * <pre>
       * macAddress
       * </pre>
       *
       * <code>string macAddress = 2;</code>
       * @param value The macAddress to set.
       * @return This builder for chaining.
       */
      public Builder setMacAddress(
          String value) {
        copyOnWrite();
        instance.setMacAddress(value);
        return this;
      }
      /**
       * <pre>
       * macAddress
       * </pre>
       *
       * <code>string macAddress = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearMacAddress() {
        copyOnWrite();
        instance.clearMacAddress();
        return this;
      }
      /**
       * <pre>
       * macAddress
       * </pre>
       *
       * <code>string macAddress = 2;</code>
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
       * <code>string deviceModel = 3;</code>
       * @return The deviceModel.
       */
      @Override
      public String getDeviceModel() {
        return instance.getDeviceModel();
      }
      /**
       * <code>string deviceModel = 3;</code>
       * @return The bytes for deviceModel.
       */
      @Override
      public ByteString
          getDeviceModelBytes() {
        return instance.getDeviceModelBytes();
      }
      /**
       * <code>string deviceModel = 3;</code>
       * @param value The deviceModel to set.
       * @return This builder for chaining.
       */
      public Builder setDeviceModel(
          String value) {
        copyOnWrite();
        instance.setDeviceModel(value);
        return this;
      }
      /**
       * <code>string deviceModel = 3;</code>
       * @return This builder for chaining.
       */
      public Builder clearDeviceModel() {
        copyOnWrite();
        instance.clearDeviceModel();
        return this;
      }
      /**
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
       * 蓝牙服务UUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @return The serviceUUID.
       */
      @Override
      public String getServiceUUID() {
        return instance.getServiceUUID();
      }
      /**
       * <pre>
       * 蓝牙服务UUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @return The bytes for serviceUUID.
       */
      @Override
      public ByteString
          getServiceUUIDBytes() {
        return instance.getServiceUUIDBytes();
      }
      /**
       * <pre>
       * 蓝牙服务UUID
       * </pre>
       *
       * <code>string serviceUUID = 4;</code>
       * @param value The serviceUUID to set.
       * @return This builder for chaining.
       */
      public Builder setServiceUUID(
          String value) {
        copyOnWrite();
        instance.setServiceUUID(value);
        return this;
      }
      /**
       * <pre>
       * 蓝牙服务UUID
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
       * 蓝牙服务UUID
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
       * 特征UUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @return The characterUUID.
       */
      @Override
      public String getCharacterUUID() {
        return instance.getCharacterUUID();
      }
      /**
       * <pre>
       * 特征UUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @return The bytes for characterUUID.
       */
      @Override
      public ByteString
          getCharacterUUIDBytes() {
        return instance.getCharacterUUIDBytes();
      }
      /**
       * <pre>
       * 特征UUID
       * </pre>
       *
       * <code>string characterUUID = 5;</code>
       * @param value The characterUUID to set.
       * @return This builder for chaining.
       */
      public Builder setCharacterUUID(
          String value) {
        copyOnWrite();
        instance.setCharacterUUID(value);
        return this;
      }
      /**
       * <pre>
       * 特征UUID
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
       * 特征UUID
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
       * <code>int32 bindingState = 6;</code>
       * @return The bindingState.
       */
      @Override
      public int getBindingState() {
        return instance.getBindingState();
      }
      /**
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
       * <code>int32 bindingState = 6;</code>
       * @return This builder for chaining.
       */
      public Builder clearBindingState() {
        copyOnWrite();
        instance.clearBindingState();
        return this;
      }
    }
    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new BleBindStateRequest();
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case BUILD_MESSAGE_INFO: {
            Object[] objects = new Object[] {
            "appId_",
            "macAddress_",
            "deviceModel_",
            "serviceUUID_",
            "characterUUID_",
            "bindingState_",
          };
          // Field layout descriptor read by the protobuf runtime.
          String info =
              "\u0000\u0006\u0000\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u0001\u0208\u0002" +
              "\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0004";
          return newMessageInfo(DEFAULT_INSTANCE, info, objects);
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          Parser<BleBindStateRequest> parser = PARSER;
          if (parser == null) {
            synchronized (BleBindStateRequest.class) {
              parser = PARSER;
              if (parser == null) {
                parser =
                    new DefaultInstanceBasedParser<BleBindStateRequest>(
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


    private static final BleBindStateRequest DEFAULT_INSTANCE;
    static {
      BleBindStateRequest defaultInstance = new BleBindStateRequest();
      DEFAULT_INSTANCE = defaultInstance;
      GeneratedMessageLite.registerDefaultInstance(
        BleBindStateRequest.class, defaultInstance);
    }

    public static BleBindStateRequest getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    private static volatile Parser<BleBindStateRequest> PARSER;

    public static Parser<BleBindStateRequest> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }
  }
}
