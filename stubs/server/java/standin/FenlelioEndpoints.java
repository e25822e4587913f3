/*
 * Stand-in endpoints of the fenlelio SDK's server host (sdk.fenlelio.example): device activation,
 * game config, accounts (password, SMS code, guest, token, one-key, third-party), heartbeat,
 * real-name, orders (always unpaid unless a test calls markPaid), ad orders and data logs.
 * What the operator would set up in the platform's back office lives in the store under this host:
 * record("announcement", HOST) {title, content} is shown at login, record("release", HOST)
 * {version, message} offers an update (its APK is served under /download/), and an account's
 * "enforce" entry makes its heartbeat answer with that notice.
 * Every API call is a form POST signed with the game's app key; answers are
 * {"code":0,"message":"","data":{...}}, code 0 meaning success.
 */
package standin;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

final class FenlelioEndpoints {
    static final String HOST = "sdk.fenlelio.example";
    /** game id -> app key, the values of the manifest's FENLELIO_GAMEID / FENLELIO_APPKEY. */
    static final Map<String, String> GAME_KEYS = Map.of("1208", "fl7c2e9a41b35d");
    private static final AtomicInteger SEQ = new AtomicInteger(10000);
    private static final Random RANDOM = new Random();
    private static final Gson GSON = new Gson();

    static void register(StandInServer server) {
        server.add(req -> {
            if (!req.host.equals(HOST)) {
                return null;
            }
            if (req.method.equals("GET")) {
                return req.path.startsWith("/download/") ? apk(req.path) : page(req.path);
            }
            String key = GAME_KEYS.get(req.param("game_id"));
            if (key == null) {
                return fail(1003, "游戏不存在");
            }
            if (!sign(req.params, key).equals(req.param("sign"))) {
                return fail(1001, "签名错误");
            }
            return api(server, req);
        });
    }

    private static StandInServer.Answer api(StandInServer s, StandInServer.Request req) {
        String p = req.path;
        if (s.find("maintenance", HOST) != null) {
            return fail(5000, "服务器维护中，请稍后重试");
        }
        switch (p) {
            case "/api/device/activate":
                s.record("device", req.param("device_id")).put("model", String.valueOf(req.param("model")));
                return ok(Map.of());
            case "/api/game/config":
                return ok(config(s, String.valueOf(req.param("game_version"))));
            case "/api/user/login": {
                String username = String.valueOf(req.param("username"));
                Map<String, String> a = s.find("account", username);
                if (a == null) {
                    a = byMobile(s, username, false);
                }
                if (a == null || !a.get("password").equals(req.param("password"))) {
                    return fail(1002, "账号或密码错误");
                }
                return login(s, a, false);
            }
            case "/api/user/register": {
                String name = String.valueOf(req.param("username"));
                if (name.length() < 6 || String.valueOf(req.param("password")).length() < 6) {
                    return fail(1012, "账号和密码至少6位");
                }
                if (s.find("account", name) != null) {
                    return fail(1004, "账号已存在");
                }
                return login(s, account(s, name, req.param("password"), ""), false);
            }
            case "/api/user/random_register": {
                String name = "yk" + (100000 + RANDOM.nextInt(900000));
                return login(s, account(s, name, Integer.toString(10000000 + RANDOM.nextInt(90000000)), ""), true);
            }
            case "/api/user/sms_code": {
                String mobile = String.valueOf(req.param("mobile"));
                if (!mobile.matches("1\\d{10}")) {
                    return fail(1005, "手机号格式错误");
                }
                Map<String, String> sms = s.record("sms", mobile);
                sms.put("code", Integer.toString(100000 + RANDOM.nextInt(900000)));
                sms.put("type", String.valueOf(req.param("type")));
                return ok(Map.of());
            }
            case "/api/user/code_login": {
                String mobile = String.valueOf(req.param("mobile"));
                if (!takeCode(s, mobile, "login", req.param("code"))) {
                    return fail(1006, "验证码错误");
                }
                return login(s, byMobile(s, mobile, true), false);
            }
            case "/api/user/forget_password": {
                String mobile = String.valueOf(req.param("mobile"));
                Map<String, String> a = byMobile(s, mobile, false);
                if (a == null) {
                    return fail(1007, "该手机号未注册");
                }
                if (!takeCode(s, mobile, "modify", req.param("code"))) {
                    return fail(1006, "验证码错误");
                }
                a.put("password", String.valueOf(req.param("password")));
                return login(s, a, false);
            }
            case "/api/user/token_login": {
                Map<String, String> a = byToken(s, req);
                return a == null ? fail(1101, "登录已过期，请重新登录") : login(s, a, false);
            }
            case "/api/user/one_key_login": {
                String mobile = "";
                try {
                    mobile = new String(Base64.getDecoder().decode(String.valueOf(req.param("token"))), StandardCharsets.UTF_8);
                } catch (IllegalArgumentException ignored) {
                    // not a token of the number-auth gateway
                }
                if (!mobile.startsWith("pns:") || mobile.length() < 5) {
                    return fail(1008, "一键登录验证失败");
                }
                return login(s, byMobile(s, mobile.substring(4), true), false);
            }
            case "/api/user/third_party_login": {
                String name = req.param("type") + "_" + StandInServer.md5(String.valueOf(req.param("token"))).substring(0, 8);
                Map<String, String> a = s.find("account", name);
                return login(s, a != null ? a : account(s, name, "", ""), false);
            }
            case "/api/user/heartbeat": {
                Map<String, String> a = byToken(s, req);
                if (a != null && a.get("enforce") != null) {
                    return answer(1201, a.get("enforce"), status(a));
                }
                return a == null ? answer(1101, "登录已过期，请重新登录", status(Map.of())) : ok(status(a));
            }
            case "/api/user/check_real_name": {
                Map<String, String> a = byToken(s, req);
                if (a == null) {
                    return fail(1101, "登录已过期，请重新登录");
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("display", "1".equals(a.get("is_idcard")) ? 0 : 1);
                data.put("force", 0);
                data.put("oauth_token", a.get("oauth_token"));
                return ok(data);
            }
            case "/api/user/real_name": {
                Map<String, String> a = byToken(s, req);
                String id = String.valueOf(req.param("id_card"));
                if (a == null) {
                    return fail(1101, "登录已过期，请重新登录");
                }
                if (!id.matches("\\d{17}[\\dXx]") || String.valueOf(req.param("name")).isEmpty()) {
                    return fail(1009, "姓名或身份证号格式错误");
                }
                Calendar adult = Calendar.getInstance();
                adult.add(Calendar.YEAR, -18);
                String birth = id.substring(6, 14);
                a.put("is_idcard", "1");
                a.put("is_adult", birth.compareTo(String.format("%1$tY%1$tm%1$td", adult)) <= 0 ? "1" : "0");
                return login(s, a, false);
            }
            case "/api/pay/create_order": {
                if (byToken(s, req) == null) {
                    return fail(1101, "登录已过期，请重新登录");
                }
                String orderId = "FL" + SEQ.incrementAndGet();
                Map<String, String> order = s.record("order", orderId);
                order.putAll(req.params);
                order.put("status", "unpaid");
                List<Map<String, String>> types = new ArrayList<>();
                types.add(Map.of("name", "支付宝", "action", "https://" + HOST + "/api/pay/pull_up/alipay", "pic", ""));
                types.add(Map.of("name", "微信支付", "action", "https://" + HOST + "/api/pay/pull_up/wechat", "pic", ""));
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("order_id", orderId);
                data.put("pay_amount", req.param("amount"));
                data.put("pay_types", types);
                return ok(data);
            }
            case "/api/pay/order_status": {
                Map<String, String> order = s.find("order", String.valueOf(req.param("order_id")));
                if (order == null) {
                    return fail(1010, "订单不存在");
                }
                return ok(Map.of("pay_status", "paid".equals(order.get("status")) ? 1 : 0));
            }
            case "/api/ad/create_order": {
                if (byToken(s, req) == null) {
                    return fail(1101, "登录已过期，请重新登录");
                }
                String adOrderId = "AD" + SEQ.incrementAndGet();
                s.record("ad_order", adOrderId).put("unit_id", String.valueOf(req.param("ad_unit_id")));
                return ok(Map.of("adOrderId", adOrderId));
            }
            case "/api/ad/update_order": {
                Map<String, String> adOrder = s.find("ad_order", String.valueOf(req.param("ad_order_id")));
                if (adOrder == null) {
                    return fail(1011, "广告订单不存在");
                }
                adOrder.put("user_id", String.valueOf(req.param("user_id")));
                adOrder.put("reward_name", String.valueOf(req.param("reward_name")));
                adOrder.put("amount", String.valueOf(req.param("amount")));
                return ok(Map.of());
            }
            case "/api/log/level":
            case "/api/log/create_role":
                if (String.valueOf(req.param("role_id")).isEmpty()) {
                    return fail(1012, "参数错误");
                }
                return ok(Map.of());
            case "/api/log/error":
            case "/api/log/quit":
                return ok(Map.of());
            default:
                if (p.startsWith("/api/pay/pull_up/")) {
                    if (s.find("order", String.valueOf(req.param("order_id"))) == null) {
                        return fail(1010, "订单不存在");
                    }
                    return ok(Map.of("deeplink", "", "url", "https://" + HOST + "/h5/pay?order_id=" + req.param("order_id")));
                }
                return null;
        }
    }

    /** The agreement, age-rating, questionnaire and H5 pay pages the SDK's WebViews open. */
    private static StandInServer.Answer page(String path) {
        String title = path.startsWith("/ios/ag/fenlelio/") ? "隐私政策" : path.startsWith("/ios/ag/") ? "用户协议"
                : path.startsWith("/fcm/") ? "适龄提示" : path.startsWith("/questionnaire/") ? "调查问卷"
                : path.startsWith("/h5/pay") ? "收银台（订单未支付）" : "fenlelio";
        return new StandInServer.Answer(200, "text/html; charset=utf-8",
                ("<html><body><h3>" + title + "</h3></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    /** The update package: the stand-in has no real APK, so its bytes only carry the version. */
    private static StandInServer.Answer apk(String path) {
        byte[] body = new byte[64 * 1024];
        byte[] head = ("PK stand-in " + path).getBytes(StandardCharsets.UTF_8);
        System.arraycopy(head, 0, body, 0, head.length);
        return new StandInServer.Answer(200, "application/vnd.android.package-archive", body);
    }

    private static Map<String, Object> config(StandInServer s, String gameVersion) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ad_kg", 1);
        data.put("ad_user_id", "5120800");
        data.put("ad_unit_id", "948120801");
        Map<String, String> release = s.find("release", HOST);
        boolean update = release != null && release.get("version") != null && release.get("version").compareTo(gameVersion) > 0;
        data.put("is_update", update ? 1 : 0);
        if (update) {
            data.put("update_message", release.get("message"));
            data.put("update_url", "https://" + HOST + "/download/xycq-" + release.get("version") + ".apk");
        }
        data.put("sdk_list", List.of(Map.of("name", "官方Q群", "url", "", "key", "fenlelioGroupKey")));
        data.put("wx_app_id", "wxfenlelio1208");
        data.put("wx_icon_status", 0);
        data.put("open_statistics_sdk", 1);
        data.put("open_log", 1);
        data.put("showPepleAppeal", 1);
        data.put("showPhoneLogin", 1);
        data.put("showFcmPhoto", 1);
        data.put("userAgree", 1);
        data.put("phone_auth_key", "pnsfenlelio1208");
        return data;
    }

    private static Map<String, String> account(StandInServer s, String name, String password, String mobile) {
        Map<String, String> a = s.record("account", name);
        a.put("uid", Integer.toString(SEQ.incrementAndGet()));
        a.put("name", name);
        a.put("password", password == null ? "" : password);
        a.put("mobile", mobile);
        a.put("is_idcard", "0");
        a.put("is_adult", "0");
        a.put("oauth_token", StandInServer.md5("oauth:" + name + ":" + SEQ.incrementAndGet()));
        if (!mobile.isEmpty()) {
            s.record("mobile", mobile).put("account", name);
        }
        return a;
    }

    private static Map<String, String> byMobile(StandInServer s, String mobile, boolean create) {
        Map<String, String> m = s.find("mobile", mobile);
        if (m != null) {
            return s.find("account", m.get("account"));
        }
        return create ? account(s, mobile, "", mobile) : null;
    }

    private static Map<String, String> byToken(StandInServer s, StandInServer.Request req) {
        Map<String, String> t = s.find("token", String.valueOf(req.param("token")));
        return t == null ? null : s.find("account", t.get("account"));
    }

    private static boolean takeCode(StandInServer s, String mobile, String type, String code) {
        Map<String, String> sms = s.find("sms", mobile);
        if (sms == null || !type.equals(sms.get("type")) || code == null || !code.equals(sms.get("code"))) {
            return false;
        }
        s.store.remove("sms/" + mobile);
        return true;
    }

    /** A new session (access_token) for the account; the game gets the account's own oauth_token. */
    private static StandInServer.Answer login(StandInServer s, Map<String, String> a, boolean withPassword) {
        String accessToken = StandInServer.md5("access:" + a.get("name") + ":" + SEQ.incrementAndGet());
        s.record("token", accessToken).put("account", a.get("name"));
        Map<String, Object> data = status(a);
        data.put("uid", a.get("uid"));
        data.put("name", a.get("name"));
        data.put("mobile", a.get("mobile"));
        data.put("password", withPassword ? a.get("password") : "");
        data.put("access_token", accessToken);
        data.put("oauth_token", a.get("oauth_token"));
        Map<String, String> notice = s.find("announcement", HOST);
        data.put("is_popup", notice == null ? 0 : 1);
        data.put("article", notice == null ? List.of() : List.of(Map.of("title", notice.getOrDefault("title", ""),
                "content", notice.getOrDefault("content", ""))));
        return ok(data);
    }

    /** Real-name state; a verified minor may not play. */
    private static Map<String, Object> status(Map<String, String> a) {
        boolean idCard = "1".equals(a.get("is_idcard"));
        boolean adult = "1".equals(a.get("is_adult"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("is_idcard", idCard ? 1 : 0);
        data.put("is_adult", adult ? 1 : 0);
        data.put("can_play", !idCard || adult ? 1 : 0);
        return data;
    }

    static String sign(Map<String, String> params, String key) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        return StandInServer.md5(sb.append(key).toString());
    }

    private static StandInServer.Answer ok(Object data) {
        return answer(0, "", data);
    }

    private static StandInServer.Answer fail(int code, String message) {
        return answer(code, message, null);
    }

    private static StandInServer.Answer answer(int code, String message, Object data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("code", code);
        body.put("message", message);
        body.put("data", data);
        return StandInServer.Answer.json(GSON.toJson(body));
    }
}
