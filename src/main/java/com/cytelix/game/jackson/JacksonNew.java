/*
 * Works like Jackson but walks a tree of maps and lists, using String keys for map entries and
 * Integer keys for list indices, then coerces the found value to the default's type.
 */
package com.cytelix.game.jackson;

import java.util.List;
import java.util.Map;

public class JacksonNew {
    Map<String, Object> container;

    public final Map<String, Object> getContainer() {
        return container;
    }

    /**
     * A key of any other type sets value to null without moving current, so the walk continues
     * from the same level.
     */
    public final <T> T get(T defaultValue, Object... key) {
        try {
            Object current = container;
            Object value = null;
            for (Object k : key) {
                if (k instanceof Integer) {
                    // A non-list container or an index out of range throws, and the catch returns
                    // defaultValue. For example, container {items:[{id:7}]} with get(0, "items",
                    // 0, "id") gives 7.
                    value = ((List<Object>) current).get((int) k);
                    current = value;
                } else if (k instanceof String) {
                    value = ((Map<String, Object>) current).get(k.toString());
                    // As with an index, the container moves to the value, so a following key
                    // on a missing or scalar value throws and gives the default.
                    current = value;
                } else {
                    value = null;
                }
            }
            if (value != null) {
                // Same coercion as Jackson: numbers take the boxed type of defaultValue, with null
                // for any other default, and non-numbers need an exact class match.
                if (value instanceof Number) {
                    Number number = null;
                    if (defaultValue instanceof Float) {
                        number = ((Number) value).floatValue();
                    } else if (defaultValue instanceof Integer) {
                        number = ((Number) value).intValue();
                    } else if (defaultValue instanceof Double) {
                        number = ((Number) value).doubleValue();
                    } else if (defaultValue instanceof Long) {
                        number = ((Number) value).longValue();
                    } else if (defaultValue instanceof Byte) {
                        number = ((Number) value).byteValue();
                    } else if (defaultValue instanceof Short) {
                        number = ((Number) value).shortValue();
                    }
                    return (T) number;
                } else if (defaultValue != null) {
                    if (value.getClass().getName().equals(defaultValue.getClass().getName())) {
                        return (T) value;
                    } else {
                        return defaultValue;
                    }
                } else {
                    return (T) value;
                }
            }
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
        return defaultValue;
    }
}
