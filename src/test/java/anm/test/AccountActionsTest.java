/*
 * Runs LoginAction's password, customer-info, phone-binding and real-name calls, and
 * LoginInfoManager's account history, through DemoSupport.call, which waits for each {map, code}
 * answer. Each test first starts the demo and logs in a fresh account. Verification codes are read
 * from the server's records with server.find, the way a user would read the SMS.
 */
package anm.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import anm.sdk.common.ANMSession;
import anm.sdk.common.helper.SPHelper;
import anm.sdk.login.LoginAction;
import anm.sdk.login.LoginInfoManager;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** LoginAction's and LoginInfoManager's remaining public calls, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountActionsTest extends DemoSupport {

    /**
     * The answer map's "data" entry cast to JSONObject. The calls it is used with nest their
     * fields one level deeper, under another "data" object.
     */
    private static JSONObject body(Object[] result) {
        return (JSONObject) ((Map<?, ?>) result[0]).get("data");
    }

    @Test
    public void changePasswordWithCodeAndWithOldPassword() {
        startDemo();
        String account = registerAndLogin("111111");
        // A made-up code is refused before any code was requested. The code the server then
        // records for the account makes the change go through, after which only the new password
        // logs in.
        assertEquals("1003", call(l -> LoginAction.requestAlterPassword(account, "000000", "222222", l))[1]);
        assertEquals("0", call(l -> LoginAction.requestSendCode(account, l))[1]);
        String code = server.find("sms", account).get("code");
        assertEquals("0", call(l -> LoginAction.requestAlterPassword(account, code, "222222", l))[1]);
        assertEquals("1002", call(l -> LoginAction.requestLogin(account, "111111", l))[1]);
        assertEquals("0", call(l -> LoginAction.requestLogin(account, "222222", l))[1]);

        assertEquals("1002", call(l -> LoginAction.requestAlterPasswordByOld(account, "999999", "333333", l))[1]);
        assertEquals("0", call(l -> LoginAction.requestAlterPasswordByOld(account, "222222", "333333", l))[1]);
        assertEquals("0", call(l -> LoginAction.requestLogin(account, "333333", l))[1]);
        // Each of these requests carries a password or a code and must have arrived over the
        // secure connection. The path is the assertion message, so a failure names the request.
        for (String path : List.of("/AccountLogin/login", "/Account/changePassword", "/account/changePasswordWithOld")) {
            assertTrue(path, server.last("login.sdkhost.example", path).secure);
        }
    }

    @Test
    public void customerInfoBindPhoneAndRealName() throws Exception {
        startDemo();
        String account = registerAndLogin("111111");
        assertEquals("800001001", body(call(LoginAction::requestCustomerInfo)).getJSONObject("data").getString("qq"));

        String phone = "13712345678";
        assertEquals("0", call(l -> LoginAction.sendSmsToBind(phone, l))[1]);
        // Same pattern for the phone: a wrong code is refused, then the code looked up after a
        // second send is the one bindPhone accepts. The bound phone then shows on the account
        // record.
        assertEquals("1003", call(l -> LoginAction.bindPhone(phone, "000000", l))[1]);
        assertEquals("0", call(l -> LoginAction.sendSmsToBind(phone, l))[1]);
        String code = server.find("sms", phone).get("code");
        assertEquals("0", call(l -> LoginAction.bindPhone(phone, code, l))[1]);
        assertEquals(phone, server.find("account", account).get("phone"));

        assertEquals(0, body(call(LoginAction::checkNeedRealName)).getJSONObject("data").getInt("is_real"));
        // A malformed identity number is refused and a well-formed one is accepted, which flips
        // is_real from 0 to 1 on the next check.
        assertEquals("1005", call(l -> LoginAction.realNameAuth("张三", "12345", l))[1]);
        assertEquals("0", call(l -> LoginAction.realNameAuth("张三", "11010519491231002X", l))[1]);
        assertEquals(1, body(call(LoginAction::checkNeedRealName)).getJSONObject("data").getInt("is_real"));
        // After the real-name step, the session's user info and login info name the same user.
        assertEquals(ANMSession.getUserInfo().getUser_id(), ANMSession.getLoginInfo().getUser_id());
    }

    @Test
    public void accountHistoryLoadDeleteAndRestoreFromSdcard() {
        startDemo();
        String first = registerAndLogin("111111");
        String second = registerAndLogin("222222");
        List<Map<String, String>> history = LoginInfoManager.loadAccountHistory();
        // History lists the latest login first. Each entry is a one-key map from account name to
        // password.
        assertEquals(second, history.get(0).keySet().iterator().next());
        assertEquals("111111", history.get(1).get(first));
        assertEquals("222222", LoginInfoManager.loadLastLoginInfo().get(second));

        // Deleting the latest account's record leaves the earlier account at the front.
        LoginInfoManager.delLoginInfo(second);
        assertTrue(LoginInfoManager.loadAccountHistory().get(0).containsKey(first));

        // app data cleared: the history comes back from the sdcard record
        SPHelper.clearAccount(first);
        // The loaded history holds exactly this one entry, so the deleted second account does not
        // come back with it.
        assertEquals("111111", LoginInfoManager.loadAccountHistory().get(0).get(first));
        assertEquals(1, LoginInfoManager.loadAccountHistory().size());
    }
}
