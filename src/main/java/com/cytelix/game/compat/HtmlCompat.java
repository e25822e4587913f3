/*
 * Null gives empty text; from N the flag form is used, and legacy mode matches the older
 * one-argument parse.
 */
package com.cytelix.game.compat;

import android.os.Build;
import android.text.Html;

public class HtmlCompat {
    public static CharSequence fromHtml(String html) {
        if (html == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }
}
