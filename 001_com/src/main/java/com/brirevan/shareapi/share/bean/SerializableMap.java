package com.brirevan.shareapi.share.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * 以 Serializable 形式在 Intent 中传递的参数表
 */
public class SerializableMap implements Serializable {

    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
