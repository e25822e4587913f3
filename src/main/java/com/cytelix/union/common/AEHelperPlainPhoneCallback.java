/*
 * An OkHttp callback for the plain phone-number request; it only logs the outcome and passes the
 * body on to nothing.
 */
package com.cytelix.union.common;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import java.io.IOException;

class AEHelperPlainPhoneCallback implements Callback {
    @Override
    public void onFailure(Call call, IOException e) {
        AELog.e("获取明文手机号结果失败：" + e.toString());
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String result = response.body().string();
        AELog.e("获取明文手机号结果成功：" + result);
    }
}
