/*
 * Application subclass that runs the ProjectApplication startup chain first, then logs its own
 * onCreate.
 */
package com.brabevel.yysdk;

import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.fenlelio.gamesdk.project.ProjectApplication;

public class BrabeVelApplication extends ProjectApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d("BrabeVelApplication onCreate");
    }
}
