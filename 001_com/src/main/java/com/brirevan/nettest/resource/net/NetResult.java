package com.brirevan.nettest.resource.net;

import java.util.Map;

import com.brirevan.nettest.resource.base.BaseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 本机网络信息：网络类型、运营商、Wi-Fi 信号、内外网 IP、漫游与基站信息
 */
public class NetResult extends BaseResult {

    private boolean networkAvailable;

    private String netWorkType;

    private String mobileType;

    private String operator;

    private String operatorName;

    private int wifiRssi;

    private int wifiLevel;

    private String wifiLevelValue;

    private String ip;

    private String outputIp;

    private boolean roaming;

    private Map<String, Object> cellInfo;

    private String totalName;

    public void setNetworkAvailable(boolean networkAvailable) {
        this.networkAvailable = networkAvailable;
    }

    public void setNetWorkType(String netWorkType) {
        this.netWorkType = netWorkType;
    }

    public void setMobileType(String mobileType) {
        this.mobileType = mobileType;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public int getWifiRssi() {
        return wifiRssi;
    }

    public void setWifiRssi(int wifiRssi) {
        this.wifiRssi = wifiRssi;
    }

    public int getWifiLevel() {
        return wifiLevel;
    }

    public void setWifiLevel(int wifiLevel) {
        this.wifiLevel = wifiLevel;
    }

    public void setWifiLevelValue(String wifiLevelValue) {
        this.wifiLevelValue = wifiLevelValue;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setOutputIp(String outputIp) {
        this.outputIp = outputIp;
    }

    public void setRoaming(boolean roaming) {
        this.roaming = roaming;
    }

    public void setCellInfo(Map<String, Object> cellInfo) {
        this.cellInfo = cellInfo;
    }

    public void setTotalName(String totalName) {
        this.totalName = totalName;
    }

    @Override
    public JSONObject toJSONObject() {
        try {
            jsonObject.put("networkAvailable", networkAvailable);
            jsonObject.put("netWorkType", netWorkType);
            jsonObject.put("mobileType", mobileType);
            jsonObject.put("operator", operator);
            jsonObject.put("operatorName", operatorName);
            jsonObject.put("wifiRssi", wifiRssi);
            jsonObject.put("wifiLevel", wifiLevel);
            jsonObject.put("wifiLevelValue", wifiLevelValue);
            jsonObject.put("ip", ip);
            jsonObject.put("outputIp", outputIp);
            jsonObject.put("roaming", roaming);
            jsonObject.put("cellInfo", cellInfo == null ? null : new JSONObject(cellInfo));
            jsonObject.put("totalName", totalName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return super.toJSONObject();
    }
}
