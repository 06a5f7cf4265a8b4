package com.brirevan.initservice.behavior.net;

/**
 * 大数据事件白名单的一项：功能名（埋点的 functionName）与其采集级别（A、B 或 C）。
 */
public class WhitelistResponseBody {

    private String functionName;

    private String dataCollectLevel;

    public String getFunctionName() {
        return functionName;
    }

    public String getDataCollectLevel() {
        return dataCollectLevel;
    }

    @Override
    public String toString() {
        return "WhitelistResponseBody{"
                + "functionName='" + functionName + '\''
                + ", dataCollectLevel='" + dataCollectLevel + '\''
                + '}';
    }
}
