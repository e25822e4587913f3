/*
 * Demo application class that only defers to BigunChannelApp for attaching the context and for
 * creation; ffffff writes one error-level log line.
 */
package anm.test;

import android.content.Context;
import android.util.Log;

import taltania.channel.BigunChannelApp;

public class DemoApp extends BigunChannelApp {
    //在 Activity 之前被调用


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    public void ffffff(){
        Log.e("bigun","10001");
    }





}
