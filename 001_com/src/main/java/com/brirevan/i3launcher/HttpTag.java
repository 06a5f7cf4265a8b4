/*
 * Builds log tags by joining a fixed prefix and a name with a hyphen, so "HttpClient" becomes
 * "HTTP-HttpClient".
 */
package com.brirevan.i3launcher;

/**
 * 日志tag
 * <p>
 */
public class HttpTag {

    /** 获取前缀 */
    public static String getPrefix() {
        return "HTTP";
    }

    /** 添加前缀 */
    public static String prefixed(String tag) {
        return getPrefix() + "-" + tag;
    }

}
