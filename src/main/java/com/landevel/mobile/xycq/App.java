/*
 * Application subclass that forwards process-level lifecycle callbacks to AESDK, keeps a static
 * handle to itself, and sets up Bugly crash reporting in onCreate. onCreate runs AESDK.onCreate
 * first, then stores the instance, then builds a Bugly strategy whose upload flag depends on the
 * process name that getProcessName reads, and finally initialises CrashReport with that strategy.
 * The crash callback adds a reformatted copy of each crash's details to the report.
 */
package com.landevel.mobile.xycq;

import taltania.channel.BigunChannelApp;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.cytelix.union.common.AESDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class App extends BigunChannelApp {

    /**
     * Null until onCreate assigns it, so getApplication returns null if called earlier, for
     * example from attachBaseContext.
     */
    private static BigunChannelApp instance;
    public static BigunChannelApp getApplication(){
        return instance;
    }

    @Override
    public void attachBaseContext(Context base) {
        // super must run first so the base context is attached before AESDK.attachBaseContext
        // receives this application.
        super.attachBaseContext(base);

        //如果主Application里面需要重写该方法,一定要调用AESDK里面的这个方法
        AESDK.attachBaseContext(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        AESDK.onTerminate(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        AESDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();
        AESDK.onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level){
        super.onTrimMemory(level);
        AESDK.onTrimMemory(this, level);
    }


    @Override
    public void onCreate() {
        super.onCreate();

        AESDK.onCreate(this);


        instance=this;

        /***** Bugly集成 *****/
        // 获取当前包名
        Context context = getApplicationContext();
        // Compared with the process name below: the process is marked as the upload process only
        // when its name equals the package name or could not be read (null), so a secondary
        // process such as package:remote does not upload.
        String packageName = context.getPackageName();
        // 获取当前进程名
        String processName = getProcessName(android.os.Process.myPid());
        // 配置Bugly
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        // 设置为上报进程
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
                // Puts a newline before every '#' so the stack splits into separate lines, e.g.
                // "a#b" becomes "a", then "#b".
                errorStack = errorStack.replaceAll("#", "\n#");

                String crashInfo = "\ncrashType:" + crashType + ",\nerrorType:" + errorType
                        + ",\nerrorMessage:" + errorMessage
                        + ",\nerrorStack: " + "\nnative:\n" + errorStack;

                /***** 添加自定义崩溃信息 *****/
                map.put("fuck!!!", "LeiJun: R U OK: " + crashInfo);

                // The returned map is custom key-value data for the crash report; it holds one
                // entry carrying the whole crashInfo text.
                Log.d("fuck!!!", "onCrashHandleStart come in:" + crashInfo.length() + "," + crashInfo);
                return map;
            }

            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType, String errorMessage, String errorStack) {
                Log.d("fuck!!!", "onCrashHandleStart2GetExtraDatas come in");
                try {
                    // Extra binary payload for the report; null is returned only if UTF-8 encoding
                    // throws.
                    return "Extra data.".getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // 初始化Bugly
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
        /***** Bugly集成结束 *****/
    }

    /**
     * 获取进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL bytes with no newline, so
            // readLine returns the whole content, and trim drops the trailing NULs because
            // String.trim strips every char at or below U+0020.
            reader = new BufferedReader(new FileReader("/proc/" + pid
                    + "/cmdline"));
            String processName = reader.readLine();
            // An empty file makes readLine return null, which is returned unchanged; the isEmpty
            // check keeps trim from running on it.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }
}
