/*
 * Bridges the Egret native player and the native SDK: initMsgs registers one listener per message
 * ID on the player, each incoming message is routed by ID through handleMsg to work such as role
 * reporting, payment, logout or version checks, and sendMsg passes replies back to the script
 * side. The shared instance ins must have initMsgs called with the MainActivity before sendMsg or
 * any handler runs, because nativeAndroid and mainBaseActivity are set only there. JSON parsing
 * failures in the handlers are printed and that handler's work is skipped.
 */
package com.sh.msg;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.cytelix.union.common.AEListener;
import com.cytelix.union.common.AESDK;
import com.landevel.mobile.xycq.MainActivity;
import com.sh.data.APPConfig;
import com.sh.data.APPVersion;
import com.sh.utils.GameTool;
import com.sh.utils.MessageDialog;
import com.sh.utils.VersionTool;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {
	/**
	 * Eagerly created singleton; registered listeners call handleMsg on this instance rather than
	 * on the object that registered them.
	 */
	public static MessageManager ins = new MessageManager();
	public MainActivity mainBaseActivity;
	public EgretNativeAndroid nativeAndroid;
	/**
	 * Set to true each time a non-empty version request is handed to VersionTool; nothing in this
	 * class sets it to false.
	 */
	public boolean updateState = true;


	private void addCallBack(final String msgId) {
		// msgId is final so the anonymous listener can capture it and pass it back to handleMsg
		// along with the message.
		nativeAndroid.setExternalInterface(msgId, new INativePlayer.INativeInterface() {
			@Override
			public void callback(String message) {
				MessageManager.ins.handleMsg(msgId, message);
			}
		});
	}

	public void sendMsg(String msgName, String data) {
		String dataStr = data == null ? "" : data;
		this.nativeAndroid.callExternalInterface(msgName, dataStr);
	}


	public void initMsgs(MainActivity activity) {
		mainBaseActivity = activity;
		nativeAndroid = activity.nativeAndroid;
		// Only IDs registered here reach handleMsg, since it is private and called only from these
		// listeners.
		addCallBack("sendToNative");
		addCallBack("@onState");
		addCallBack("@onError");
		addCallBack("@onJSError");
		addCallBack("1004");
		addCallBack("1005");
		addCallBack("1001");
		addCallBack("1002");
		addCallBack("1007");
		addCallBack("10002");
		addCallBack("ReqGetVersion");
		addCallBack("1003");
		addCallBack("1009");//加载进入游戏jsVersion
		addCallBack("1011");//复制
		addCallBack("1012");//打开链接
		addCallBack("1025");//清除所有版本

	}

	private JSONObject getJsonObj(String jsonStr) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private void handleMsg(String msgId, String message) {
		switch (msgId) {
			case "sendToNative":
			case "@onState":
			case "@onError":
			case "@onJSError":
				GameTool.ins.Log("Get " + msgId + ": " + message, 0);
				break;
			// The three role report IDs map to report_type values: 1004 sends 1, 1005 sends 2 and
			// 1001 sends 3.
			case "1001":
				submitExtendData(3, message);
				break;
			case "1002":
				break;
			case "1003":
				handleReq_apiLeaveGame();
				break;
			case "10002":
				GameTool.ins.printNativePath();
				break;
			case "ReqGetVersion":
				handlerReqGetVersion(message);
				break;
			case "1004":
				submitExtendData(1, message);
				break;
			case "1005":
				submitExtendData(2, message);
				break;
			case "10001":
				handleReqResourceUrlLog(message);
				break;
			case "1007":
				handleReq_apiPay(message);
				break;
			case "1008":
				break;
			case "1009":
				handlerReqLoadinGame(message);
				break;
			case "1011":
				handleCopy(message);
				break;
			case "1012":
				Uri uri = Uri.parse(message);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mainBaseActivity.startActivity(intent);
				break;
			case "1025":
				VersionTool.ins.clearAllVersion();
				break;
		}
	}

	private void handlerReqLoadinGame(String version) {
		// The in-game version is handed to VersionTool only when it differs from APPVersion's
		// current in-game version, so repeating the same version does nothing.
		if (!APPVersion.ins.getIngameVersion().equals(version)) {
			VersionTool.ins.handleInGameVersion(version);
		}

	}

	private void handlerReqGetVersion(String version) {
		System.out.println("所选版本:" + version);
		// When a new client is needed, the alert and the ResNeedLoadNewAPP reply go out first and
		// the version check still continues; the reply is now_base, so a current baseVersion of 3
		// and a base of 5 gives 3_5.
		if (APPConfig.ins.getIsNeedLoadNewAPP()) {
			MessageDialog.ins.ShowAlert("请下载最新游戏客户端");
			int base = APPConfig.ins.getIntByBase("baseVersion");
			int now = APPConfig.ins.getInt("baseVersion");
			sendMsg("ResNeedLoadNewAPP", now+"_"+base);
		}
		// An empty version ends the flow with ResVersionFinish instead of a remote version check.
		if (version.equalsIgnoreCase("")) {
			ins.sendMsg("ResVersionFinish", "版本号空的");
			return;
		}
		updateState = true;
		VersionTool.ins.handleRemoteVersion(version);
	}

	private void handleReqResourceUrlLog(String message) {
		try {
			JSONObject jsonObject = new JSONObject(message);
			String roleName = jsonObject.getString("roleName");
			String level = jsonObject.getString("level");
			String logUrl = jsonObject.getString("url");
			// Logs the three fields joined with commas at level 100; a missing key throws
			// JSONException, which is printed and skips the log.
			GameTool.ins.Log(roleName+","+level+","+logUrl, 100);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleReq_apiPay(String jsonStr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			Map<String, String> payParams = new HashMap<String, String>();
			payParams.put("cpuser_id", jsonObject.getString("roleId")); // 玩家在游戏中的ID
			payParams.put("server_id", jsonObject.getString("sid")); // 游戏服的ID
			payParams.put("server_name", jsonObject.getString("serverName")); // 游戏服的名称
			payParams.put("role_id", jsonObject.getString("roleId")); // 角色ID
			payParams.put("role_name", jsonObject.getString("roleName")); // 角色名称
			payParams.put("role_level", jsonObject.getString("level")); // 角色等级
			// Only roleId, sid, serverName, roleName, level, orderId, id, name, desc and rmb come
			// from the message, with roleId filling both cpuser_id and role_id; the other fields
			// are fixed strings sent with every payment.
			payParams.put("role_sex", "1"); // 角色性别
			payParams.put("role_power", "5"); // 角色战力
			payParams.put("role_ticket_count", "1"); // 玩家游戏内代币
			payParams.put("role_money_count", "1"); // 玩家游戏内绑定代币
			payParams.put("role_profession_id", "12"); // 角色职业id
			payParams.put("role_profession_name", "剑士"); // 角色职业名称
			payParams.put("vip_level", "1"); // 角色vip等级
			payParams.put("union_id", "2"); // 军团ID
			payParams.put("union_name", "学习公会"); // 军团名称
			payParams.put("order_id", jsonObject.getString("orderId")); //平台订单号
			payParams.put("product_id",jsonObject.getString("id")); //商品id
			payParams.put("product_name", jsonObject.getString("name")); //商品名称
			payParams.put("product_des", jsonObject.getString("desc")); //商品描述
			payParams.put("product_amount", jsonObject.getString("rmb")); //充值金额(单位元)
			payParams.put("buy_count", "1"); //购买数量
			payParams.put("notify_url", "https://pay.game.example/pay/520");//验证地址
			// ext joins roleId, product id, the current time in milliseconds and sid with
			// underscores, so roleId r1, id p9 and sid s2 give r1_p9_<millis>_s2.
			payParams.put("ext", jsonObject.getString("roleId")+"_"+jsonObject.getString("id")+"_"+System.currentTimeMillis()+"_"+jsonObject.getString("sid")); //透传参数

			// The callback only logs the result, order_id on success and message on failure;
			// nothing is sent back to the script side.
			AESDK.pay( payParams , new AEListener() {
				@Override
				public void onFinish(Map<String, String> data, boolean success) {
					if (success){
						Log.d("payback" , "支付成功："+data.get("order_id")+"" );
					}else{
						Log.d("payback" , "支付失败："+data.get("message")+"" );
					}
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private void handleCopy(String str){
		System.out.println("所选版本:" + str);
		// Places the message on the system clipboard as plain text under the label Label,
		// replacing the current primary clip.
		ClipboardManager myClipboard=(ClipboardManager) this.mainBaseActivity.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData myClip=ClipData.newPlainText("Label",str);
		myClipboard.setPrimaryClip(myClip);
	}

	private void submitExtendData(final int type, String jsonShare) {
		try {
			JSONObject jsonObject = new JSONObject(jsonShare);
			// A roleId of 无 is reported as the string null, any other value passes through, and
			// the result fills both cpuser_id and role_id.
			String roleId = ("无".equals(jsonObject.getString("roleId")) ? "null" : jsonObject.getString("roleId"));
			String roleName = jsonObject.getString("roleName");
			String roleLevel = jsonObject.getString("level");
			String serverNum = jsonObject.getString("sid");
			String serverName = jsonObject.getString("serverName");

			Map<String, String> roleData = new HashMap<String, String>();
			roleData.put("cpuser_id", roleId); // 玩家在游戏中的ID
			roleData.put("server_id", serverNum); // 游戏服的ID
			roleData.put("server_name", serverName); // 游戏服的名称
			roleData.put("role_id", roleId); // 角色ID
			roleData.put("role_name", roleName); // 角色名称
			roleData.put("role_level", roleLevel); // 角色等级
			roleData.put("role_sex", "1"); // 角色性别
			roleData.put("role_power", "5"); // 角色战力
			roleData.put("role_ticket_count", "1"); // 玩家游戏内代币
			roleData.put("role_money_count", "1"); // 玩家游戏内绑定代币
			roleData.put("role_profession_id", "12"); // 角色职业id
			roleData.put("role_profession_name", "剑士"); // 角色职业名称
			roleData.put("vip_level", "1"); // 角色vip等级
			roleData.put("union_id", "2"); // 军团ID
			roleData.put("union_name", "学习公会"); // 军团名称
			// create_role_time is the time of this report in milliseconds, not a value taken from
			// the message.
			roleData.put("create_role_time", System.currentTimeMillis()+""); // 角色创建时间
			roleData.put("report_type", type+""); //上报类型

			AESDK.reportData(roleData);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleReq_apiLeaveGame() {
		// Message 1003 carries no data that is used; the payload is ignored and the SDK logout is
		// called directly.
		AESDK.loginOut();
	}


}
