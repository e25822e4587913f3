/*
 * Holds named values in a map, plus a function name, and delegates validation to Checker. Setters
 * return this for chaining, and put drops null values and empty keys without notice. Subclasses
 * declare their keys as annotated public static final String constants, and Checker reads those to
 * decide which entries are required.
 */
package com.cytelix.game.core.param;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SDKParam implements Serializable {

    private Map<String, Object> mContainer = new HashMap<>();
    private String funtion = "";

    //====================================================
    //
    //                      SDK function
    //
    //====================================================

    public String getSdkFunction() {
        return funtion;
    }

    public SDKParam setFunction(String function) {
        // Null or empty input leaves the previous name in place, so the name cannot be set back to
        // "".
        if (!TextUtils.isEmpty(function)) {
            this.funtion = function;
        }
        return this;
    }

    //====================================================
    //
    //                  Container
    //
    //====================================================

    public boolean isEmpty() {
        return mContainer.isEmpty();
    }

    public boolean contains(String key) {
        return mContainer.containsKey(key);
    }

    public SDKParam put(String key, Object value) {
        if (value != null && !TextUtils.isEmpty(key)) {
            mContainer.put(key, value);
        }
        return this;
    }

    /**
     * The raw map is copied as is: unlike put, this does not filter null values or empty keys.
     */
    public SDKParam putAll(Map map) {
        if (map != null) {
            mContainer.putAll(map);
        }
        return this;
    }

    public SDKParam putAll(SDKParam map) {
        if (map != null && map.mContainer != null) {
            mContainer.putAll(map.mContainer);
        }
        return this;
    }




    /**
     * The cast to T is unchecked, so a stored value of another type fails only where the caller
     * uses it; for example, assigning get("n", 0) to an Integer throws ClassCastException when the
     * value is a String.
     */
    public <T> T get(String name, T defaultValue) {
        Object obj = mContainer.get(name);
        return (T) (obj != null ? obj : defaultValue);
    }

    /**
     * Returns defaultValue only when the key is absent or maps to null. Because the cast to T is
     * unchecked, a value of another type is returned unchanged and any ClassCastException happens
     * in the caller.
     */
    protected <T> T getWithoutThrowable(String key, T defaultValue) {
        try {
            Object result = get(key);
            if (result != null) {
                return (T) result;
            }
        } catch (Throwable t) {
        }
        return defaultValue;
    }

    public Object get(String name) {
        return mContainer.get(name);
    }


    @Override
    public String toString() {
        return mContainer.toString();
    }

    public void remove(String name) {
        mContainer.remove(name);
    }

    /**
     * Returns the live map, not a copy; Checker reads the required keys through it.
     */
    public Map<String, Object> container() {
        return mContainer;
    }

    //====================================================
    //
    //                  Checker
    //
    //====================================================

    public boolean check() {
        // Checker keeps its error text in a static field, so getError reports the most recent
        // check on any SDKParam, not necessarily this one.
        return Checker.check(this);
    }

    public String getError() {
        return Checker.getLastError();
    }


    /**
     * Keeps only entries whose value's toString is non-empty; for example, {a=1, b=""} gives
     * {a="1"}.
     */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        for (String key : mContainer.keySet()) {
            Object value = mContainer.get(key);
            if (!TextUtils.isEmpty(key) && value != null && !TextUtils.isEmpty(value.toString())) {
                map.put(key, value.toString());
            }
        }
        return map;
    }


}
