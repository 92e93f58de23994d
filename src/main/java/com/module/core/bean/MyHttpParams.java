/*
 * Keeps an ordered list of string key/value pairs for an HTTP request, stored in a SparseArray
 * whose keys are the insertion indexes 0..n-1. As a result, get(int) returns the nth pair added.
 * Numbers are turned into text by concatenation. Lookup by key scans in order and returns the
 * first match, and duplicate keys are all kept.
 */
package com.module.core.bean;

import android.util.SparseArray;

/**
 * 抽象http post请求参数类
 */
public class MyHttpParams {
    private SparseArray<Pairs> array = new SparseArray<Pairs>();

    public void put(String key, int value) {
        // Concatenation gives the decimal text, e.g. 5 becomes "5"; a null Double in the next
        // overload becomes "null".
        put(key, value + "");
    }

    public void put(String key, Double value) {
        put(key, value + "");
    }

    public void put(String key, String value) {
        if (array == null) {
            array = new SparseArray<Pairs>();
        }
        // Using the current size as the key keeps indexes contiguous, so the third put lands at
        // index 2 and loops over 0..size()-1 see every pair.
        array.append(array.size(), new Pairs(key, value));
    }

    public int size() {
        if (array == null) {
            array = new SparseArray<Pairs>();
        }
        return array.size();
    }

    public Pairs get(int index) {
        if (array == null) {
            array = new SparseArray<Pairs>();
        }
        // Returns null for an index that was never appended.
        return array.get(index);
    }

    public Boolean contain(String key) {
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                Pairs pairs = array.get(i);
                // Compares the stored key against the argument, so a null argument matches nothing
                // and gives false.
                if (pairs.key.equals(key)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public String get(String key) {
        if (array != null) {
            int size = array.size();
            for (int i = 0; i < size; i++) {
                Pairs pairs = array.get(i);
                if (pairs.key.equals(key)) {
                    return pairs.value;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    public class Pairs {
        public final String key;
        /**
         * Not final, because callers such as MyOkHttpClient replace a null value with "" in place.
         */
        public String value;

        public Pairs(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
