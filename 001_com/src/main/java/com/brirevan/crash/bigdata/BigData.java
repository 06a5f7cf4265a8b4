/*
 * Holds one timestamped record that names a function, plus a map of extra string fields, and
 * prints it as a JSON-like string.
 */
package com.brirevan.crash.bigdata;

import java.util.HashMap;

public class BigData {

    private long timestamp;

    private String functionName;
    /**
     * 扩展字段
     * 不能嵌套
     */
    HashMap<String, String> extendData;

    /**
     * A null map is replaced with an empty one, so getExtendData returns a non-null map after
     * construction; setExtendData(null) can still make it null later.
     */
    public BigData(long timestamp, String functionName, HashMap<String, String> extendData) {
        this.timestamp = timestamp;
        this.functionName = functionName;
        this.extendData = extendData;
        if (extendData == null) {
            this.extendData = new HashMap<>();
        }
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }

    public HashMap<String, String> getExtendData() {
        return extendData;
    }

    public void setExtendData(HashMap<String, String> extendData) {
        this.extendData = extendData;
    }

    @Override
    public String toString() {
        // extendData is printed by HashMap's own toString, so it appears as {key=value} and not as
        // quoted JSON.
        return "{" +
                "\"BigData\":{" +
                "\"timestamp\":" + timestamp +
                ",\"functionName\":\"" + functionName + '\"' +
                ",\"extendData\":" + extendData +
                "}}";
    }
}
