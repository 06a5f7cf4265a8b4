package com.brirevan.i3launcher;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Gson helpers: one shared Gson for object/JSON conversion, and the builder it is made from.
 */
public final class JsonUtils2 {

    private static final Gson GSON = getGsonBuilder().create();

    private JsonUtils2() {
    }

    public static GsonBuilder getGsonBuilder() {
        return new GsonBuilder().disableHtmlEscaping();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Parses a generic type such as List&lt;Item&gt;: rawType List.class, typeArguments Item.class.
     */
    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Class<?> rawType, Type... typeArguments) {
        Type type = TypeToken.getParameterized(rawType, typeArguments).getType();
        return (T) GSON.fromJson(json, type);
    }
}
