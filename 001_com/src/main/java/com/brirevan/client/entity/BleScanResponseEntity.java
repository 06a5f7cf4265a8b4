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

public final class BleScanResponseEntity {
    private BleScanResponseEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface BleScanResponseOrBuilder extends MessageLiteOrBuilder {
        String getAppId();

        ByteString getAppIdBytes();

        String getMacAddress();

        ByteString getMacAddressBytes();

        String getDeviceName();

        ByteString getDeviceNameBytes();

        String getDeviceModel();

        ByteString getDeviceModelBytes();

        String getFirmwareVersion();

        ByteString getFirmwareVersionBytes();

        int getRssi();

        int getBindingState();

        int getDeviceType();

        int getMajorDeviceClass();

        int getDeviceClass();

        int getStartTimes();
    }

    public static final class BleScanResponse extends GeneratedMessageLite<BleScanResponse, BleScanResponse.Builder>
            implements BleScanResponseOrBuilder {
        private static final BleScanResponse DEFAULT_INSTANCE;
        public static final int APPID_FIELD_NUMBER = 1;
        public static final int MACADDRESS_FIELD_NUMBER = 2;
        public static final int DEVICENAME_FIELD_NUMBER = 3;
        public static final int DEVICEMODEL_FIELD_NUMBER = 4;
        public static final int FIRMWAREVERSION_FIELD_NUMBER = 5;
        public static final int RSSI_FIELD_NUMBER = 6;
        public static final int BINDINGSTATE_FIELD_NUMBER = 7;
        public static final int DEVICETYPE_FIELD_NUMBER = 8;
        public static final int MAJORDEVICECLASS_FIELD_NUMBER = 9;
        public static final int DEVICECLASS_FIELD_NUMBER = 10;
        public static final int STARTTIMES_FIELD_NUMBER = 11;
        private static volatile Parser<BleScanResponse> PARSER;
        private String appId_;
        private String macAddress_;
        private String deviceName_;
        private String deviceModel_;
        private String firmwareVersion_;
        private int rssi_;
        private int bindingState_;
        private int deviceType_;
        private int majorDeviceClass_;
        private int deviceClass_;
        private int startTimes_;

        private BleScanResponse() {
            this.appId_ = "";
            this.macAddress_ = "";
            this.deviceName_ = "";
            this.deviceModel_ = "";
            this.firmwareVersion_ = "";
        }

        @Override
        public String getAppId() {
            return this.appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(this.appId_);
        }

        private void setAppId(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.appId_ = value;
            }
        }

        private void clearAppId() {
            this.appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.appId_ = value.toStringUtf8();
        }

        @Override
        public String getMacAddress() {
            return this.macAddress_;
        }

        @Override
        public ByteString getMacAddressBytes() {
            return ByteString.copyFromUtf8(this.macAddress_);
        }

        private void setMacAddress(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.macAddress_ = value;
            }
        }

        private void clearMacAddress() {
            this.macAddress_ = getDefaultInstance().getMacAddress();
        }

        private void setMacAddressBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.macAddress_ = value.toStringUtf8();
        }

        @Override
        public String getDeviceName() {
            return this.deviceName_;
        }

        @Override
        public ByteString getDeviceNameBytes() {
            return ByteString.copyFromUtf8(this.deviceName_);
        }

        private void setDeviceName(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.deviceName_ = value;
            }
        }

        private void clearDeviceName() {
            this.deviceName_ = getDefaultInstance().getDeviceName();
        }

        private void setDeviceNameBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.deviceName_ = value.toStringUtf8();
        }

        @Override
        public String getDeviceModel() {
            return this.deviceModel_;
        }

        @Override
        public ByteString getDeviceModelBytes() {
            return ByteString.copyFromUtf8(this.deviceModel_);
        }

        private void setDeviceModel(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.deviceModel_ = value;
            }
        }

        private void clearDeviceModel() {
            this.deviceModel_ = getDefaultInstance().getDeviceModel();
        }

        private void setDeviceModelBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.deviceModel_ = value.toStringUtf8();
        }

        @Override
        public String getFirmwareVersion() {
            return this.firmwareVersion_;
        }

        @Override
        public ByteString getFirmwareVersionBytes() {
            return ByteString.copyFromUtf8(this.firmwareVersion_);
        }

        private void setFirmwareVersion(String value) {
            if (value == null) {
                throw new NullPointerException();
            } else {
                this.firmwareVersion_ = value;
            }
        }

        private void clearFirmwareVersion() {
            this.firmwareVersion_ = getDefaultInstance().getFirmwareVersion();
        }

        private void setFirmwareVersionBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.firmwareVersion_ = value.toStringUtf8();
        }

        @Override
        public int getRssi() {
            return this.rssi_;
        }

        private void setRssi(int value) {
            this.rssi_ = value;
        }

        private void clearRssi() {
            this.rssi_ = 0;
        }

        @Override
        public int getBindingState() {
            return this.bindingState_;
        }

        private void setBindingState(int value) {
            this.bindingState_ = value;
        }

        private void clearBindingState() {
            this.bindingState_ = 0;
        }

        @Override
        public int getDeviceType() {
            return this.deviceType_;
        }

        private void setDeviceType(int value) {
            this.deviceType_ = value;
        }

        private void clearDeviceType() {
            this.deviceType_ = 0;
        }

        @Override
        public int getMajorDeviceClass() {
            return this.majorDeviceClass_;
        }

        private void setMajorDeviceClass(int value) {
            this.majorDeviceClass_ = value;
        }

        private void clearMajorDeviceClass() {
            this.majorDeviceClass_ = 0;
        }

        @Override
        public int getDeviceClass() {
            return this.deviceClass_;
        }

        private void setDeviceClass(int value) {
            this.deviceClass_ = value;
        }

        private void clearDeviceClass() {
            this.deviceClass_ = 0;
        }

        @Override
        public int getStartTimes() {
            return this.startTimes_;
        }

        private void setStartTimes(int value) {
            this.startTimes_ = value;
        }

        private void clearStartTimes() {
            this.startTimes_ = 0;
        }

        public static BleScanResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleScanResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleScanResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleScanResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleScanResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleScanResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleScanResponse parseFrom(InputStream input) throws IOException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleScanResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleScanResponse parseDelimitedFrom(InputStream input) throws IOException {
            return (BleScanResponse) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static BleScanResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (BleScanResponse) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleScanResponse parseFrom(CodedInputStream input) throws IOException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleScanResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (BleScanResponse) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(BleScanResponse prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BleScanResponse();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"appId_", "macAddress_", "deviceName_", "deviceModel_", "firmwareVersion_", "rssi_", "bindingState_", "deviceType_", "majorDeviceClass_", "deviceClass_", "startTimes_"};
                    String info = "\u0000\u000b\u0000\u0000\u0001\u000b\u000b\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0004\u0007\u0004\b\u0004\t\u0004\n\u0004\u000b\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<BleScanResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (BleScanResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }

                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return (byte) 1;
                case SET_MEMOIZED_IS_INITIALIZED:
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static BleScanResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BleScanResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new BleScanResponse();
            registerDefaultInstance(BleScanResponse.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<BleScanResponse, Builder>
                implements BleScanResponseOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public String getAppId() {
                return ((BleScanResponse) instance).getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
                return ((BleScanResponse) instance).getAppIdBytes();
            }

            public Builder setAppId(String value) {
                copyOnWrite();
                ((BleScanResponse) instance).setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                ((BleScanResponse) instance).clearAppId();
                return this;
            }

            public Builder setAppIdBytes(ByteString value) {
                copyOnWrite();
                ((BleScanResponse) instance).setAppIdBytes(value);
                return this;
            }

            @Override
            public String getMacAddress() {
                return ((BleScanResponse) instance).getMacAddress();
            }

            @Override
            public ByteString getMacAddressBytes() {
                return ((BleScanResponse) instance).getMacAddressBytes();
            }

            public Builder setMacAddress(String value) {
                copyOnWrite();
                ((BleScanResponse) instance).setMacAddress(value);
                return this;
            }

            public Builder clearMacAddress() {
                copyOnWrite();
                ((BleScanResponse) instance).clearMacAddress();
                return this;
            }

            public Builder setMacAddressBytes(ByteString value) {
                copyOnWrite();
                ((BleScanResponse) instance).setMacAddressBytes(value);
                return this;
            }

            @Override
            public String getDeviceName() {
                return ((BleScanResponse) instance).getDeviceName();
            }

            @Override
            public ByteString getDeviceNameBytes() {
                return ((BleScanResponse) instance).getDeviceNameBytes();
            }

            public Builder setDeviceName(String value) {
                copyOnWrite();
                ((BleScanResponse) instance).setDeviceName(value);
                return this;
            }

            public Builder clearDeviceName() {
                copyOnWrite();
                ((BleScanResponse) instance).clearDeviceName();
                return this;
            }

            public Builder setDeviceNameBytes(ByteString value) {
                copyOnWrite();
                ((BleScanResponse) instance).setDeviceNameBytes(value);
                return this;
            }

            @Override
            public String getDeviceModel() {
                return ((BleScanResponse) instance).getDeviceModel();
            }

            @Override
            public ByteString getDeviceModelBytes() {
                return ((BleScanResponse) instance).getDeviceModelBytes();
            }

            public Builder setDeviceModel(String value) {
                copyOnWrite();
                ((BleScanResponse) instance).setDeviceModel(value);
                return this;
            }

            public Builder clearDeviceModel() {
                copyOnWrite();
                ((BleScanResponse) instance).clearDeviceModel();
                return this;
            }

            public Builder setDeviceModelBytes(ByteString value) {
                copyOnWrite();
                ((BleScanResponse) instance).setDeviceModelBytes(value);
                return this;
            }

            @Override
            public String getFirmwareVersion() {
                return ((BleScanResponse) instance).getFirmwareVersion();
            }

            @Override
            public ByteString getFirmwareVersionBytes() {
                return ((BleScanResponse) instance).getFirmwareVersionBytes();
            }

            public Builder setFirmwareVersion(String value) {
                copyOnWrite();
                ((BleScanResponse) instance).setFirmwareVersion(value);
                return this;
            }

            public Builder clearFirmwareVersion() {
                copyOnWrite();
                ((BleScanResponse) instance).clearFirmwareVersion();
                return this;
            }

            public Builder setFirmwareVersionBytes(ByteString value) {
                copyOnWrite();
                ((BleScanResponse) instance).setFirmwareVersionBytes(value);
                return this;
            }

            @Override
            public int getRssi() {
                return ((BleScanResponse) instance).getRssi();
            }

            public Builder setRssi(int value) {
                copyOnWrite();
                ((BleScanResponse) instance).setRssi(value);
                return this;
            }

            public Builder clearRssi() {
                copyOnWrite();
                ((BleScanResponse) instance).clearRssi();
                return this;
            }

            @Override
            public int getBindingState() {
                return ((BleScanResponse) instance).getBindingState();
            }

            public Builder setBindingState(int value) {
                copyOnWrite();
                ((BleScanResponse) instance).setBindingState(value);
                return this;
            }

            public Builder clearBindingState() {
                copyOnWrite();
                ((BleScanResponse) instance).clearBindingState();
                return this;
            }

            @Override
            public int getDeviceType() {
                return ((BleScanResponse) instance).getDeviceType();
            }

            public Builder setDeviceType(int value) {
                copyOnWrite();
                ((BleScanResponse) instance).setDeviceType(value);
                return this;
            }

            public Builder clearDeviceType() {
                copyOnWrite();
                ((BleScanResponse) instance).clearDeviceType();
                return this;
            }

            @Override
            public int getMajorDeviceClass() {
                return ((BleScanResponse) instance).getMajorDeviceClass();
            }

            public Builder setMajorDeviceClass(int value) {
                copyOnWrite();
                ((BleScanResponse) instance).setMajorDeviceClass(value);
                return this;
            }

            public Builder clearMajorDeviceClass() {
                copyOnWrite();
                ((BleScanResponse) instance).clearMajorDeviceClass();
                return this;
            }

            @Override
            public int getDeviceClass() {
                return ((BleScanResponse) instance).getDeviceClass();
            }

            public Builder setDeviceClass(int value) {
                copyOnWrite();
                ((BleScanResponse) instance).setDeviceClass(value);
                return this;
            }

            public Builder clearDeviceClass() {
                copyOnWrite();
                ((BleScanResponse) instance).clearDeviceClass();
                return this;
            }

            @Override
            public int getStartTimes() {
                return ((BleScanResponse) instance).getStartTimes();
            }

            public Builder setStartTimes(int value) {
                copyOnWrite();
                ((BleScanResponse) instance).setStartTimes(value);
                return this;
            }

            public Builder clearStartTimes() {
                copyOnWrite();
                ((BleScanResponse) instance).clearStartTimes();
                return this;
            }
        }
    }
}
