/*
 * Stand-in for the Aliyun number-auth SDK (one-key phone sign-in, com.mobile.auth.gatewayauth),
 * which is not served by a registry and needs a carrier gateway. Only the members the project calls.
 */
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {

    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
