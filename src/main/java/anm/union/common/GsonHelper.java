/*
 * Turns objects and JSON objects into flat string-to-string maps, so values can be passed on as
 * plain text.
 */
package anm.union.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class GsonHelper {

    /**
     * 对象转Map，字段名为key，值转成字符串
     */
    public static Map<String, String> toMap(Object bean) {
        Map<String, String> result = new HashMap<>();
        if (bean == null) {
            return result;
        }
        for (Map.Entry<String, JsonElement> entry : new Gson().toJsonTree(bean).getAsJsonObject().entrySet()) {
            JsonElement value = entry.getValue();
            result.put(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
        }
        return result;
    }

    public static Map<String, String> JSONObjectToMap(JSONObject jsonObject) {
        Map<String, String> result = new HashMap<>();
        if (jsonObject == null) {
            return result;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // optString returns every value as text, so a nested object becomes its JSON string.
            result.put(key, jsonObject.optString(key));
        }
        return result;
    }
}
