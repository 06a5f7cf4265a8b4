package com.brirevan.initservice.other.mode.service.official_disable.data.bean;

/**
 * GET /disable/state/{watchId} 的结果：学校位置。
 */
public class InSchoolLocationBean {

    private double latitude;

    private double longitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "InSchoolLocationBean{"
                + "latitude=" + latitude
                + ", longitude=" + longitude
                + '}';
    }
}
