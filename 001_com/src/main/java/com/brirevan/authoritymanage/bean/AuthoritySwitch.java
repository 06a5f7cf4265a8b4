package com.brirevan.authoritymanage.bean;

/**
 * 推送来的单个权限开关：开关名和开关值
 */
public class AuthoritySwitch {

    private String switchKey;

    private int switchValue;

    public String getSwitchKey() {
        return switchKey;
    }

    public int getSwitchValue() {
        return switchValue;
    }
}
