/*
 * Stores JSON in a private SharedPreferences file named after the class. The list goes under
 * "items", and single objects go under "tag_" plus the tag. Reads parse with JsonHelp, and writes
 * serialise with Gson and apply.
 */
package com.module.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.module.core.json.JsonHelp;
import com.module.core.log.Logg;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地存储: 每个类一个 SharedPreferences 文件, 内容存为 json.
 * 一个对象列表 (save/add/getItems, getItem 取第一个), 另有按 tag 存放的单个对象.
 */
public class StorageUtil<T> {
    private static final String TAG = "StorageUtil";
    private static final String KEY_ITEMS = "items";
    private static final String KEY_TAG = "tag_";
    private static final Gson gson = new Gson();

    private final SharedPreferences sp;
    private final JsonHelp<T> jsonHelp;

    public StorageUtil(Class<T> clazz, Context context) {
        // Using the full class name as the file name gives each stored type its own file.
        sp = context.getSharedPreferences(clazz.getName(), Context.MODE_PRIVATE);
        jsonHelp = new JsonHelp<T>(clazz);
    }

    /**
     * 存储的第一个对象, 没有时 null
     */
    public T getItem() {
        List<T> items = getItems();
        return items.isEmpty() ? null : items.get(0);
    }

    /**
     * 所有存储的对象, 没有时为空列表
     */
    public List<T> getItems() {
        String json = sp.getString(KEY_ITEMS, null);
        if (json != null) {
            try {
                // A list that cannot be parsed is logged and read as empty. A later add or save
                // then replaces it.
                return jsonHelp.getItemList(json);
            } catch (JSONException e) {
                Logg.e(TAG, "getItems: " + e.getMessage());
            }
        }
        return new ArrayList<T>();
    }

    /**
     * 只存这一个对象 (替换原有的)
     */
    public void save(T item) {
        List<T> items = new ArrayList<T>();
        items.add(item);
        save(items);
    }

    /**
     * 存这个列表 (替换原有的)
     */
    public void save(List<T> items) {
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so a
        // following getItems already sees the new list.
        sp.edit().putString(KEY_ITEMS, gson.toJson(items)).apply();
    }

    /**
     * 加到列表末尾
     */
    public void add(T item) {
        // Reads the whole list, appends and rewrites it, so each add re-serialises every item.
        List<T> items = getItems();
        items.add(item);
        save(items);
    }

    /**
     * 清空列表 (tag 存放的对象不变)
     */
    public void clear() {
        sp.edit().remove(KEY_ITEMS).apply();
    }

    public T getItemByTag(String tag) {
        // A missing tag gives a null string, which JsonHelp.getItem turns into null.
        return jsonHelp.getItem(sp.getString(KEY_TAG + tag, null));
    }

    public void saveByTag(T item, String tag) {
        sp.edit().putString(KEY_TAG + tag, gson.toJson(item)).apply();
    }
}
