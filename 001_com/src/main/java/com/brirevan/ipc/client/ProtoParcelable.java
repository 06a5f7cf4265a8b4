package com.brirevan.ipc.client;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.Parser;

/**
 * 以 protobuf 消息为载体的 Parcelable：跨进程时写入消息的序列化字节，读出时用消息的 parser 还原
 */
public abstract class ProtoParcelable<T extends MessageLite> implements Parcelable {

    /**
     * 由 proto 消息构造包装对象（通常是子类的私有构造）
     */
    public interface Factory<T, P> {
        P create(T proto);
    }

    private final T proto;

    protected ProtoParcelable(T proto) {
        this.proto = proto;
    }

    public T getProto() {
        return proto;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(proto.toByteArray());
    }

    public static <T extends MessageLite, P extends ProtoParcelable<T>> Parcelable.Creator<P> newCreator(
            final Factory<T, P> factory, final Parser<T> parser) {
        return new Parcelable.Creator<P>() {
            @Override
            public P createFromParcel(Parcel source) {
                try {
                    return factory.create(parser.parseFrom(source.createByteArray()));
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalArgumentException("bad proto in parcel", e);
                }
            }

            @SuppressWarnings("unchecked")
            @Override
            public P[] newArray(int size) {
                return (P[]) new ProtoParcelable[size];
            }
        };
    }

    public static <T extends MessageLite, P extends ProtoParcelable<T>> Parcelable.Creator<P> createCreator(
            Factory<T, P> factory, Parser<T> parser) {
        return newCreator(factory, parser);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + proto + "}";
    }
}
