/*
 * Process-wide registry keeping one object per runtime class; the registry is created when
 * manager() first loads Holder.
 */
package com.cytelix.game.jackson;

import java.util.HashMap;
import java.util.Map;

public final class JacksonManager {
    public static final JacksonManager manager() {
        return Holder.holder;
    }

    JacksonManager() {
        super();
    }

    private Map<Class, Object> map = new HashMap<>();

    /**
     * Keyed by exact class, so a later object of the same class replaces the earlier one. For a
     * class never stored, get returns null.
     */
    public final void put(Object json) {
        if (json != null) {
            map.put(json.getClass(), json);
        }
    }

    public final <T extends Jackson> T get(Class<T> clazz) {
        try {
            return (T) map.get(clazz);
        } catch (Throwable ignore) {
            ignore.printStackTrace();
        }
        return null;
    }

    static class Holder {
        private static final JacksonManager holder = new JacksonManager();
    }
}
