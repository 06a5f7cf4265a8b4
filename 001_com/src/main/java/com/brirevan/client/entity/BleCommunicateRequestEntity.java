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

public final class BleCommunicateRequestEntity {
    private BleCommunicateRequestEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface BleCommunicateRequestOrBuilder extends MessageLiteOrBuilder {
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

        ByteString getValues();

        boolean getIsOta();
    }

    public static final class BleCommunicateRequest extends GeneratedMessageLite<BleCommunicateRequest, BleCommunicateRequest.Builder> implements BleCommunicateRequestOrBuilder {
        private static final BleCommunicateRequest DEFAULT_INSTANCE = new BleCommunicateRequest();
        public static final int MACADDRESS_FIELD_NUMBER = 2;
        public static final int DEVICEMODEL_FIELD_NUMBER = 3;
        public static final int APPID_FIELD_NUMBER = 1;
        public static final int SERVICEUUID_FIELD_NUMBER = 4;
        public static final int CHARACTERUUID_FIELD_NUMBER = 5;
        public static final int VALUES_FIELD_NUMBER = 6;
        public static final int ISOTA_FIELD_NUMBER = 7;
        private static volatile Parser<BleCommunicateRequest> PARSER;
        private boolean isOta_;
        private String appId_ = "";
        private String macAddress_ = "";
        private String deviceModel_ = "";
        private String serviceUUID_ = "";
        private String characterUUID_ = "";
        private ByteString values_ = ByteString.EMPTY;

        static {
            GeneratedMessageLite.registerDefaultInstance(BleCommunicateRequest.class, DEFAULT_INSTANCE);
        }

        private BleCommunicateRequest() {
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
            value.getClass();
            this.appId_ = value;
        }

        private void clearAppId() {
            this.appId_ = getDefaultInstance().getAppId();
        }

        private void setAppIdBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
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
            value.getClass();
            this.macAddress_ = value;
        }

        private void clearMacAddress() {
            this.macAddress_ = getDefaultInstance().getMacAddress();
        }

        private void setMacAddressBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.macAddress_ = value.toStringUtf8();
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
            value.getClass();
            this.deviceModel_ = value;
        }

        private void clearDeviceModel() {
            this.deviceModel_ = getDefaultInstance().getDeviceModel();
        }

        private void setDeviceModelBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.deviceModel_ = value.toStringUtf8();
        }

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
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.serviceUUID_ = value.toStringUtf8();
        }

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
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.characterUUID_ = value.toStringUtf8();
        }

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

        @Override
        public boolean getIsOta() {
            return this.isOta_;
        }

        private void setIsOta(boolean value) {
            this.isOta_ = value;
        }

        private void clearIsOta() {
            this.isOta_ = false;
        }

        public static BleCommunicateRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleCommunicateRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleCommunicateRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleCommunicateRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleCommunicateRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleCommunicateRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleCommunicateRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleCommunicateRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleCommunicateRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static BleCommunicateRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleCommunicateRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleCommunicateRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(BleCommunicateRequest prototype) {
            return (Builder) ((Builder) DEFAULT_INSTANCE.createBuilder(prototype));
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BleCommunicateRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0007\u0000\u0000\u0001\u0007\u0007\u0000\u0000\u0000\u0001\u0208\u0002\u0208\u0003\u0208\u0004\u0208\u0005\u0208\u0006\n\u0007\u0007", new Object[]{"appId_", "macAddress_", "deviceModel_", "serviceUUID_", "characterUUID_", "values_", "isOta_"});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<BleCommunicateRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (BleCommunicateRequest.class) {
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

        public static BleCommunicateRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BleCommunicateRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class Builder extends GeneratedMessageLite.Builder<BleCommunicateRequest, Builder> implements BleCommunicateRequestOrBuilder {
            private Builder() {
                super(BleCommunicateRequest.DEFAULT_INSTANCE);
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public String getAppId() {
                return ((BleCommunicateRequest) this.instance).getAppId();
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public ByteString getAppIdBytes() {
                return ((BleCommunicateRequest) this.instance).getAppIdBytes();
            }

            public Builder setAppId(String value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).clearAppId();
                return this;
            }

            public Builder setAppIdBytes(ByteString value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setAppIdBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public String getMacAddress() {
                return ((BleCommunicateRequest) this.instance).getMacAddress();
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public ByteString getMacAddressBytes() {
                return ((BleCommunicateRequest) this.instance).getMacAddressBytes();
            }

            public Builder setMacAddress(String value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setMacAddress(value);
                return this;
            }

            public Builder clearMacAddress() {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).clearMacAddress();
                return this;
            }

            public Builder setMacAddressBytes(ByteString value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setMacAddressBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public String getDeviceModel() {
                return ((BleCommunicateRequest) this.instance).getDeviceModel();
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public ByteString getDeviceModelBytes() {
                return ((BleCommunicateRequest) this.instance).getDeviceModelBytes();
            }

            public Builder setDeviceModel(String value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setDeviceModel(value);
                return this;
            }

            public Builder clearDeviceModel() {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).clearDeviceModel();
                return this;
            }

            public Builder setDeviceModelBytes(ByteString value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setDeviceModelBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public String getServiceUUID() {
                return ((BleCommunicateRequest) this.instance).getServiceUUID();
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public ByteString getServiceUUIDBytes() {
                return ((BleCommunicateRequest) this.instance).getServiceUUIDBytes();
            }

            public Builder setServiceUUID(String value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setServiceUUID(value);
                return this;
            }

            public Builder clearServiceUUID() {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).clearServiceUUID();
                return this;
            }

            public Builder setServiceUUIDBytes(ByteString value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setServiceUUIDBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public String getCharacterUUID() {
                return ((BleCommunicateRequest) this.instance).getCharacterUUID();
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public ByteString getCharacterUUIDBytes() {
                return ((BleCommunicateRequest) this.instance).getCharacterUUIDBytes();
            }

            public Builder setCharacterUUID(String value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setCharacterUUID(value);
                return this;
            }

            public Builder clearCharacterUUID() {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).clearCharacterUUID();
                return this;
            }

            public Builder setCharacterUUIDBytes(ByteString value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setCharacterUUIDBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public ByteString getValues() {
                return ((BleCommunicateRequest) this.instance).getValues();
            }

            public Builder setValues(ByteString value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setValues(value);
                return this;
            }

            public Builder clearValues() {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).clearValues();
                return this;
            }

            @Override // com.brirevan.client.entity.BleCommunicateRequestEntity.BleCommunicateRequestOrBuilder
            public boolean getIsOta() {
                return ((BleCommunicateRequest) this.instance).getIsOta();
            }

            public Builder setIsOta(boolean value) {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).setIsOta(value);
                return this;
            }

            public Builder clearIsOta() {
                copyOnWrite();
                ((BleCommunicateRequest) this.instance).clearIsOta();
                return this;
            }
        }
    }
}
