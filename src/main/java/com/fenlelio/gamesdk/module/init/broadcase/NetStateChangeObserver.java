package com.fenlelio.gamesdk.module.init.broadcase;

/**
 * 描述：网络状态变化观察者，所有需要监听网络状态变化的类都需要实现本接口
 */

public interface NetStateChangeObserver {

    /**
     * 描述：当网络连接时会执行该方法
     */
    void onNetConnected();

}
