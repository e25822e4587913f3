/*
 * Account data from a login. It exposes user_id, which ANMSDK.pay uses, plus nickname and source;
 * game_id has a setter only.
 */
package anm.sdk.login;

/**
 * 登录返回的账号信息
 */
public class LoginInfo {
    private String user_id;
    private String game_id;
    private String nickname;
    private String source;

    public String getUser_id() {
        return user_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSource() {
        return source;
    }
}
