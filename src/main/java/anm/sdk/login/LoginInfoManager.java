/*
 * Keeps login history in two stores, SPHelper preferences and the LoginRecordToSdcardHelper
 * records, writing and deleting in both. Reads come from preferences, which are refilled from the
 * second store when they are empty.
 */
package anm.sdk.login;

import anm.sdk.common.helper.SPHelper;

import java.util.List;
import java.util.Map;

/**
 * 登录信息管理类
 */

public class LoginInfoManager {


	public static void saveLoginInfoHistory(String user_name, String passwd) {
		saveLastLoginInfo(user_name, passwd);
		SPHelper.saveAccountHistory(user_name, passwd);
		LoginRecordToSdcardHelper.getInstance().save(user_name, passwd);
	}

	private static void saveLastLoginInfo(String user_name, String passwd) {
		SPHelper.saveLastUser(user_name, passwd);
	}

	public static Map<String, String> loadLastLoginInfo() {
		return SPHelper.loadLastUser();
	}

	public static List<Map<String, String>> loadAccountHistory() {
		List<Map<String, String>> accountHistory = SPHelper.loadAccountHistory();
		// When preferences are empty, each record's first key is taken as the username and its
		// value as the password, and both are copied back into preferences before the list is
		// reread.
		if (accountHistory.size() == 0) {
			List<Map<String, String>> loginInfo = LoginRecordToSdcardHelper.getInstance().getLoginInfo();
			for (Map<String, String> map : loginInfo) {
				String username = map.keySet().iterator().next();
				String passwd = map.get(username);
				SPHelper.saveAccountHistory(username, passwd);
			}
		}
		return SPHelper.loadAccountHistory();
	}

	/**
	 * 删除保存的用户信息
	 * 
	 * @param username
	 */
	public static void delLoginInfo(String username) {
		SPHelper.clearAccount(username);
		// Removes the account from both stores, so loadAccountHistory cannot bring it back from
		// the other one.
		LoginRecordToSdcardHelper.getInstance().del(username);
	}

}
