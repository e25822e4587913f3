/*
 * Logout callback stored by ANMSDK.mainInit. ANMSDK.loginOut calls loginOutSuccess with null after
 * clearing the session.
 */
package anm.sdk.login;

public interface LoginOutListener {
    void loginOutSuccess(Object o);

    void loginOutFail(String error);
}
