/*
 * Holds one location sample with creation time, latitude, longitude and radius, each mapped by
 * Gson to the JSON key of the same name.
 */
package com.brirevan.i3launcher;

import com.google.gson.annotations.SerializedName;

public class NetGpsPoint {
    /**创建时间*/
    @SerializedName("createTime")
    private Long createTime;
    /**
     * 纬度
     */
    @SerializedName("latitude")
    private Double latitude;
    /**
     * 经度
     */
    @SerializedName("longitude")
    private Double longitude;
    /**
     * 半径
     */
    @SerializedName("radius")
    private Float radius;

    /**
     * The fields are boxed, so any value absent from the JSON or never set comes back as null.
     */
    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Float getRadius() {
        return radius;
    }

    public void setRadius(Float radius) {
        this.radius = radius;
    }

    @Override
    public String toString() {
        // String concatenation prints unset fields as "null" instead of throwing.
        return "NetGpsPoint{" +
                "createTime=" + createTime +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", radius=" + radius +
                '}';
    }
}
