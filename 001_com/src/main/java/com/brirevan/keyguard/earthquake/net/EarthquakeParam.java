package com.brirevan.keyguard.earthquake.net;

import java.util.Date;
import java.util.List;

/**
 * 上报地震信息的请求参数
 */
public class EarthquakeParam {

    private String watchId;
    private float intensity;
    private String epicenter;
    private Date earthquakeTime;
    private float magnitude;
    private int eventId;
    private List<String> signature;

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    public void setEpicenter(String epicenter) {
        this.epicenter = epicenter;
    }

    public void setEarthquakeTime(Date earthquakeTime) {
        this.earthquakeTime = earthquakeTime;
    }

    public void setMagnitude(float magnitude) {
        this.magnitude = magnitude;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

    public void setSignature(List<String> signature) {
        this.signature = signature;
    }
}
