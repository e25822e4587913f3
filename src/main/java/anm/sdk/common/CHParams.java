/*
 * Looks up channel configuration by key: first in a JSON file packed inside the installed APK,
 * then in the manifest meta-data. The file is read at most once per process, on the first
 * getParams call, and the parsed object is cached. A missing or malformed file leaves the cache
 * null, and every lookup then falls through to meta-data.
 */
package anm.sdk.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 渠道参数：APK 内 META-INF/abc_ch_params.txt 优先，其次 manifest meta-data
 */
public class CHParams {

    private static JSONObject metaInfParams = null;
    /**
     * Set before the read, so a failed read is not retried on later calls.
     */
    private static boolean isRead = false;

    public static String getParams(String key) {
        if (!isRead) {
            isRead = true;
            readMETAINFParams();
        }
        if (metaInfParams != null) {
            String value = metaInfParams.optString(key);
            // An empty string counts as absent, so an empty value in the file defers to meta-data.
            if (value.length() > 0) {
                return value;
            }
        }
        return getMetaData(key);
    }

    private static String getMetaData(String key) {
        Context context = ANMSession.getApplicationContext();
        ApplicationInfo app = null;
        try {
            app = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (app != null && app.metaData != null) {
            Object value = app.metaData.get(key);
            if (value != null) {
                // Meta-data values may be numbers, so they are turned into text and every anm and
                // ANM substring is removed. For example, a value written as anm10086 yields 10086.
                // The match is case-sensitive, so other casings stay.
                return (value + "").replace("anm", "").replace("ANM", "");
            }
        }
        // Returns an empty string, never null, when the package or the key is not found.
        return "";
    }

    /**
     * Lines are joined with no separator, so the file's JSON must not depend on line breaks. The
     * entry is decoded with the platform default charset. Any failure, including an absent entry,
     * is rethrown as one Exception naming the file.
     */
    private static String readZipFile(File zipFile, String fileName) throws Exception {
        StringBuilder sb = new StringBuilder();
        try (ZipFile zf = new ZipFile(zipFile);
             BufferedReader br = new BufferedReader(new InputStreamReader(zf.getInputStream(new ZipEntry(fileName))))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }
        } catch (Exception e) {
            throw new Exception("没有找到文件：" + fileName);
        }
        return sb.toString();
    }

    private static void readMETAINFParams() {
        String content = "";
        try {
            // sourceDir is the path of the installed APK, so the parameters are read from the
            // package archive itself.
            content = readZipFile(new File(ANMSession.getApplicationContext().getApplicationInfo().sourceDir), "META-INF/abc_ch_params.txt");
            Log.d("ANMSDK", "读取参数文件成功：" + content);
        } catch (Exception e) {
            Log.e("ANMSDK", "读取参数文件异常：" + e.toString());
        }
        // content stays empty when the read failed, so parsing is skipped and metaInfParams stays
        // null.
        if (content.length() > 0) {
            try {
                metaInfParams = new JSONObject(content);
            } catch (JSONException e) {
                Log.e("ANMSDK", "解析参数文件异常：" + e.toString());
            }
        }
    }
}
