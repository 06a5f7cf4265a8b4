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

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public void setStandard(boolean standard) {
        this.standard = standard;
    }

    @Override
    public JSONObject toJSONObject() {
        try {
            jsonObject.put("hostname", hostname);
            jsonObject.put("standard", standard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toJSONObject();
    }
}
