package com.brirevan.utils.encode;

import android.text.TextUtils;

import com.brirevan.i3launcher.Logger;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * JSON 序列化工具（gson）
 */
public class JSONUtil {

    private static final String TAG = "JSONUtil";

    private static final Gson GSON = new Gson();

    public static String toJSON(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJSON(String json, Class<T> tClass) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, tClass);
        } catch (Exception e) {
            Logger.warning(TAG, "fromJSON failed: " + tClass, e);
            return null;
        }
    }

    /**
     * 解析集合/Map，如 toCollection(json, List.class, Foo.class)、toCollection(json, HashMap.class, String.class, String.class)
     */
    @SuppressWarnings("unchecked")
    public static <T> T toCollection(String json, Class<?> collectionClass, Class<?>... elementClasses) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Type type = TypeToken.getParameterized(collectionClass, elementClasses).getType();
            return (T) GSON.fromJson(json, type);
        } catch (Exception e) {
            Logger.warning(TAG, "toCollection failed: " + collectionClass, e);
            return null;
        }
    }

    /**
     * 取 json 对象中 keyName 的值，没有或解析失败返回 null
     */
    public static Object get(String json, String keyName) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            Object value = new JSONObject(json).opt(keyName);
            return value == JSONObject.NULL ? null : value;
        } catch (Exception e) {
            Logger.warning(TAG, "get failed: " + keyName, e);
            return null;
        }
    }
}
