/*
 * Login outcome callback: LoginDialog calls loginSuccess with the LoginInfo, or loginFail with a
 * message, including when the dialog is cancelled.
 */
package anm.sdk.login;

public interface LoginListener {
    void loginSuccess(LoginInfo loginInfo);

    void loginFail(String error);
}
