/*
 * Static logging and toast helpers. A static debug flag, on by default, gates both log methods,
 * and setDebug changes it for all callers.
 */
package anm.union.common;

import android.util.Log;
import android.widget.Toast;

import anm.sdk.common.ANMSession;

public class BLog {
    private static final String TAG = "BLOG";
    private static boolean debug = true;

    public static void d(String message) {
        if (message == null || !debug) {
            return;
        }
        Log.d(TAG, message);
    }



    public static void e(String message) {
        if (message == null || !debug) {
            return;
        }
        Log.e(TAG, message);
    }

    public static  void toast(String msg){
        toast(msg, Toast.LENGTH_LONG);
    }
    public static  void toast(String msg, int duration){
        // A toast is skipped when ANMSession has no application context, or when the message is
        // null or empty. Display errors are only printed and never thrown.
        if (ANMSession.getApplicationContext() == null){
            return;
        }

        if (msg == null || msg.length() == 0){
            return;
        }
        try {
            Toast.makeText(ANMSession.getApplicationContext(),msg,duration).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug) {
        BLog.debug = debug;
    }
}
