/*
 * Holds SDK-wide state in one lazily created instance: the application context, app and game keys,
 * device and user identity, login, payment and phone-binding flags, a float-window list, and a
 * separate key-value store. Plain fields are read and written without locking, and each String
 * setter ignores null or empty input, so such a field keeps its initial value or the last
 * non-empty one. The key-value store is a ConcurrentHashMap whose put overloads and typed getters
 * each take a ReentrantLock; the getters return a fallback when a key is missing or holds another
 * type. clearAll empties only that store and leaves the plain fields as they are.
 */
package com.fenlelio.gamesdk.common.cache;

import android.content.Context;
import android.text.TextUtils;

import com.fenlelio.gamesdk.common.bean.FloatWindowDataBean;
import com.fenlelio.gamesdk.common.config.ApiStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * explain: 对于sdk所有的类都是全局变量
 */

public class MemoryCache {
    /**
     * volatile makes the fully built instance visible to threads that read it outside the
     * synchronized block in getInstance.
     */
    private static volatile MemoryCache sCache;

    private MemoryCache() {
    }

    public static MemoryCache getInstance() {
        // The outer check skips locking once the instance exists; the inner check, made under the
        // class lock, stops two threads that both saw null from each creating an instance.
        if (sCache == null) {
            synchronized (MemoryCache.class) {
                if (sCache == null) {
                    sCache = new MemoryCache();
                }
            }
        }
        return sCache;
    }

    private boolean isInit;
    private boolean isShowPeople;
    private boolean isOpenLog;//是否打印日志
    private String appKey;
    private Context mApplicationContext;
    /**
     * gameId and deviceId start as "1000" and wxAppId as "1"; their setters ignore empty input, so
     * these values remain until a non-empty one is set.
     */
    private String gameId = "1000";
    private String deviceId = "1000";
    private String wxAppId = "1";
    private int wxIconStatus;//微信按钮展示状态

    public boolean isOpenStatisticsSdk() {
        return openStatisticsSdk;
    }

    public void setOpenStatisticsSdk(boolean openStatisticsSdk) {
        this.openStatisticsSdk = openStatisticsSdk;
    }

    private boolean openStatisticsSdk;//是否调用第三方SDK默认关闭

    public String getWxAppId() {
        return wxAppId;
    }

    public int getWxIconStatus() {
        return wxIconStatus;
    }

    public void setWxAppId(String wxAppId) {
        if (TextUtils.isEmpty(wxAppId)) {
            return;
        }
        this.wxAppId = wxAppId;
    }

    public void setWxIconStatus(int wxIconStatus) {
        this.wxIconStatus = wxIconStatus;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * Starts null, and because setPhoneAuthKey ignores empty input, the setter cannot reset it to
     * null or empty.
     */
    private String phoneAuthKey; //获取手机号一些信息需要的凭证key

    public void setDeviceId(String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        this.deviceId = deviceId;
    }

    private List<FloatWindowDataBean> floatWindowList;//游戏外的浮窗

    /**
     * Creates and stores an empty list on the first call, so the result is never null and
     * additions made by callers persist in the cache; this lazy creation is not synchronized.
     */
    public List<FloatWindowDataBean> getFloatWindowList() {
        if (floatWindowList == null) {
            floatWindowList = new ArrayList<>();
        }
        return floatWindowList;
    }

    /**
     * A null argument is ignored, so the list cannot be reset to null; a non-null list is stored
     * by reference, not copied.
     */
    public void setFloatWindowList(List<FloatWindowDataBean> floatWindowList) {
        if (floatWindowList == null) {
            return;
        }
        this.floatWindowList = floatWindowList;
    }

    public boolean isOpenLog() {
        return isOpenLog;
    }

    public void setOpenLog(boolean openLog) {
        isOpenLog = openLog;
    }

    public boolean isShowPeople() {
        return isShowPeople;
    }

    public void setShowPeople(boolean showPeople) {
        isShowPeople = showPeople;
    }

    /**
     * Reads the same isShowPeople field as isShowPeople(), so both methods return the same value
     * and both change through setShowPeople.
     */
    public boolean isShowPeopleAppeal() {
        return isShowPeople;
    }

    public boolean isInit() {
        return isInit;
    }

    public void setInit(boolean init) {
        isInit = init;
    }

    public Context getApplicationContext() {
        return mApplicationContext;
    }

    public void setApplicationContext(Context applicationContext) {
        this.mApplicationContext = applicationContext;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        this.appKey = appKey;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        if (TextUtils.isEmpty(gameId)) {
            return;
        }
        this.gameId = gameId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        if (TextUtils.isEmpty(mobile)) {
            return;
        }
        this.mobile = mobile;
    }

    public boolean isIdCard() {
        return isIdCard;
    }

    public void setIdCard(boolean idCard) {
        isIdCard = idCard;
    }

    public boolean isCanPlay() {
        return canPlay;
    }

    public void setCanPlay(boolean canPlay) {
        this.canPlay = canPlay;
    }

    public boolean isAdult() {
        return isAdult;
    }

    public void setAdult(boolean adult) {
        isAdult = adult;
    }

    /**
     * uid and mobile start as "1", and since their setters ignore empty input they cannot be
     * cleared back through this class.
     */
    private String uid = "1";
    private String mobile = "1";
    private boolean isIdCard = false;
    private boolean canPlay = false;
    private boolean isAdult = false;

    /**
     * 服务器返回的类型
     */
    private boolean payStatus;
    private String payChannel;

    private boolean isWantLogin;
    private boolean isLogin;
    /**
     * isShowFcmPhoto, isAgreeCheck, isShowMobileAuthLogin and isCanClosePhoneAuth start true,
     * while the other flags here start false; each changes only through its setter, with no
     * checks.
     */
    private boolean isShowFcmPhoto = true;
    private boolean isAgreeCheck = true;
    private boolean isShowMobileAuthLogin = true;  //弹窗一键登录界面
    private boolean isCanClosePhoneAuth = true; //一键登录界面是否可关闭
    private boolean isBindMobileForce;//是否强制绑定手机号
    private boolean isShowBindMobileForce;//是否当次登录需要强制绑定手机号
    //键值缓存
    private ConcurrentHashMap<String, Object> mConfigs = new ConcurrentHashMap<>();
    /**
     * Taken around each map access in this class; ConcurrentHashMap is already thread-safe per
     * call, and the lock also serialises these reads and writes against one another.
     */
    private ReentrantLock mLock = new ReentrantLock();


    public boolean isLogin() {
        return isLogin;
    }

    public void setLogin(boolean login) {
        isLogin = login;
    }

    public boolean isShowFcmPhoto() {
        return isShowFcmPhoto;
    }

    public void setShowFcmPhoto(boolean showFcmPhoto) {
        isShowFcmPhoto = showFcmPhoto;
    }

    public boolean isWantLogin() {
        return isWantLogin;
    }

    public void setWantLogin(boolean wantLogin) {
        isWantLogin = wantLogin;
    }

    public String getPayChannel() {
        return payChannel;
    }

    public void setPayChannel(String payChannel) {
        if (TextUtils.isEmpty(payChannel)) {
            return;
        }
        this.payChannel = payChannel;
    }

    public boolean isPayStatus() {
        return payStatus;
    }

    public void setPayStatus(boolean payStatus) {
        this.payStatus = payStatus;
    }

    public boolean isAgreeCheck() {
        return isAgreeCheck;
    }

    public void setAgreeCheck(boolean agreeCheck) {
        isAgreeCheck = agreeCheck;
    }

    public boolean isShowPhoneAuthLogin() {
        return isShowMobileAuthLogin;
    }

    public void setShowMobileAuthLogin(boolean showMobileAuthLogin) {
        isShowMobileAuthLogin = showMobileAuthLogin;
    }

    public boolean isCanClosePhoneAuth() {
        return isCanClosePhoneAuth;
    }

    public void setCanClosePhoneAuth(boolean canClosePhoneAuth) {
        isCanClosePhoneAuth = canClosePhoneAuth;
    }

    public boolean isBindMobileForce() {
        return isBindMobileForce;
    }

    public void setBindMobileForce(boolean bindMobileForce) {
        isBindMobileForce = bindMobileForce;
    }

    public boolean isShowBindMobileForce() {
        return isShowBindMobileForce;
    }

    public void setShowBindMobileForce(boolean showBindMobileForce) {
        isShowBindMobileForce = showBindMobileForce;
    }

    /**
     * Null values are skipped because ConcurrentHashMap rejects them; a null key still reaches the
     * map and throws NullPointerException, and the finally block releases the lock either way.
     */
    public void put(String key, Object value) {
        if (value == null) {
            return;
        }
        mLock.lock();
        try {
            mConfigs.put(key, value);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Removes only the map entries; login state, identity and the other plain fields keep their
     * values.
     */
    public void clearAll() {
        mLock.lock();
        mConfigs.clear();
        mLock.unlock();
    }

    public String getPhoneAuthKey() {
        return phoneAuthKey;
    }

    public void setPhoneAuthKey(String phoneAuthKey) {
        if (TextUtils.isEmpty(phoneAuthKey)) {
            return;
        }
        this.phoneAuthKey = phoneAuthKey;
    }

    /**
     * A null or empty key returns null without taking the lock; otherwise it returns the stored
     * object of any type, or null if the key is absent.
     */
    public Object get(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        mLock.lock();
        Object object = mConfigs.get(key);
        mLock.unlock();
        return object;
    }

    /**
     * Chosen over put(String, Object) for String arguments; a null or empty string is ignored, so
     * the earlier value under that key remains.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        mLock.lock();
        try {
            mConfigs.put(key, value);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Returns "" for an empty key, a missing key or a non-String value; for example, after
     * put("k", 5), getString("k") gives "".
     */
    public String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        mLock.lock();
        Object obj = mConfigs.get(key);
        String value = "";
        if (obj instanceof String) {
            value = (String) obj;
        }
        mLock.unlock();
        return value;
    }

    /**
     * The value is boxed to Boolean, which is the type getBoolean matches.
     */
    public void put(String key, boolean value) {
        mLock.lock();
        try {
            mConfigs.put(key, value);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * An empty key returns false, not defaultValue: getBoolean("", true) gives false, while
     * getBoolean("missing", true) gives true.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        mLock.lock();
        Object obj = mConfigs.get(key);
        boolean value = defaultValue;
        if (obj instanceof Boolean) {
            value = (boolean) obj;
        }
        mLock.unlock();
        return value;
    }

    /**
     * A null ApiStatus makes ConcurrentHashMap.put throw NullPointerException, and the finally
     * block still releases the lock.
     */
    public void put(String key, ApiStatus value) {
        mLock.lock();
        try {
            mConfigs.put(key, value);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * Unlike the other getters this one has no empty-key check: an empty key is looked up like any
     * other and yields defaultValue unless something is stored under it, and a null key throws
     * NullPointerException from the map.
     */
    public ApiStatus getApiStatus(String key, ApiStatus defaultValue) {
        mLock.lock();
        try {
            Object obj = mConfigs.get(key);
            ApiStatus value = defaultValue;
            if (obj instanceof ApiStatus) {
                value = (ApiStatus) obj;
            }
            return value;
        } finally {
            mLock.unlock();
        }
    }

    /**
     * The value is boxed to Integer, the only type getInt reads back.
     */
    public void put(String key, int value) {
        mLock.lock();
        try {
            mConfigs.put(key, value);
        } finally {
            mLock.unlock();
        }
    }

    /**
     * An empty key returns 0 rather than defaultValue. Only an Integer entry is read, so a stored
     * Long or Boolean yields defaultValue.
     */
    public int getInt(String key, int defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return 0;
        }
        mLock.lock();
        Object obj = mConfigs.get(key);
        int value = defaultValue;
        if (obj instanceof Integer) {
            value = (int) obj;
        }
        mLock.unlock();
        return value;
    }

}
