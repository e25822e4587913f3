/*
 * A RequestMap that layers the reflective plugin over the base request steps: the plugin updates
 * the request, supplies the Sign header, and encrypts secret fields into "__security". It also
 * adds the package id header.
 */
package com.cytelix.game.channel.http;

import android.content.Context;
import android.text.TextUtils;

import com.cytelix.game.request.RequestMap;
import com.cytelix.union.common.CHParams;

public class ChannelRequest extends RequestMap {

    public static ChannelRequest create() {
        return new ChannelRequest("");
    }

    public static ChannelRequest create(String action) {
    	if (action.equals("channel-active")) {
    		try {
    			return new ChannelRequest(action);
    		} catch(Throwable e) {
    			e.printStackTrace();
    		}
    	}
        return new ChannelRequest(action);
    }

    public static String decrypt(String data) {
        return ChannelHttpPlugin.decrypt(data);
    }

    protected ChannelRequest(String action) {
        super(action);
    }

    @Override
    protected void update(Context context) {
        // The base update runs first, so the plugin sees the fields already set on this request.
        super.update(context);
        ChannelHttpPlugin.update(this);
    }

    @Override
    protected void sign(String s) {
        super.sign(s);
        String sign = ChannelHttpPlugin.sign(s);
        // An empty signature, which is what the plugin wrapper returns on any failure, leaves the
        // Sign header unset rather than blank.
        if (!TextUtils.isEmpty(sign)) {
            putHeader("Sign", sign);
        }
    }

    @Override
    protected void device(Context context) {
        super.device(context);
        
        putHeader("pkgid", CHParams.getParams(ChannelHttpClient.PKG_ID));
    }

    @Override
    public RequestMap putSecret(String key, String value) {
        RequestMap request = super.putSecret(key, value);
        // The whole secret map is re-encrypted on every put, so "__security" always reflects all
        // the secrets added so far.
        put("__security", ChannelHttpPlugin.encrypt(request.getSecret()));
        return request;
    }

}
