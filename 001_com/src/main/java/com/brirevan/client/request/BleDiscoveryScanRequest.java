/*
 * Carries the appId and deviceModel of a discovery scan request across a Parcel as one serialized
 * BleDiscoveryScanRequestEntity protobuf message. The public constructor fills both fields, and
 * writeToParcel encodes them through proto(). CREATOR parses the byte array back and rebuilds the
 * object through the private constructor.
 */
package com.brirevan.client.request;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.protobuf.InvalidProtocolBufferException;
import com.brirevan.client.entity.BleDiscoveryScanRequestEntity;

/**
 * 开始服务发现扫描的参数实体类
 */
public class BleDiscoveryScanRequest implements Parcelable {

    private String appId = "";

    /**
     * 设备型号
     */
    private String deviceModel = "";

    /**
     * Returns null rather than throwing when the byte array does not parse, so the receiving side
     * must handle a null request.
     */
    public static final Creator<BleDiscoveryScanRequest> CREATOR = new Creator<BleDiscoveryScanRequest>() {
        @Override
        public BleDiscoveryScanRequest createFromParcel(Parcel source) {
            byte[] data = source.createByteArray();

            try {
                BleDiscoveryScanRequestEntity.BleDiscoveryScanRequest requestEntity = BleDiscoveryScanRequestEntity
                        .BleDiscoveryScanRequest.parseFrom(data);
                return new BleDiscoveryScanRequest(requestEntity);

            } catch (InvalidProtocolBufferException e) {
                return null;
            }
        }

        @Override
        public BleDiscoveryScanRequest[] newArray(int size) {
            return new BleDiscoveryScanRequest[size];
        }
    };

    public BleDiscoveryScanRequest(String appId, String deviceModel) {
        this.appId = appId;
        this.deviceModel = deviceModel;
    }

    private BleDiscoveryScanRequest(BleDiscoveryScanRequestEntity.BleDiscoveryScanRequest requestEntity) {
        appId = requestEntity.getAppId();
        deviceModel = requestEntity.getDeviceModel();
    }

    /**
     * Both strings pass through generated protobuf setters, which reject null, so the public
     * constructor needs non-null arguments for parcelling to succeed.
     */
    private BleDiscoveryScanRequestEntity.BleDiscoveryScanRequest proto() {
        return BleDiscoveryScanRequestEntity.BleDiscoveryScanRequest.newBuilder()
                .setAppId(appId)
                .setDeviceModel(deviceModel)
                .build();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // One length-prefixed byte array is written, matching the single createByteArray read in
        // CREATOR.
        dest.writeByteArray(proto().toByteArray());
    }

    public String getAppId() {
        return appId;
    }
}
