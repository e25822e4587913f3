/*
 * Persists resource-version state in the APPVersion preferences: the version in play and the set
 * of downloaded versions. init must run before any other method, because every method uses the
 * preferences it opens. The in-play version falls back to the ingameVersion string resource.
 */
package com.sh.data;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The game's resource versions: the one in play (ingameVersion, the base config's until the game switches) and
 * the remote versions downloaded so far. Both persist.
 */
public class APPVersion {
	public static APPVersion ins = new APPVersion();
	private SharedPreferences sp;

	public void init(Activity activity) {
		sp = activity.getSharedPreferences("APPVersion", Context.MODE_PRIVATE);
	}

	public String getIngameVersion() {
		return sp.getString("ingameVersion", APPConfig.ins.getString("ingameVersion"));
	}

	public void setIngameVersion(String version) {
		sp.edit().putString("ingameVersion", version).apply();
	}

	public Set<String> getVersions() {
		// A copy is returned because the set from getStringSet must not be modified. addVersion
		// relies on this to add to the copy and store it as a new set.
		return new HashSet<String>(sp.getStringSet("versions", new HashSet<String>()));
	}

	public void addVersion(String version) {
		Set<String> versions = getVersions();
		versions.add(version);
		sp.edit().putStringSet("versions", versions).apply();
	}

	//清除所有版本, 回到随包版本
	public void clear() {
		// Clearing also removes the stored in-play version, so getIngameVersion falls back to the
		// resource value and getVersions becomes empty.
		sp.edit().clear().apply();
	}
}
