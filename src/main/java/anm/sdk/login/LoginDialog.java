/*
 * Dialog for signing in. The user can enter an account and password, pick a saved account, log in
 * with a phone number and verification code, or create an account in one tap. The layout and views
 * are looked up by resource name at run time, so the host app must ship resources with these
 * names. Every button goes through onClick, which calls LoginAction and sends login results to the
 * shared loginResult callback. Success closes the dialog and passes the LoginInfo to the caller's
 * listener, while cancelling reports failure.
 */
package anm.sdk.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import anm.sdk.common.ANMListener;
import anm.union.common.BLog;

import java.util.List;
import java.util.Map;

/**
 * 账号登录框：账号密码（含历史账号）、手机验证码登录、快速注册
 */
public class LoginDialog extends Dialog implements View.OnClickListener {
    private final LoginListener loginListener;
    private final EditText etAccount;
    private final EditText etPassword;
    private final EditText etPhone;
    private final EditText etCode;

    public LoginDialog(Activity activity, LoginListener listener) {
        super(activity);
        loginListener = listener;
        setTitle("账号登录");
        // getIdentifier returns 0 for a missing name, so every layout and view name used here must
        // exist in the host package.
        setContentView(id("layout", "anm_dialog_login"));
        etAccount = (EditText) findViewById(id("id", "anm_account"));
        etPassword = (EditText) findViewById(id("id", "anm_password"));
        etPhone = (EditText) findViewById(id("id", "anm_phone"));
        etCode = (EditText) findViewById(id("id", "anm_code"));
        // All five buttons share this dialog as their listener, and onClick tells them apart by
        // comparing IDs.
        for (String name : new String[]{"anm_history", "anm_login", "anm_send_code", "anm_phone_login", "anm_register"}) {
            findViewById(id("id", name)).setOnClickListener(this);
        }
        // Prefills the fields from the last saved login when the returned map is not empty.
        Map<String, String> last = LoginInfoManager.loadLastLoginInfo();
        if (!last.isEmpty()) {
            fill(last);
        }
        // Fires only when the dialog is cancelled, not on dismiss. A successful login calls
        // dismiss, so it does not also report failure.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                loginListener.loginFail("取消登录");
            }
        });
    }

    /**
     * Looks the name up in the host app's package. For example, id("id", "anm_login") gives that
     * view's generated ID.
     */
    private int id(String type, String name) {
        return getContext().getResources().getIdentifier(name, type, getContext().getPackageName());
    }

    private void fill(Map<String, String> account) {
        // Saved accounts are one-entry maps from account name to password, so the first key is the
        // account.
        String user = account.keySet().iterator().next();
        etAccount.setText(user);
        etPassword.setText(account.get(user));
    }

    /**
     * Shared by password login, phone login and the login after registration; on success, map's
     * info entry carries the LoginInfo. On failure the dialog stays open and only a toast is
     * shown.
     */
    private final ANMListener loginResult = new ANMListener() {
        @Override
        public void onFinish(Map<String, Object> map, String code) {
            if ("0".equals(code)) {
                dismiss();
                loginListener.loginSuccess((LoginInfo) map.get("info"));
            } else {
                BLog.toast(map.get("msg") == null ? "登录失败" : "" + map.get("msg"));
            }
        }
    };

    @Override
    public void onClick(View v) {
        // All three fields are read on every click, even when the clicked button does not use
        // them.
        String account = etAccount.getText().toString().trim();
        String password = etPassword.getText().toString().trim();
        String phone = etPhone.getText().toString().trim();
        if (v.getId() == id("id", "anm_history")) {
            // Each history entry's first key becomes a list label. The chosen index picks the same
            // entry to fill both fields.
            final List<Map<String, String>> history = LoginInfoManager.loadAccountHistory();
            String[] names = new String[history.size()];
            for (int i = 0; i < names.length; i++) {
                names[i] = history.get(i).keySet().iterator().next();
            }
            new AlertDialog.Builder(getContext()).setTitle("历史账号").setItems(names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    fill(history.get(which));
                }
            }).show();
        } else if (v.getId() == id("id", "anm_login")) {
            // Blank input is rejected here. Because of trim, spaces alone count as blank.
            if (account.length() == 0 || password.length() == 0) {
                BLog.toast("请输入账号和密码");
                return;
            }
            LoginAction.requestLogin(account, password, loginResult);
        } else if (v.getId() == id("id", "anm_send_code")) {
            // Only the phone format is checked here. The code field is sent as typed on phone
            // login.
            if (!LoginAction.isPhoneNumber(phone)) {
                BLog.toast("请输入正确的手机号");
                return;
            }
            LoginAction.requestSendCode(phone, new ANMListener() {
                @Override
                public void onFinish(Map<String, Object> map, String code) {
                    BLog.toast("0".equals(code) ? "验证码已发送" : "" + map.get("msg"));
                }
            });
        } else if (v.getId() == id("id", "anm_phone_login")) {
            LoginAction.requestPhoneLogin(phone, etCode.getText().toString().trim(), false, loginResult);
        } else if (v.getId() == id("id", "anm_register")) {
            LoginAction.requestNewAccount(new ANMListener() {
                @Override
                public void onFinish(Map<String, Object> map, String code) {
                    // Fills both fields with the generated credentials, shows them in a toast,
                    // then logs in with them at once. The outcome arrives in loginResult like any
                    // other login.
                    String newAccount = (String) map.get("account");
                    String newPassword = (String) map.get("password");
                    etAccount.setText(newAccount);
                    etPassword.setText(newPassword);
                    BLog.toast("注册账号：" + newAccount + " 密码：" + newPassword);
                    LoginAction.requestLogin(newAccount, newPassword, true, loginResult);
                }
            });
        }
    }
}
