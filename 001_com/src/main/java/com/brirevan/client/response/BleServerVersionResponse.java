/*
 * Carries a single version number across a Parcel. writeToParcel encodes it as a protobuf
 * BleServerVersionResponse message in one byte array, and CREATOR parses that array back through
 * the private entity constructor.
 */
package com.brirevan.client.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleServerVersionResponseEntity;

/**
 * 获取服务器版本应答
 */
public class BleServerVersionResponse implements Parcelable {

    /**
     * 服务器版本号
     */
    private int version = 1;

    public BleServerVersionResponse(int version) {
        this.version = version;
    }

    private BleServerVersionResponse(BleServerVersionResponseEntity.BleServerVersionResponse entity) {
        this.version = entity.getVersion();
    }

    /**
     * Rebuilt on each write, so a setVersion call made before parcelling is reflected.
     */
    private BleServerVersionResponseEntity.BleServerVersionResponse proto() {
        return BleServerVersionResponseEntity.BleServerVersionResponse.newBuilder()
                .setVersion(version).build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Exactly one byte array is written, and createFromParcel must read exactly one with
        // createByteArray.
        dest.writeByteArray(proto().toByteArray());
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "BleServerVersionResponse{" +
                "version=" + version +
                '}';
    }

    public static final Parcelable.Creator<BleServerVersionResponse> CREATOR = new Parcelable.Creator<BleServerVersionResponse>() {
        public BleServerVersionResponse createFromParcel(Parcel in) {
            try {
                BleServerVersionResponseEntity.BleServerVersionResponse versionResponse = BleServerVersionResponseEntity.BleServerVersionResponse.parseFrom(in.createByteArray());
                return new BleServerVersionResponse(versionResponse);
            } catch (InvalidProtocolBufferException e) {
                // Malformed bytes produce a null instance rather than an exception, so readers
                // must check for null.
                return null;
            }
        }

        public BleServerVersionResponse[] newArray(int size) {
            return new BleServerVersionResponse[size];
        }
    };
}
