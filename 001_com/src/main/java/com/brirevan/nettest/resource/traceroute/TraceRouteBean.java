package com.brirevan.nettest.resource.traceroute;

import com.brirevan.nettest.resource.base.BaseResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * 路由跟踪结果：目标主机、各跳结果与总耗时
 */
public class TraceRouteBean extends BaseResult {

    private final String hostname;

    private List list;

    private long totalTime;

    public TraceRouteBean(String hostname) {
        this.hostname = hostname;
    }

    public String getHostname() {
        return hostname;
    }

    public void setList(List list) {
        this.list = list;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    @Override
    public JSONObject toJSONObject() {
        try {
            jsonObject.put("hostname", hostname);
            jsonObject.put("耗时", totalTime);
            if (list != null) {
                jsonObject.put("result", new JSONArray(list));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toJSONObject();
    }

    /**
     * 一跳的结果
     */
    public static class TraceRouteDataBean {

        private final int hop;

        private final String ip;

        private final long time;

        public TraceRouteDataBean(int hop, String ip, long time) {
            this.hop = hop;
            this.ip = ip;
            this.time = time;
        }

        public JSONObject toJSONObject() {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("hop", hop);
                jsonObject.put("ip", ip);
                jsonObject.put("time", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jsonObject;
        }
    }
}
