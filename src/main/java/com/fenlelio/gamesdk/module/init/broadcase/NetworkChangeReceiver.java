/*
 * Receives broadcasts and, whenever the device has a usable network at that moment, calls
 * onNetConnected on every registered observer in the order they were added. Losing the connection
 * produces no callback.
 */
package com.fenlelio.gamesdk.module.init.broadcase;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenlelio.gamesdk.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态广播：网络连接时通知所有观察者
 */
public class NetworkChangeReceiver extends BroadcastReceiver {
    private final List<NetStateChangeObserver> mObservers = new ArrayList<>();

    public void add(NetStateChangeObserver observer) {
        // Duplicate registrations are ignored by equals, so each observer gets one call per
        // broadcast.
        if (!mObservers.contains(observer)) {
            mObservers.add(observer);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's contents are never read; any delivered broadcast triggers a fresh
        // availability check.
        if (CommonUtils.isNetworkAvailable(context)) {
            for (NetStateChangeObserver observer : mObservers) {
                observer.onNetConnected();
            }
        }
    }
}
