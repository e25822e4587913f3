/*
 * Stand-in endpoints of the ANM SDK's hosts (app.sdkhost.example, login.sdkhost.example,
 * logins.sdkhost.example, app.report.example) and the channel host lianyun.channel.example.
 * Accounts, SMS codes and orders live in the server's records; each sign is checked with
 * the game's secret; orders stay unpaid.
 */
package standin;

import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

/**
 * One handler answers only the five listed hosts and dispatches on host plus path; the channel
 * host's login and pay paths are matched by pattern after the switch, and anything else returns
 * null. The secret is looked up by the game_id parameter, so a form with an unknown or missing
 * game id always fails its sign check. A login with is_login "0", or a phone login for a new name,
 * creates an account record keyed by user name and a user record keyed by the new id. Calls that
 * send user_key find the account by scanning every account record. A stored SMS code is removed by
 * the first check that supplies a code, right or wrong.
 */
final class AnmEndpoints {

    /** The platform's game settings: game id → secret (the app's ANM_GAME_SECRET meta-data). */
    static final Map<String, String> SECRETS = Map.of("1001", "k7q9z0a6s6u6o2d0");
    private static final AtomicInteger IDS = new AtomicInteger(100000);
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StandInServer server) {
        server.add(req -> {
            String h = req.host;
            if (!(h.equals("app.sdkhost.example") || h.equals("login.sdkhost.example") || h.equals("logins.sdkhost.example")
                    || h.equals("app.report.example") || h.equals("lianyun.channel.example"))) {
                return null;
            }
            Map<String, String> p = req.params;
            String secret = SECRETS.get(String.valueOf(p.get("game_id")));
            switch (h + req.path) {
                case "app.sdkhost.example/Xiaoyueliao/getAccessCodeA": {
                    String accessCode = UUID.randomUUID().toString();
                    server.record("accesscode", accessCode).put("mobile", "138" + (10000000 + RANDOM.nextInt(90000000)));
                    return ok("info", json("location", "http://app.sdkhost.example/Xiaoyueliao/location?access_code=" + accessCode));
                }
                case "app.sdkhost.example/Xiaoyueliao/location": {
                    Map<String, String> a = server.find("accesscode", p.get("access_code"));
                    String mobile = a == null ? "" : a.get("mobile");
                    JSONObject data = a == null ? json() : json("mobile", mobile.substring(0, 3) + "****" + mobile.substring(7),
                            "operatorType", "CM", "accessCode", p.get("access_code"));
                    return StandInServer.Answer.text("reply(" + json("code", a == null ? 1 : 0, "data", data) + ");");
                }
                case "app.sdkhost.example/Xiaoyueliao/getPhoneCodes": {
                    Map<String, String> a = server.find("accesscode", p.get("token"));
                    return a == null ? fail("1006", "取号失败") : ok("info", json("phone", a.get("mobile")));
                }
                case "app.sdkhost.example/InstallData/userInstall":
                    if (!signed(p, secret, "game_id", "channel_id", "device_id")) return badSign();
                    server.record("install", p.get("device_id")).put("package", p.get("app_bundle_identifier"));
                    return ok();
                case "app.sdkhost.example/UserData/contactInfo":
                    if (!signed(p, secret, "time")) return badSign();
                    return ok("data", json("qq", "80000" + p.get("game_id"), "phone", "400-000-" + p.get("game_id")));
                case "app.sdkhost.example/Pay/createOrder": {
                    if (!signed(p, secret, "game_id", "user_id", "trade_id", "total_fee", "notify_url")) return badSign();
                    if (server.find("user", p.get("user_id")) == null) return fail("1004", "账号不存在");
                    String orderId = "ANM" + IDS.incrementAndGet();
                    server.record("order", orderId).putAll(p);
                    server.record("order", orderId).put("status", "unpaid");
                    return ok("data", json("order_id", orderId, "pay_url", "http://app.sdkhost.example/Pay/page?order_id=" + orderId));
                }
                case "app.sdkhost.example/Pay/page": {
                    Map<String, String> o = server.find("order", p.get("order_id"));
                    if (o == null) return fail("1007", "订单不存在");
                    String page = "<html><body>订单 " + p.get("order_id") + " 金额 " + o.get("total_fee") + " 分 "
                            + ("paid".equals(o.get("status")) ? "已支付" : "未支付") + "</body></html>";
                    return new StandInServer.Answer(200, "text/html; charset=utf-8", page.getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
                case "login.sdkhost.example/AccountLogin/login":
                    return login(server, p, secret);
                case "login.sdkhost.example/account/getUserInfo": {
                    if (!signed(p, secret, "user_name", "game_id", "timestamp")) return badSign();
                    Map<String, String> acc = server.find("account", p.get("user_name"));
                    if (acc == null) return fail("1004", "账号不存在");
                    return ok("data", json("user_id", acc.get("user_id"), "user_key", acc.get("user_key"),
                            "user_name", p.get("user_name"), "phone", acc.getOrDefault("phone", "")));
                }
                case "login.sdkhost.example/Sms/smsSend":
                    if (!signed(p, secret, "user_name", "timestamp", "game_id")) return badSign();
                    return sendCode(server, p.get("user_name"));
                case "login.sdkhost.example/Account/changePassword": {
                    if (!signed(p, secret, "user_name", "verify_code")) return badSign();
                    Map<String, String> acc = server.find("account", p.get("user_name"));
                    if (acc == null) return fail("1004", "账号不存在");
                    if (!codeOk(server, p.get("user_name"), p.get("verify_code"))) return fail("1003", "验证码错误");
                    acc.put("password", p.get("user_new_password"));
                    return ok();
                }
                case "login.sdkhost.example/account/changePasswordWithOld": {
                    Map<String, String> acc = byKey(server, p.get("user_key"));
                    if (acc == null) return fail("1008", "请重新登录");
                    if (!StandInServer.md5(p.get("password_old")).equals(acc.get("password"))) return fail("1002", "原密码错误");
                    if (p.get("password").isEmpty() || !p.get("password").equals(p.get("password_sure"))) return fail("1009", "两次密码不一致");
                    acc.put("password", StandInServer.md5(p.get("password")));
                    return ok();
                }
                case "login.sdkhost.example/account/sendPhoneVerifyCode":
                    if (byKey(server, p.get("user_key")) == null) return fail("1008", "请重新登录");
                    return sendCode(server, p.get("phone_number"));
                case "login.sdkhost.example/account/setPhoneNumber": {
                    Map<String, String> acc = byKey(server, p.get("user_key"));
                    if (acc == null) return fail("1008", "请重新登录");
                    if (!codeOk(server, p.get("phone_number"), p.get("verify_code"))) return fail("1003", "验证码错误");
                    acc.put("phone", p.get("phone_number"));
                    return ok();
                }
                case "logins.sdkhost.example/index.php/RealName/checkGame":
                    if (!signed(p, secret, "time", "game_id", "channel_id") || !secret.equals(p.get("game_secret"))) return badSign();
                    return ok("data", json("need_real_name", 1));
                case "logins.sdkhost.example/index.php/RealName/checkUser": {
                    if (!signed(p, secret, "time", "game_id", "channel_id", "user_id")) return badSign();
                    Map<String, String> user = server.find("user", p.get("user_id"));
                    if (user == null) return fail("1004", "账号不存在");
                    return ok("data", json("is_real", user.containsKey("card_no") ? 1 : 0));
                }
                case "logins.sdkhost.example/index.php/RealName/doUserReal": {
                    if (!signed(p, secret, "time", "game_id", "channel_id", "user_id", "card_no", "real_name")) return badSign();
                    Map<String, String> user = server.find("user", p.get("user_id"));
                    if (user == null) return fail("1004", "账号不存在");
                    if (!p.get("card_no").matches("\\d{17}[\\dX]") || p.get("real_name").isEmpty()) return fail("1005", "身份信息有误");
                    user.put("card_no", p.get("card_no"));
                    user.put("real_name", p.get("real_name"));
                    return ok();
                }
                case "app.report.example/gameClientData/record":
                    if (!signed(p, secret, "game_id", "channel_id", "user_id", "role_id", "role_name", "server_id", "login_time")) return badSign();
                    server.record("role", p.get("user_id") + "/" + p.get("role_id")).putAll(p);
                    return ok();
                default:
                    break;
            }
            if (h.equals("lianyun.channel.example") && req.path.matches("/index\\.php/[^/]+/login")) {
                if (!signed(p, secret, "certificate", "game_id", "time")) return badSign();
                String token = p.get("certificate").replaceFirst("^and____", "");
                // the certificate carries the fenlelio oauth token of one of its accounts
                if (token.isEmpty() || server.store.values().stream().noneMatch(a -> token.equals(a.get("oauth_token")))) {
                    return fail("1010", "登录凭证无效");
                }
                String userId = "ly" + StandInServer.md5(token).substring(0, 12);
                return ok("data", json("userid", userId, "isExistsInAeDb", server.find("account", userId) == null ? 0 : 1));
            }
            if (h.equals("lianyun.channel.example") && req.path.matches("/index\\.php/[^/]+/pay")) {
                if (!signed(p, secret, "type", "user_id", "user_channel", "notify_url", "nonce_str", "android_id", "imei", "time",
                        "attach", "trade_id", "game_server", "role_level", "body", "total_fee", "role_id", "game_id")) return badSign();
                if (server.find("user", p.get("user_id")) == null) return fail("1004", "账号不存在");
                String orderId = "LY" + IDS.incrementAndGet();
                server.record("order", orderId).putAll(p);
                server.record("order", orderId).put("status", "unpaid");
                return ok("data", json("order_id", orderId, "notify_url", p.get("notify_url")));
            }
            return null;
        });
    }

    /** Account login/registration (source KD) and phone login with an SMS code (source SJ). */
    private static StandInServer.Answer login(StandInServer server, Map<String, String> p, String secret) {
        if (!signed(p, secret, "user_name", "game_id", "channel_id", "source")) return badSign();
        String name = p.get("user_name");
        Map<String, String> acc = server.find("account", name);
        boolean register = "0".equals(p.get("is_login"));
        if ("SJ".equals(p.get("source"))) {
            if (!codeOk(server, name, p.get("verify_code"))) return fail("1003", "验证码错误");
        } else if (register && acc != null) {
            return fail("1001", "账号已存在");
        } else if (!register && acc == null) {
            return fail("1004", "账号不存在");
        } else if (!register && !acc.get("password").equals(p.get("user_passwd"))) {
            return fail("1002", "密码错误");
        }
        if (acc == null) {
            String userId = "" + IDS.incrementAndGet();
            acc = server.record("account", name);
            acc.put("user_id", userId);
            acc.put("user_key", UUID.randomUUID().toString());
            acc.put("password", p.get("user_passwd"));
            server.record("user", userId).put("user_name", name);
        }
        return ok("user_id", acc.get("user_id"), "nickname", name, "source", p.get("source"));
    }

    private static StandInServer.Answer sendCode(StandInServer server, String to) {
        server.record("sms", to).put("code", "" + (100000 + RANDOM.nextInt(900000)));
        return ok("msg", "验证码已发送");
    }

    /** An SMS code is good once. */
    private static boolean codeOk(StandInServer server, String to, String code) {
        Map<String, String> sms = server.find("sms", to);
        return sms != null && code != null && code.equals(sms.remove("code"));
    }

    private static Map<String, String> byKey(StandInServer server, String userKey) {
        for (Map.Entry<String, Map<String, String>> e : server.store.entrySet()) {
            if (e.getKey().startsWith("account/") && userKey.equals(e.getValue().get("user_key"))) {
                return e.getValue();
            }
        }
        return null;
    }

    /** sign = md5(the named fields in order + the game's secret). */
    private static boolean signed(Map<String, String> p, String secret, String... fields) {
        StringBuilder sb = new StringBuilder();
        for (String f : fields) {
            sb.append(p.get(f));
        }
        return secret != null && StandInServer.md5(sb + secret).equals(p.get("sign"));
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < kv.length; i += 2) {
                o.put((String) kv[i], kv[i + 1]);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    private static StandInServer.Answer ok(Object... kv) {
        JSONObject o = json(kv);
        try {
            o.put("code", "0");
            o.putOpt("msg", o.optString("msg", "成功"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return StandInServer.Answer.json(o.toString());
    }

    private static StandInServer.Answer fail(String code, String msg) {
        return StandInServer.Answer.json(json("code", code, "msg", msg).toString());
    }

    private static StandInServer.Answer badSign() {
        return fail("1000", "签名错误");
    }
}
