/*
 * Builds signed request maps for login, registration, SMS codes, password changes, phone binding,
 * user info and real-name checks, and posts them through BHttp. Most requests start from
 * ParamsHelper.commonParams and add a sign from BHttp.stringToMD5 over a fixed concatenation of
 * fields. login is the shared path for phone and account logins. On success it stores the login
 * info, then loads user info into ANMSession. Methods that read ANMSession.getUserInfo need a
 * completed login first.
 */
package anm.sdk.login;

import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import com.google.gson.Gson;
import anm.sdk.common.helper.ParamsHelper;
import anm.sdk.common.http.BHttp;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginAction {
	private static final int LOGIN_TYPE_PHONE = 1;
	private static final int LOGIN_TYPE_NORMAL = 2;

	public static void requestPhoneLogin(String mobile, String code,
			boolean isReg, final ANMListener listener) {
		Map<String, String> params = ParamsHelper.commonParams();
		// 随机生成6位数字密码
		String _pass = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		String pwd ;
		if (isReg) {
			pwd = BHttp.stringToMD5(_pass);
		} else {
			pwd = BHttp.stringToMD5(BHttp.stringToMD5(_pass));
		}
		params.put("user_name", mobile);
		params.put("user_passwd", pwd);
		params.put("is_login", isReg ? "0" : "1");
		params.put("verify_code", code);
		// The sign order is mobile, game id, channel id, "SJ", then secret. The account path uses
		// "KD" in the same place.
		String sign = BHttp.stringToMD5(mobile + ParamsHelper.getGameId()
				+ ParamsHelper.getChannelId() + "SJ"
				+ ParamsHelper.getGameSecret());
		params.put("sign", sign);
		login("https://login.sdkhost.example/AccountLogin/login", params, mobile, _pass, LOGIN_TYPE_PHONE,
				listener);
	}
	public static void requestLogin(String account, String pwd,
			final ANMListener listener) {
		requestLogin(account, pwd, false, listener);
	}
	public static boolean isPhoneNumber(String phone){
		// Matches exactly eleven digits with a leading 1. A "+86" prefix, spaces or dashes make it
		// fail.
		String telRegex = "^1\\d{10}$";
		Pattern p = Pattern.compile(telRegex);
		Matcher m = p.matcher(phone);
		return m.matches();
	}
	public static void requestLogin(String account, String pwd,
			boolean isReg, final ANMListener listener) {
		Map<String, String> params = ParamsHelper.commonParams();
		params.put("user_name", account);
		params.put("is_login", isReg ? "0" : "1");
		String md5Pwd = BHttp.stringToMD5(pwd);
		params.put("user_passwd", md5Pwd);
		String sign = BHttp.stringToMD5(account + ParamsHelper.getGameId()
				+ ParamsHelper.getChannelId() + "KD"
				+ ParamsHelper.getGameSecret());
		params.put("sign", sign);
		LoginAction.login("https://login.sdkhost.example/AccountLogin/login", params, account, pwd,
				LOGIN_TYPE_NORMAL, listener);
	}



	/**
	 * 聚合ChannelToken登录
	 * @param chParams
	 * @param listener
	 */

	public static void chTokenLogin(Map<String,String> chParams,final ANMListener listener){
		Map<String, String> params = ParamsHelper.commonParams();
		params.putAll(chParams);
	}
	/**
	 * The source field is chosen by loginWay, so params carries the same marker that the sign
	 * used.
	 */
	private static void login(String url, Map<String, String> params,
			String account, String pwd, int loginWay, final ANMListener listener) {

		if (loginWay == LOGIN_TYPE_NORMAL) {
			params.put("source", "KD");
		}
		if (loginWay == LOGIN_TYPE_PHONE) {
			params.put("source", "SJ");
		}

		BHttp.post(url, params, true, new ANMListener() {

			@Override
			public void onFinish(Map<String, Object> map, String code) {
				if (code.equals("0")) {
					Gson gson = new Gson();
					final LoginInfo loginInfo = gson.fromJson(map.get("data")
							.toString(), LoginInfo.class);
					loginInfo.setGame_id(ParamsHelper.getGameId());
					// The history keeps the pwd argument as given. For phone login that is the
					// random six-digit _pass, not a hashed value.
					LoginInfoManager.saveLoginInfoHistory(account, pwd);
					ANMSession.setLoginInfo(loginInfo);
					// The nickname from the login reply is sent as user_name for the user-info
					// lookup. The profile is read from the nested data.data object.
					requestUserInfo(loginInfo.getNickname(), new ANMListener() {

						@Override
						public void onFinish(Map<String, Object> map, String code) {
							if (code.equals("0")) {
								JSONObject jsonObject = (JSONObject) map
										.get("data");
								Gson gson = new Gson();
								UserInfo res = gson.fromJson(
										jsonObject.optJSONObject("data")
												.toString(), UserInfo.class);
								ANMSession.setUserInfo(res);
							}
							// The caller gets the user-info request's code, not the login code.
							// Even when the profile lookup fails, "info" still holds the stored
							// LoginInfo.
							Map<String, Object> resultMap = new HashMap<String, Object>();
							resultMap.put("info", loginInfo);
							listener.onFinish(resultMap, code);
						}
					});
				} else {
					listener.onFinish(map, code);
				}
			}
		});
	}

	public static void requestSendCode(String account,final ANMListener listener) {
		long currentMillis = System.currentTimeMillis();
		String currentTime = currentMillis+"";
		Map<String, String> params = ParamsHelper.commonParams();
		params.put("user_name", account);
		params.put("timestamp", currentTime);
		// The sign covers account, millisecond timestamp, game id and secret, and the same
		// timestamp string is sent as "timestamp".
		String sign = BHttp.stringToMD5(account + currentTime
				+ ParamsHelper.getGameId() + ParamsHelper.getGameSecret());
		params.put("sign", sign);
		BHttp.post("http://login.sdkhost.example/Sms/smsSend", params, true,listener);
	}

	// 生成随机账号
	public static void requestNewAccount(ANMListener listener) {
		String str = "abcdefghijklmnopqrstuvwxyz";
		char[] charArray = str.toCharArray();
		Random r1 = new Random();
		for (int i = 0; i < 8; i++) {
			System.out.println(charArray[r1.nextInt(charArray.length)]);
		}
		// The account is one random lowercase letter followed by part of the seconds timestamp. No
		// request is made, and the listener gets "0" at once.
		String account = String.valueOf(charArray[r1.nextInt(charArray.length)]);
		// 获取当前时间的时间戳
		long currentMillis = System.currentTimeMillis();
		String currentTime = currentMillis/1000+"";
		// 截取字符串的Substring
		String sub = currentTime.substring(1, currentTime.length() - 1);
		account += sub;
		// 密码为随机生成的6位数字
		String pwd = String.valueOf(100000 + new SecureRandom().nextInt(900000));
		Map<String, Object> map = new HashMap<String,Object>();
		map.put("account", account);
		map.put("password", pwd);
		listener.onFinish(map, "0");
	}

	// 修改密码
	// name 手机号
	// code 验证码
	// pwd 新密码
	public static void requestAlterPassword(String name, String code,
			String pwd, ANMListener listener) {
		Map<String, String> params = ParamsHelper.commonParams();
		params.put("user_name", name);
		pwd = BHttp.stringToMD5(pwd);
		params.put("user_new_password", pwd);
		params.put("verify_code", code);
		// Here the sign uses only name, code and secret, with no game id.
		String sign = BHttp.stringToMD5(name + code
				+ ParamsHelper.getGameSecret());
		params.put("sign", sign);
		BHttp.post("https://login.sdkhost.example/Account/changePassword", params, true,
				listener);
	}


	public static void requestAlterPasswordByOld(String name,
			String oldPwd,String pwd, ANMListener listener) {
		Map<String, String> params = ParamsHelper.commonParams();

		// The old and new passwords are sent as given, without stringToMD5, and user_key comes
		// from the logged-in session.
		String user_key = ANMSession.getUserInfo().getUser_key();
		params.put("user_key", user_key);
		params.put("password_old", oldPwd);
		params.put("password", pwd);
		params.put("password_sure", pwd);
		BHttp.post("https://login.sdkhost.example/account/changePasswordWithOld", params, true,
				listener);
	}
	
	// 客服联系方式
	public static void requestCustomerInfo(ANMListener listener) {
		Map<String, String> params = new HashMap<String, String>();
		// 获取当前秒数时间戳
		String time = (System.currentTimeMillis() / 1000) + "";
		params.put("time", time);
		params.put("type", "and");
		params.put("game_id", ParamsHelper.getGameId());
		// This request does not use commonParams. The sign is the seconds timestamp followed by
		// the game secret.
		String sign = BHttp.stringToMD5(time + ParamsHelper.getGameSecret());
		params.put("sign", sign);
		BHttp.post("http://app.sdkhost.example/UserData/contactInfo", params,
				false, listener);
	}

	public static void requestUserInfo(String user_name, ANMListener listener) {
		Map<String, String> params = ParamsHelper.commonParams();
		params.put("user_name", user_name);
		// The timestamp comes from commonParams, so the signed value matches the one sent in the
		// same map.
		String timestamp = params.get("timestamp");
		String sign = BHttp.stringToMD5(user_name+ParamsHelper.getGameId()+timestamp+ParamsHelper.getGameSecret());
		params.put("sign", sign);
		BHttp.post("http://login.sdkhost.example/account/getUserInfo", params, false,
				listener);
	}

	/**
	 * 绑定手机
	 * 
	 * @param mobile
	 * @param pass
	 * @param listener
	 */

	public static void bindPhone(String mobile, String pass,
			final ANMListener listener) {
		Map<String, String> params = ParamsHelper.commonParams();
		params.put("phone_number", mobile);
		params.put("verify_code", pass);

		// A user_key is needed, so this only works after login has stored user info in ANMSession.
		String user_key = ANMSession.getUserInfo().getUser_key();
		params.put("user_key", user_key);

		BHttp.post("http://login.sdkhost.example/account/setPhoneNumber", params, false,
				listener);
	}


	/**
	 * 绑定手机发送验证码
	 *
	 * @param mobile
	 * @param listener
	 */

	public static void sendSmsToBind(String mobile,
			final ANMListener listener) {
		Map<String, String> params = ParamsHelper.commonParams();
		params.put("phone_number", mobile);
		params.put("type", "2");

		String user_key = ANMSession.getUserInfo().getUser_key();
		params.put("user_key", user_key);

		BHttp.post("http://login.sdkhost.example/account/sendPhoneVerifyCode", params, false,
				listener);
	}

	/**
	 * 判断是否需要实名认证
	 * @param listener
	 */

	public static void checkNeedRealName(final ANMListener listener){
		Map<String, String> params = new HashMap<String, String>();
		// 获取当前秒数时间戳
		String time = (System.currentTimeMillis() / 1000) + "";
		params.put("game_id", ParamsHelper.getGameId());
		params.put("channel_id", ParamsHelper.getChannelId());
		params.put("game_secret", ParamsHelper.getGameSecret());
		params.put("time", time);
		String sign = BHttp.stringToMD5(time + ParamsHelper.getGameId()
				+ ParamsHelper.getChannelId() + ParamsHelper.getGameSecret());
		params.put("sign", sign);
		BHttp.post("https://logins.sdkhost.example/index.php/RealName/checkGame", params, false,new ANMListener() {
			
			@Override
			public void onFinish(Map<String, Object> map, String code) {
				// The user check runs only when the game check returns "0". Otherwise the caller
				// gets an empty map with the game check's code.
				if(code.equals("0")){
					
					Map<String, String> params = new HashMap<String, String>();
					// 获取当前秒数时间戳
					String time = (System.currentTimeMillis() / 1000) + "";
					params.put("time", time);
					params.put("game_id", ParamsHelper.getGameId());
					params.put("channel_id", ParamsHelper.getChannelId());
					params.put("game_secret", ParamsHelper.getGameSecret());
					params.put("user_id", ANMSession.getUserInfo().getUser_id());
					String sign = BHttp.stringToMD5(time + ParamsHelper.getGameId()
							+ ParamsHelper.getChannelId() + ANMSession.getUserInfo().getUser_id() + ParamsHelper.getGameSecret());
					params.put("sign", sign);
					BHttp.post("https://logins.sdkhost.example/index.php/RealName/checkUser", params, false,listener);
					
				}else{
					listener.onFinish(new HashMap<String, Object>(), code);
				}
			}
		});
	}


	/**
	 * 发起实名认证
	 * @param name
	 * @param id_code
	 * @param listener
	 */
	
	public static void realNameAuth(String name,String id_code,final ANMListener listener){
		
		Map<String, String> params = new HashMap<String, String>();
		// 获取当前秒数时间戳
		String time = (System.currentTimeMillis() / 1000) + "";
		params.put("time", time);
		params.put("game_id", ParamsHelper.getGameId());
		params.put("channel_id", ParamsHelper.getChannelId());
		params.put("game_secret", ParamsHelper.getGameSecret());
		params.put("user_id", ANMSession.getUserInfo().getUser_id());
		params.put("card_no", id_code);
		params.put("real_name", name);
		// The sign order is time, game id, channel id, user id, card number, name, then secret.
		// Any change must keep the server's order.
		String sign = BHttp.stringToMD5(time + ParamsHelper.getGameId()
				+ ParamsHelper.getChannelId() + ANMSession.getUserInfo().getUser_id() + id_code + name + ParamsHelper.getGameSecret());
		params.put("sign", sign);
		BHttp.post("https://logins.sdkhost.example/index.php/RealName/doUserReal", params, false,listener);

	}


}
