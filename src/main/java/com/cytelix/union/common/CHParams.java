/*
 * Looks up configuration strings by key, first in a JSON object read from
 * META-INF/abc_ch_params.txt inside the installed APK and then in the manifest meta-data, plus
 * small number-conversion helpers. init must run after AESession.init, since both the APK path and
 * the package manager come from AESession.getApplication(). Before init only the meta-data source
 * is used. readZipFile supplies the raw text that readMETAINFParams parses into the shared
 * metaInfParams.
 */
package com.cytelix.union.common;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

public class CHParams {

    /**
     * Stays null if init was never called, the file is missing or its text is not valid JSON.
     */
    private static JSONObject metaInfParams = null;

    public static String getParams(String key) {

        if (metaInfParams != null) {
            // optString yields an empty string for a missing key, and an empty value is treated
            // the same way, so such keys fall through to the manifest meta-data.
            String value = metaInfParams.optString(key);
            if (value.length() > 0) {
                return value;
            }
        }

        return getMetaData(key);
    }

    public static void init() {
        readMETAINFParams();
    }

    private static String getMetaData(String key) {
        ApplicationInfo app = null;
        try {
            app = AESession.getApplication().getPackageManager().getApplicationInfo(AESession.getApplication().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (app != null && app.metaData != null) {
            Object value = app.metaData.get(key);
            if (value != null) {
                // Any meta-data type is turned into text by string concatenation, then every "anm"
                // and "ANM" is removed; for example a stored value "anm123" comes back as "123".
                return (value + "").replace("anm", "").replace("ANM", "");
            }
        }
        // Returns an empty string rather than null when the key is absent or the package lookup
        // fails.
        return "";
    }

    /**
     * Coerce an Object to a BigDecimal
     *
     * @param value an Object to be coerced
     * @return coerced BigDecimal
     */
    public static BigDecimal getBigDecimal(Object value) {
        BigDecimal bd = null;
        if (value != null) {
            if (value instanceof BigDecimal) {
                bd = (BigDecimal) value;
            } else if (value instanceof String) {
                bd = new BigDecimal((String) value);
            } else if (value instanceof BigInteger) {
                bd = new BigDecimal((BigInteger) value);
            } else if (value instanceof Number) {
                // Other Number types go through doubleValue, so a Float 0.1 becomes the exact
                // binary value of that double, not exactly 0.1.
                bd = new BigDecimal(((Number) value).doubleValue());
            } else {
                throw new ClassCastException("Not possible to coerce [" + value
                        + "] from class " + value.getClass() + " into a BigDecimal.");
            }
        }
        return bd;
    }

    public static String double2Str(Float a) {
        String str = "";
        if (a == null) {
            return str;
        }
        // The "#" pattern drops the fraction using DecimalFormat's default HALF_EVEN rounding, so
        // 2.5 gives "2" and 3.5 gives "4".
        DecimalFormat df = new DecimalFormat("#");
        return df.format(a);
    }

    public static String readZipFile(File zipFile, String fileName) throws Exception {

        String content = "";
        ZipFile zf = new ZipFile(zipFile);
        ZipEntry ze = new ZipEntry(fileName);
        zf.getInputStream(ze);
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();
        try {
            br = new BufferedReader(new InputStreamReader(zf.getInputStream(ze)));
            String line;
            while ((line = br.readLine()) != null) {
                // Lines are joined with no separator, so the file's line breaks are gone before
                // the text is parsed as JSON.
                sb.append(line);
            }
            content = sb.toString();
        } catch (Exception e) {
            // A missing entry, for which getInputStream returns null, or any read failure lands
            // here and is rethrown as an Exception naming the file.
            throw new Exception("没有找到文件：" + fileName);
        } finally {
            if (br != null)
                br.close();
            zf.close();
        }
        return content;
    }

    private static void readMETAINFParams() {
        final ApplicationInfo ai = AESession.getApplication().getApplicationInfo();
        String apkPath = ai.sourceDir;
        String content = "";
        try {
            content = CHParams.readZipFile(new File(apkPath), "META-INF/abc_ch_params.txt");
            Log.d("AESDK", "读取参数文件成功：" + content);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AESDK", "读取参数文件异常：" + e.toString());
        }
        if (content.length() > 0) {
            try {
                metaInfParams = new JSONObject(content);
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e("AESDK", "解析参数文件异常：" + e.toString());
            }
        }
    }

}
