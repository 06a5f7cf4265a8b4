/*
 * Holds one earthquake event report as a mutable bean that can be passed between Android
 * components as a Parcelable. It carries the event id, an update counter, magnitude, epicenter
 * name and coordinates, depth, start and update timestamps, signature strings and the local
 * intensity. writeToParcel writes the fields and the Parcel constructor reads them back in one
 * fixed order, and CREATOR hands that constructor to the framework when it unparcels. The only
 * constructor declared takes a Parcel; all fields are otherwise set through the setters.
 */
package com.brirevan.keyguard.earthquake.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 地震数据实体类
 */

public class EarthquakeInfo implements Parcelable {
    /**
     * 本次地震事件id，区别是否同一个地震
     */
    private int eventId;

    /**
     * 更新的代号
     */
    private int update;

    /**
     * 震级
     */
    private float magnitude;

    /**
     * 震中名字
     */
    private String epicenter;

    /**
     * 震中经度
     */
    private float longitude;

    /**
     * 震中纬度
     */
    private float latitude;

    /**
     * 震源深度
     */
    private int depth;

    /**
     * 发震时刻
     */
    private long startAt;

    /**
     * 更新时刻
     */
    private long updateAt;

    /**
     * 数字签名
     */
    private List<String> signature;

    /**
     * 本次地震对上传手表所在位置的震现强度
     */
    private float intensity;

    public int getEventId() {
        return eventId;
    }

    public void setEventId(final int eventId) {
        this.eventId = eventId;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(final int update) {
        this.update = update;
    }

    public float getMagnitude() {
        return magnitude;
    }

    public void setMagnitude(final float magnitude) {
        this.magnitude = magnitude;
    }

    public String getEpicenter() {
        return epicenter;
    }

    public void setEpicenter(final String epicenter) {
        this.epicenter = epicenter;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(final float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(final float latitude) {
        this.latitude = latitude;
    }

    public int getDepth() {
        return depth;
    }

    public void setDepth(final int depth) {
        this.depth = depth;
    }

    /**
     * startAt is passed to new Date(long) when the event is reported to the server, so it is read
     * as milliseconds since the epoch.
     */
    public long getStartAt() {
        return startAt;
    }

    public void setStartAt(final long startAt) {
        this.startAt = startAt;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(final long updateAt) {
        this.updateAt = updateAt;
    }

    public List<String> getSignature() {
        return signature;
    }

    public void setSignature(final List<String> signature) {
        this.signature = signature;
    }

    public float getIntensity() {
        return intensity;
    }

    public void setIntensity(final float intensity) {
        this.intensity = intensity;
    }

    /**
     * The read order must match writeToParcel field for field: int, int, float, string, float,
     * float, int, long, long, list, float. Reordering or adding a field in only one of the two
     * methods shifts every later read, which yields wrong values rather than an error.
     */
    protected EarthquakeInfo(Parcel in) {
        eventId = in.readInt();
        update = in.readInt();
        magnitude = in.readFloat();
        epicenter = in.readString();
        longitude = in.readFloat();
        latitude = in.readFloat();
        depth = in.readInt();
        startAt = in.readLong();
        updateAt = in.readLong();
        // signature is always a fresh, non-null list after unparcelling, whatever list the sender
        // held.
        signature = new ArrayList<>();
        in.readList(signature, String.class.getClassLoader());
        intensity = in.readFloat();
    }

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(eventId);
        dest.writeInt(update);
        dest.writeFloat(magnitude);
        dest.writeString(epicenter);
        dest.writeFloat(longitude);
        dest.writeFloat(latitude);
        dest.writeInt(depth);
        dest.writeLong(startAt);
        dest.writeLong(updateAt);
        // writeList stores each element with its type, which readList decodes on the other side
        // using the String class loader.
        dest.writeList(signature);
        dest.writeFloat(intensity);
    }

    @Override
    public String toString() {
        // The signature list is printed inside quotes through List.toString, for example '[a, b]'.
        return "EarthquakeInfo{" +
                "eventId=" + eventId +
                ", update=" + update +
                ", magnitude=" + magnitude +
                ", epicenter='" + epicenter + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", depth=" + depth +
                ", startAt=" + startAt +
                ", updateAt=" + updateAt +
                ", signature='" + signature + '\'' +
                ", intensity=" + intensity +
                '}';
    }
    /**
     * The framework looks up this public static CREATOR field by name to rebuild instances.
     * newArray lets typed arrays of EarthquakeInfo be unparcelled.
     */
    public static final Parcelable.Creator<EarthquakeInfo> CREATOR = new Parcelable.Creator<EarthquakeInfo>() {
        @Override
        public EarthquakeInfo createFromParcel(Parcel in) {
            return new EarthquakeInfo(in);
        }

        @Override
        public EarthquakeInfo[] newArray(int size) {
            return new EarthquakeInfo[size];
        }
    };
}
