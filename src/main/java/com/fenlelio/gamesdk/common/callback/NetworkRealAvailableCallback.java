/*
 * Result of CommonUtils.isNetworkRealAvailable, invoked on its background thread, so UI work must
 * be posted to the main thread.
 */
package com.fenlelio.gamesdk.common.callback;

/**
 * 网络是否真实可用，在子线程回调
 */
public interface NetworkRealAvailableCallback {

    void onAvailable();

    void onUnavailable();
}
