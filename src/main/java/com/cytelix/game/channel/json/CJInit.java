/*
 * Reads the fields of an init response held by CJCode, each through a key path under data, passing
 * get a default of the wanted type. Most accessors catch any Throwable and return a fixed fallback
 * instead. The package group describes the newest build: notes, name, code, size, URL and a force
 * flag. Other groups give the notice, plugin list, login way, support contacts, stats settings,
 * protocol URL and real-name flags. Client keeps a reference to this response and reads from it on
 * every call. Analysis is filled once by getAnalysis through chained setters.
 */
package com.cytelix.game.channel.json;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 初始化返回数据
 */
public class CJInit extends CJCode {
    /**
     * 最新版更新说明
     */
    public String getTargetVersionInformation() {
        try {
            return get("", "data", "package", "description");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * 最新版版本号，如：1.1.1
     */
    public String getTargetVersionName() {
        try {
            return get("", "data", "package", "versionName");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * 最新版下载地址
     */
    public String getTargetVersionDownload() {
        try {
            return get("", "data", "package", "url");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * 最新版版本号，如：1
     */
    public int getTargetVersionCode() {
        try {
            // Unlike its neighbours, this falls back to 1 without printing the error.
            return get(1, "data", "package", "versionCode");
        } catch (Throwable t) {
            return 1;
        }
    }

    /**
     * 最新版文件大小，单位：</nbsp><code>字节</code>
     */
    public long getTargetPackageSize() {
        try {
            // The long default 1L makes get yield a long. The fallback on failure is 1, not 0.
            return get(1L, "data", "package", "size");
        } catch (Throwable t) {
            t.printStackTrace();
            return 1;
        }
    }

    /**
     * 返回是不是必须更新
     */
    public boolean isForceUpdate() {
        try {
            // Only the exact value 1 counts as forced. Any other number, such as 0 or 2, gives
            // false.
            return get(0, "data", "package", "forceUpdate") == 1;
        } catch (Throwable t) {
            t.printStackTrace();
            return false;
        }
    }

    /**
     * 获取公告信息
     */
    public String getNotify() {
        try {
            return get("", "data", "notice");
        } catch (Throwable t) {
            t.printStackTrace();
            return "";
        }
    }

    /**
     * 返回插件信息
     */
    public List<Plugin> getPlugins() {
        List<Plugin> plugins = new ArrayList<>();
        try {
            // The elements arrive as raw objects, and each one is cast to a string-keyed map
            // below.
            List<Object> channelPlugins = get(new ArrayList<>(), "data", "channelPlugins");
            if (channelPlugins != null) {
                for (Object obj : channelPlugins) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> single = (Map<String, Object>) obj;
                    // version must be a numeric string, since it is parsed to int, while size may
                    // be any Number. A bad entry, such as version "a" or a missing size, throws.
                    // Because the catch sits outside the loop, the entries already added are kept
                    // and the rest are dropped.
                    plugins.add(new Plugin(
                            (String) single.get("name")
                            , Integer.parseInt((String) single.get("version"))
                            , (String) single.get("url")
                            , (String) single.get("md5")
                            , ((Number) single.get("size")).longValue()));
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Never null: when nothing could be read, the result is an empty list.
        return plugins;
    }

    /**
     * 返回客服信息
     */
    public Client getClient() {
        // No values are copied now. The Client reads this response again on each getter call.
        return new Client(this);
    }

    /**
     * 返回是否切换登录方式（登录方式为 0 时）
     */
    public boolean switchLogin() {
        // Only login way 0 means switching. getLoginWay asks get with the default 1.
        return getLoginWay() == 0;
    }

    /**
     * 返回登录的方式
     */
    public int getLoginWay() {
        // This read has no try, so an exception from get reaches the caller, including callers of
        // switchLogin.
        return get(1, "data", "loginWay");
    }

    /**
     * 返回数据接入信息
     */
    public Analysis getAnalysis() {
        try {
			// The three disable flags are requested with true as the default and the keys with the
			// empty string. A single failing read abandons the whole chain.
			return new Analysis()
					.setDisableReyun(get(true,"data", "stats", "disableReyun"))
					.setDisableToutiao(get(true,"data", "stats", "disableToutiao"))
					.setDisableGdt(get(true,"data", "stats", "disableGdt"))
					.setReyunAppKey(get("", "data", "stats", "reyunAppkey"))
					.setToutiaoName(get("", "data", "stats", "toutiaoAppName"))
					.setToutiaoAppId(get("", "data", "stats", "toutiaoAppId"))
					.setToutiaoAppKey(get("", "data", "stats", "toutiaoAppkey"))
					.setGdtUserSetId(get("", "data", "stats", "gdtUserActionSetId"))
					.setGdtAppSecretKey(get("", "data", "stats", "gdtAppSecretKey"))
					.setGdtAccessToken(get("", "data", "stats", "gdtAccessToken"))
					.setGdtAccountId(get("", "data", "stats", "gdtAccountId"));
		} catch (Throwable ignored) {
			// A fresh Analysis has every disable flag true and every key empty, so after a failure
			// all three channels report disabled.
			return new Analysis();
		}
    }

    /**
     * 返回用户协议
     */
    public String getUserProtocalUrl() {
        // Like getLoginWay, this has no try, so a failure in get propagates to the caller.
        return get("", "data", "userProtocalUrl");
    }

    /**
     * 返回是否需要实名认证。true：需要实名认证，false：不需要
     */
    public boolean needRealName() {
		try {
			// Any non-zero value, for example 1 or 2, means real-name verification is needed. A
			// failed read yields false.
			return get(0, "data", "avoidIndulge") != 0;
		} catch (Throwable ignored) {
			return false;
		}
    }

    /**
     * 返回是否强制实名认证。true：强制实名认证，false：不强制
     */
    public boolean forceRealName() {
		try {
			// As with needRealName, any non-zero value means forced and a failure means not
			// forced.
			return get(0, "data", "forceAvoidIndulge") != 0;
		} catch (Throwable ignored) {
			return false;
		}
    }

    /**
     * 客服信息
     */
    public static class Client {
        /**
         * The response every getter reads from. If it is null, each getter throws inside its try
         * and returns the empty string.
         */
        private CJInit jsonInit;

        public Client(CJInit jsonInit) {
            this.jsonInit = jsonInit;
        }

        /**
         * 客服QQ号
         */
        public String getClientQQNumber() {
			try {
				return jsonInit.get("", "data", "servicePP");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 客服QQ号备注
         */
        public String getClientQQNumberName() {
			try {
				return jsonInit.get("", "data", "servicePPName");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 客服QQ号 intent 链接
         */
        public String getClientQQIntentView() {
			try {
				return jsonInit.get("", "data", "servicePPUrl");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 游戏玩家QQ群
         */
        public String getClientQQunNumber() {
			try {
				return jsonInit.get("", "data", "gamePPGroup");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 游戏玩家QQ群 intent 链接
         */
        public String getClientQQunIntentView() {
			try {
				return jsonInit.get("", "data", "gamePPGroupUrl");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 微信公众号
         */
        public String getWechatPublishNumber() {
			try {
				return jsonInit.get("", "data", "wPublicAccount");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 微信公众号备注
         */
        public String getWechatPublishName() {
			try {
				return jsonInit.get("", "data", "wPublicAccountName");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 微博备注
         */
        public String getSinaName() {
			try {
				return jsonInit.get("", "data", "weiboName");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 微博ID
         */
        public String getSinaUid() {
			try {
				return jsonInit.get("", "data", "weiboUid");
			} catch (Throwable ignored) {
				return "";
			}
        }

        /**
         * 微博 intent 链接
         */
        public String getSinaIntentView() {
			try {
				return jsonInit.get("", "data", "weiboUrl");
			} catch (Throwable ignored) {
				return "";
			}
        }
    }

    /**
     * 数据统计配置
     */
    public static class Analysis {
        /**
         * These initial values are exactly what getAnalysis hands back when reading fails.
         */
        private boolean disableReyun = true;
        private boolean disableToutiao = true;
        private boolean disableGdt = true;
        private String reyunAppKey = "";
        private String toutiaoName = "";
        private String toutiaoAppId = "";
        private String toutiaoAppKey = "";
        private String gdtUserSetId = "";
        private String gdtAppSecretKey = "";
        private String gdtAccessToken = "";
        private String gdtAccountId = "";

        public boolean isDisableReyun() {
            // The effective state is disabled when the flag is set or the app key is empty. A true
            // result therefore doesn't prove the flag was true.
            return disableReyun || TextUtils.isEmpty(reyunAppKey);
        }

        /**
         * Each setter returns this, so getAnalysis can build the object in one chained expression.
         */
        public Analysis setDisableReyun(boolean disableReyun) {
            this.disableReyun = disableReyun;
            return this;
        }

        public boolean isDisableToutiao() {
            // Here emptiness is judged on the app id, not on the app key or the name.
            return disableToutiao || TextUtils.isEmpty(toutiaoAppId);
        }

        public Analysis setDisableToutiao(boolean disableToutiao) {
            this.disableToutiao = disableToutiao;
            return this;
        }

        public boolean isDisableGdt() {
            // Both the user set id and the secret key must be non-empty. An empty access token or
            // account id does not disable this channel.
            return disableGdt || TextUtils.isEmpty(gdtUserSetId) || TextUtils.isEmpty(gdtAppSecretKey);
        }

        public Analysis setDisableGdt(boolean disableGdt) {
            this.disableGdt = disableGdt;
            return this;
        }

        public String getReyunAppKey() {
            return reyunAppKey;
        }

        public Analysis setReyunAppKey(String reyunAppKey) {
            this.reyunAppKey = reyunAppKey;
            return this;
        }

        public String getToutiaoName() {
            return toutiaoName;
        }

        public Analysis setToutiaoName(String toutiaoName) {
            this.toutiaoName = toutiaoName;
            return this;
        }

        public String getToutiaoAppId() {
            return toutiaoAppId;
        }

        public Analysis setToutiaoAppId(String toutiaoAppId) {
            this.toutiaoAppId = toutiaoAppId;
            return this;
        }

        public String getToutiaoAppKey() {
            return toutiaoAppKey;
        }

        public Analysis setToutiaoAppKey(String toutiaoAppKey) {
            this.toutiaoAppKey = toutiaoAppKey;
            return this;
        }

        public String getGdtUserSetId() {
            return gdtUserSetId;
        }

        public Analysis setGdtUserSetId(String gdtUserSetId) {
            this.gdtUserSetId = gdtUserSetId;
            return this;
        }

        public String getGdtAppSecretKey() {
            return gdtAppSecretKey;
        }

        public Analysis setGdtAppSecretKey(String gdtAppSecretKey) {
            this.gdtAppSecretKey = gdtAppSecretKey;
            return this;
        }

        public String getGdtAccessToken() {
            return gdtAccessToken;
        }

        public Analysis setGdtAccessToken(String gdtAccessToken) {
            this.gdtAccessToken = gdtAccessToken;
            return this;
        }

        public String getGdtAccountId() {
            return gdtAccountId;
        }

        public Analysis setGdtAccountId(String gdtAccountId) {
            this.gdtAccountId = gdtAccountId;
            return this;
        }
    }

    /**
     * 插件信息
     */
    public static class Plugin {
        /**
         * Filled only through the constructor by getPlugins. name, url and md5 are null when their
         * keys are absent from the entry map.
         */
        private String name;
        private int version;
        private String url;
        private String md5;
        private long size;

        public Plugin(String name, int version, String url, String md5, long size) {
            this.name = name;
            this.version = version;
            this.url = url;
            this.md5 = md5;
            this.size = size;
        }

        public String getName() {
            return name;
        }

        public int getVersion() {
            return version;
        }

        public String getUrl() {
            return url;
        }

        public String getMd5() {
            return md5;
        }

        public long getSize() {
            return size;
        }
    }
}
