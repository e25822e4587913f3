/*
 * Singleton that sends device, error-log, role and session reports to the server and tracks how
 * long the game has been in the foreground. Role reports also remember the last role in
 * mRoleParams, so reportLevelNow can resend it later without arguments. Foreground time builds up
 * across the onResume and onPause callbacks and is attached, in seconds, to level-now and quit
 * reports. Most reports go through a private post that logs failures and accepts a null listener.
 */
package com.fenlelio.gamesdk.module.data_log;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.brabevel.sdk.base.ReportData;
import com.fenlelio.gamesdk.common.base.BaseModule;
import com.fenlelio.gamesdk.common.bean.Bean;
import com.fenlelio.gamesdk.common.cache.SharePreferencesCache;
import com.fenlelio.gamesdk.common.collect.EventCollection;
import com.fenlelio.gamesdk.common.collect.EventStorage;
import com.fenlelio.gamesdk.common.interfaces.CallBackListener;
import com.fenlelio.gamesdk.common.net.request.HttpRequest;
import com.fenlelio.gamesdk.common.net.request.Urls;
import com.fenlelio.gamesdk.common.utils.LogUtil;
import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @Description: 数据日志Module：设备激活、异常日志、创建角色、等级、在线时长、退出
 */
public class DataLogModule extends BaseModule implements ReportData {
    /**
     * Name of the file that reportErrorLog reads events from and deletes after a successful
     * upload.
     */
    public static final String EVENT_LOG_FILE = "YW_EVENT_LOG.log";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DataLogModule INSTANCE;
    /**
     * 最近一次上报的角色，定时等级上报用
     */
    private Map<String, String> mRoleParams;
    /**
     * 在线时长（毫秒），onResume 开始计时，onPause 累加
     */
    private long mOnlineTime;
    /**
     * elapsedRealtime at the last onResume, or 0 while paused, which getOnlineTime treats as not
     * running.
     */
    private long mResumeTime;

    private DataLogModule() {
    }

    public static DataLogModule getInstance() {
        if (INSTANCE == null) {
            synchronized (DataLogModule.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DataLogModule();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 设备激活
     */
    public void deviceActivation(CallBackListener callBackListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("model", Build.MODEL);
        params.put("brand", Build.BRAND);
        params.put("os_version", Build.VERSION.RELEASE);
        HttpRequest.post(Urls.DEVICE_ACTIVATION, params, Bean.class, callBackListener);
    }

    /**
     * 上报上次运行保存的异常日志，成功后删除
     */
    public void reportErrorLog(final Context context) {
        EventCollection eventCollection = EventStorage.readEventFromDisk(context, EVENT_LOG_FILE);
        if (eventCollection.getEvents().isEmpty()) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        params.put("events", new Gson().toJson(eventCollection.getEvents()));
        HttpRequest.post(Urls.LOG_ERROR, params, Bean.class, new CallBackListener<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                LogUtil.d("异常日志上报成功");
                // The file is deleted only on success, so a failed upload leaves it to be sent
                // again on a later call.
                EventStorage.deleteEvent(context, EVENT_LOG_FILE);
            }

            @Override
            public void onFailure(int code, String msg) {
                LogUtil.e("异常日志上报失败 %s", msg);
            }
        });
    }

    /**
     * 上报当前角色的等级和在线时长，还没有角色时不上报
     */
    public void reportLevelNow(Context context, CallBackListener callBackListener) {
        if (mRoleParams == null) {
            return;
        }
        // Copies the saved role so that adding the token and time leaves the snapshot unchanged
        // for later calls; the token is read fresh each time.
        Map<String, String> params = new LinkedHashMap<>(mRoleParams);
        params.put("token", SharePreferencesCache.getToken());
        // Milliseconds become whole seconds, truncated: 90500 ms is sent as 90.
        params.put("online_time", String.valueOf(getOnlineTime() / 1000));
        post(Urls.LOG_LEVEL, params, callBackListener);
    }

    public void reportLevel(Context context, String serverId, String serverName, String roleId, String roleName, int level, String extra) {
        // No listener is passed; post treats null as having no caller to notify.
        post(Urls.LOG_LEVEL, roleParams(serverId, serverName, roleId, roleName, level, extra), null);
    }

    public void reportCreateRole(Context context, String serverId, String serverName, String roleId, String roleName, int level, String extra, CallBackListener callBackListener) {
        post(Urls.LOG_CREATE_ROLE, roleParams(serverId, serverName, roleId, roleName, level, extra), callBackListener);
    }

    public void reportQuit(String token, CallBackListener callBackListener) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("token", token);
        params.put("online_time", String.valueOf(getOnlineTime() / 1000));
        post(Urls.LOG_QUIT, params, callBackListener);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        // elapsedRealtime is unaffected by wall-clock changes, so a user changing the time doesn't
        // skew the count.
        mResumeTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // Folds the running session into the total before clearing the stamp; clearing first would
        // lose the session.
        mOnlineTime = getOnlineTime();
        mResumeTime = 0;
    }

    private long getOnlineTime() {
        // Returns the total, plus the running span while resumed. Example: 60000 ms saved, resumed
        // at 1000000, now 1030000, gives 60000 + 30000 = 90000 ms.
        return mResumeTime == 0 ? mOnlineTime : mOnlineTime + SystemClock.elapsedRealtime() - mResumeTime;
    }

    private Map<String, String> roleParams(String serverId, String serverName, String roleId, String roleName, int level, String extra) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("server_id", serverId);
        params.put("server_name", serverName);
        params.put("role_id", roleId);
        params.put("role_name", roleName);
        params.put("role_level", String.valueOf(level));
        params.put("extra", extra);
        // The snapshot is taken before the token is added and has extra removed, so reportLevelNow
        // resends only the server, role and level fields; every role report overwrites it.
        mRoleParams = new LinkedHashMap<>(params);
        mRoleParams.remove("extra");
        params.put("token", SharePreferencesCache.getToken());
        return params;
    }

    /**
     * Wraps the listener so every failure is logged with its URL, and a null listener is simply
     * skipped.
     */
    private void post(final String url, Map<String, String> params, final CallBackListener callBackListener) {
        HttpRequest.post(url, params, Bean.class, new CallBackListener<Bean>() {
            @Override
            public void onSuccess(Bean data) {
                if (callBackListener != null) {
                    callBackListener.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int errCode, int httpCode, String msg) {
                LogUtil.e("日志上报失败 %s %s", url, msg);
                if (callBackListener != null) {
                    callBackListener.onFailure(errCode, httpCode, msg);
                }
            }
        });
    }
}
