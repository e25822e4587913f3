/*
 * Handles version messages. A remote version is sorted by its base number into downloaded or
 * needs-new-app, the in-play version switches only to a downloaded one, and clearing returns to
 * the packaged state. Results go back through MessageManager, and updateState is reset on every
 * path of handleRemoteVersion.
 */
package com.sh.utils;

import android.util.Log;

import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.msg.MessageManager;

/**
 * Versions are "baseVersion.resourceVersion", e.g. "1.3": the base package the resources need, then the
 * resources' own number.
 */
public class VersionTool {
	public static VersionTool ins = new VersionTool();
	private static final String TAG = "VersionTool";

	/**
	 * A remote version for this base package is taken as downloaded and answered with ResVersionFinish; one that
	 * needs a newer base package is kept in the current config and answered with ResNeedLoadNewAPP "<needed base>_<app base>".
	 */
	public void handleRemoteVersion(String version) {
		int base;
		try {
			// Only the part before the first dot is parsed, so "1.3" gives 1. An empty string or
			// "x.1" throws and is answered as a version error.
			base = Integer.parseInt(version.split("\\.")[0]);
		} catch (NumberFormatException e) {
			MessageManager.ins.updateState = false;
			MessageManager.ins.sendMsg("ResVersionFinish", "版本号错误");
			return;
		}
		int appBase = APPConfig.ins.getIntByBase("baseVersion");
		MessageManager.ins.updateState = false;
		// Example with app base 1: "2.0" stores baseVersion 2 and sends "2_1" without recording
		// the version, while "1.4" or "0.9" is recorded and echoed back.
		if (base > appBase) {
			Log.e(TAG, "远程版本需要新的底包:" + version);
			APPConfig.ins.putInt("baseVersion", base);
			MessageManager.ins.sendMsg("ResNeedLoadNewAPP", base + "_" + appBase);
			return;
		}
		APPVersion.ins.addVersion(version);
		MessageManager.ins.sendMsg("ResVersionFinish", version);
	}

	//切换到已下载的版本
	public void handleInGameVersion(String version) {
		// Only versions recorded by handleRemoteVersion qualify. The packaged ingameVersion is not
		// in that set, so going back to it needs clearAllVersion.
		if (!APPVersion.ins.getVersions().contains(version)) {
			Log.e(TAG, "版本未下载:" + version);
			return;
		}
		APPVersion.ins.setIngameVersion(version);
	}

	public void clearAllVersion() {
		APPVersion.ins.clear();
	}
}
