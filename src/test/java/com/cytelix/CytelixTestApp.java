package com.cytelix;

import android.app.Application;
import android.content.Context;

import com.cytelix.union.common.AESDK;

/** The game's Application as the SDK asks for it: the two AESDK calls and nothing else. */
public class CytelixTestApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        AESDK.attachBaseContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AESDK.onCreate(this);
    }
}
