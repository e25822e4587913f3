/*
 * Reads configuration strings for the app. It looks first at the names of entries in the installed
 * APK that start with META-INF/ng_tag_, which are parsed once and cached. When no such value is
 * found, it falls back to the application's manifest meta-data. adTag separately pulls a tag from
 * the first entry under META-INF/ad_tag_. Both APK scans open the file at the application's
 * sourceDir, end at any entry name containing ../, and close the file in finally.
 */
package com.cytelix.game.compat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.cytelix.game.Constants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MetaCompat {

    /**
     * A missing or empty APK-tag value falls through to manifest meta-data; both lookups default
     * to an empty string.
     */
    public static String get(String key) {
        String value = MetaInfo.get(key, "");
        return TextUtils.isEmpty(value) ? MetaData.get(key, "") : value;
    }

    /**
     * Returns the rest of the first entry name under META-INF/ad_tag_, e.g. META-INF/ad_tag_xyz
     * gives xyz; with no such entry, or on any read error, it returns an empty string.
     */
    public static String adTag() {
        String tag = "";
        String path = Constants.getApplication().getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(path);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String zipEntryName = entry.getName();
                // A name containing ../ ends the scan entirely, so later entries are never
                // examined.
                if (zipEntryName.contains("../")) {
                    break;
                } else if (zipEntryName.startsWith("META-INF/ad_tag_")) {
                    tag = zipEntryName.replaceFirst("META-INF/ad_tag_", "");
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return TextUtils.isEmpty(tag) ? "" : tag;
    }

    public static final class MetaData {

        public static String get(String key) {
            return get(key, "");
        }

        /**
         * Any failure, such as an absent key (toString on null) or no meta-data bundle, yields
         * defaultValue; non-string values such as integers come back through toString.
         */
        public static String get(String key, String defaultValue) {
            String value = defaultValue;
            try {
                value = getMetaDataInfo(Constants.getApplication()).get(key).toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return value;
        }

        /**
         * Returns the application's manifest meta-data bundle, or null when the manifest declares
         * none.
         */
        public static Bundle getMetaDataInfo(Context ctx) {
            ApplicationInfo appInfo = null;
            try {
                PackageManager pManager = ctx.getPackageManager();
                appInfo = pManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (appInfo.metaData == null) {
                return null;
            }
            return appInfo.metaData;
        }

    }

    public static final class MetaInfo {

        private static final String TAG_PREFIX = "META-INF/ng_tag_";

        /**
         * Built on first use and kept for the life of the process; if the APK cannot be read, the
         * empty map stays cached and is not rebuilt.
         */
        private static Map<String, String> mTags;

        /**
         * Missing keys and stored empty values both come back as an empty string.
         */
        public static String get(String key) {
            String value = getTags().get(key);
            return TextUtils.isEmpty(value) ? "" : value;
        }

        public static String get(String key, String defaultValue) {
            String value = get(key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        }

        private static Map<String, String> getTags() {
            if (mTags == null) {
                mTags = new HashMap<>();
                String path = Constants.getApplication().getApplicationInfo().sourceDir;
                ZipFile zipFile = null;
                try {
                    zipFile = new ZipFile(path);
                    Enumeration<? extends ZipEntry> entries = zipFile.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry entry = entries.nextElement();
                        String zipEntryName = entry.getName();
                        if (zipEntryName.contains("../")) {
                            break;
                        } else if (zipEntryName.startsWith(TAG_PREFIX)) {
                            // Entry names have the form META-INF/ng_tag_<key>@<value>
                            String temp = zipEntryName.replaceFirst(TAG_PREFIX, "");
                            // Example: ng_tag_channel@abc gives key channel and value abc; a name
                            // with no @ or with two @ splits into a count other than 2 and is
                            // skipped, and a later entry with the same key replaces an earlier
                            // one.
                            String[] tempConfig = temp.split("@");
                            if (tempConfig != null && tempConfig.length == 2) {
                                mTags.put(tempConfig[0], tempConfig[1]);
                            }
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (zipFile != null) {
                        try {
                            zipFile.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return mTags;
        }

    }

}
