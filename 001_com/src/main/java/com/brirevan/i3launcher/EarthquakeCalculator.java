/*
 * Two pure helpers: an empirical intensity estimate from magnitude and distance, and the
 * great-circle distance in kilometres by the haversine formula.
 */
package com.brirevan.i3launcher;

/**
 * 根据震级与目标距离估算对应体感震度算法
 *
 */
public class EarthquakeCalculator {

    public static float estimateIntensity(float magnitude, float distance) {
        //SI=C0 + C1*M - C2*Log(R+C3)，C0=2.941 C1=1.363 C2=1.494 C3=7.0
        //M震级 R距离 SI震度
        double estimateIntensity = (2.941 + 1.363 * magnitude
                - 1.494 * Math.log(distance + 7));
        // Math.log is the natural log. Example: magnitude 5 at distance 10 gives 2.941 + 6.815 −
        // 1.494·ln 17 ≈ 5.52; negative results are clamped to 0.
        return (float) Math.max(estimateIntensity, 0);
    }

    /**
     * 计算两点之间的距离
     */
    public static float haversineDistance(float lat1, float lng1, float lat2, float lng2) {
        int EARTH_RADIUS = 6371;
        double radLat1 = Math.toRadians(lat2 - lat1);
        double radLng1 = Math.toRadians(lng2 - lng1);
        double a = Math.sin(radLat1 / 2) * Math.sin(radLat1 / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(radLng1 / 2) * Math.sin(radLng1 / 2);
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt((1 - a)));
        double s = EARTH_RADIUS * c;
        return ((float) s);
    }
}
