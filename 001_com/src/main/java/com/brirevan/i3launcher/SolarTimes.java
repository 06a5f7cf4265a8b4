/*
 * Computes the day's sunrise and sunset for a time and a latitude/longitude in degrees using the
 * sunrise equation, and classifies that moment as day or night. Results are left in the public
 * fields of a lazily created shared instance. A caller therefore reads state, sunriseMillis and
 * sunsetMillis after calling computeSunTimes, and each call overwrites them.
 */
package com.brirevan.i3launcher;

class SolarTimes {
    private static SolarTimes instance;
    private static final float SUN_ALTITUDE_RAD = -0.10471976F;
    private static final float TRANSIT_CORRECTION = 9.0E-4F;
    private static final float OBLIQUITY = 0.4092797F;
    private static final float DEG_TO_RAD = 0.017453292F;
    private static final long J2000_EPOCH_MS = 946728000000L;
    private static final float CENTER_TERM_1 = 0.0334196F;
    private static final float CENTER_TERM_2 = 3.49066E-4F;
    private static final float CENTER_TERM_3 = 5.236E-6F;
    public static final int STATE_DAY = 0;
    public static final int STATE_NIGHT = 1;
    public int state;
    public long sunriseMillis;
    public long sunsetMillis;

    static SolarTimes getInstance() {
        if (instance == null) {
            instance = new SolarTimes();
        }

        return instance;
    }

    public void computeSunTimes(long timeMillis, double lat, double lng) {
        // 8.64E7 is the number of milliseconds per day, so this gives fractional days since the
        // epoch constant, held in float precision.
        float daysSinceJ2000 = (float)(timeMillis - J2000_EPOCH_MS) / 8.64E7F;
        float meanAnomalyRad = 0.01720197F * daysSinceJ2000 + 6.24006F;
        double trueAnomaly = (double)meanAnomalyRad + CENTER_TERM_1 * Math.sin((double)meanAnomalyRad) + CENTER_TERM_2 * Math.sin((double)(2.0F * meanAnomalyRad)) + CENTER_TERM_3 * Math.sin((double)(3.0F * meanAnomalyRad));
        double eclipticLongitude = trueAnomaly + 1.796593063 + 3.141592653589793;
        double meanTransitDays = daysSinceJ2000 - TRANSIT_CORRECTION;
        // Rounding picks the whole day nearest the given time after the longitude shift, and the
        // sine terms then correct the transit. The result, jTransit, is in days since the epoch.
        double jTransit = (double)(Math.round(meanTransitDays - -lng / 360.0) + TRANSIT_CORRECTION) + -lng / 360.0 + 0.0053 * Math.sin((double)meanAnomalyRad) - 0.0069 * Math.sin(2.0 * eclipticLongitude);
        double sinDecl = Math.sin(eclipticLongitude) * Math.sin(OBLIQUITY);
        double declination = Math.asin(sinDecl);
        double latRad = DEG_TO_RAD * lat;
        // Despite its name, this is the cosine of the hour angle. A value outside [-1, 1] has no
        // arc cosine, which means the sun never crosses the threshold altitude that day.
        double hourAngleRad = (Math.sin(SUN_ALTITUDE_RAD) - Math.sin(latRad) * Math.sin(declination)) / (Math.cos(latRad) * Math.cos(declination));
        // The sun stays below the altitude all day, so the state is night and both times are -1;
        // the opposite case below is permanent day.
        if (hourAngleRad >= 1.0) {
            this.state = STATE_NIGHT;
            this.sunriseMillis = -1L;
            this.sunsetMillis = -1L;
        } else if (hourAngleRad <= -1.0) {
            this.state = STATE_DAY;
            this.sunriseMillis = -1L;
            this.sunsetMillis = -1L;
        } else {
            // Example: a cosine of 0 gives acos = π/2, a quarter of a full turn. Sunrise is then
            // 0.25 day (6 h) before transit and sunset 6 h after it.
            float hourAngleFrac = (float)(Math.acos(hourAngleRad) / 6.283185307179586);
            double sunsetFrac = jTransit + (double)hourAngleFrac;
            double sunriseFrac = jTransit - (double)hourAngleFrac;
            this.sunriseMillis = Math.round(sunriseFrac * 8.64E7) + J2000_EPOCH_MS;
            this.sunsetMillis = Math.round(sunsetFrac * 8.64E7) + J2000_EPOCH_MS;
            // It is day only strictly between sunrise and sunset. A time equal to either one
            // counts as night.
            if (this.sunriseMillis < timeMillis && this.sunsetMillis > timeMillis) {
                this.state = STATE_DAY;
            } else {
                this.state = STATE_NIGHT;
            }
        }

    }
}
