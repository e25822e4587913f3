/*
 * Specialises the shared request map for the publish endpoints. It adds game and package id
 * headers, lets the plugin adjust the request, and attaches a signature made by the plugin. Each
 * override runs the base behaviour first.
 */
package com.cytelix.game.publish.http;

import android.content.Context;
import android.text.TextUtils;

import com.cytelix.game.compat.MetaCompat;
import com.cytelix.game.request.RequestMap;

public class PublishRequest extends RequestMap {
    public static PublishRequest create(String mark) {
        return new PublishRequest(mark);
    }

    protected PublishRequest(String mark) {
        super(mark);
    }

    @Override
    protected void device(Context context) {
        super.device(context);
        // An empty string is passed as the default for a missing meta-data entry, so the header is
        // still sent.
        putHeader("gameid", MetaCompat.MetaData.get(PublishHttpClient.GAME_ID, ""));
        putHeader("pkgid", MetaCompat.MetaData.get(PublishHttpClient.PKG_ID, ""));
    }

    @Override
    protected void update(Context context) {
        super.update(context);
        PublishHttpPlugin.update(this);
    }

    @Override
    protected void sign(String body) {
        super.sign(body);
        String sign = PublishHttpPlugin.sign(body);
        // No Sign header is added when the plugin is absent or fails, because the fallback result
        // is an empty string.
        if (!TextUtils.isEmpty(sign)) putHeader("Sign", sign);
    }
}
