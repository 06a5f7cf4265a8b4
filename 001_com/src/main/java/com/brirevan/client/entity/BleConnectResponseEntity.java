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

@SuppressWarnings({"checkstyle:AbbreviationAsWord"})
public final class BleConnectResponseEntity {
    private BleConnectResponseEntity() {
    }

    public static void registerAllExtensions(
            ExtensionRegistryLite registry) {
    }

    public interface BleConnectResponseOrBuilder extends
            MessageLiteOrBuilder {

        String getAppId();

        ByteString
        getAppIdBytes();

        String getMacAddress();

        ByteString
        getMacAddressBytes();

        String getDeviceModel();

        ByteString
        getDeviceModelBytes();

        int getConnectState();

        int getBindingState();

        String getFirmwareVersion();

        ByteString
        getFirmwareVersionBytes();

        int getRssi();

        int getBtConnectState();
    }

    public static final class BleConnectResponse extends
            GeneratedMessageLite<
                    BleConnectResponse, BleConnectResponse.Builder> implements
            BleConnectResponseOrBuilder {
        private BleConnectResponse() {
            appId_ = "";
            macAddress_ = "";
            deviceModel_ = "";
            firmwareVersion_ = "";
        }

        public static final int APPID_FIELD_NUMBER = 1;
        private String appId_;

        @Override
        public String getAppId() {
            return appId_;
        }

        @Override
        public ByteString
        getAppIdBytes() {
            return ByteString.copyFromUtf8(appId_);
        }

        private void setAppId(String value) {
            value.getClass();

            appId_ = value;
        }

        private void clearAppId() {
            appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            appId_ = value.toStringUtf8();
        }

        public static final int MACADDRESS_FIELD_NUMBER = 2;
        private String macAddress_;

        @Override
        public String getMacAddress() {
            return macAddress_;
        }

        @Override
        public ByteString
        getMacAddressBytes() {
            return ByteString.copyFromUtf8(macAddress_);
        }

        private void setMacAddress(String value) {
            value.getClass();

            macAddress_ = value;
        }

        private void clearMacAddress() {
            macAddress_ = getDefaultInstance().getMacAddress();
        }

        private void setMacAddressBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            macAddress_ = value.toStringUtf8();
        }

        public static final int DEVICEMODEL_FIELD_NUMBER = 3;
        private String deviceModel_;

        @Override
        public String getDeviceModel() {
            return deviceModel_;
        }

        @Override
        public ByteString
        getDeviceModelBytes() {
            return ByteString.copyFromUtf8(deviceModel_);
        }

        private void setDeviceModel(String value) {
            value.getClass();

            deviceModel_ = value;
        }

        private void clearDeviceModel() {
            deviceModel_ = getDefaultInstance().getDeviceModel();
        }

        private void setDeviceModelBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            deviceModel_ = value.toStringUtf8();
        }

        public static final int CONNECTSTATE_FIELD_NUMBER = 4;
        private int connectState_;

        @Override
        public int getConnectState() {
            return connectState_;
        }

        private void setConnectState(int value) {

            connectState_ = value;
        }

        private void clearConnectState() {

            connectState_ = 0;
        }

        public static final int BINDINGSTATE_FIELD_NUMBER = 5;
        private int bindingState_;

        @Override
        public int getBindingState() {
            return bindingState_;
        }

        private void setBindingState(int value) {

            bindingState_ = value;
        }

        private void clearBindingState() {

            bindingState_ = 0;
        }

        public static final int FIRMWAREVERSION_FIELD_NUMBER = 6;
        private String firmwareVersion_;

        @Override
        public String getFirmwareVersion() {
            return firmwareVersion_;
        }

        @Override
        public ByteString
        getFirmwareVersionBytes() {
            return ByteString.copyFromUtf8(firmwareVersion_);
        }

        private void setFirmwareVersion(String value) {
            value.getClass();

            firmwareVersion_ = value;
        }

        private void clearFirmwareVersion() {
            firmwareVersion_ = getDefaultInstance().getFirmwareVersion();
        }

        private void setFirmwareVersionBytes(
                ByteString value) {
            checkByteStringIsUtf8(value);
            firmwareVersion_ = value.toStringUtf8();
        }

        public static final int RSSI_FIELD_NUMBER = 7;
        private int rssi_;

        @Override
        public int getRssi() {
            return rssi_;
        }

        private void setRssi(int value) {

            rssi_ = value;
        }

        private void clearRssi() {

            rssi_ = 0;
        }

        public static final int BTCONNECTSTATE_FIELD_NUMBER = 8;
        private int btConnectState_;

        @Override
        public int getBtConnectState() {
            return btConnectState_;
        }

        private void setBtConnectState(int value) {

            btConnectState_ = value;
        }

        private void clearBtConnectState() {

            btConnectState_ = 0;
        }

        public static BleConnectResponse parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static BleConnectResponse parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleConnectResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static BleConnectResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleConnectResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static BleConnectResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleConnectResponse parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static BleConnectResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleConnectResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static BleConnectResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleConnectResponse parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static BleConnectResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(BleConnectResponse prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        BleConnectResponse, Builder> implements
                BleConnectResponseOrBuilder {

            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString
            getAppIdBytes() {
                return instance.getAppIdBytes();
            }

            public Builder setAppId(String value) {
                copyOnWrite();
                instance.setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                instance.clearAppId();
                return this;
            }

            public Builder setAppIdBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }

            @Override
            public String getMacAddress() {
                return instance.getMacAddress();
            }

            @Override
            public ByteString
            getMacAddressBytes() {
                return instance.getMacAddressBytes();
            }

            public Builder setMacAddress(String value) {
                copyOnWrite();
                instance.setMacAddress(value);
                return this;
            }

            public Builder clearMacAddress() {
                copyOnWrite();
                instance.clearMacAddress();
                return this;
            }

            public Builder setMacAddressBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMacAddressBytes(value);
                return this;
            }

            @Override
            public String getDeviceModel() {
                return instance.getDeviceModel();
            }

            @Override
            public ByteString
            getDeviceModelBytes() {
                return instance.getDeviceModelBytes();
            }

            public Builder setDeviceModel(String value) {
                copyOnWrite();
                instance.setDeviceModel(value);
                return this;
            }

            public Builder clearDeviceModel() {
                copyOnWrite();
                instance.clearDeviceModel();
                return this;
            }

            public Builder setDeviceModelBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setDeviceModelBytes(value);
                return this;
            }

            @Override
            public int getConnectState() {
                return instance.getConnectState();
            }

            public Builder setConnectState(int value) {
                copyOnWrite();
                instance.setConnectState(value);
                return this;
            }

            public Builder clearConnectState() {
                copyOnWrite();
                instance.clearConnectState();
                return this;
            }

            @Override
            public int getBindingState() {
                return instance.getBindingState();
            }

            public Builder setBindingState(int value) {
                copyOnWrite();
                instance.setBindingState(value);
                return this;
            }

            public Builder clearBindingState() {
                copyOnWrite();
                instance.clearBindingState();
                return this;
            }

            @Override
            public String getFirmwareVersion() {
                return instance.getFirmwareVersion();
            }

            @Override
            public ByteString
            getFirmwareVersionBytes() {
                return instance.getFirmwareVersionBytes();
            }

            public Builder setFirmwareVersion(
                    String value) {
                copyOnWrite();
                instance.setFirmwareVersion(value);
                return this;
            }

            public Builder clearFirmwareVersion() {
                copyOnWrite();
                instance.clearFirmwareVersion();
                return this;
            }

            public Builder setFirmwareVersionBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setFirmwareVersionBytes(value);
                return this;
            }

            @Override
            public int getRssi() {
                return instance.getRssi();
            }

            public Builder setRssi(int value) {
                copyOnWrite();
                instance.setRssi(value);
                return this;
            }

            public Builder clearRssi() {
                copyOnWrite();
                instance.clearRssi();
                return this;
            }

            @Override
            public int getBtConnectState() {
                return instance.getBtConnectState();
            }

            public Builder setBtConnectState(int value) {
                copyOnWrite();
                instance.setBtConnectState(value);
                return this;
            }

            public Builder clearBtConnectState() {
                copyOnWrite();
                instance.clearBtConnectState();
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
                    return new BleConnectResponse();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "appId_",
                            "macAddress_",
                            "deviceModel_",
                            "connectState_",
                            "bindingState_",
                            "firmwareVersion_",
                            "rssi_",
                            "btConnectState_",
                    };
                    String info =
                            "\u0000\b\u0000\u0000\u0001\b\b\u0000" +
                                    "\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0004\u0005" +
                                    "\u0004\u0006\u0208\u0007\u0004\b\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                case GET_PARSER: {
                    Parser<BleConnectResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (BleConnectResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new DefaultInstanceBasedParser<BleConnectResponse>(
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
                default:
                    break;
            }
            throw new UnsupportedOperationException();
        }


        private static final BleConnectResponse DEFAULT_INSTANCE;

        static {
            BleConnectResponse defaultInstance = new BleConnectResponse();
            DEFAULT_INSTANCE = defaultInstance;

            GeneratedMessageLite.registerDefaultInstance(
                    BleConnectResponse.class, defaultInstance);
        }

        public static BleConnectResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<BleConnectResponse> PARSER;

        public static Parser<BleConnectResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


}
