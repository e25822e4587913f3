/*
 * An OkHttp callback that logs the report response, parses it as JSON and hands the "location"
 * string of its "info" object to AEHelper.handleLocation.
 */
package com.cytelix.union.common;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

import org.json.JSONObject;

class AEHelperReportCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        AELog.e("手机上报结果：" + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            final String result = response.body().string();
            AELog.e("手机上报结果：" + result);
            JSONObject jsonObject = new JSONObject(result);
            // Without an "info" object this is null and the next line throws, which the catch
            // logs; a missing "location" gives "".
            JSONObject info = jsonObject.optJSONObject("info");
            String location = info.optString("location");
            AEHelper.handleLocation(location);
        } catch (Exception e) {
            AELog.e("手机上报结果成功解析异常：" + e.toString());
        }
    }
}
