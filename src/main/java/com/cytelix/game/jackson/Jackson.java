/*
 * Reads values from a parsed JSON tree held as nested maps, walking one key per level and coercing
 * the result to the type of a supplied default.
 */
package com.cytelix.game.jackson;

import java.util.Collections;
import java.util.Map;

public class Jackson {
    Map<String, Object> container;

    public final Map<String, Object> getContainer() {
        return container;
    }

    /**
     * Any failure is printed and yields defaultValue. For example, with container {a:{b:5}},
     * get(0L, "a", "b") returns 5L, while get(0, "a") finds a map whose class differs from Integer
     * and returns 0.
     */
    public final <T> T get(T defaultValue, String... key) {
        try {
            Map<String, Object> current = container;
            Object value = null;
            for (String k : key) {
                value = current.get(k);
                // A missing or non-map value leaves an empty container, so a following key gives
                // defaultValue.
                current = value instanceof Map ? (Map) value : Collections.<String, Object>emptyMap();
            }
            if (value != null) {
                // Numbers are converted to the default's boxed type, so 3.7 with an Integer
                // default gives 3. Any other default, including null, gives null.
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
                    // The exact runtime class must match; a subclass or any other type gives the
                    // default.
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
