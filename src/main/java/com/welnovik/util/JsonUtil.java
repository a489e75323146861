/*
 * Wraps one shared Gson instance. getSerializedObject turns an already-parsed object, such as a
 * map inside a reply, into a model class by writing it to JSON and reading that back.
 */
package com.welnovik.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson helpers; getSerializedObject re-reads a parsed reply's data as a model.
 */
public class JsonUtil {
    private static final Gson gson = new Gson();

    public static <T> T getSerializedObject(Object data, Class<T> clazz) {
        return gson.fromJson(gson.toJson(data), clazz);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
