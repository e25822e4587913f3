/*
 * Fills a caller's role map with game, channel, user, device and version fields, signs it, and
 * sends it as a one-way GET report.
 */
package anm.sdk.report;

import anm.sdk.ANMSDK;
import anm.sdk.common.ANMListener;
import anm.sdk.common.ANMSession;
import anm.sdk.common.helper.DeviceHelper;
import anm.sdk.common.helper.ParamsHelper;
import anm.sdk.common.http.BHttp;

import java.util.Map;

public class ReportAction {
    /**
     * 上报数据
     */
    public static void report(Map<String, String> roleInfo) {
        // The caller's map is changed in place, so it must be mutable. A login must already exist,
        // because getLoginInfo() is dereferenced here and below.
        roleInfo.put("game_id", ParamsHelper.getGameId());
        roleInfo.put("channel_id", ParamsHelper.getChannelId());
        roleInfo.put("user_id", ANMSession.getLoginInfo().getUser_id());
        roleInfo.put("device_id", DeviceHelper.loadUUID());
        roleInfo.put("app_version", DeviceHelper.getVersionCode(ANMSession.getMainActivity()));
        roleInfo.put("sdk_version", ANMSDK.SDK_VERSION);
        roleInfo.put("user_name", ANMSession.getLoginInfo().getUser_id());
        roleInfo.put("source", ANMSession.getLoginInfo().getSource());
        // The signature input is these seven values joined in this fixed order, followed by the
        // game secret. Any missing key adds the text null.
        String sign = roleInfo.get("game_id") + roleInfo.get("channel_id") + roleInfo.get("user_id") + roleInfo.get("role_id") + roleInfo.get("role_name") + roleInfo.get("server_id") + roleInfo.get("login_time") + ParamsHelper.getGameSecret();
        sign = BHttp.stringToMD5(sign);
        roleInfo.put("sign", sign);

        // The listener ignores the outcome, so a failed report is neither retried nor surfaced.
        BHttp.get("https://app.report.example/gameClientData/record", roleInfo, false, new ANMListener() {
            @Override
            public void onFinish(Map<String, Object> result, String code) {
            }
        });
    }
}
