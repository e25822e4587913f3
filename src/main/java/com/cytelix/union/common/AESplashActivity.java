/*
 * Shows a full-screen splash image from the app's assets, picked by screen orientation, for 2.5
 * seconds and then opens the activity whose class name is stored under the "bigun.sactivity"
 * config key read through CHParams. If the asset cannot be opened it skips the wait and opens that
 * activity at once.
 */
package com.cytelix.union.common;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cytelix.game.util.BGUIHelper;
import com.cytelix.game.compat.ResourcesCompat;

import java.io.IOException;
import java.io.InputStream;

public class AESplashActivity extends Activity {

    public AESplashActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(BGUIHelper.layoutID("aaee_splash"));
        ImageView img = (ImageView) findViewById(BGUIHelper.ID("imageView"));
        InputStream is = null;
        try {
            String splashFilePath = ResourcesCompat.isPortrait(this) ? "aaee/splash_p.png" : "aaee/splash_l.png";
            is = this.getAssets().open(splashFilePath);

            Bitmap bmp = BitmapFactory.decodeStream(is);
            img.setImageBitmap(bmp);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // is stays null only when open threw, so a missing splash asset skips the delay; a file
        // that opens but fails to decode still waits the full 2500 ms.
        if(is == null){
            AELog.e("不存在闪屏，直接跳过！");
            toGameActivity();
        }else {
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    toGameActivity();
                }
            }, 2500);
        }
    }

    private void toGameActivity() {
        String activityName = CHParams.getParams("bigun.sactivity");
        Class<?> sclass;
        try {
            sclass = Class.forName(activityName);
            Intent newintent = new Intent(this, sclass);
            startActivity(newintent);
            // finish runs only after startActivity succeeded; if the class name is empty or not
            // found, the exception is caught and the splash stays on screen.
            finish();
            AELog.e("触发闪屏");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
