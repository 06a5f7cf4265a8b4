package com.brirevan.i3launcher;

/**
 * Every method body is empty: calls have no effect and any arguments, including null, are ignored.
 */
public class NoOpReporter {
    /**
     * 空实现，不做任何操作。
     */
    public static void init() {}

    /**
     * 空实现，不做任何操作。
     *
     * @param tag 上报标签
     * @param data 上报数据
     */
    public static void report(String tag, String data) {}

    /**
     * 空实现，不做任何操作。
     *
     * @param tag 上报标签
     * @param data 上报数据
     */
    public static void reportError(String tag, String data) {}
}
