/*
 * Read-only entry from GameConfigResult's sdk_list. Its fields map by their own names.
 */
package com.fenlelio.gamesdk.common.bean;

/**
 * 悬浮窗条目，key 不为空时为QQ群key
 */
public class FloatWindowDataBean {
    private String name;
    private String url;
    private String key;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getKey() {
        return key;
    }
}
