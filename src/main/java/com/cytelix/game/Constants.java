/*
 * Static holder for the current Application and Activity, plus typed readers over manifest
 * settings. Every getter reads through MetaCompat.MetaData on each call, with no caching here, and
 * converts the string to a boolean, long, float, color or comma list. A malformed number or color
 * throws instead of falling back to the default. Channel and Publish read the same kinds of keys
 * under their own prefixes.
 */
package com.cytelix.game;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.text.TextUtils;

import com.cytelix.game.compat.MetaCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * SDK 的全局对象和设置。设置都来自 AndroidManifest 的 meta-data（键见下面的常量）：
 * 服务器地址、闪屏参数和必须授予的权限（以逗号分隔）。
 */
public class Constants {

    public static final String META_HOST = "com.cytelix.game.host";
    public static final String META_PERMISSION = "com.cytelix.game.permission";

    /**
     * Null until attachApplication runs; ToastCompat builds its toasts from it, so attach before
     * any toast.
     */
    private static Application sApplication;
    /**
     * Only setActivity changes it, and the reference is held until replaced, including by null.
     */
    private static Activity sActivity;

    public static void attachApplication(Application application) {
        sApplication = application;
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static Activity getActivity() {
        return sActivity;
    }

    public static void setActivity(Activity activity) {
        sActivity = activity;
    }

    /**
     * 渠道服务器地址，以 "/" 结尾；切换到备用地址后返回新地址
     */
    public static String Host() {
        // A host set through Channel.setHost wins over the manifest value; with neither present,
        // the result is the empty-string default.
        return Channel.sHost != null ? Channel.sHost : meta(META_HOST, "");
    }

    /**
     * 进入游戏前必须授予的权限
     */
    public static List<String> permission() {
        return list(meta(META_PERMISSION, ""));
    }

    /**
     * 渠道（自发行/硬核）闪屏与备用地址
     */
    public static final class Channel {
        private static final String PREFIX = "com.cytelix.game.channel.";
        /**
         * Read directly by the outer Host(); setting it back to null restores the manifest value.
         */
        static String sHost;
        private static String sBakHost;

        public static void setHost(String host) {
            sHost = host;
        }

        public static String getBakHost() {
            // Same precedence as Host(): the runtime value, then the manifest key, then an empty
            // string.
            return sBakHost != null ? sBakHost : meta(PREFIX + "bak.host", "");
        }

        public static void setBakHost(String bakHost) {
            sBakHost = bakHost;
        }

        public static boolean isHardGame() {
            // parseBoolean accepts only "true", ignoring case; any other value, including a typo,
            // reads as false.
            return Boolean.parseBoolean(meta(PREFIX + "hardgame", "false"));
        }

        public static List<String> permission() {
            return list(meta(PREFIX + "permission", ""));
        }

        public static List<String> getImage() {
            return list(meta(PREFIX + "splash.images", ""));
        }

        public static long getDuration() {
            // Must be a whole number; a value such as 1.5 throws NumberFormatException.
            return Long.parseLong(meta(PREFIX + "splash.duration", "0"));
        }

        public static boolean getDialog() {
            return Boolean.parseBoolean(meta(PREFIX + "splash.dialog", "false"));
        }

        public static float getAlpha() {
            return Float.parseFloat(meta(PREFIX + "splash.alpha", "1"));
        }

        public static int getLoadColor() {
            return color(PREFIX + "splash.loading.color", Color.WHITE);
        }

        public static int getColor() {
            return color(PREFIX + "splash.color", Color.WHITE);
        }
    }

    /**
     * 发行层服务器与闪屏
     */
    public static final class Publish {
        /**
         * Unlike Channel, Publish has no runtime host override and no plain splash color.
         */
        private static final String PREFIX = "com.cytelix.game.publish.";

        public static String getHost() {
            return meta(PREFIX + "host", "");
        }

        public static List<String> permission() {
            return list(meta(PREFIX + "permission", ""));
        }

        public static List<String> getImage() {
            return list(meta(PREFIX + "splash.images", ""));
        }

        public static long getDuration() {
            return Long.parseLong(meta(PREFIX + "splash.duration", "0"));
        }

        public static boolean getDialog() {
            return Boolean.parseBoolean(meta(PREFIX + "splash.dialog", "false"));
        }

        public static float getAlpha() {
            return Float.parseFloat(meta(PREFIX + "splash.alpha", "1"));
        }

        public static int getLoadColor() {
            return color(PREFIX + "splash.loading.color", Color.WHITE);
        }
    }

    private static String meta(String key, String defaultValue) {
        return MetaCompat.MetaData.get(key, defaultValue);
    }

    private static List<String> list(String value) {
        List<String> list = new ArrayList<>();
        // Items are trimmed and blanks dropped, so "a, ,b," gives [a, b] and an empty value gives
        // an empty list.
        for (String item : value.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /**
     * aapt 把 "#AARRGGBB" 形式的 meta-data 存成整数，两种写法都接受
     */
    private static int color(String key, int defaultValue) {
        String value = meta(key, "");
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        // A "#" value goes to Color.parseColor. Otherwise the stored integer is parsed as a long
        // and narrowed, so "4294967295" and "-1" both give -1, which is opaque white.
        return value.startsWith("#") ? Color.parseColor(value) : (int) Long.parseLong(value);
    }
}
