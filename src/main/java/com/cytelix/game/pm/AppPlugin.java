/*
 * Wraps a plugin manager that is reached only by reflection on a class name, so this code builds
 * without that class being visible at compile time. Every method looks the manager up through its
 * static getInstance and then calls a method by name on it. create passes a Context to
 * getInstance, while the other methods call getInstance with no argument, so create is expected to
 * run first. The query methods turn the plugin object they get back into a PackageInfo, Context,
 * Resources or AssetManager through a further reflective call. They catch any Throwable and fall
 * back to an empty list or null.
 */
package com.cytelix.game.pm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.cytelix.game.compat.AssetsCompat;
import org.joor.Reflect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppPlugin {
    /**
     * jOOR resolves this name at run time, so renaming that class breaks every method here with a
     * reflection error rather than a compile error.
     */
    private static final String PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME = "com.cytelix.game.instant.PluginManager";

    public static void create(Context context) throws Exception {
        // The context goes to getInstance so the manager singleton is built with it; later calls
        // use the no-argument getInstance.
        Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME).call("getInstance", context);
    }

    /**
     * Unlike the query methods below, reflection failures are not caught here and reach the
     * caller.
     */
    public static void hookSystem() throws Exception {
        Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME)
                .call("getInstance")
                .call("hookSystem");
    }

    public static void loadPlugin(File file) throws Exception {
        Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME)
                .call("getInstance")
                .call("loadPlugin", file);
    }

    public static void loadPluginFromAssets(Context context, String assetPath, String fileName) throws Exception {
        // A null file, or a file that does not exist, is skipped silently: nothing is loaded and
        // no error is raised.
        File file = AssetsCompat.release(context, assetPath, fileName);
        if (file != null && file.exists()) {
            loadPlugin(file);
        }
    }

    public static List<PackageInfo> getAllLoadedPlugins() throws Exception {
        List<PackageInfo> packages = new ArrayList<>();
        // The list declared above is only returned on failure. Any Throwable from the lookup, a
        // null plugin list or a bad cast yields an empty list; on success the list built inside
        // the try is returned instead.
        try {
            List<?> plugins = (List<?>) Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME)
                    .call("getInstance")
                    .call("getAllLoadedPlugins")
                    .get();
            List<PackageInfo> infos = new ArrayList<>();
            for (Object plugin : plugins) {
                // One element that fails here discards the whole result and falls back to the
                // empty list.
                infos.add((PackageInfo) Reflect.on(plugin).call("getPackageInfo").get());
            }
            return infos;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return packages;
    }

    public static PackageInfo getLoadedPlugin(String packageName) {
        try {
            // Returns null when no plugin is loaded under packageName or when any reflective step
            // throws.
            Object plugin = Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME)
                    .call("getInstance")
                    .call("getLoadedPlugin", packageName)
                    .get();
            if (plugin != null) {
                return (PackageInfo) Reflect.on(plugin).call("getPackageInfo").get();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Context getPluginContext(String packageName) {
        try {
            // Uses the same lookup as getLoadedPlugin but asks the plugin for its own Context;
            // gives null when the plugin is missing or a step fails.
            Object plugin = Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME)
                    .call("getInstance")
                    .call("getLoadedPlugin", packageName)
                    .get();
            if (plugin != null) {
                return (Context) Reflect.on(plugin).call("getPluginContext").get();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Resources getPluginResources(String packageName) {
        try {
            // Gives null when the plugin is missing or a step fails, as the other lookups do.
            Object plugin = Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME)
                    .call("getInstance")
                    .call("getLoadedPlugin", packageName)
                    .get();
            if (plugin != null) {
                return (Resources) Reflect.on(plugin).call("getResources").get();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public static AssetManager getPluginAssets(String packageName) {
        try {
            // Gives null when the plugin is missing or a step fails.
            Object plugin = Reflect.on(PLUGIN_MANAGER_FRAMEWORK_CLASS_NAME)
                    .call("getInstance")
                    .call("getLoadedPlugin", packageName)
                    .get();
            if (plugin != null) {
                return (AssetManager) Reflect.on(plugin).call("getAssets").get();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }
}
