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

public final class BleCommunicateResponseEntity {

    private BleCommunicateResponseEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class BleCommunicateResponse extends
            GeneratedMessageLite<BleCommunicateResponse, BleCommunicateResponse.Builder>
            implements BleCommunicateResponseOrBuilder {
        private BleCommunicateResponse() {
        }

        public static final int APPID_FIELD_NUMBER = 1;
        private String appId_ = "";

        @Override
        public String getAppId() {
            return this.appId_;
        }

        @Override
        public ByteString getAppIdBytes() {
            return ByteString.copyFromUtf8(this.appId_);
        }

        private void setAppId(String value) {
            value.getClass();
            this.appId_ = value;
        }

        private void clearAppId() {
            this.appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.appId_ = value.toStringUtf8();
        }

        public static final int MACADDRESS_FIELD_NUMBER = 2;
        private String macAddress_ = "";

        @Override
        public String getMacAddress() {
            return this.macAddress_;
        }

        @Override
        public ByteString getMacAddressBytes() {
            return ByteString.copyFromUtf8(this.macAddress_);
        }

        private void setMacAddress(String value) {
            value.getClass();
            this.macAddress_ = value;
        }

        private void clearMacAddress() {
            this.macAddress_ = getDefaultInstance().getMacAddress();
        }

        private void setMacAddressBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.macAddress_ = value.toStringUtf8();
        }

        public static final int DEVICEMODEL_FIELD_NUMBER = 3;
        private String deviceModel_ = "";

        @Override
        public String getDeviceModel() {
            return this.deviceModel_;
        }

        @Override
        public ByteString getDeviceModelBytes() {
            return ByteString.copyFromUtf8(this.deviceModel_);
        }

        private void setDeviceModel(String value) {
            value.getClass();
            this.deviceModel_ = value;
        }

        private void clearDeviceModel() {
            this.deviceModel_ = getDefaultInstance().getDeviceModel();
        }

        private void setDeviceModelBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.deviceModel_ = value.toStringUtf8();
        }

        public static final int SERVICEUUID_FIELD_NUMBER = 4;
        private String serviceUUID_ = "";

        @Override
        public String getServiceUUID() {
            return this.serviceUUID_;
        }

        @Override
        public ByteString getServiceUUIDBytes() {
            return ByteString.copyFromUtf8(this.serviceUUID_);
        }

        private void setServiceUUID(String value) {
            value.getClass();
            this.serviceUUID_ = value;
        }

        private void clearServiceUUID() {
            this.serviceUUID_ = getDefaultInstance().getServiceUUID();
        }

        private void setServiceUUIDBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.serviceUUID_ = value.toStringUtf8();
        }

        public static final int CHARACTERUUID_FIELD_NUMBER = 5;
        private String characterUUID_ = "";

        @Override
        public String getCharacterUUID() {
            return this.characterUUID_;
        }

        @Override
        public ByteString getCharacterUUIDBytes() {
            return ByteString.copyFromUtf8(this.characterUUID_);
        }

        private void setCharacterUUID(String value) {
            value.getClass();
            this.characterUUID_ = value;
        }

        private void clearCharacterUUID() {
            this.characterUUID_ = getDefaultInstance().getCharacterUUID();
        }

        private void setCharacterUUIDBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.characterUUID_ = value.toStringUtf8();
        }

        public static final int RESULT_FIELD_NUMBER = 6;
        private boolean result_;

        @Override
        public boolean getResult() {
            return this.result_;
        }

        private void setResult(boolean value) {

            this.result_ = value;
        }

        private void clearResult() {

            this.result_ = false;
        }

        public static final int VALUES_FIELD_NUMBER = 7;
        private ByteString values_ = ByteString.EMPTY;

        @Override
        public ByteString getValues() {
            return this.values_;
        }

        private void setValues(ByteString value) {
            value.getClass();
            this.values_ = value;
        }

        private void clearValues() {
            this.values_ = getDefaultInstance().getValues();
        }

        public static final int CALLBACKNAME_FIELD_NUMBER = 8;
        private String callbackName_ = "";

        @Override
        public String getCallbackName() {
            return this.callbackName_;
        }

        @Override
        public ByteString getCallbackNameBytes() {
            return ByteString.copyFromUtf8(this.callbackName_);
        }

        private void setCallbackName(String value) {
            value.getClass();
            this.callbackName_ = value;
        }

        private void clearCallbackName() {
            this.callbackName_ = getDefaultInstance().getCallbackName();
        }

        private void setCallbackNameBytes(ByteString value) {
            checkByteStringIsUtf8(value);
            this.callbackName_ = value.toStringUtf8();
        }

        public static BleCommunicateResponse parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleCommunicateResponse parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleCommunicateResponse parseFrom(
                ByteString data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleCommunicateResponse parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleCommunicateResponse parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleCommunicateResponse parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleCommunicateResponse parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleCommunicateResponse parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleCommunicateResponse parseDelimitedFrom(InputStream input)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static BleCommunicateResponse parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleCommunicateResponse parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleCommunicateResponse parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(BleCommunicateResponse prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method,
                                          Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new BleCommunicateResponse();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case BUILD_MESSAGE_INFO: {
                    Object[] objects = new Object[]{
                            "appId_",
                            "macAddress_",
                            "deviceModel_",
                            "serviceUUID_",
                            "characterUUID_",
                            "result_",
                            "values_",
                            "callbackName_",
                    };
                    String info =
                            "\u0000\b\u0000\u0000\u0001\b\b\u0000\u0000\u0000\u0001\u0208\u0002\u0208"
                                    + "\u0003\u0208\u0004\u0208\u0005\u0208\u0006\u0007\u0007\n\b\u0208";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                }

                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }

                case GET_PARSER: {
                    Parser<BleCommunicateResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (BleCommunicateResponse.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser =
                                        new GeneratedMessageLite.DefaultInstanceBasedParser<BleCommunicateResponse>(DEFAULT_INSTANCE);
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


        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        BleCommunicateResponse, Builder> implements
                BleCommunicateResponseOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }


            @Override
            public String getAppId() {
                return instance.getAppId();
            }

            @Override
            public ByteString getAppIdBytes() {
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

            public Builder setAppIdBytes(ByteString value) {
                copyOnWrite();
                instance.setAppIdBytes(value);
                return this;
            }


            @Override
            public String getMacAddress() {
                return instance.getMacAddress();
            }

            @Override
            public ByteString getMacAddressBytes() {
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

            public Builder setMacAddressBytes(ByteString value) {
                copyOnWrite();
                instance.setMacAddressBytes(value);
                return this;
            }


            @Override
            public String getDeviceModel() {
                return instance.getDeviceModel();
            }

            @Override
            public ByteString getDeviceModelBytes() {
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

            public Builder setDeviceModelBytes(ByteString value) {
                copyOnWrite();
                instance.setDeviceModelBytes(value);
                return this;
            }


            @Override
            public String getServiceUUID() {
                return instance.getServiceUUID();
            }

            @Override
            public ByteString getServiceUUIDBytes() {
                return instance.getServiceUUIDBytes();
            }

            public Builder setServiceUUID(String value) {
                copyOnWrite();
                instance.setServiceUUID(value);
                return this;
            }

            public Builder clearServiceUUID() {
                copyOnWrite();
                instance.clearServiceUUID();
                return this;
            }

            public Builder setServiceUUIDBytes(ByteString value) {
                copyOnWrite();
                instance.setServiceUUIDBytes(value);
                return this;
            }


            @Override
            public String getCharacterUUID() {
                return instance.getCharacterUUID();
            }

            @Override
            public ByteString getCharacterUUIDBytes() {
                return instance.getCharacterUUIDBytes();
            }

            public Builder setCharacterUUID(String value) {
                copyOnWrite();
                instance.setCharacterUUID(value);
                return this;
            }

            public Builder clearCharacterUUID() {
                copyOnWrite();
                instance.clearCharacterUUID();
                return this;
            }

            public Builder setCharacterUUIDBytes(ByteString value) {
                copyOnWrite();
                instance.setCharacterUUIDBytes(value);
                return this;
            }


            @Override
            public boolean getResult() {
                return instance.getResult();
            }

            public Builder setResult(boolean value) {
                copyOnWrite();
                instance.setResult(value);
                return this;
            }

            public Builder clearResult() {
                copyOnWrite();
                instance.clearResult();
                return this;
            }


            @Override
            public ByteString getValues() {
                return instance.getValues();
            }

            public Builder setValues(ByteString value) {
                copyOnWrite();
                instance.setValues(value);
                return this;
            }

            public Builder clearValues() {
                copyOnWrite();
                instance.clearValues();
                return this;
            }


            @Override
            public String getCallbackName() {
                return instance.getCallbackName();
            }

            @Override
            public ByteString getCallbackNameBytes() {
                return instance.getCallbackNameBytes();
            }

            public Builder setCallbackName(String value) {
                copyOnWrite();
                instance.setCallbackName(value);
                return this;
            }

            public Builder clearCallbackName() {
                copyOnWrite();
                instance.clearCallbackName();
                return this;
            }

            public Builder setCallbackNameBytes(ByteString value) {
                copyOnWrite();
                instance.setCallbackNameBytes(value);
                return this;
            }

        }

        private static final BleCommunicateResponse DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new BleCommunicateResponse();
            GeneratedMessageLite.registerDefaultInstance(
                    BleCommunicateResponse.class, DEFAULT_INSTANCE);
        }

        public static BleCommunicateResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private static volatile Parser<BleCommunicateResponse> PARSER;

        public static Parser<BleCommunicateResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }


    public interface BleCommunicateResponseOrBuilder extends
            MessageLiteOrBuilder {
        String getAppId();

        ByteString getAppIdBytes();

        String getMacAddress();

        ByteString getMacAddressBytes();

        String getDeviceModel();

        ByteString getDeviceModelBytes();

        String getServiceUUID();

        ByteString getServiceUUIDBytes();

        String getCharacterUUID();

        ByteString getCharacterUUIDBytes();

        boolean getResult();

        ByteString getValues();

        String getCallbackName();

        ByteString getCallbackNameBytes();
    }
}
