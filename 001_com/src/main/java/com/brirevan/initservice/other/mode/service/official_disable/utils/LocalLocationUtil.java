/*
 * Computes the great-circle distance between two latitude/longitude points given in degrees, using
 * the haversine formula on a sphere of radius 6378.137 km.
 */
package com.brirevan.initservice.other.mode.service.official_disable.utils;

public class LocalLocationUtil {

    private static final String TAG="LocalLocationUtil";
    private static double rad(double d)
    {
        return d * Math.PI / 180.0;
    }

    /**
     * @method 根据纬经度计算两坐标点之间的距离
     * @param lat1
     *            纬度1
     * @param lng1
     *            经度1
     * @param lat2
     *            纬度2
     * @param lng2
     *            经度2
     * @return 距离（米）
     */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2)
                * Math.pow(Math.sin(b / 2), 2)));
        s = s * 6378.137;// 乘上地球半径，单位：km
        // The kilometre value is rounded to four decimals before converting, so the returned
        // metres are multiples of 0.1. For example, 1.23456 km becomes 1.2346 km and then 1234.6
        // m.
        s = Math.round(s * 10000);// 四舍五入，保留4位小数
        return (s/10000)*1000;
    }

}
