/*
 * Reads app settings from resources and overlays integer values saved in the APPConfig
 * preferences. Strings always come from resources; integers come from preferences when present and
 * otherwise from resources. Resources are looked up by name in the application's package, so a
 * name that does not exist yields id 0 and the resource read throws.
 */
package com.sh.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.landevel.mobile.xycq.App;

/**
 * The app's config. The base config ships with the app (res/values/game.xml: APP_gameUrl, APP_preloadPath,
 * baseVersion, ingameVersion); the current config is the base with the values that remote versions set.
 */
public class APPConfig {
	public static APPConfig ins = new APPConfig();

	//游戏地址
	public String getAPP_gameUrl() {
		return getString("APP_gameUrl");
	}

	//loading页的路径
	public String getAPP_preloadPath() {
		return getString("APP_preloadPath");
	}

	/**
	 * A remote version that needs a newer base package than this app was built with means a new client.
	 */
	public boolean getIsNeedLoadNewAPP() {
		// Example: the package sets baseVersion 1 and VersionTool stores 2 after a remote version,
		// so 2 > 1 returns true. With no stored value, both sides read 1 and it returns false.
		return getInt("baseVersion") > getIntByBase("baseVersion");
	}

	//随包配置
	public int getIntByBase(String key) {
		Context context = App.getApplication();
		return context.getResources().getInteger(context.getResources().getIdentifier(key, "integer", context.getPackageName()));
	}

	//当前配置
	public int getInt(String key) {
		// The base value is read on every call as the fallback, so the named integer resource must
		// exist even when a stored value does.
		return prefs().getInt(key, getIntByBase(key));
	}

	public void putInt(String key, int value) {
		// apply updates the in-memory preferences at once and writes to disk later, so a getInt
		// that follows already sees the value.
		prefs().edit().putInt(key, value).apply();
	}

	public String getString(String key) {
		Context context = App.getApplication();
		return context.getString(context.getResources().getIdentifier(key, "string", context.getPackageName()));
	}

	private SharedPreferences prefs() {
		return App.getApplication().getSharedPreferences("APPConfig", Context.MODE_PRIVATE);
	}
}
