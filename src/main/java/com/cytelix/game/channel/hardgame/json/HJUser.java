/*
 * Reads a login reply by passing a default value and a key path to the inherited get, with user
 * fields nested under "data" then "user" and the token directly under "data".
 */
package com.cytelix.game.channel.hardgame.json;

import android.text.TextUtils;

import com.cytelix.game.channel.json.CJUser;

public class HJUser extends CJUser {
    
    @Override
    public boolean success() {
        // A reply the base class accepts still counts as failed if either the uid or the token is
        // empty, so callers can rely on both being present.
        return super.success() &&
                !TextUtils.isEmpty(getUserId()) &&
                !TextUtils.isEmpty(getToken());
    }
    
    /**
     * User ID
     */
    @Override
    public String getUserId() {
        return get("", "data", "user", "uid");
    }

    /**
     * User isRegister
     */
    public int getIsRegister() {
        return get(0, "data", "user", "isRegister");
    }

    /**
     * Token
     */
    @Override
    public String getToken() {
        return get("", "data", "token");
    }

    /**
     * Name
     */
    public String getUserName() {
        // The mobile number wins when non-empty. For example, mobile "" and name "abc" gives
        // "abc".
        return !TextUtils.isEmpty(getMobile()) ? getMobile() : get("", "data", "user", "name");
    }

    /**
     * Password
     */
    public String getPassword() {
        return get("", "data", "user", "password");
    }

    /**
     * 手机号
     */
    public String getMobile() {
        return get("", "data", "user", "mobile");
    }

    /**
     * 实名
     */
    public boolean getRealName() {
        return get(false, "data", "user", "realname");
    }

    /**
     * 实名id
     */
    public String getRealNameCard() {
        return get("", "data", "user", "idNo");
    }

    /**
     * 防沉迷
     */
    public boolean openIndulgeCheck() {
        // True only when the "payment" value is exactly 1. Any other number, or the default 0,
        // gives false.
        return get(0, "data", "user", "payment") == 1;
    }

    public String getOpenId(){
        return  get("", "data", "user", "open_id");
    }

}
