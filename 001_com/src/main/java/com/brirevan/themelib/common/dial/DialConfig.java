/*
 * Serializable record for one dial, with each value kept behind a getter and setter. Two nested
 * interfaces hold the int codes meant for clockType and useState. When Gson reads the class, it
 * may take clockType from either of two keys.
 */
package com.brirevan.themelib.common.dial;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DialConfig implements Serializable {

    /**
     * Fixed at 1, so Java serialization accepts saved objects only while this value matches.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 如果是该表情的专属表盘，需要填充到该字段
     */
    private int ipSpecial;
    private String  sourceName;
    private String  dialName;
    private int     sourceId;
    /**
     * Both version numbers start at 0 and stay there unless they are set or read from input.
     */
    private int     versionCodeServer = 0;//服务器版本号
    private int     versionCode = 0; //版本号
    /**
     * Gson reads this from "clockType" or "dialType" and always writes "clockType"; if both keys
     * appear, the one read last wins.
     */
    @SerializedName(alternate = "dialType", value = "clockType")
    private int     clockType;
    /**
     * Defaults to 0, which is neither STATE_ON nor STATE_OFF, so a fresh object is in no defined
     * state until this is set.
     */
    private int     useState;
    /**
     * 表盘所在目录父目录
     */
    private String  dialDir;

    /**
     * Clock type codes 1 to 10 with 5 absent, plus -2 for unconfigured; nothing forces clockType
     * to be one of them.
     */
    public interface ClockTypeValues {
        int CLOCK_TYPE_1 = 1;
        int CLOCK_TYPE_2 = 2;
        int CLOCK_TYPE_3 = 3;
        int CLOCK_TYPE_4 = 4;
        int CLOCK_TYPE_6 = 6;
        int CLOCK_TYPE_7 = 7;
        int CLOCK_TYPE_8 = 8;
        int CLOCK_TYPE_9 = 9;
        int CLOCK_TYPE_10 = 10;
        /**
         * 未配置(云下发表盘)
         */
        int CLOCK_TYPE_UNKNOWN = -2;
    }

    public interface UseStateValues {
        /**
         * 表盘使用状态-使用中
         */
        int STATE_ON = 1;
        /**
         * 表盘使用状态-未使用
         */
        int STATE_OFF = 2;
    }

    public int getIpSpecial() {
        return ipSpecial;
    }

    public void setIpSpecial(int ipSpecial) {
        this.ipSpecial = ipSpecial;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getDialName() {
        return dialName;
    }

    public void setDialName(String dialName) {
        this.dialName = dialName;
    }

    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public int getUseState() {
        return useState;
    }

    public void setUseState(int useState) {
        this.useState = useState;
    }

    public String getDialDir() {
        return dialDir;
    }

    public void setDialDir(String dialDir) {
        this.dialDir = dialDir;
    }

    public int getVersionCodeServer() {
        return versionCodeServer;
    }

    public void setVersionCodeServer(int versionCodeServer) {
        this.versionCodeServer = versionCodeServer;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    @Override
    public String toString() {

        // Builds JSON-like text by concatenation. String values are not escaped, and a null name
        // prints inside quotes, for example "dialName":"null".
        return "{\"DialConfig\":{"
                + "\"sourceName\":\"" + sourceName + "\","
                + "\"dialName\":\"" + dialName + "\","
                + "\"sourceId\":" + sourceId + ","
                + "\"clockType\":" + clockType + ","
                + "\"useState\":" + useState + ","
                + "\"dialDir\":\"" + dialDir + "\","
                + "\"versionCodeServer\":" + versionCodeServer + ","
                + "\"versionCode\":" + versionCode + ","
                + "\"ipSpecial\":" + ipSpecial
                + "}}";
    }
}
