/*
 * Turns a JSON object string into nested HashMap and ArrayList values and creates an instance of
 * the requested class. It hands the tree to that instance when it is a Jackson, and registers the
 * instance with JacksonManager.
 */
package com.cytelix.game.jackson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JacksonParser {
    /**
     * Malformed JSON, or a class without an accessible no-argument constructor, throws to the
     * caller. Any model, Jackson or not, is registered and replaces the previous one of its class.
     */
    public static final <T> T parser(String json, Class<T> clz) throws Exception {
        JSONObject object = new JSONObject(json);
        Map<String, Object> container = parseJsonObject(object);
        T model = clz.newInstance();
        if (model instanceof Jackson) {
            ((Jackson) model).container = container;
        }
        JacksonManager.manager().put(model);
        return model;
    }

    private static final Map<String, Object> parseJsonObject(JSONObject jsonObject) throws JSONException {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Strings, booleans, numbers and JSONObject.NULL are stored as org.json returns them;
            // HashMap keeps no key order.
            Object value = jsonObject.get(key);
            if (value instanceof JSONObject) {
                value = parseJsonObject((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = parseJsonArray((JSONArray) value);
            } else if (value instanceof Number) {
                ((Number) value).longValue();
            }
            map.put(key, value);
        }
        return map;
    }

    private static final List<Object> parseJsonArray(JSONArray jsonArray) throws JSONException {
        List<Object> list = new ArrayList<>();
        // Nested arrays and objects recurse, so a list may hold maps or lists.
        for (int i = 0; i < jsonArray.length(); i++) {
            Object value = jsonArray.get(i);
            if (value instanceof JSONObject) {
                value = parseJsonObject((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = parseJsonArray((JSONArray) value);
            }
            list.add(value);
        }
        return list;
    }
}
