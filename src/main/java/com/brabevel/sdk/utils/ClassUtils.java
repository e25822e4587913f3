/*
 * Collects fully qualified class names under package prefixes. The app info lookup runs first and
 * throws NameNotFoundException before any scan starts. Dex entries match when they start with the
 * prefix plus a dot, so com.a matches com.a.b.C but not com.ab.X, while the fallback lists only
 * one directory level. All prefixes add to one list, and duplicates are kept.
 */
package com.brabevel.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import dalvik.system.DexFile;

/**
 * 列出指定包下的类名：先扫描APK的dex，没有dex时（如在JVM上运行）扫描类加载器的目录
 */
public class ClassUtils {

    public static List<String> getFileNameByPackageName(Context context, String[] packageNames) throws PackageManager.NameNotFoundException {
        String sourceDir = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0).sourceDir;
        List<String> classNames = new ArrayList<>();
        for (String packageName : packageNames) {
            try {
                // The APK's dex is opened and fully scanned again for every prefix.
                Enumeration<String> entries = new DexFile(sourceDir).entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement();
                    if (name.startsWith(packageName + ".")) {
                        classNames.add(name);
                    }
                }
            } catch (Throwable e) {
                scanClassPath(context.getClassLoader(), packageName, classNames);
            }
        }
        return classNames;
    }

    private static void scanClassPath(ClassLoader loader, String packageName, List<String> classNames) {
        String path = packageName.replace('.', '/');
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                // Only file URLs are read, so classes inside jar resources are skipped.
                if ("file".equals(url.getProtocol())) {
                    File[] files = new File(url.toURI()).listFiles();
                    for (File file : files == null ? new File[0] : files) {
                        String name = file.getName();
                        if (name.endsWith(".class")) {
                            // Cuts the six-character ".class" suffix, so Foo.class under com/a
                            // becomes com.a.Foo.
                            classNames.add(packageName + "." + name.substring(0, name.length() - 6));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
