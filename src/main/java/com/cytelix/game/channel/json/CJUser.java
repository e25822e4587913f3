/*
 * User response whose success() additionally requires a non-empty uid under data.user and a
 * non-empty token under data.
 */
package com.cytelix.game.channel.json;

import android.text.TextUtils;

/**
 * 用户数据
 */
public class CJUser extends CJCode {
    @Override
    public boolean success() {
        return super.success() && !TextUtils.isEmpty(getUserId()) && !TextUtils.isEmpty(getToken());
    }

    public String getUserId() {
        return get("", "data", "user", "uid");
    }

    public String getToken() {
        return get("", "data", "token");
    }
}
