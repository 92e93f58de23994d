/*
 * Wraps one shared Gson instance bound to a target class. It parses a single object or a list of
 * that class.
 */
package com.module.core.json;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.module.core.log.Logg;

import org.json.JSONException;

import java.util.List;

/**
 * json 解析 (gson): 按字段名填充, 支持嵌套对象和列表、非静态内部类、没有无参构造的类
 */
public class JsonHelp<T> {
    private static final String TAG = "JsonHelp";
    private static final Gson gson = new Gson();
    private final Class<T> clazz;

    public JsonHelp(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 解析一个对象; 空或格式错误时返回 null
     */
    public T getItem(String json) {
        try {
            // Gson returns null for null or empty input. Malformed input raises
            // JsonSyntaxException, a JsonParseException that is caught here.
            return gson.fromJson(json, clazz);
        } catch (JsonParseException e) {
            Logg.e(TAG, "getItem " + clazz.getSimpleName() + ": " + e.getMessage());
            return null;
        }
    }

    /**
     * 解析一个 json 数组; 空或格式错误时抛 JSONException
     */
    public List<T> getItemList(String json) throws JSONException {
        List<T> list;
        try {
            // Builds the List<clazz> type at runtime, so the elements are real T objects rather
            // than generic maps.
            list = gson.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        } catch (JsonParseException e) {
            throw new JSONException(e.getMessage());
        }
        // Gson gives null for null or empty input; this becomes an exception instead of a null
        // list.
        if (list == null) {
            throw new JSONException("no list in: " + json);
        }
        return list;
    }
}
