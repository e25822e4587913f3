/*
 * Stage values Channel records in mLifeCycle from each lifecycle callback.
 */
package com.fenlelio.gamesdk.common.config;

/**
 * Activity当前所处的生命周期
 */
public enum LifeCycle {
    onCreate,
    onStart,
    onRestart,
    onResume,
    onPause,
    onStop,
    onDestroy
}
