/*
 * Stores an action as a public type string plus a private map of named parameters. Callers add
 * values with put and read them back through typed getters. When a key is missing or holds another
 * type, each getter returns null, 0, false or the caller's default, because failed casts are
 * caught and ignored.
 */
package com.mellenix.bxbf.manager.entity;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 动作
 */

public class Action implements Serializable {

    public String type;

    /**
     * Created with the object, so put never meets a null map.
     */
    private HashMap<String, Object> params = new HashMap<>();

    public void put(String key, Object value) {
        params.put(key, value);
    }

    public Object get(String key) {
        if (params != null && params.containsKey(key)) {
            return params.get(key);
        }

        return null;
    }

    /**
     * A non-String value, such as an Integer 5, fails the cast and yields null.
     */
    public String getString(String key) {
        String result = null;
        Object obj = get(key);
        if (obj != null) {
            try {
                result = (String) obj;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * An empty string counts the same as a missing key and is replaced by defaultValue.
     */
    public String getString(String key, String defaultValue) {
        String result = getString(key);
        return !TextUtils.isEmpty(result) ? result : defaultValue;
    }

    /**
     * Only a boxed Integer unboxes here; a Long or Double under the key gives 0.
     */
    public int getInteger(String key) {
        int result = 0;
        Object obj = get(key);
        if (obj != null) {
            try {
                result = (int) obj;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public int getInt(String key, int defaultValue) {
        int result = defaultValue;
        Object obj = get(key);
        if (obj != null) {
            try {
                result = (int) obj;
            } catch (Exception e) {

            }
        }
        return result;
    }

    public boolean getBoolean(String key) {
        boolean result = false;
        Object obj = get(key);
        if (obj != null) {
            try {
                result = (boolean) obj;
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Returns the live map itself, so edits through it change this action's parameters.
     */
    public HashMap<String, Object> getParams() {
        return params;
    }

    public void remove(String key) {
        if (params != null && params.containsKey(key)) {
            params.remove(key);
        }
    }

    public void removeAll() {
        params.clear();
    }
}
