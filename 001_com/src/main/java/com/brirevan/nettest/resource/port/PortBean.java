package com.brirevan.nettest.resource.port;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一个端口的扫描结果
 */
public class PortBean {

    private final String host;

    private final int port;

    private final boolean open;

    public PortBean(String host, int port, boolean open) {
        this.host = host;
        this.port = port;
        this.open = open;
    }

    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("host", host);
            jsonObject.put("port", port);
            jsonObject.put("open", open);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{\"host\":\"" + host + "\",\"port\":" + port + ",\"open\":" + open + "}";
    }
}
