/*
 * Adds typed accessors over SDKParam for login data: user id, token, a register flag and a user
 * type. The first three keys are annotated with CheckParam and are the ones check can inspect.
 * userType carries no annotation, so check never requires it.
 */
package com.cytelix.game.core.param;

import com.cytelix.game.annotation.CheckParam;
import com.cytelix.game.annotation.Description;

@Description("用户参数")
public class UserParam extends SDKParam {

    @CheckParam(description = "")
    public static final String LOGIN_USER_ID = "userId";

    @CheckParam(description = "")
    public static final String LOGIN_USER_TOKEN = "userToken";

    @CheckParam(description = "")
    public static final String LOGIN_REGISTER = "isRegister";

    public static final String LOGIN_USER_TYPE = "userType";

    public UserParam() {
        super();
    }

    public String getUserId() {
        // Returns "" when the id is absent or null.
        return getWithoutThrowable(UserParam.LOGIN_USER_ID, "");
    }

    public String getUserToken() {
        return getWithoutThrowable(UserParam.LOGIN_USER_TOKEN, "");
    }

    public UserParam setUserId(String userId) {
        put(UserParam.LOGIN_USER_ID, userId);
        return this;
    }

    public UserParam setUserToken(String userToken) {
        put(UserParam.LOGIN_USER_TOKEN, userToken);
        return this;
    }

    /**
     * Stored as a Boolean, which Checker accepts whenever it is present, so false still passes a
     * check.
     */
    public UserParam setRegister(boolean isRegister) {
        put(UserParam.LOGIN_REGISTER, isRegister);
        return this;
    }

    public boolean isRegister() {
        return getWithoutThrowable(UserParam.LOGIN_REGISTER, false);
    }

    /**
     * Uses a direct cast, unlike the other getters, so a missing key returns null rather than an
     * empty string.
     */
    public String getUserType() {
        return (String) get(LOGIN_USER_TYPE);
    }

    public UserParam setUserType(String userType) {
        put(LOGIN_USER_TYPE, userType);
        return this;
    }


}
