/*
 * Registry that maps a plugin type to instances built by reflection from class names. Both methods
 * lock the class, so a lookup never sees a list that is still being filled.
 */
package com.brabevel.sdk.plugins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件注册：按类名创建插件实例，按插件类型保存
 */
public class PluginFactory {
    private static final Map<Class<?>, List<Object>> sPlugins = new HashMap<>();

    public static synchronized void registerPlugin(Class<?> pluginType, List<String> classNames) throws ClassNotFoundException, IllegalAccessException, InstantiationException {
        List<Object> plugins = new ArrayList<>();
        for (String className : classNames) {
            Class<?> clazz = Class.forName(className);
            // Names that are not concrete subtypes are skipped. A name that fails to load or
            // instantiate throws before put, which leaves any earlier list for the type in place.
            if (pluginType.isAssignableFrom(clazz) && !clazz.isInterface()) {
                plugins.add(clazz.newInstance());
            }
        }
        sPlugins.put(pluginType, plugins);
    }

    @SuppressWarnings("unchecked")
    public static synchronized <T> List<T> getPlugins(Class<T> pluginType) {
        List<Object> plugins = sPlugins.get(pluginType);
        return plugins == null ? new ArrayList<T>() : new ArrayList<>((List<T>) plugins);
    }
}
