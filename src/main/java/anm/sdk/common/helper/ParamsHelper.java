/*
 * Builds the parameter set every server request starts from. It copies the pairs registered
 * through addExtendParams, then adds game ID, channel ID, device ID and a timestamp, which
 * override any extra pair with the same key. The three configuration values come from CHParams.
 */
package anm.sdk.common.helper;

import anm.sdk.common.CHParams;

import java.util.HashMap;
import java.util.Map;

/**
 * 公共请求参数；游戏ID、渠道ID、游戏密钥为应用的配置（CHParams）
 */
public class ParamsHelper {
    private static final Map<String, String> extendParams = new HashMap<String, String>();

    public static Map<String, String> commonParams() {
        // A fresh copy on each call, so callers can add to the result without changing the shared
        // extras.
        Map<String, String> params = new HashMap<String, String>(extendParams);
        params.put("game_id", getGameId());
        params.put("channel_id", getChannelId());
        params.put("device_id", DeviceHelper.loadUUID());
        // Unix time in seconds. For example, 123456789 ms gives 123456.
        params.put("timestamp", System.currentTimeMillis() / 1000 + "");
        return params;
    }

    public static void addExtendParams(String key, String value) {
        extendParams.put(key, value);
    }

    public static String getGameId() {
        return CHParams.getParams("ANM_GAME_ID");
    }

    public static String getChannelId() {
        return CHParams.getParams("ANM_CHANNEL_ID");
    }

    public static String getGameSecret() {
        return CHParams.getParams("ANM_GAME_SECRET");
    }
}
