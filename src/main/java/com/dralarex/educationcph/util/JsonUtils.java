/*
 * Converts objects to and from JSON text through one Gson instance shared by all callers.
 */
package com.dralarex.educationcph.util;

import com.google.gson.Gson;

/**
 * Json工具类 (Gson). Numbers inside an Object field come back as Double ("3.0").
 */
public class JsonUtils {

    /**
     * Gson instances are thread-safe, so one static instance serves every call.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * Maps the json text onto cls; throws JsonSyntaxException when the text does not fit.
     */
    public static Object jsonToBean(String json, Class<?> cls) {
        return gson.fromJson(json, cls);
    }
}
