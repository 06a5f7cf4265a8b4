/*
 * Holds one location result as a mutable bean: coordinates with an accuracy, place names from
 * point of interest down to district, and a separate school point with a radius. Each field has
 * its own setter, which stores the value with no validation or range check. LocationListener
 * receives instances of this class through onLocation.
 */
package com.brirevan.i3launcher;

public class FunLocationInfo {

    /**
     * Unset numeric fields stay 0 and unset strings stay null. A caller therefore cannot tell a
     * real 0.0 coordinate from a missing one.
     */
    private double latitude;
    private double longitude;
    /**
     * Accuracy is a float, while the coordinates and the radius are doubles.
     */
    private float accuracy;
    private String poiName;
    private String country;
    private String province;
    private String city;
    private String district;
    /**
     * The school fields are independent of latitude and longitude. Nothing here relates the
     * current position to the school point or radius.
     */
    private double schoolLatitude;
    private double schoolLongitude;
    private double schoolRadius;

    public String getPoiName() {
        return poiName;
    }

    public void setPoiName(String poiName) {
        this.poiName = poiName;
    }


    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public double getSchoolLatitude() {
        return schoolLatitude;
    }

    public void setSchoolLatitude(double schoolLatitude) {
        this.schoolLatitude = schoolLatitude;
    }

    public double getSchoolLongitude() {
        return schoolLongitude;
    }

    public void setSchoolLongitude(double schoolLongitude) {
        this.schoolLongitude = schoolLongitude;
    }

    public double getSchoolRadius() {
        return schoolRadius;
    }

    public void setSchoolRadius(double schoolRadius) {
        this.schoolRadius = schoolRadius;
    }

    @Override
    public String toString() {
        // Strings are wrapped in single quotes and nulls print as the text null, so an unset city
        // shows as city='null'. An unset latitude prints as latitude=0.0.
        return "FunLocationInfo{" +
            "latitude=" + latitude +
            ", longitude=" + longitude +
            ", accuracy=" + accuracy +
            ", poiName='" + poiName + '\'' +
            ", country='" + country + '\'' +
            ", province='" + province + '\'' +
            ", city='" + city + '\'' +
            ", district='" + district + '\'' +
            ", schoolLatitude=" + schoolLatitude +
            ", schoolLongitude=" + schoolLongitude +
            ", schoolRadius=" + schoolRadius +
            '}';
    }
}
