/*
 * Keeps the login token, phone number, guest-account token and a map of saved accounts in one
 * private SharedPreferences file, all behind static methods. The constructor only keeps a Context.
 * init() must run first, because every static accessor reads sPreferences and only init() assigns
 * it. Saved accounts are stored with Gson as one JSON object keyed by account name. They are read
 * back into a LinkedHashMap, so entries keep their insertion order and the last one is the most
 * recently saved.
 */
package com.fenlelio.gamesdk.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlelio.gamesdk.common.bean.AccountDataBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 本地持久化：登录令牌、手机号、游客账号令牌、保存的账号（按保存顺序，最后一个是最近使用的）
 */
public class SharePreferencesCache {
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PHONE = "phone_login_number";
    private static final String KEY_RANDOM_ACCOUNT = "random_account";
    private static final String KEY_OPTIONAL_ACCOUNT = "optional_account";
    /**
     * Static and shared by every instance, so the most recent init() call decides which Context's
     * file is used.
     */
    private static SharedPreferences sPreferences;
    private final Context mContext;

    public SharePreferencesCache(Context context) {
        mContext = context;
    }

    public void init() {
        sPreferences = mContext.getSharedPreferences("fenlelio_sdk", Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // The getters return an empty string when the key is absent.
        return sPreferences.getString(KEY_TOKEN, "");
    }

    public static void setToken(String token) {
        // apply() writes to disk asynchronously, but the in-memory value is visible to the next
        // getter at once.
        sPreferences.edit().putString(KEY_TOKEN, token).apply();
    }

    public static String getPhoneLoginNumber() {
        return sPreferences.getString(KEY_PHONE, "");
    }

    public static void setPhoneLoginNumber(String phone) {
        sPreferences.edit().putString(KEY_PHONE, phone).apply();
    }

    public static String getRandomAccount() {
        return sPreferences.getString(KEY_RANDOM_ACCOUNT, "");
    }

    public static void setRandomAccount(String token) {
        sPreferences.edit().putString(KEY_RANDOM_ACCOUNT, token).apply();
    }

    public static Map<String, AccountDataBean> getOptionalAccount() {
        // With nothing stored, the default "{}" parses to an empty map. The TypeToken keeps the
        // LinkedHashMap type, so Gson restores the entries in their stored order.
        Map<String, AccountDataBean> accounts = new Gson().fromJson(sPreferences.getString(KEY_OPTIONAL_ACCOUNT, "{}"),
                new TypeToken<LinkedHashMap<String, AccountDataBean>>() {
                }.getType());
        // Gson returns null for a blank stored string, so this check still gives callers a mutable
        // map to edit.
        return accounts == null ? new LinkedHashMap<String, AccountDataBean>() : accounts;
    }

    /**
     * 保存账号，已存在的同名账号移到最后
     */
    public static void setOptionalAccount(AccountDataBean accountDataBean) {
        if (accountDataBean == null) {
            return;
        }
        Map<String, AccountDataBean> accounts = getOptionalAccount();
        // Removing before putting is what moves the account to the end: put on an existing
        // LinkedHashMap key keeps the key's old position. Example: saved order A, B; saving A
        // again gives B, A.
        accounts.remove(accountDataBean.getAccount());
        accounts.put(accountDataBean.getAccount(), accountDataBean);
        // Every change re-serializes and rewrites the whole map.
        saveOptionalAccount(accounts);
    }

    public static void removeOptionalAccount(String account) {
        Map<String, AccountDataBean> accounts = getOptionalAccount();
        // An account that isn't saved leaves the map unchanged, but the map is still rewritten.
        accounts.remove(account);
        saveOptionalAccount(accounts);
    }

    private static void saveOptionalAccount(Map<String, AccountDataBean> accounts) {
        sPreferences.edit().putString(KEY_OPTIONAL_ACCOUNT, new Gson().toJson(accounts)).apply();
    }
}
