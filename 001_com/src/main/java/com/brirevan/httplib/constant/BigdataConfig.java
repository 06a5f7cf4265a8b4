package com.brirevan.httplib.constant;

import java.util.ArrayList;

/**
 * HTTP 质量采集的服务器配置：采样率、采样池大小、应用白名单与需要上报原始数据的结果码
 */
public class BigdataConfig {

    private float sampleRate;

    private int samplingPollSize;

    private ArrayList<String> whitePackages;

    private ArrayList<String> whiteCodes;

    public float getSampleRate() {
        return sampleRate;
    }

    public int getSamplingPollSize() {
        return samplingPollSize;
    }

    public ArrayList<String> getWhitePackages() {
        return whitePackages;
    }

    public ArrayList<String> getWhiteCodes() {
        return whiteCodes;
    }
}
