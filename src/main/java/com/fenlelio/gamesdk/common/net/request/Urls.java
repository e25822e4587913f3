/*
 * Endpoint URLs for the SDK server, each built by appending a path to one base constant and
 * grouped into initialization, account, payment, ad and log calls. HttpRequest posts to these
 * strings. CommonUtils probes the base constant alone to test reachability. Changing the base
 * therefore redirects every endpoint and the reachability check together.
 */
package com.fenlelio.gamesdk.common.net.request;

/**
 * SDK服务器地址与接口路径
 */
public class Urls {
    /**
     * No trailing slash; every path below starts with one, so each concatenation has exactly one
     * separator.
     */
    public static final String HTTP_DOMAIN_NAME = "https://sdk.fenlelio.example";

    // 初始化
    public static final String DEVICE_ACTIVATION = HTTP_DOMAIN_NAME + "/api/device/activate";
    public static final String GAME_CONFIG = HTTP_DOMAIN_NAME + "/api/game/config";

    // 账号
    public static final String ACCOUNT_LOGIN = HTTP_DOMAIN_NAME + "/api/user/login";
    public static final String ACCOUNT_REGISTER = HTTP_DOMAIN_NAME + "/api/user/register";
    public static final String SMS_CODE = HTTP_DOMAIN_NAME + "/api/user/sms_code";
    public static final String CODE_LOGIN = HTTP_DOMAIN_NAME + "/api/user/code_login";
    public static final String FORGET_PASSWORD = HTTP_DOMAIN_NAME + "/api/user/forget_password";
    public static final String RANDOM_REGISTER = HTTP_DOMAIN_NAME + "/api/user/random_register";
    public static final String TOKEN_LOGIN = HTTP_DOMAIN_NAME + "/api/user/token_login";
    public static final String ONE_KEY_LOGIN = HTTP_DOMAIN_NAME + "/api/user/one_key_login";
    public static final String THIRD_PARTY_LOGIN = HTTP_DOMAIN_NAME + "/api/user/third_party_login";
    public static final String HEARTBEAT = HTTP_DOMAIN_NAME + "/api/user/heartbeat";
    public static final String CHECK_REAL_NAME = HTTP_DOMAIN_NAME + "/api/user/check_real_name";
    public static final String REAL_NAME = HTTP_DOMAIN_NAME + "/api/user/real_name";

    // 支付
    public static final String CREATE_ORDER = HTTP_DOMAIN_NAME + "/api/pay/create_order";
    public static final String ORDER_STATUS = HTTP_DOMAIN_NAME + "/api/pay/order_status";

    // 广告
    public static final String AD_ORDER_CREATE = HTTP_DOMAIN_NAME + "/api/ad/create_order";
    public static final String AD_ORDER_UPDATE = HTTP_DOMAIN_NAME + "/api/ad/update_order";

    // 日志
    public static final String LOG_ERROR = HTTP_DOMAIN_NAME + "/api/log/error";
    public static final String LOG_LEVEL = HTTP_DOMAIN_NAME + "/api/log/level";
    public static final String LOG_CREATE_ROLE = HTTP_DOMAIN_NAME + "/api/log/create_role";
    public static final String LOG_QUIT = HTTP_DOMAIN_NAME + "/api/log/quit";
}
