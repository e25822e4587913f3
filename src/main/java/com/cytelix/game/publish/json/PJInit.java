/*
 * Reads the init reply: target package version, download and size details, a notice, and the list
 * of downloadable plugins. Each getter guards against a malformed payload by catching failures and
 * returning a fixed default.
 */
package com.cytelix.game.publish.json;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PJInit extends PJCode {
    public String getTargetVersionInformation() {
        try {
            return get("", "data", "package", "description");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getTargetVersionName() {
        try {
            return get("", "data", "package", "versionName");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    public String getTargetVersionDownload() {
        try {
            return get("", "data", "package", "url");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike its neighbours, this getter returns 1 silently on failure without printing a stack
     * trace.
     */
    public int getTargetVersionCode() {
        try {
            return get(1, "data", "package", "versionCode");
        } catch (Throwable e) {
            return 1;
        }
    }

    public long getTargetPackageSize() {
        // The default is the long 1L so that the generic get yields a long; the catch block still
        // returns 1.
        try {
            return get(1L, "data", "package", "size");
        } catch (Throwable e) {
            e.printStackTrace();
            return 1;
        }
    }

    public boolean isForceUpdate() {
        try {
            // Only a value of exactly 1 forces the update, so 0, 2 or the default 0 all mean the
            // update is optional.
            return get(0, "data", "package", "forceUpdate") == 1;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getPublishNotify() {
        try {
            return get("", "data", "notice");
        } catch (Throwable e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Entries are parsed in order, and a bad one stops the loop while keeping those already added.
     * For example, with three entries where the second lacks size, unboxing the null Number
     * throws, and only the first plugin is returned.
     */
    public List<Plugin> getPlugins() {
        List<Plugin> plugins = new ArrayList<>();
        try {
            List<Map<String, Object>> list = get(new ArrayList<Map<String, Object>>(), "data", "publishPlugins");
            if (list != null) {
                for (Map<String, Object> data : list) {
                    plugins.add(new Plugin(
                            (String) data.get("name"),
                            Integer.parseInt((String) data.get("version")),
                            (String) data.get("url"),
                            (String) data.get("md5"),
                            ((Number) data.get("size")).longValue()
                    ));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return plugins;
    }

    /**
     * Immutable description of one downloadable plugin as listed in the init reply.
     */
    public static class Plugin {
        private String name;
        private int version;
        private String url;
        private String md5;
        private long size;

        public Plugin(String name, int version, String url, String md5, long size) {
            this.name    = name;
            this.version = version;
            this.url     = url;
            this.md5     = md5;
            this.size    = size;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public long getSize() {
            return size;
        }
    }

}
