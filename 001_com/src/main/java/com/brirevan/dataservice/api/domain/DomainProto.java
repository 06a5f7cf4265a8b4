package com.brirevan.dataservice.api.domain;

import com.google.protobuf.ByteString;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MapFieldLite;
import com.google.protobuf.WireFormat;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.MapEntryLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.Map;

public final class DomainProto {

    private DomainProto() {

    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {

    }

    /**
     * Protobuf type {@code Value}
     */
    public static final class Value extends GeneratedMessageLite<Value, Value.ValueBuilder> implements ValueOrBuilder {
        private int valueCase_;
        private Object value_;

        private Value() {

        }

        @Override
        public Value.ValueCase getValueCase() {
            return Value.ValueCase.forNumber(this.valueCase_);
        }

        private void clearValue() {
            this.valueCase_ = 0;
            this.value_ = null;
        }

        @Override
        public boolean hasIntVal() {
            return this.valueCase_ == 1;
        }

        @Override
        public int getIntVal() {
            if (this.valueCase_ == 1) {
                return (Integer) this.value_;
            } else {
                return 0;
            }
        }

        private void setIntVal(int value) {
            this.valueCase_ = 1;
            this.value_ = value;
        }

        private void clearIntVal() {
            if (this.valueCase_ == 1) {
                this.valueCase_ = 0;
                this.value_ = null;
            }

        }

        @Override
        public boolean hasLongVal() {
            return this.valueCase_ == 2;
        }

        @Override
        public long getLongVal() {
            if (this.valueCase_ == 2) {
                return (Long) this.value_;
            } else {
                return 0L;
            }
        }

        private void setLongVal(long value) {
            this.valueCase_ = 2;
            this.value_ = value;
        }

        private void clearLongVal() {
            if (this.valueCase_ == 2) {
                this.valueCase_ = 0;
                this.value_ = null;
            }

        }

        @Override
        public boolean hasFloatVal() {
            return this.valueCase_ == 3;
        }

        @Override
        public float getFloatVal() {
            if (this.valueCase_ == 3) {
                return (Float) this.value_;
            } else {
                return 0.0F;
            }
        }

        private void setFloatVal(float value) {
            this.valueCase_ = 3;
            this.value_ = value;
        }

        private void clearFloatVal() {
            if (this.valueCase_ == 3) {
                this.valueCase_ = 0;
                this.value_ = null;
            }

        }

        @Override
        public boolean hasDoubleVal() {
            return this.valueCase_ == 4;
        }

        @Override
        public double getDoubleVal() {
            if (this.valueCase_ == 4) {
                return (Double) this.value_;
            } else {
                return 0.0D;
            }
        }

        private void setDoubleVal(double value) {
            this.valueCase_ = 4;
            this.value_ = value;
        }

        private void clearDoubleVal() {
            if (this.valueCase_ == 4) {
                this.valueCase_ = 0;
                this.value_ = null;
            }

        }

        @Override
        public boolean hasStringVal() {
            return this.valueCase_ == 5;
        }

        @Override
        public String getStringVal() {
            return this.valueCase_ == 5 ? (String) this.value_ : "";
        }

        @Override
        public ByteString getStringValBytes() {
            return ByteString.copyFromUtf8(this.valueCase_ == 5 ? (String) this.value_ : "");
        }

        private void setStringVal(String value) {
            value.getClass();
            this.valueCase_ = 5;
            this.value_ = value;
        }

        private void clearStringVal() {
            if (this.valueCase_ == 5) {
                this.valueCase_ = 0;
                this.value_ = null;
            }

        }

        private void setStringValBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.value_ = value.toStringUtf8();
            this.valueCase_ = 5;
        }

        @Override
        public boolean hasByteArrayVal() {
            return this.valueCase_ == 6;
        }

        @Override
        public ByteString getByteArrayVal() {
            return this.valueCase_ == 6 ? (ByteString) this.value_ : ByteString.EMPTY;
        }

        private void setByteArrayVal(ByteString value) {
            value.getClass();
            this.valueCase_ = 6;
            this.value_ = value;
        }

        private void clearByteArrayVal() {
            if (this.valueCase_ == 6) {
                this.valueCase_ = 0;
                this.value_ = null;
            }

        }

        public static Value parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Value parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Value parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Value parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Value parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Value parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Value parseFrom(InputStream input) throws IOException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Value parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Value parseDelimitedFrom(InputStream input) throws IOException {
            return (Value) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Value parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Value) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Value parseFrom(CodedInputStream input) throws IOException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Value parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Value) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Value.ValueBuilder newBuilder() {
            return (Value.ValueBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Value.ValueBuilder newBuilder(Value prototype) {
            return (Value.ValueBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Value();
                case NEW_BUILDER:
                    return new ValueBuilder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"value_", "valueCase_"};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0001\u0000\u0001\u0006\u0006\u0000\u0000\u0000\u00017\u0000\u00025\u0000\u00034\u0000\u00043\u0000\u0005\u023b\u0000\u0006=\u0000", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (Value.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static Value getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Value> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class ValueBuilder extends GeneratedMessageLite.Builder<Value, Value.ValueBuilder> implements ValueOrBuilder {
            private ValueBuilder() {
                super(Value.DEFAULT_INSTANCE);
            }

            @Override
            public Value.ValueCase getValueCase() {
                return ((Value) this.instance).getValueCase();
            }

            public ValueBuilder clearValue() {
                this.copyOnWrite();
                ((Value) this.instance).clearValue();
                return this;
            }

            @Override
            public boolean hasIntVal() {
                return ((Value) this.instance).hasIntVal();
            }

            @Override
            public int getIntVal() {
                return ((Value) this.instance).getIntVal();
            }

            public ValueBuilder setIntVal(int value) {
                this.copyOnWrite();
                ((Value) this.instance).setIntVal(value);
                return this;
            }

            public ValueBuilder clearIntVal() {
                this.copyOnWrite();
                ((Value) this.instance).clearIntVal();
                return this;
            }

            @Override
            public boolean hasLongVal() {
                return ((Value) this.instance).hasLongVal();
            }

            @Override
            public long getLongVal() {
                return ((Value) this.instance).getLongVal();
            }

            public ValueBuilder setLongVal(long value) {
                this.copyOnWrite();
                ((Value) this.instance).setLongVal(value);
                return this;
            }

            public ValueBuilder clearLongVal() {
                this.copyOnWrite();
                ((Value) this.instance).clearLongVal();
                return this;
            }

            @Override
            public boolean hasFloatVal() {
                return ((Value) this.instance).hasFloatVal();
            }

            @Override
            public float getFloatVal() {
                return ((Value) this.instance).getFloatVal();
            }

            public ValueBuilder setFloatVal(float value) {
                this.copyOnWrite();
                ((Value) this.instance).setFloatVal(value);
                return this;
            }

            public ValueBuilder clearFloatVal() {
                this.copyOnWrite();
                ((Value) this.instance).clearFloatVal();
                return this;
            }

            @Override
            public boolean hasDoubleVal() {
                return ((Value) this.instance).hasDoubleVal();
            }

            @Override
            public double getDoubleVal() {
                return ((Value) this.instance).getDoubleVal();
            }

            public ValueBuilder setDoubleVal(double value) {
                this.copyOnWrite();
                ((Value) this.instance).setDoubleVal(value);
                return this;
            }

            public ValueBuilder clearDoubleVal() {
                this.copyOnWrite();
                ((Value) this.instance).clearDoubleVal();
                return this;
            }

            @Override
            public boolean hasStringVal() {
                return ((Value) this.instance).hasStringVal();
            }

            @Override
            public String getStringVal() {
                return ((Value) this.instance).getStringVal();
            }

            @Override
            public ByteString getStringValBytes() {
                return ((Value) this.instance).getStringValBytes();
            }

            public ValueBuilder setStringVal(String value) {
                this.copyOnWrite();
                ((Value) this.instance).setStringVal(value);
                return this;
            }

            public ValueBuilder clearStringVal() {
                this.copyOnWrite();
                ((Value) this.instance).clearStringVal();
                return this;
            }

            public ValueBuilder setStringValBytes(ByteString value) {
                this.copyOnWrite();
                ((Value) this.instance).setStringValBytes(value);
                return this;
            }

            @Override
            public boolean hasByteArrayVal() {
                return ((Value) this.instance).hasByteArrayVal();
            }

            @Override
            public ByteString getByteArrayVal() {
                return ((Value) this.instance).getByteArrayVal();
            }

            public ValueBuilder setByteArrayVal(ByteString value) {
                this.copyOnWrite();
                ((Value) this.instance).setByteArrayVal(value);
                return this;
            }

            public ValueBuilder clearByteArrayVal() {
                this.copyOnWrite();
                ((Value) this.instance).clearByteArrayVal();
                return this;
            }
        }

        public enum ValueCase {
            INTVAL(1),
            LONGVAL(2),
            FLOATVAL(3),
            DOUBLEVAL(4),
            STRINGVAL(5),
            BYTEARRAYVAL(6),
            VALUE_NOT_SET(0);

            private final int value;

            ValueCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static Value.ValueCase valueOf(int value) {
                return forNumber(value);
            }

            public static Value.ValueCase forNumber(int value) {
                switch (value) {
                    case 0:
                        return VALUE_NOT_SET;
                    case 1:
                        return INTVAL;
                    case 2:
                        return LONGVAL;
                    case 3:
                        return FLOATVAL;
                    case 4:
                        return DOUBLEVAL;
                    case 5:
                        return STRINGVAL;
                    case 6:
                        return BYTEARRAYVAL;
                    default:
                        return null;
                }
            }

            public int getNumber() {
                return this.value;
            }
        }

        public static final int INTVAL_FIELD_NUMBER = 1;
        public static final int LONGVAL_FIELD_NUMBER = 2;
        public static final int FLOATVAL_FIELD_NUMBER = 3;
        public static final int DOUBLEVAL_FIELD_NUMBER = 4;
        public static final int STRINGVAL_FIELD_NUMBER = 5;
        public static final int BYTEARRAYVAL_FIELD_NUMBER = 6;
        private static final Value DEFAULT_INSTANCE = new Value();
        private static volatile Parser<Value> PARSER;

        static {
            GeneratedMessageLite.registerDefaultInstance(Value.class, DEFAULT_INSTANCE);
        }
    }

    public interface ValueOrBuilder extends MessageLiteOrBuilder {
        boolean hasIntVal();

        /**
         * {@code int32 intVal = 1;}
         *
         * @return The intVal.
         */
        int getIntVal();

        boolean hasLongVal();

        /**
         * {@code int64 longVal = 2;}
         *
         * @return The longVal.
         */
        long getLongVal();

        boolean hasFloatVal();

        /**
         * {@code float floatVal = 3;}
         *
         * @return The floatVal.
         */
        float getFloatVal();

        boolean hasDoubleVal();

        /**
         * {@code double doubleVal = 4;}
         *
         * @return The doubleVal.
         */
        double getDoubleVal();

        boolean hasStringVal();

        /**
         * {@code string stringVal = 5;}
         *
         * @return The stringVal.
         */
        String getStringVal();

        /**
         * {@code string stringVal = 5;}
         *
         * @return The bytes for stringVal.
         */
        ByteString getStringValBytes();

        boolean hasByteArrayVal();

        /**
         * {@code bytes byteArrayVal = 6;}
         *
         * @return The byteArrayVal.
         */
        ByteString getByteArrayVal();

        Value.ValueCase getValueCase();
    }

    /**
     * Protobuf type {@code Session}
     */
    public static final class Session extends GeneratedMessageLite<Session, Session.SessionBuilder> implements SessionOrBuilder {
        private int bitField0_;
        private String id_;
        private int sessionType_;
        private String sessionSource_;
        private long startTimeAtMillis_;
        private long endTimeAtMillis_;
        private MapFieldLite<Integer, Value> value_;

        private Session() {
            this.value_ = MapFieldLite.emptyMapField();
            this.id_ = "";
            this.sessionSource_ = "";
        }

        @Override
        public String getId() {
            return this.id_;
        }

        @Override
        public ByteString getIdBytes() {
            return ByteString.copyFromUtf8(this.id_);
        }

        private void setId(String value) {
            value.getClass();
            this.id_ = value;
        }

        private void clearId() {
            this.id_ = getDefaultInstance().getId();
        }

        private void setIdBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.id_ = value.toStringUtf8();
        }

        @Override
        public int getSessionType() {
            return this.sessionType_;
        }

        private void setSessionType(int value) {
            this.sessionType_ = value;
        }

        private void clearSessionType() {
            this.sessionType_ = 0;
        }

        @Override
        public String getSessionSource() {
            return this.sessionSource_;
        }

        @Override
        public ByteString getSessionSourceBytes() {
            return ByteString.copyFromUtf8(this.sessionSource_);
        }

        private void setSessionSource(String value) {
            value.getClass();
            this.sessionSource_ = value;
        }

        private void clearSessionSource() {
            this.sessionSource_ = getDefaultInstance().getSessionSource();
        }

        private void setSessionSourceBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.sessionSource_ = value.toStringUtf8();
        }

        @Override
        public long getStartTimeAtMillis() {
            return this.startTimeAtMillis_;
        }

        private void setStartTimeAtMillis(long value) {
            this.startTimeAtMillis_ = value;
        }

        private void clearStartTimeAtMillis() {
            this.startTimeAtMillis_ = 0L;
        }

        @Override
        public boolean hasEndTimeAtMillis() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public long getEndTimeAtMillis() {
            return this.endTimeAtMillis_;
        }

        private void setEndTimeAtMillis(long value) {
            this.bitField0_ |= 1;
            this.endTimeAtMillis_ = value;
        }

        private void clearEndTimeAtMillis() {
            this.bitField0_ &= -2;
            this.endTimeAtMillis_ = 0L;
        }

        private MapFieldLite<Integer, Value> internalGetValue() {
            return this.value_;
        }

        private MapFieldLite<Integer, Value> internalGetMutableValue() {
            if (!this.value_.isMutable()) {
                this.value_ = this.value_.mutableCopy();
            }

            return this.value_;
        }

        @Override
        public int getValueCount() {
            return this.internalGetValue().size();
        }

        @Override
        public boolean containsValue(int key) {
            return this.internalGetValue().containsKey(key);
        }

        /**
         * Use {@link #getValueMap()} instead.
         */
        @Override
        @Deprecated
        public Map<Integer, Value> getValue() {
            return this.getValueMap();
        }

        @Override
        public Map<Integer, Value> getValueMap() {
            return Collections.unmodifiableMap(this.internalGetValue());
        }

        @Override
        public Value getValueOrDefault(int key, Value defaultValue) {
            MapFieldLite<Integer, Value> map = this.internalGetValue();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override
        public Value getValueOrThrow(int key) {
            MapFieldLite<Integer, Value> map = this.internalGetValue();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            } else {
                return map.get(key);
            }
        }

        private Map<Integer, Value> getMutableValueMap() {
            return this.internalGetMutableValue();
        }

        public static Session parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Session parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Session parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Session parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Session parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static Session parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static Session parseFrom(InputStream input) throws IOException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Session parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Session parseDelimitedFrom(InputStream input) throws IOException {
            return (Session) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static Session parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Session) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Session parseFrom(CodedInputStream input) throws IOException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static Session parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (Session) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Session.SessionBuilder newBuilder() {
            return (Session.SessionBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static Session.SessionBuilder newBuilder(Session prototype) {
            return (Session.SessionBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new Session();
                case NEW_BUILDER:
                    return new SessionBuilder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"bitField0_", "id_", "sessionType_", "sessionSource_", "startTimeAtMillis_", "endTimeAtMillis_", "value_", Session.SessionValueEntryHolder.entry};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0006\u0000\u0001\u0001\u0006\u0006\u0001\u0000\u0000\u0001\u0208\u0002\u0004\u0003\u0208\u0004\u0002\u0005\u1002\u0000\u00062", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (Session.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static Session getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<Session> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class SessionBuilder extends GeneratedMessageLite.Builder<Session, Session.SessionBuilder> implements SessionOrBuilder {
            private SessionBuilder() {
                super(Session.DEFAULT_INSTANCE);
            }

            @Override
            public String getId() {
                return ((Session) this.instance).getId();
            }

            @Override
            public ByteString getIdBytes() {
                return ((Session) this.instance).getIdBytes();
            }

            public SessionBuilder setId(String value) {
                this.copyOnWrite();
                ((Session) this.instance).setId(value);
                return this;
            }

            public SessionBuilder clearId() {
                this.copyOnWrite();
                ((Session) this.instance).clearId();
                return this;
            }

            public SessionBuilder setIdBytes(ByteString value) {
                this.copyOnWrite();
                ((Session) this.instance).setIdBytes(value);
                return this;
            }

            @Override
            public int getSessionType() {
                return ((Session) this.instance).getSessionType();
            }

            public SessionBuilder setSessionType(int value) {
                this.copyOnWrite();
                ((Session) this.instance).setSessionType(value);
                return this;
            }

            public SessionBuilder clearSessionType() {
                this.copyOnWrite();
                ((Session) this.instance).clearSessionType();
                return this;
            }

            @Override
            public String getSessionSource() {
                return ((Session) this.instance).getSessionSource();
            }

            @Override
            public ByteString getSessionSourceBytes() {
                return ((Session) this.instance).getSessionSourceBytes();
            }

            public SessionBuilder setSessionSource(String value) {
                this.copyOnWrite();
                ((Session) this.instance).setSessionSource(value);
                return this;
            }

            public SessionBuilder clearSessionSource() {
                this.copyOnWrite();
                ((Session) this.instance).clearSessionSource();
                return this;
            }

            public SessionBuilder setSessionSourceBytes(ByteString value) {
                this.copyOnWrite();
                ((Session) this.instance).setSessionSourceBytes(value);
                return this;
            }

            @Override
            public long getStartTimeAtMillis() {
                return ((Session) this.instance).getStartTimeAtMillis();
            }

            public SessionBuilder setStartTimeAtMillis(long value) {
                this.copyOnWrite();
                ((Session) this.instance).setStartTimeAtMillis(value);
                return this;
            }

            public SessionBuilder clearStartTimeAtMillis() {
                this.copyOnWrite();
                ((Session) this.instance).clearStartTimeAtMillis();
                return this;
            }

            @Override
            public boolean hasEndTimeAtMillis() {
                return ((Session) this.instance).hasEndTimeAtMillis();
            }

            @Override
            public long getEndTimeAtMillis() {
                return ((Session) this.instance).getEndTimeAtMillis();
            }

            public SessionBuilder setEndTimeAtMillis(long value) {
                this.copyOnWrite();
                ((Session) this.instance).setEndTimeAtMillis(value);
                return this;
            }

            public SessionBuilder clearEndTimeAtMillis() {
                this.copyOnWrite();
                ((Session) this.instance).clearEndTimeAtMillis();
                return this;
            }

            @Override
            public int getValueCount() {
                return ((Session) this.instance).getValueMap().size();
            }

            @Override
            public boolean containsValue(int key) {
                return ((Session) this.instance).getValueMap().containsKey(key);
            }

            public SessionBuilder clearValue() {
                this.copyOnWrite();
                ((Session) this.instance).getMutableValueMap().clear();
                return this;
            }

            public SessionBuilder removeValue(int key) {
                this.copyOnWrite();
                ((Session) this.instance).getMutableValueMap().remove(key);
                return this;
            }

            /**
             * Use {@link #getValueMap()} instead.
             */
            @Override
            @Deprecated
            public Map<Integer, Value> getValue() {
                return this.getValueMap();
            }

            @Override
            public Map<Integer, Value> getValueMap() {
                return Collections.unmodifiableMap(((Session) this.instance).getValueMap());
            }

            @Override
            public Value getValueOrDefault(int key, Value defaultValue) {
                Map<Integer, Value> map = ((Session) this.instance).getValueMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            @Override
            public Value getValueOrThrow(int key) {
                Map<Integer, Value> map = ((Session) this.instance).getValueMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                } else {
                    return map.get(key);
                }
            }

            public SessionBuilder putValue(int key, Value value) {
                value.getClass();
                this.copyOnWrite();
                ((Session) this.instance).getMutableValueMap().put(key, value);
                return this;
            }

            public SessionBuilder putAllValue(Map<Integer, Value> values) {
                this.copyOnWrite();
                ((Session) this.instance).getMutableValueMap().putAll(values);
                return this;
            }
        }

        static final class SessionValueEntryHolder {
            static final MapEntryLite<Integer, Value> entry =
                    MapEntryLite.newDefaultInstance(WireFormat.FieldType.INT32, 0, WireFormat.FieldType.MESSAGE, Value.getDefaultInstance());

            private SessionValueEntryHolder() {
            }
        }

        public static final int ID_FIELD_NUMBER = 1;
        public static final int SESSIONTYPE_FIELD_NUMBER = 2;
        public static final int SESSIONSOURCE_FIELD_NUMBER = 3;
        public static final int STARTTIMEATMILLIS_FIELD_NUMBER = 4;
        public static final int ENDTIMEATMILLIS_FIELD_NUMBER = 5;
        public static final int VALUE_FIELD_NUMBER = 6;
        private static final Session DEFAULT_INSTANCE = new Session();
        private static volatile Parser<Session> PARSER;

        static {
            GeneratedMessageLite.registerDefaultInstance(Session.class, DEFAULT_INSTANCE);
        }
    }

    public interface SessionOrBuilder extends MessageLiteOrBuilder {
        /**
         * {@code string id = 1;}
         *
         * @return The id.
         */
        String getId();

        /**
         * {@code string id = 1;}
         *
         * @return The bytes for id.
         */
        ByteString getIdBytes();

        /**
         * {@code int32 sessionType = 2;}
         *
         * @return The sessionType.
         */
        int getSessionType();

        /**
         * {@code string sessionSource = 3;}
         *
         * @return The sessionSource.
         */
        String getSessionSource();

        /**
         * {@code string sessionSource = 3;}
         *
         * @return The bytes for sessionSource.
         */
        ByteString getSessionSourceBytes();

        /**
         * {@code int64 startTimeAtMillis = 4;}
         *
         * @return The startTimeAtMillis.
         */
        long getStartTimeAtMillis();

        boolean hasEndTimeAtMillis();

        /**
         * {@code int64 endTimeAtMillis = 5;}
         *
         * @return The endTimeAtMillis.
         */
        long getEndTimeAtMillis();

        /**
         * {@code map<int32, Value> value = 6;}
         */
        int getValueCount();

        /**
         * {@code map<int32, Value> value = 6;}
         */
        boolean containsValue(int key);

        /**
         * Use {@link #getValueMap()} instead.
         */
        @Deprecated
        Map<Integer, Value> getValue();

        /**
         * {@code map<int32, Value> value = 6;}
         */
        Map<Integer, Value> getValueMap();

        /**
         * {@code map<int32, Value> value = 6;}
         */
        Value getValueOrDefault(int key, Value defaultValue);

        /**
         * {@code map<int32, Value> value = 6;}
         */
        Value getValueOrThrow(int key);
    }

    /**
     * Protobuf type {@code DataPoint}
     */
    public static final class DataPoint extends GeneratedMessageLite<DataPoint, DataPoint.DataPointBuilder> implements DataPointOrBuilder {
        private int dataType_;
        private String dataSource_;
        private long startTimeAtMillis_;
        private long endTimeAtMillis_;
        private MapFieldLite<Integer, Value> value_;

        private DataPoint() {
            this.value_ = MapFieldLite.emptyMapField();
            this.dataSource_ = "";
        }

        @Override
        public int getDataType() {
            return this.dataType_;
        }

        private void setDataType(int value) {
            this.dataType_ = value;
        }

        private void clearDataType() {
            this.dataType_ = 0;
        }

        @Override
        public String getDataSource() {
            return this.dataSource_;
        }

        @Override
        public ByteString getDataSourceBytes() {
            return ByteString.copyFromUtf8(this.dataSource_);
        }

        private void setDataSource(String value) {
            value.getClass();
            this.dataSource_ = value;
        }

        private void clearDataSource() {
            this.dataSource_ = getDefaultInstance().getDataSource();
        }

        private void setDataSourceBytes(ByteString value) {
            GeneratedMessageLite.checkByteStringIsUtf8(value);
            this.dataSource_ = value.toStringUtf8();
        }

        @Override
        public long getStartTimeAtMillis() {
            return this.startTimeAtMillis_;
        }

        private void setStartTimeAtMillis(long value) {
            this.startTimeAtMillis_ = value;
        }

        private void clearStartTimeAtMillis() {
            this.startTimeAtMillis_ = 0L;
        }

        @Override
        public long getEndTimeAtMillis() {
            return this.endTimeAtMillis_;
        }

        private void setEndTimeAtMillis(long value) {
            this.endTimeAtMillis_ = value;
        }

        private void clearEndTimeAtMillis() {
            this.endTimeAtMillis_ = 0L;
        }

        private MapFieldLite<Integer, Value> internalGetValue() {
            return this.value_;
        }

        private MapFieldLite<Integer, Value> internalGetMutableValue() {
            if (!this.value_.isMutable()) {
                this.value_ = this.value_.mutableCopy();
            }

            return this.value_;
        }

        @Override
        public int getValueCount() {
            return this.internalGetValue().size();
        }

        @Override
        public boolean containsValue(int key) {
            return this.internalGetValue().containsKey(key);
        }

        /**
         * Use {@link #getValueMap()} instead.
         */
        @Override
        @Deprecated
        public Map<Integer, Value> getValue() {
            return this.getValueMap();
        }

        @Override
        public Map<Integer, Value> getValueMap() {
            return Collections.unmodifiableMap(this.internalGetValue());
        }

        @Override
        public Value getValueOrDefault(int key, Value defaultValue) {
            MapFieldLite<Integer, Value> map = this.internalGetValue();
            return map.containsKey(key) ? map.get(key) : defaultValue;
        }

        @Override
        public Value getValueOrThrow(int key) {
            MapFieldLite<Integer, Value> map = this.internalGetValue();
            if (!map.containsKey(key)) {
                throw new IllegalArgumentException();
            } else {
                return map.get(key);
            }
        }

        private Map<Integer, Value> getMutableValueMap() {
            return this.internalGetMutableValue();
        }

        public static DataPoint parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DataPoint parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DataPoint parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DataPoint parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DataPoint parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static DataPoint parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static DataPoint parseFrom(InputStream input) throws IOException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DataPoint parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DataPoint parseDelimitedFrom(InputStream input) throws IOException {
            return (DataPoint) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static DataPoint parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DataPoint) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DataPoint parseFrom(CodedInputStream input) throws IOException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static DataPoint parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (DataPoint) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static DataPoint.DataPointBuilder newBuilder() {
            return (DataPoint.DataPointBuilder) DEFAULT_INSTANCE.createBuilder();
        }

        public static DataPoint.DataPointBuilder newBuilder(DataPoint prototype) {
            return (DataPoint.DataPointBuilder) DEFAULT_INSTANCE.createBuilder(prototype);
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE:
                    return new DataPoint();
                case NEW_BUILDER:
                    return new DataPointBuilder();
                case BUILD_MESSAGE_INFO:
                    Object[] objects = new Object[]{"dataType_", "dataSource_", "startTimeAtMillis_", "endTimeAtMillis_", "value_", DataPoint.DataPointValueEntryHolder.entry};
                    return newMessageInfo(DEFAULT_INSTANCE, "\u0000\u0005\u0000\u0000\u0001\u0005\u0005\u0001\u0000\u0000\u0001\u0004\u0002\u0208\u0003\u0002\u0004\u0002\u00052", objects);
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser parser = PARSER;
                    if (parser == null) {
                        synchronized (DataPoint.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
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

        public static DataPoint getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<DataPoint> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        public static final class DataPointBuilder extends GeneratedMessageLite.Builder<DataPoint, DataPoint.DataPointBuilder> implements DataPointOrBuilder {
            private DataPointBuilder() {
                super(DataPoint.DEFAULT_INSTANCE);
            }

            @Override
            public int getDataType() {
                return ((DataPoint) this.instance).getDataType();
            }

            public DataPointBuilder setDataType(int value) {
                this.copyOnWrite();
                ((DataPoint) this.instance).setDataType(value);
                return this;
            }

            public DataPointBuilder clearDataType() {
                this.copyOnWrite();
                ((DataPoint) this.instance).clearDataType();
                return this;
            }

            @Override
            public String getDataSource() {
                return ((DataPoint) this.instance).getDataSource();
            }

            @Override
            public ByteString getDataSourceBytes() {
                return ((DataPoint) this.instance).getDataSourceBytes();
            }

            public DataPointBuilder setDataSource(String value) {
                this.copyOnWrite();
                ((DataPoint) this.instance).setDataSource(value);
                return this;
            }

            public DataPointBuilder clearDataSource() {
                this.copyOnWrite();
                ((DataPoint) this.instance).clearDataSource();
                return this;
            }

            public DataPointBuilder setDataSourceBytes(ByteString value) {
                this.copyOnWrite();
                ((DataPoint) this.instance).setDataSourceBytes(value);
                return this;
            }

            @Override
            public long getStartTimeAtMillis() {
                return ((DataPoint) this.instance).getStartTimeAtMillis();
            }

            public DataPointBuilder setStartTimeAtMillis(long value) {
                this.copyOnWrite();
                ((DataPoint) this.instance).setStartTimeAtMillis(value);
                return this;
            }

            public DataPointBuilder clearStartTimeAtMillis() {
                this.copyOnWrite();
                ((DataPoint) this.instance).clearStartTimeAtMillis();
                return this;
            }

            @Override
            public long getEndTimeAtMillis() {
                return ((DataPoint) this.instance).getEndTimeAtMillis();
            }

            public DataPointBuilder setEndTimeAtMillis(long value) {
                this.copyOnWrite();
                ((DataPoint) this.instance).setEndTimeAtMillis(value);
                return this;
            }

            public DataPointBuilder clearEndTimeAtMillis() {
                this.copyOnWrite();
                ((DataPoint) this.instance).clearEndTimeAtMillis();
                return this;
            }

            @Override
            public int getValueCount() {
                return ((DataPoint) this.instance).getValueMap().size();
            }

            @Override
            public boolean containsValue(int key) {
                return ((DataPoint) this.instance).getValueMap().containsKey(key);
            }

            public DataPointBuilder clearValue() {
                this.copyOnWrite();
                ((DataPoint) this.instance).getMutableValueMap().clear();
                return this;
            }

            public DataPointBuilder removeValue(int key) {
                this.copyOnWrite();
                ((DataPoint) this.instance).getMutableValueMap().remove(key);
                return this;
            }

            /**
             * Use {@link #getValueMap()} instead.
             */
            @Override
            @Deprecated
            public Map<Integer, Value> getValue() {
                return this.getValueMap();
            }

            @Override
            public Map<Integer, Value> getValueMap() {
                return Collections.unmodifiableMap(((DataPoint) this.instance).getValueMap());
            }

            @Override
            public Value getValueOrDefault(int key, Value defaultValue) {
                Map<Integer, Value> map = ((DataPoint) this.instance).getValueMap();
                return map.containsKey(key) ? map.get(key) : defaultValue;
            }

            @Override
            public Value getValueOrThrow(int key) {
                Map<Integer, Value> map = ((DataPoint) this.instance).getValueMap();
                if (!map.containsKey(key)) {
                    throw new IllegalArgumentException();
                } else {
                    return map.get(key);
                }
            }

            public DataPointBuilder putValue(int key, Value value) {
                value.getClass();
                this.copyOnWrite();
                ((DataPoint) this.instance).getMutableValueMap().put(key, value);
                return this;
            }

            public DataPointBuilder putAllValue(Map<Integer, Value> values) {
                this.copyOnWrite();
                ((DataPoint) this.instance).getMutableValueMap().putAll(values);
                return this;
            }
        }

        static final class DataPointValueEntryHolder {
            static final MapEntryLite<Integer, Value> entry =
                    MapEntryLite.newDefaultInstance(WireFormat.FieldType.INT32, 0, WireFormat.FieldType.MESSAGE, Value.getDefaultInstance());

            private DataPointValueEntryHolder() {
            }
        }


        public static final int DATATYPE_FIELD_NUMBER = 1;
        public static final int DATASOURCE_FIELD_NUMBER = 2;
        public static final int STARTTIMEATMILLIS_FIELD_NUMBER = 3;
        public static final int ENDTIMEATMILLIS_FIELD_NUMBER = 4;
        public static final int VALUE_FIELD_NUMBER = 5;
        private static final DataPoint DEFAULT_INSTANCE = new DataPoint();
        private static volatile Parser<DataPoint> PARSER;

        static {
            GeneratedMessageLite.registerDefaultInstance(DataPoint.class, DEFAULT_INSTANCE);
        }
    }

    public interface DataPointOrBuilder extends MessageLiteOrBuilder {
        /**
         * {@code int32 dataType = 1;}
         *
         * @return The dataType.
         */
        int getDataType();

        /**
         * {@code string dataSource = 2;}
         *
         * @return The dataSource.
         */
        String getDataSource();

        /**
         * {@code string dataSource = 2;}
         *
         * @return The bytes for dataSource.
         */
        ByteString getDataSourceBytes();

        /**
         * {@code int64 startTimeAtMillis = 3;}
         *
         * @return The startTimeAtMillis.
         */
        long getStartTimeAtMillis();

        /**
         * {@code int64 endTimeAtMillis = 4;}
         *
         * @return The endTimeAtMillis.
         */
        long getEndTimeAtMillis();

        /**
         * {@code map<int32, Value> value = 5;}
         */
        int getValueCount();

        /**
         * {@code map<int32, Value> value = 5;}
         */
        boolean containsValue(int key);

        /**
         * Use {@link #getValueMap()} instead.
         */
        @Deprecated
        Map<Integer, Value> getValue();

        /**
         * {@code map<int32, Value> value = 5;}
         */
        Map<Integer, Value> getValueMap();

        /**
         * {@code map<int32, Value> value = 5;}
         */
        Value getValueOrDefault(int key, Value defaultValue);

        /**
         * {@code map<int32, Value> value = 5;}
         */
        Value getValueOrThrow(int key);
    }
}
