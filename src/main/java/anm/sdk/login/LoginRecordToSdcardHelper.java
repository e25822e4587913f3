/*
 * Keeps a list of saved logins in a text file in the app's external files directory, falling back
 * to internal storage when that is unavailable. The file holds the same JSON array of one-key
 * account-to-password objects that SPHelper writes, and it reuses SPHelper.entry and toList to
 * build and read it. save and del each read the whole list, rebuild it and overwrite the file.
 */
package anm.sdk.login;

import android.content.Context;

import anm.sdk.common.ANMSession;
import anm.sdk.common.helper.SPHelper;
import anm.union.common.BLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 登录记录保存到外部存储（Android 10 起为应用专属目录），每项为 账号→密码
 */
public class LoginRecordToSdcardHelper {
    private static LoginRecordToSdcardHelper instance;

    public static LoginRecordToSdcardHelper getInstance() {
        if (instance == null) {
            instance = new LoginRecordToSdcardHelper();
        }
        return instance;
    }

    private File file() {
        Context context = ANMSession.getApplicationContext();
        File dir = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files directory is used instead, with the same file name.
        return new File(dir != null ? dir : context.getFilesDir(), "anm_login_record.txt");
    }

    public void save(String user, String pwd) {
        JSONArray records = new JSONArray();
        // Puts the new entry first and drops any older one for the same account, so the most
        // recent login leads the list.
        records.put(SPHelper.entry(user, pwd));
        for (Map<String, String> map : getLoginInfo()) {
            if (!map.containsKey(user)) {
                records.put(new JSONObject(map));
            }
        }
        write(records);
    }

    public List<Map<String, String>> getLoginInfo() {
        File file = file();
        if (!file.exists()) {
            return new ArrayList<Map<String, String>>();
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from file.length and filled by one read call. A result of -1 is
            // clamped to 0, giving an empty string that toList turns into an empty list.
            byte[] data = new byte[(int) file.length()];
            int n = in.read(data);
            return SPHelper.toList(new String(data, 0, Math.max(n, 0), "UTF-8"));
        } catch (Exception e) {
            BLog.e("读取登录记录异常：" + e);
            return new ArrayList<Map<String, String>>();
        }
    }

    public void del(String user) {
        JSONArray records = new JSONArray();
        for (Map<String, String> map : getLoginInfo()) {
            if (!map.containsKey(user)) {
                records.put(new JSONObject(map));
            }
        }
        write(records);
    }

    private void write(JSONArray records) {
        File file = file();
        // Creates the directory if it is missing; the write then replaces the whole file.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(records.toString().getBytes("UTF-8"));
        } catch (Exception e) {
            BLog.e("保存登录记录异常：" + e);
        }
    }
}
