package com.brirevan.nettest.resource.ping;

import com.brirevan.nettest.resource.base.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ping 的结果：目标主机，以及是否为标准 ping（固定次数与包大小）
 */
public class PingResult extends BaseResult {

    private String hostname;

    private boolean standard;

    /** 发出的包数 */
    private int transmitted;

    /** 丢包率 (%) */
    private int lossRate;

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    public boolean isStandard() {
        return standard;
    }

    public int getTransmitted() {
        return transmitted;
    }

    public void setTransmitted(int transmitted) {
        this.transmitted = transmitted;
    }

    public int getLossRate() {
        return lossRate;
    }

    public void setLossRate(int lossRate) {
        this.lossRate = lossRate;
    }

    @Override
    public JSONObject toJSONObject() {
        try {
            jsonObject.put("hostname", hostname);
            jsonObject.put("standard", standard);
            jsonObject.put("transmitted", transmitted);
            jsonObject.put("lossRate", lossRate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toJSONObject();
    }
}
