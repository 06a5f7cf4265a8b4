package com.brirevan.i3launcher.net.watch.bean;

/**
 * 加入测试版本的结果
 */
public class BetaVersionJoinResult {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "BetaVersionJoinResult{" + "code=" + code + "}";
    }
}
