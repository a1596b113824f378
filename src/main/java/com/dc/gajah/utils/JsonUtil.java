package com.dc.gajah.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

public class JsonUtil {

    private static final Gson gson = new Gson();

    /**
     * A top-level field's value as a String, e.g. "200" for "code". An absent or null field gives
     * null, so a caller's Integer.parseInt fails on it.
     */
    public static String getFieldValue(String json, String name) {
        JsonElement element = JsonParser.parseString(json).getAsJsonObject().get(name);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    public static <T> T parseJsonToBean(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
