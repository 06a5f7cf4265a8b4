package com.brirevan.i3launcher.module.im.bean;

import java.util.List;

/**
 * Description: 网络过滤规则（type 1）或屏幕日志开关（type 2）的推送；value 1为打开，rules为过滤规则
 */
@SuppressWarnings("unused")
public class ImPushScreenAndWlan {

    private int type;
    private int value;
    private List<String> rules;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public List<String> getRules() {
        return rules;
    }

    public void setRules(List<String> rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        return "ImPushScreenAndWlan{" +
                "type=" + type +
                ", value=" + value +
                ", rules=" + rules +
                '}';
    }
}
