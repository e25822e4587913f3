/*
 * Fetches the device's phone number through a chain of HTTP calls, then reports the install. The
 * chain posts for an access-code location, fetches that location, unwraps and parses the JSONP
 * reply, and posts the parsed token to getPhoneCodes. The phone number from that last reply is
 * stored under "real_mobile". Every branch of getMobilePhone ends by calling its listener exactly
 * once, so init's callback fires whatever happens along the way.
 */
package anm.sdk.init;

import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import anm.union.common.BLog;
import anm.sdk.common.helper.DeviceHelper;
import anm.sdk.common.helper.ParamsHelper;
import anm.sdk.common.helper.SPHelper;
import anm.sdk.common.http.BHttp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InitAction {

	/**
	 * The sign is BHttp.stringToMD5 applied to game id + channel id + device UUID + game secret,
	 * in that order.
	 */
	public static void init(final ANMListener listener){
		Map<String, String> params = ParamsHelper.commonParams();
		String sign = BHttp.stringToMD5(ParamsHelper.getGameId()
				+ ParamsHelper.getChannelId() + DeviceHelper.loadUUID()
				+ ParamsHelper.getGameSecret());
		params.put("sign", sign);
		String pack = DeviceHelper.getPackageName(ANMSession.getMainActivity());
		params.put("app_bundle_identifier", pack);

		try {
			// The callback ignores both map and code, so the install report is posted whether the
			// phone lookup worked or not.
			getMobilePhone(new ANMListener() {
				
				@Override
				public void onFinish(Map<String, Object> map, String code) {
					BHttp.post("http://app.sdkhost.example/InstallData/userInstall", params,false, listener);
				}
			});
		} catch (Exception e) {
		}
	}


	private static void getMobilePhone(final ANMListener listener) {
		BHttp.post("http://app.sdkhost.example/Xiaoyueliao/getAccessCodeA", new HashMap<String, String>(),false, new ANMListener() {
			
			@Override
			public void onFinish(Map<String, Object> map, String code) {
				JSONObject data = (JSONObject) map.get("data");
				// A reply with no data.info ends the chain early with code "1", and init then
				// moves on to the install report.
				if(map == null || data==null || data.optJSONObject("info")==null){
					listener.onFinish(map, "1");
					return;
				}
				
				JSONObject info = data.optJSONObject("info");
				String urlString = info.optString("location");
				BHttp.simpleGet(urlString, new ANMListener() {
					
					@Override
					public void onFinish(Map<String, Object> map, String code) {
						if(code.equals("0")){
							// 去掉 JSONP 包装 "reply(...)" 后解析
							String realData = (String) map.get("result");
							realData = realData.replace("reply(", "");
							// After "reply(" is removed, this drops the last two characters, so
							// "reply({...});" becomes "{...});" and then "{...}".
							realData = realData.substring(0, realData.length()-2);

							BLog.e("处理取号结果");
							try {
								JSONObject eData = new JSONObject(realData).optJSONObject("data");
								String mobile = eData.optString("mobile");
								String operatorType = eData.optString("operatorType");
								String accessCode = eData.optString("accessCode");
								
								Map<String, String> params = new HashMap<String, String>();
								params.put("token", accessCode);
								params.put("code", "0");
								params.put("msg", "调用成功");
								params.put("operator_type", operatorType);
								params.put("mobile", mobile);
								params.put("msg_id", System.currentTimeMillis()+"");
								params.put("game_id", ParamsHelper.getGameId());
								params.put("Idfa", DeviceHelper.loadUUID());
								
								BHttp.post("https://app.sdkhost.example/Xiaoyueliao/getPhoneCodes", params,false, new ANMListener() {
									
									@Override
									public void onFinish(Map<String, Object> map, String code) {
										JSONObject data = (JSONObject) map.get("data");
										JSONObject info = data == null ? null : data.optJSONObject("info");
										if (info != null) {
											String phone = info.optString("phone");
											// The phone is saved only when the reply carries
											// data.info; the listener is called either way with
											// this request's map and code.
											SPHelper.saveCustom("real_mobile",phone);
										}
										
										listener.onFinish(map, code);
									}
								});
								
								
							} catch (JSONException e) {
								e.printStackTrace();
								// A parse failure is reported with the simpleGet code, which is
								// "0" in this branch, so the map holding "error" is the only sign
								// of the failure.
								Map<String, Object> params = new HashMap<String, Object>();
								params.put("error", e.toString());
								listener.onFinish(params, code);
							}
							
							
						}else{
							listener.onFinish(map, code);
						}
					}
				});
			
			
			}
		});
	}



	
}
