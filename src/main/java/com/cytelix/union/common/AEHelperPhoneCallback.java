/*
 * An OkHttp callback for a phone-number lookup. It logs the response body, strips a "reply("
 * wrapper and passes the rest to AEHelper.handleProcessedResult; a failure is only logged.
 */
package com.cytelix.union.common;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class AEHelperPhoneCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        AELog.e("获取手机号结果失败：" + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        try {
            String result = response.body().string();
            AELog.e("获取手机号结果成功：" + result);

            // 预处理
            result = result.replace("reply(", "");
            // Drops the last two characters, so reply({"a":1}); becomes {"a":1}); and then
            // {"a":1}.
            result = result.substring(0, result.length() - 2);
            AELog.e("处理结果：" + result);

            AEHelper.handleProcessedResult(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
