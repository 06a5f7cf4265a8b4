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

public final class BleClearDataRequestEntity {
    private BleClearDataRequestEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static final class BleClearDataRequest extends GeneratedMessageLite<BleClearDataRequest, BleClearDataRequest.Builder> implements BleClearDataRequestOrBuilder {

        public static final int APPID_FIELD_NUMBER = 1;

        public static final int MACADDRESS_FIELD_NUMBER = 2;

        public static final int DEVICEMODEL_FIELD_NUMBER = 3;

        public static final int SERVICEUUID_FIELD_NUMBER = 4;

        public static final int CHARACTERUUID_FIELD_NUMBER = 5;

        private static final BleClearDataRequest DEFAULT_INSTANCE;

        private static volatile Parser<BleClearDataRequest> PARSER;
        private String appId_ = "";
        private String macAddress_ = "";
        private String deviceModel_ = "";
        private String serviceUUID_ = "";
        private String characterUUID_ = "";

        private BleClearDataRequest() {
        }

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
        public String getAppId() {
            return this.appId_;
        }

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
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

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
        public String getMacAddress() {
            return this.macAddress_;
        }

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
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

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
        public String getDeviceModel() {
            return this.deviceModel_;
        }

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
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

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
        public String getServiceUUID() {
            return this.serviceUUID_;
        }

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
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

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
        public String getCharacterUUID() {
            return this.characterUUID_;
        }

        @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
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

        public static BleClearDataRequest parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleClearDataRequest parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleClearDataRequest parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleClearDataRequest parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleClearDataRequest parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleClearDataRequest parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleClearDataRequest parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleClearDataRequest parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleClearDataRequest parseDelimitedFrom(InputStream input) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static BleClearDataRequest parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleClearDataRequest parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleClearDataRequest parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(BleClearDataRequest prototype) {
            return (Builder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<BleClearDataRequest, Builder> implements BleClearDataRequestOrBuilder {
            private Builder() {
                super(BleClearDataRequest.DEFAULT_INSTANCE);
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public String getAppId() {
                return this.instance.getAppId();
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public ByteString getAppIdBytes() {
                return this.instance.getAppIdBytes();
            }

            public Builder setAppId(String value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setAppId(value);
                return this;
            }

            public Builder clearAppId() {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).clearAppId();
                return this;
            }

            public Builder setAppIdBytes(ByteString value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setAppIdBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public String getMacAddress() {
                return this.instance.getMacAddress();
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public ByteString getMacAddressBytes() {
                return this.instance.getMacAddressBytes();
            }

            public Builder setMacAddress(String value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setMacAddress(value);
                return this;
            }

            public Builder clearMacAddress() {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).clearMacAddress();
                return this;
            }

            public Builder setMacAddressBytes(ByteString value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setMacAddressBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public String getDeviceModel() {
                return this.instance.getDeviceModel();
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public ByteString getDeviceModelBytes() {
                return this.instance.getDeviceModelBytes();
            }

            public Builder setDeviceModel(String value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setDeviceModel(value);
                return this;
            }

            public Builder clearDeviceModel() {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).clearDeviceModel();
                return this;
            }

            public Builder setDeviceModelBytes(ByteString value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setDeviceModelBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public String getServiceUUID() {
                return this.instance.getServiceUUID();
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public ByteString getServiceUUIDBytes() {
                return this.instance.getServiceUUIDBytes();
            }

            public Builder setServiceUUID(String value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setServiceUUID(value);
                return this;
            }

            public Builder clearServiceUUID() {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).clearServiceUUID();
                return this;
            }

            public Builder setServiceUUIDBytes(ByteString value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setServiceUUIDBytes(value);
                return this;
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public String getCharacterUUID() {
                return this.instance.getCharacterUUID();
            }

            @Override // com.brirevan.client.entity.BleClearDataRequestEntity.BleClearDataRequestOrBuilder
            public ByteString getCharacterUUIDBytes() {
                return this.instance.getCharacterUUIDBytes();
            }

            public Builder setCharacterUUID(String value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setCharacterUUID(value);
                return this;
            }

            public Builder clearCharacterUUID() {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).clearCharacterUUID();
                return this;
            }

            public Builder setCharacterUUIDBytes(ByteString value) {
                copyOnWrite();
                ((BleClearDataRequest) this.instance).setCharacterUUIDBytes(value);
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BleClearDataRequest();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = {"appId_", "macAddress_", "deviceModel_", "serviceUUID_", "characterUUID_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0000\u0000\u0000\u0001Ȉ\u0002Ȉ\u0003Ȉ\u0004Ȉ\u0005Ȉ", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<BleClearDataRequest> parser = PARSER;
                    if (parser == null) {
                        synchronized (BleClearDataRequest.class) {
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

        static {
            BleClearDataRequest generatedMessageLite = new BleClearDataRequest();
            DEFAULT_INSTANCE = generatedMessageLite;
            GeneratedMessageLite.registerDefaultInstance(BleClearDataRequest.class, generatedMessageLite);
        }

        public static BleClearDataRequest getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BleClearDataRequest> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface BleClearDataRequestOrBuilder extends MessageLiteOrBuilder {
        String getAppId();

        ByteString getAppIdBytes();

        String getCharacterUUID();

        ByteString getCharacterUUIDBytes();

        String getDeviceModel();

        ByteString getDeviceModelBytes();

        String getMacAddress();

        ByteString getMacAddressBytes();

        String getServiceUUID();

        ByteString getServiceUUIDBytes();
    }
}
