/*
 * Read-only holder for user_id and user_key. The session's copy is cleared by ANMSDK.loginOut.
 */
package anm.sdk.login;

/**
 * 用户中心信息
 */
public class UserInfo {
    private String user_id;
    private String user_key;

    public String getUser_id() {
        return user_id;
    }

    public String getUser_key() {
        return user_key;
    }
}
