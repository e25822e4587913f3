/*
 * Logging helpers under one tag: Log picks error or debug by level. printNativePath logs the main
 * activity's files and cache directories and the configured preload path, so it needs
 * MessageManager.ins.mainBaseActivity to be set.
 */
package com.sh.utils;

import android.util.Log;

import com.sh.data.APPConfig;
import com.sh.msg.MessageManager;

public class GameTool {
	public static GameTool ins = new GameTool();
	private static final String TAG = "GameTool";

	/**
	 * Level 100 and above is an error, anything lower a debug line.
	 */
	public void Log(String msg, int level) {
		// For example, level 100 or 150 logs as an error, and 0 or 99 logs as debug.
		if (level >= 100) {
			Log.e(TAG, msg);
		} else {
			Log.d(TAG, msg);
		}
	}

	//打印本地路径
	public void printNativePath() {
		Log("filesDir:" + MessageManager.ins.mainBaseActivity.getFilesDir().getAbsolutePath(), 0);
		Log("cacheDir:" + MessageManager.ins.mainBaseActivity.getCacheDir().getAbsolutePath(), 0);
		Log("preloadPath:" + APPConfig.ins.getAPP_preloadPath(), 0);
	}
}
