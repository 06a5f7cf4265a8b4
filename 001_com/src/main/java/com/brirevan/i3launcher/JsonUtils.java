/*
 * Wraps Gson for turning objects into JSON and back; each call builds a fresh Gson that writes
 * null fields, and parse errors are swallowed.
 */
package com.brirevan.i3launcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtils {

    /**
     * 解析对象为json字符串
     */
    public static String toJson(Object object) {
        return createGson().toJson(object);
    }


    /**
     * 解析对象为json字符串
     */
    public static String toJson(Object object, Type type){
        return createGson().toJson(object, type);
    }


    /**
     * parse json, for example: object{...}
     *
     * @param jsonStr json
     * @return Object, or null if parsing fails
     */
    public static <T> T fromJson3(String jsonStr, Class<T> type) {
        T result = null;
        try {
            // Malformed JSON or a type mismatch is printed and swallowed, so callers get null and
            // must check for it.
            result = createGson().fromJson(jsonStr, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 解析json
     */
    public static <T> T fromJson2(String json, Type typeUser){
        T result = null;
        try {
            // Takes a Type so parameterized targets keep their type arguments; failures also yield
            // null.
            result = createGson().fromJson(json, typeUser);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static Gson createGson() {
        GsonBuilder builder = new GsonBuilder();
        // Null fields are written as explicit nulls instead of being left out.
        builder.serializeNulls();
        return builder.create();
    }

}
