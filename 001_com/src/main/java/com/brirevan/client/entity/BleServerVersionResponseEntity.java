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

public final class BleServerVersionResponseEntity {
    private BleServerVersionResponseEntity() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public interface BleServerVersionResponseOrBuilder extends MessageLiteOrBuilder {
        int getVersion();
    }

    public static final class BleServerVersionResponse extends GeneratedMessageLite<BleServerVersionResponse, BleServerVersionResponse.Builder>
            implements BleServerVersionResponseOrBuilder {
        private static final BleServerVersionResponse DEFAULT_INSTANCE;
        public static final int VERSION_FIELD_NUMBER = 1;
        private static volatile Parser<BleServerVersionResponse> PARSER;
        private int version_;

        private BleServerVersionResponse() {
        }

        @Override
        public int getVersion() {
            return this.version_;
        }

        private void setVersion(int value) {
            this.version_ = value;
        }

        private void clearVersion() {
            this.version_ = 0;
        }

        public static BleServerVersionResponse parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleServerVersionResponse parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleServerVersionResponse parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleServerVersionResponse parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleServerVersionResponse parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, data);
        }

        public static BleServerVersionResponse parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static BleServerVersionResponse parseFrom(InputStream input) throws IOException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleServerVersionResponse parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleServerVersionResponse parseDelimitedFrom(InputStream input) throws IOException {
            return (BleServerVersionResponse) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static BleServerVersionResponse parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (BleServerVersionResponse) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static BleServerVersionResponse parseFrom(CodedInputStream input) throws IOException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, input);
        }

        public static BleServerVersionResponse parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return (BleServerVersionResponse) parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(BleServerVersionResponse prototype) {
            return DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new BleServerVersionResponse();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"version_"};
                    String info = "\u0000\u0001\u0000\u0000\u0001\u0001\u0001\u0000\u0000\u0000\u0001\u0004";
                    return newMessageInfo(DEFAULT_INSTANCE, info, objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<BleServerVersionResponse> parser = PARSER;
                    if (parser == null) {
                        synchronized (BleServerVersionResponse.class) {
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

        public static BleServerVersionResponse getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<BleServerVersionResponse> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        static {
            DEFAULT_INSTANCE = new BleServerVersionResponse();
            registerDefaultInstance(BleServerVersionResponse.class, DEFAULT_INSTANCE);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<BleServerVersionResponse, Builder>
                implements BleServerVersionResponseOrBuilder {
            private Builder() {
                super(DEFAULT_INSTANCE);
            }

            @Override
            public int getVersion() {
                return ((BleServerVersionResponse) instance).getVersion();
            }

            public Builder setVersion(int value) {
                copyOnWrite();
                ((BleServerVersionResponse) instance).setVersion(value);
                return this;
            }

            public Builder clearVersion() {
                copyOnWrite();
                ((BleServerVersionResponse) instance).clearVersion();
                return this;
            }

        }
    }
}
