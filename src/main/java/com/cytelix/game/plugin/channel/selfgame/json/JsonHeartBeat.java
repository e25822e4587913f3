/*
 * Exposes fields of a heartbeat response: the polling interval, notice-banner settings under data
 * → lamp, and anti-addiction flags and limits under data → user and data →
 * showMinorForbiddenNotice. Each getter reads one key path through the inherited get.
 */
package com.cytelix.game.plugin.channel.selfgame.json;

import android.graphics.Color;
import android.text.TextUtils;

public class JsonHeartBeat extends JsonCode {

    public int getInterval() {
        try {
            // If the lookup throws, the catch also returns 60.
            return get(60, "data", "interval");
        } catch (Throwable e) {
            e.printStackTrace();
            return 60;
        }
    }

    public boolean openNotify() {
        // True only when both title and content are non-empty.
        return !(TextUtils.isEmpty(getNotifyTitle()) || TextUtils.isEmpty(getNotifyContent()));
    }

    public String getNotifyTitle() {
        return get("", "data", "lamp", "title");
    }

    public String getNotifyContent() {
        return get("", "data", "lamp", "content");
    }

    public float getNotifyWidth() {
        String width = get("0.8", "data", "lamp", "positionWidth");
        // parseFloat is not guarded, so a non-numeric value throws to the caller; getNotifyTop
        // behaves the same.
        return Float.parseFloat(width);
    }

    public float getNotifyTop() {
        String top = get("0.15", "data", "lamp", "positionTop");
        return Float.parseFloat(top);
    }

    public int getNotifyId() {
        return get(-1, "data", "lamp", "id");
    }

    public long getEndTime() {
        return get(-1, "data", "lamp", "endTime");
    }

    public boolean isWhiteUser() {
        return get(false, "data", "lamp", "whiteUserList");
    }

    public int getTextColor() {
        String color = get("#ffffff", "data", "lamp", "textColor");
        // -1 is 0xFFFFFFFF as ARGB, opaque white, the same color as the default string, so an
        // unparsable value still yields white.
        int clr = -1;
        try {
            clr = Color.parseColor(color);
        } catch (Throwable ignore) {
        }
        return clr;
    }

    public int getBackgroundColor() {
        String color = get("#75000000", "data", "lamp", "backgroundColor");
        // Same ARGB value as the default string, so an unparsable color keeps that
        // semi-transparent black.
        int _color = 0x75000000;
        try {
            _color = Color.parseColor(color);
        } catch (Throwable ignore) {
        }
        return _color;
    }

    public boolean isShow() {
        return get(false, "data", "lamp", "isShow");
    }

    public int showIdentify() {
        return get(0, "data", "showIdentify");
    }

    //防沉迷--[[["data"]["user"]["showMinorLoginNotice"]["showMinorNotice"]]]
    public boolean showMinorNotice() {
        // Any nonzero value counts as true; showForbiddenNotice follows the same rule.
        int minorLogin = get(0, "data", "user", "showMinorLoginNotice", "showMinorNotice");
        if (minorLogin == 0) {
            return false;
        }
        return true;
    }

    public int getLimitTime() {
        return get(0, "data", "user", "showMinorLoginNotice", "limitTime");
    }

    //防沉迷禁玩警告弹窗
    public boolean showForbiddenNotice() {
        int forbiddenNotice = get(0, "data", "showMinorForbiddenNotice", "showForbiddenNotice");
        if (forbiddenNotice == 0) {
            return false;
        }
        return true;
    }

    public int getForbiddenStart() {
        return get(0, "data", "showMinorForbiddenNotice", "forbiddenStart");
    }

    public int getForbiddenEnd() {
        return get(0, "data", "showMinorForbiddenNotice", "forbiddenEnd");
    }
}
