/*
 * Reads a custom attribute from an AttributeSet by name, without generated styleable arrays, and
 * returns the default when there is no set or no matching entry.
 */
package com.fenlelio.gamesdk.common.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 读取自定义属性（按名称，不依赖 R.styleable）
 */
public class ResourceUtil {

    public static <T> T getAttributeSetValue(Context context, AttributeSet attrs, String attrName, Class<T> type, T defaultValue) {
        if (attrs == null) {
            return defaultValue;
        }
        int attrId = MappingDerUtil.getResource(context, "attr", attrName);
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            // An entry matches either by the attr id found through MappingDerUtil or by its plain
            // name, so it is still found when the id lookup gives 0.
            if (attrs.getAttributeNameResource(i) != attrId && !attrName.equals(attrs.getAttributeName(i))) {
                continue;
            }
            int resId = attrs.getAttributeResourceValue(i, 0);
            // A reference value is resolved to its string resource, otherwise the raw text is
            // used, so the value is always a String before the cast.
            return type.cast(resId != 0 ? context.getString(resId) : attrs.getAttributeValue(i));
        }
        return defaultValue;
    }
}
