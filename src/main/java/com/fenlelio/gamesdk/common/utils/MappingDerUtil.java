/*
 * Finds a resource id by type and name in the host app's package at runtime, giving 0 when no such
 * resource exists.
 */
package com.fenlelio.gamesdk.common.utils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class MappingDerUtil {

    public static int getResource(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
