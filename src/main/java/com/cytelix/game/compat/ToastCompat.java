/*
 * Shows toasts from any thread. Null or empty text is ignored, and the toast is built on the main
 * thread using the stored Application.
 */
package com.cytelix.game.compat;

import android.text.TextUtils;
import android.widget.Toast;

import com.cytelix.game.Constants;

public class ToastCompat {

    public static void shortShow(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void longShow(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        UiThreadCompat.runNow(new Runnable() {
            @Override
            public void run() {
                // Needs Constants.attachApplication to have run first, since the context comes
                // from there.
                Toast.makeText(Constants.getApplication(), text, duration).show();
            }
        });
    }
}
