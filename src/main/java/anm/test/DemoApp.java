package anm.test;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import anm.union.BSDK;

public class DemoApp extends Application {
    //在 Activity 之前被调用


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        BSDK.attachBaseContext(base);
    }

    @Override
    public void onCreate() {

        super.onCreate();

        BSDK.onApplicationCreate(this);
    }

    public void ffffff(){
        Log.e("bigun","10001");
    }





}
