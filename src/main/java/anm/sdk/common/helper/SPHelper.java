/*
 * Keeps the last login and an account history in the private preferences file that DeviceHelper
 * also uses. Each account is stored as a one-key JSON object mapping account name to password.
 * entry builds these objects, and toList turns a JSON array of them back into one-entry maps. The
 * last user is stored as a bare object and wrapped in brackets before parsing, so both values go
 * through the same toList path.
 */
package anm.sdk.common.helper;

import android.content.Context;
import android.content.SharedPreferences;

import anm.sdk.common.ANMSession;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK 本地存储：最近登录账号与账号历史（每项为 账号→密码）
 */
public class SPHelper {
    private static final String SP_NAME = "anm_sdk";
    private static final String KEY_LAST_USER = "last_user";
    private static final String KEY_HISTORY = "account_history";

    private static SharedPreferences sp() {
        return ANMSession.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static void saveCustom(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public static void saveLastUser(String user, String pwd) {
        sp().edit().putString(KEY_LAST_USER, entry(user, pwd).toString()).apply();
    }

    public static Map<String, String> loadLastUser() {
        // An absent value gives [], which parses to an empty list and returns an empty map.
        // Callers check isEmpty.
        List<Map<String, String>> list = toList("[" + sp().getString(KEY_LAST_USER, "") + "]");
        return list.isEmpty() ? new HashMap<String, String>() : list.get(0);
    }

    /**
     * 最近登录的账号排在最前
     */
    public static void saveAccountHistory(String user, String pwd) {
        // Rebuilds the array with the new entry first and drops any older entry for the same
        // account. A repeated login therefore moves that account to the front with its new
        // password, and the list never holds the same account twice.
        JSONArray history = new JSONArray();
        history.put(entry(user, pwd));
        for (Map<String, String> map : loadAccountHistory()) {
            if (!map.containsKey(user)) {
                history.put(new JSONObject(map));
            }
        }
        sp().edit().putString(KEY_HISTORY, history.toString()).apply();
    }

    public static List<Map<String, String>> loadAccountHistory() {
        return toList(sp().getString(KEY_HISTORY, "[]"));
    }

    /**
     * Same filter as saveAccountHistory, without adding an entry. An unknown account leaves the
     * history unchanged.
     */
    public static void clearAccount(String user) {
        JSONArray history = new JSONArray();
        for (Map<String, String> map : loadAccountHistory()) {
            if (!map.containsKey(user)) {
                history.put(new JSONObject(map));
            }
        }
        sp().edit().putString(KEY_HISTORY, history.toString()).apply();
    }

    public static JSONObject entry(String user, String pwd) {
        try {
            // A null account makes put throw, and the fallback is an empty object. A null password
            // also leaves the object empty, since put with null removes the key.
            return new JSONObject().put(user, pwd);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    public static List<Map<String, String>> toList(String json) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // Reads only the first key of each object, matching the one-key shape that entry
                // writes.
                String user = o.keys().next();
                Map<String, String> map = new HashMap<String, String>();
                map.put(user, o.optString(user));
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
}
