/*
 * Holds a request body as a JSONObject, a map or ready text, and fixes its serialized string in
 * the constructor. json and map are set only by their own constructors and otherwise stay null.
 */
package com.brirevan.i3launcher;

import java.util.Map;

import org.json.JSONObject;

/**
 * 请求Body
 */
public class RequestBody2 {

    private final String serialized;

    private JSONObject json;

    private Map<String, Object> map;

    public RequestBody2(JSONObject json) {
        this.json = json;
        this.serialized = json == null ? null : json.toString();
    }

    public RequestBody2(Map<String, Object> map) {
        this.map = map;
        this.serialized = serializeMap(map);
    }

    public RequestBody2(String serialized) {
        this.serialized = serialized;
    }

    public String getSerialized() {
        return serialized;
    }

    public JSONObject getJson() {
        return json;
    }

    public Map<String, Object> getMap() {
        return map;
    }

    /**
     * Joins entries as key=value pairs separated by '&' in the map's iteration order, then drops
     * the final '&', so a=1 and b=2 give "a=1&b=2". An empty or null map ends in a caught
     * exception and yields "".
     */
    private String serializeMap(Map<String, Object> map) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                stringBuilder.append(entry.getKey())
                        .append("=")
                        .append(entry.getValue())
                        .append("&");
            }
            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        } catch (Exception e) {
            // Ignore
        }
        return stringBuilder.toString();
    }
}
