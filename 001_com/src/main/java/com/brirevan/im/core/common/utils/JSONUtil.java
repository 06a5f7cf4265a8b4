package com.brirevan.im.core.common.utils;

/**
 * Passes every call to com.brirevan.utils.encode.JSONUtil, which has the same simple name. The calls
 * must stay fully qualified, or they would call back into this class.
 */
public class JSONUtil {

    public static String toJSON(Object object) {
        return com.brirevan.utils.encode.JSONUtil.toJSON(object);
    }

    public static <T> T fromJSON(String string, Class<T> tClass) {
        return com.brirevan.utils.encode.JSONUtil.fromJSON(string, tClass);
    }

    public static <T> T toCollection(String string, Class<?> aClass,
        Class<?>... classes) {
        return com.brirevan.utils.encode.JSONUtil.toCollection(string, aClass, classes);
    }

    public static Object get(String json, String keyName) {
        return com.brirevan.utils.encode.JSONUtil.get(json, keyName);
    }
}
