/*
 * Stand-in for the cytelix SDK's server (https://sdk.cytelix.example/, the host the manifest gives as
 * com.cytelix.game.host): the core's init and activation, the self-published channel's endpoints;
 * its backup host (bak.cytelix.example, com.cytelix.game.channel.bak.host) and the publish layer's
 * server (publish.cytelix.example, com.cytelix.game.publish.host).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Two handler groups share the server's store. Core answers the SDK, backup and publish hosts'
 * init, activation, hard-core login, payment and role calls. SelfGame answers the self-published
 * channel's v2/own paths, its cashier page and package downloads. Signed forms are checked against
 * the pkgid header and an md5 of their fields sorted by name plus a fixed key; any __security
 * envelope is decrypted and its fields added to the params after that check. A login stores a
 * fresh token as an sg-token record naming the uid; later calls send it in the token header, and
 * the user is found by scanning sg-user records for that uid. Order ids come from each class's own
 * counter: HC from Core's, SG, PC and AD from SelfGame's.
 */
final class CytelixEndpoints {

    static void register(StandInServer server) {
        Core.register(server);
        SelfGame.register(server);
    }

    // core (cyt-core): the SDK server sdk.cytelix.example that InitManager calls: GET v2/own/android/init
    // answers the game package's settings, POST v2/own/active records the device. Both check the
    // package id (header pkgid) against the packages the server knows and the Sign header, made as the
    // SDK makes it: md5 of the form fields sorted by name ("k=v&k=v") followed by the HttpPlugin key.
    static final class Core {
        static final String HOST = "sdk.cytelix.example";
        /** The game package this product is built as (manifest meta-data com.cytelix.game.package.id). */
        static final String PACKAGE_ID = "pkg-cytelix-xycq";
        static final String SIGN_KEY = "YOUR_SIGN_KEY";
        /** The game (manifest meta-data com.cytelix.game.id). */
        static final String GAME_ID = "game-cytelix-xycq";

        static void register(StandInServer server) {
            Map<String, String> pkg = server.record("cytelix-package", PACKAGE_ID);
            pkg.put("notice", "");
            pkg.put("avoidIndulge", "1");
            pkg.put("forceAvoidIndulge", "0");
            server.record("cytelix-game", GAME_ID).put("package", PACKAGE_ID);
            registerMore(server);
            server.add(req -> {
                if (!(req.host.equals(HOST) || req.host.equals(BAK_HOST)) || !req.path.matches("/v2/(own|hardcore)/(android/init|active)")) return null;
                Map<String, String> pkg1 = server.find("cytelix-package", String.valueOf(req.headers.get("pkgid")));
                if (pkg1 == null) return fail(1, "游戏包不存在");
                if (!sign(req.params).equals(req.headers.get("sign"))) return fail(2, "签名错误");
                if (req.path.endsWith("/active")) {
                    if (!req.method.equals("POST")) return null;
                    server.record("cytelix-active", req.headers.get("pkgid") + "/" + req.headers.get("did"))
                            .put("at", String.valueOf(System.currentTimeMillis()));
                    return ok("{}");
                }
                return ok("{\"notice\":" + q(pkg1.get("notice"))
                        + ",\"avoidIndulge\":" + pkg1.getOrDefault("avoidIndulge", "0")
                        + ",\"forceAvoidIndulge\":" + pkg1.getOrDefault("forceAvoidIndulge", "0")
                        + ",\"loginWay\":" + pkg1.getOrDefault("loginWay", "1") + ",\"package\":" + pkg1.getOrDefault("package", "{\"versionCode\":1,\"versionName\":\"1.0\",\"url\":\"\",\"forceUpdate\":0}")
                        + ",\"channelPlugins\":[],\"adList\":" + pkg1.getOrDefault("adList", "[]") + ",\"stats\":" + pkg1.getOrDefault("stats", "{}") + SelfGame.contacts(pkg1) + "}");
            });
        }

        // (cyt-core2) a host a test makes unreachable (record cytelix-down/<host>), the backup host's address
        // document (data: ROT13 of the Base64 of the address), crash reports and logs, the hard-core channel's
        // login (certificate "and____<uid>____<gameid>"), order and role, and the publish server's init and
        // activation. Signed forms are checked as above; their secret fields (__security, AES with the
        // HttpPlugin key) are decrypted and join the plain fields. The publish server sends its code as text.
        static final String BAK_HOST = "bak.cytelix.example";
        static final String PUBLISH_HOST = "publish.cytelix.example";
        static final String AES_KEY = "YOUR_AES_KEY_16B";
        private static int sSeq = 500000;

        static void registerMore(StandInServer server) {
            server.add(req -> {
                if (server.find("cytelix-down", req.host) != null) return new StandInServer.Answer(503, "text/plain", new byte[0]);
                if (req.is(BAK_HOST, "/data.json")) {
                    return ok(q(rot13(java.util.Base64.getEncoder().encodeToString(("https://" + BAK_HOST + "/").getBytes(StandardCharsets.UTF_8)))));
                }
                if (req.is(HOST, "/v2/common/error-report")) {
                    if (server.find("cytelix-package", String.valueOf(req.param("pkgid"))) == null) return fail(1, "游戏包不存在");
                    server.record("cytelix-crash", req.param("pkgid")).putAll(req.params);
                    return ok("{}");
                }
                if (req.is(HOST, "/v2/common/log") || (req.is(HOST, "/v2/hardcore/login") && req.headers.getOrDefault("content-type", "").startsWith("application/json"))) {
                    // AEHttp: the device's details as JSON, under its did header
                    if (req.headers.get("did") == null || !req.body().startsWith("{")) return fail(1, "缺少设备信息");
                    server.record("cytelix-device", req.headers.get("did")).put(req.path.endsWith("log") ? "log" : "login", req.body());
                    return ok("{}");
                }
                if (req.host.equals(PUBLISH_HOST) && req.path.matches("/v2/publish/(android/init|active)")) {
                    String error = check(server, req);
                    if (error != null) return StandInServer.Answer.json("{\"code\":\"2\",\"message\":" + q(error) + "}");
                    if (server.find("cytelix-game", String.valueOf(req.headers.get("gameid"))) == null) {
                        return StandInServer.Answer.json("{\"code\":\"1\",\"message\":\"游戏不存在\"}");
                    }
                    String data = req.path.endsWith("active") ? "{}" : "{\"notice\":\"\",\"package\":{\"versionCode\":1,\"versionName\":\"1.0\",\"url\":\"\",\"forceUpdate\":0},\"publishPlugins\":[]}";
                    return StandInServer.Answer.json("{\"code\":\"0\",\"message\":\"ok\",\"data\":" + data + "}");
                }
                if (!req.host.equals(HOST) || !req.path.matches("/v2/hardcore/(login|payment|role-info)")) return null;
                String error = check(server, req);
                if (error != null) return fail(2, error);
                if (req.path.endsWith("login")) {
                    String[] certificate = String.valueOf(req.param("certificate")).split("____");
                    if (certificate.length != 3 || !certificate[0].equals("and") || req.param("hardcoreName") == null) return fail(1, "登录凭证无效");
                    Map<String, String> user = server.record("sg-user", req.param("hardcoreName") + ":" + certificate[1]);
                    user.computeIfAbsent("uid", k -> "" + (++sSeq));
                    user.putIfAbsent("name", req.param("hardcoreName") + certificate[1]);
                    return SelfGame.login(server, user);
                }
                Map<String, String> user = SelfGame.user(server, req.headers.get("token"));
                if (user == null) return fail(401, "登录已失效");
                if (req.path.endsWith("role-info")) {
                    server.record("cytelix-role", user.get("uid")).putAll(req.params);
                    return ok("{}");
                }
                if (req.param("price") == null || !req.param("price").matches("\\d+")) return fail(1, "金额不正确");
                String oid = "HC" + (++sSeq);
                Map<String, String> order = server.record("order", oid);
                order.putAll(req.params);
                order.put("uid", user.get("uid"));
                order.put("fee", String.format(java.util.Locale.ROOT, "%.2f", Integer.parseInt(req.param("price")) / 100.0));
                order.put("status", "unpaid");
                return ok("{\"oid\":" + q(oid) + ",\"callback_url\":" + q("https://" + HOST + "/v2/hardcore/notify/" + req.param("payWay"))
                        + ",\"attch\":" + q(req.param("cpExtension")) + ",\"payment_url\":" + q("https://" + HOST + "/h5/cashier?oid=" + oid)
                        + ",\"product_id\":" + q(req.param("productId")) + ",\"switchPay\":0}");
            });
        }

        /** The package and the Sign of a signed form; its secret fields join the plain ones. Null when all holds. */
        static String check(StandInServer server, StandInServer.Request req) throws Exception {
            if (server.find("cytelix-package", String.valueOf(req.headers.get("pkgid"))) == null) return "游戏包不存在";
            if (!sign(req.params).equals(req.headers.get("sign"))) return "签名错误";
            if (req.params.containsKey("__security")) {
                String envelope = new String(java.util.Base64.getDecoder().decode(req.param("__security")), StandardCharsets.UTF_8);
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("\"iv\":\"([^\"]*)\",\"value\":\"([^\"]*)\"").matcher(envelope);
                if (!m.find()) return "密文格式错误";
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(javax.crypto.Cipher.DECRYPT_MODE, new javax.crypto.spec.SecretKeySpec(AES_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                        new javax.crypto.spec.IvParameterSpec(java.util.Base64.getDecoder().decode(m.group(1))));
                String plain = new String(cipher.doFinal(java.util.Base64.getDecoder().decode(m.group(2))), StandardCharsets.UTF_8);
                java.util.regex.Matcher f = java.util.regex.Pattern.compile("\"__([^\"]+)\":\"([^\"]*)\"").matcher(plain);
                while (f.find()) req.params.put(f.group(1), f.group(2));
            }
            return null;
        }

        static String rot13(String s) {
            StringBuilder b = new StringBuilder();
            for (char c : s.toCharArray()) {
                b.append(Character.isLetter(c) && c < 128 ? (char) ((Character.isUpperCase(c) ? 'A' : 'a') + (Character.toLowerCase(c) - 'a' + 13) % 26) : c);
            }
            return b.toString();
        }

        static String sign(Map<String, String> params) {
            StringBuilder b = new StringBuilder();
            for (Map.Entry<String, String> e : new java.util.TreeMap<>(params).entrySet()) {
                b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            return StandInServer.md5(b + SIGN_KEY);
        }

        static StandInServer.Answer ok(String data) {
            return StandInServer.Answer.json("{\"code\":0,\"message\":\"ok\",\"data\":" + data + "}");
        }

        static StandInServer.Answer fail(int code, String message) {
            return StandInServer.Answer.json("{\"code\":" + code + ",\"message\":" + q(message) + "}");
        }

        static String q(String s) {
            return s == null ? "\"\"" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
        }
    }

    // selfgame (cyt-sg): the self-published channel's account, real-name, mobile, heartbeat and
    // order endpoints (v2/own/*) and its H5 cashier page. Accounts, codes and orders live in the
    // server's store; an order stays unpaid unless a test calls markPaid.
    // (cyt-sg2) the user centre's endpoints (password, orders, customer service, gifts, coupons,
    // platform coin), the update's download state and package file, the rewarded-ad orders and events.
    static final class SelfGame {
        private static final java.util.List<String> OWN = java.util.Arrays.asList("event", "register", "login", "union-login", "role-info",
                "exit", "heartbeat", "real-name", "mobile/code", "mobile/bind", "payment/way", "payment/coupons", "payment",
                "payment/continue", "payment/query", "order/cancel", "password", "orders", "client/messages", "client/send", "client/picture",
                "gifts", "gift/deliver", "coupons", "download-state", "ads/order", "ads/event", "/v2/platfromcoin/generate");
        private static int sSeq = 1000;

        static void register(StandInServer server) {
            server.add(req -> {
                if (req.is("sdk.cytelix.example", "/h5/cashier")) {
                    Map<String, String> order = server.find("order", req.param("oid"));
                    if (order == null) return new StandInServer.Answer(404, "text/html", new byte[0]);
                    return new StandInServer.Answer(200, "text/html; charset=utf-8", ("<html><body><p>收银台 订单" + req.param("oid")
                            + " 金额" + order.get("fee") + "元</p><a href=\"alipays://platformapi/startapp?oid=" + req.param("oid")
                            + "\">支付宝</a> <a href=\"weixin://wap/pay?oid=" + req.param("oid") + "\">微信</a></body></html>").getBytes(StandardCharsets.UTF_8));
                }
                if (req.host.equals("sdk.cytelix.example") && req.path.startsWith("/download/")) {
                    Map<String, String> apk = server.find("sg-apk", req.path.substring(10));
                    return apk == null ? new StandInServer.Answer(404, "text/plain", new byte[0])
                            : new StandInServer.Answer(200, "application/vnd.android.package-archive", apk.get("content").getBytes(StandardCharsets.UTF_8));
                }
                String path = req.path.replaceFirst("^/v2/own/", "");
                if (!req.host.equals("sdk.cytelix.example") || !OWN.contains(path)) return null;
                switch (path) {
                    case "event":
                        return Core.ok("{}");
                    case "register": {
                        String name = req.param("username");
                        if (empty(name) || empty(req.param("password"))) return Core.fail(1, "请输入账号和密码");
                        if (server.find("sg-user", name) != null) return Core.fail(1, "账号已存在");
                        Map<String, String> user = server.record("sg-user", name);
                        user.put("name", name);
                        user.put("password", req.param("password"));
                        user.put("uid", "" + (++sSeq));
                        return login(server, user);
                    }
                    case "login": {
                        Map<String, String> user = server.find("sg-user", String.valueOf(req.param("username")));
                        if (user == null || !user.get("password").equals(req.param("password"))) return Core.fail(1, "账号或密码错误");
                        return login(server, user);
                    }
                    case "union-login": {
                        for (Map.Entry<String, Map<String, String>> e : server.store.entrySet()) {
                            if (e.getKey().startsWith("sg-user/") && String.valueOf(req.param("unionId")).equals(e.getValue().get("unionId"))) {
                                return login(server, e.getValue());
                            }
                        }
                        return Core.fail(1, "账号不存在");
                    }
                    case "download-state":
                        server.record("sg-download", String.valueOf(req.param("uid"))).merge("states", req.param("state"), (a, b) -> a + "," + b);
                        return Core.ok("{}");
                    case "ads/event":
                        if (server.find("sg-ad", String.valueOf(req.param("oid"))) == null) return Core.fail(1, "订单不存在");
                        server.record("sg-ad", req.param("oid")).merge("events", req.param("code"), (a, b) -> a + "," + b);
                        return Core.ok("{}");
                }
                Map<String, String> user = user(server, req.headers.get("token"));
                if (user == null) return Core.fail(401, "登录已失效");
                switch (path) {
                    case "role-info":
                        server.record("cytelix-role", user.get("uid")).putAll(req.params);
                        return Core.ok("{}");
                    case "exit":
                        return Core.ok("{}");
                    case "heartbeat": {
                        long hours = (System.currentTimeMillis() - Long.parseLong(user.get("loginAt"))) / 3600000L;
                        int minor = isMinor(user.get("idNo")) ? 1 : 0;
                        Map<String, String> lamp = server.record("sg", "lamp");
                        return Core.ok("{\"showIdentify\":" + (empty(user.get("idNo")) ? 1 : 0)
                                + ",\"user\":{\"showMinorLoginNotice\":{\"showMinorNotice\":" + minor + ",\"limitTime\":" + hours + "}}"
                                + ",\"lamp\":{\"isShow\":" + !empty(lamp.get("content")) + ",\"id\":" + lamp.getOrDefault("id", "1")
                                + ",\"title\":" + Core.q(lamp.get("title")) + ",\"content\":" + Core.q(lamp.get("content"))
                                + ",\"positionWidth\":\"0.8\",\"positionTop\":\"0.15\"}}");
                    }
                    case "real-name": {
                        if (empty(req.param("name")) || !validIdNo(req.param("idNo"))) return Core.fail(1, "身份证号码不正确");
                        user.put("idNo", req.param("idNo"));
                        user.put("realname", req.param("name"));
                        return Core.ok("{}");
                    }
                    case "mobile/code": {
                        String mobile = req.param("mobile");
                        if (mobile == null || !mobile.matches("1\\d{10}")) return Core.fail(1, "手机号不正确");
                        server.record("sg-sms", mobile).put("code", String.format("%06d", new java.util.Random().nextInt(1000000)));
                        return Core.ok("{}");
                    }
                    case "mobile/bind": {
                        Map<String, String> sms = server.find("sg-sms", String.valueOf(req.param("mobile")));
                        if (sms == null || !sms.get("code").equals(req.param("code"))) return Core.fail(1, "验证码错误");
                        user.put("mobile", req.param("mobile"));
                        return Core.ok("{}");
                    }
                    case "payment/way":
                        return Core.ok("{\"wechat\":true}");
                    case "payment/coupons": {
                        // every account holds one coupon: 1 off from 6
                        int price = (int) Double.parseDouble(req.param("price"));
                        return Core.ok("{\"coupons\":[{\"id\":1,\"couponName\":\"满6减1\",\"couponType\":1,\"feeLimit\":6,\"discountValue\":1,\"offValue\":0"
                                + ",\"isCouponActived\":" + (price >= 6 ? 1 : 0) + ",\"couponFee\":" + (price - 1) + ",\"endTime\":\"\",\"gameName\":\"\",\"status\":1}]}");
                    }
                    case "payment": {
                        if (empty(req.param("price"))) return Core.fail(1, "缺少金额");
                        String oid = "SG" + (++sSeq);
                        Map<String, String> order = server.record("order", oid);
                        order.putAll(req.params);
                        order.put("uid", user.get("uid"));
                        order.put("fee", "1".equals(req.param("coupon")) ? "" + ((int) Double.parseDouble(req.param("price")) - 1) : req.param("price"));
                        order.put("status", "unpaid");
                        return pay(req, oid);
                    }
                    case "payment/continue": {
                        Map<String, String> order = server.find("order", String.valueOf(req.param("oid")));
                        if (order == null || !"unpaid".equals(order.get("status"))) return Core.fail(1, "订单不存在或已支付");
                        return pay(req, req.param("oid"));
                    }
                    case "payment/query": {
                        Map<String, String> order = server.find("order", String.valueOf(req.param("oid")));
                        if (order == null) return Core.fail(1, "订单不存在");
                        int state = "paid".equals(order.get("status")) ? 2 : "cancelled".equals(order.get("status")) ? 3 : 1;
                        return Core.ok("{\"oid\":" + Core.q(req.param("oid")) + ",\"status\":" + state + "}");
                    }
                    case "password": {
                        if (!user.get("password").equals(req.param("oldPassword"))) return Core.fail(1, "原密码错误");
                        if (empty(req.param("password"))) return Core.fail(1, "请输入新密码");
                        user.put("password", req.param("password"));
                        return Core.ok("{}");
                    }
                    case "orders":
                        return page(req, list(server, "order/", "uid", user.get("uid")), o -> "{\"oid\":" + Core.q(o.getKey().substring(6))
                                + ",\"status\":" + ("paid".equals(o.getValue().get("status")) ? 2 : "cancelled".equals(o.getValue().get("status")) ? 3 : 1)
                                + ",\"fee\":" + Double.parseDouble(o.getValue().get("fee")) + ",\"feePaied\":" + ("paid".equals(o.getValue().get("status")) ? o.getValue().get("fee") : "0")
                                + ",\"createdAt\":" + Core.q(o.getValue().get("createdAt")) + ",\"gameName\":\"\",\"product\":" + Core.q(o.getValue().get("productName")) + "}");
                    case "client/messages":
                        return page(req, list(server, "sg-msg/", "uid", user.get("uid")), m -> "{\"type\":" + m.getValue().get("type")
                                + ",\"from\":" + m.getValue().get("from") + ",\"content\":" + Core.q(m.getValue().get("content")) + "}");
                    case "client/send":
                    case "client/picture": {
                        boolean text = path.equals("client/send");
                        java.util.regex.Matcher file = java.util.regex.Pattern.compile("filename=\"([^\"]+)\"").matcher(req.body());
                        if (text ? empty(req.param("content")) : !file.find()) return Core.fail(1, "内容为空");
                        Map<String, String> msg = server.record("sg-msg", String.format("%08d", ++sSeq));
                        msg.put("uid", user.get("uid"));
                        msg.put("from", "1");
                        msg.put("type", text ? "1" : "2");
                        msg.put("content", text ? req.param("content") : "https://sdk.cytelix.example/client/" + file.group(1));
                        msg.put("size", "" + req.body.length);
                        return Core.ok("{}");
                    }
                    case "gifts": {
                        StringBuilder b = new StringBuilder();
                        for (Map.Entry<String, Map<String, String>> g : list(server, "sg-gift/", null, null)) {
                            String id = g.getKey().substring(8);
                            Map<String, String> code = server.find("sg-gift-code", id + "/" + user.get("uid"));
                            b.append(b.length() == 0 ? "" : ",").append("{\"id\":").append(id).append(",\"name\":").append(Core.q(g.getValue().get("name")))
                                    .append(",\"content\":").append(Core.q(g.getValue().get("content"))).append(",\"status\":").append(code == null ? 1 : 2)
                                    .append(",\"userCode\":").append(Core.q(code == null ? "" : code.get("code"))).append("}");
                        }
                        return Core.ok("{\"data\":[" + b + "]}");
                    }
                    case "gift/deliver": {
                        if (server.find("sg-gift", String.valueOf(req.param("giftId"))) == null) return Core.fail(1, "礼包不存在");
                        Map<String, String> code = server.record("sg-gift-code", req.param("giftId") + "/" + user.get("uid"));
                        code.putIfAbsent("code", StandInServer.md5(req.param("giftId") + "/" + user.get("uid")).substring(0, 10).toUpperCase());
                        return Core.ok("{\"code\":" + Core.q(code.get("code")) + "}");
                    }
                    case "coupons": {
                        // the coupon every account holds (see payment/coupons), then the ones given to this account
                        StringBuilder b = new StringBuilder("{\"couponName\":\"满6减1\",\"couponType\":1,\"feeLimit\":6,\"discountValue\":1,\"offValue\":0,\"endTime\":\"\",\"gameName\":\"\",\"status\":1}");
                        for (Map.Entry<String, Map<String, String>> c : list(server, "sg-coupon/", "uid", user.get("uid"))) {
                            b.append(",{\"couponName\":").append(Core.q(c.getValue().get("couponName"))).append(",\"couponType\":1,\"feeLimit\":").append(c.getValue().get("feeLimit"))
                                    .append(",\"discountValue\":").append(c.getValue().get("discountValue")).append(",\"offValue\":0,\"endTime\":").append(Core.q(c.getValue().get("endTime")))
                                    .append(",\"gameName\":\"\",\"status\":1}");
                        }
                        return Core.ok("{\"data\":[" + b + "]}");
                    }
                    case "/v2/platfromcoin/generate":
                    case "ads/order": {
                        boolean coin = path.startsWith("/");
                        if (coin ? !"alipay".equals(req.param("pay_way")) && !"wechat".equals(req.param("pay_way")) || !String.valueOf(req.param("fee")).matches("[1-9]\\d*")
                                : empty(req.param("productId")) || empty(req.param("adId"))) return Core.fail(1, "参数错误");
                        String oid = (coin ? "PC" : "AD") + (++sSeq);
                        Map<String, String> order = server.record(coin ? "order" : "sg-ad", oid);
                        order.putAll(req.params);
                        order.put("uid", user.get("uid"));
                        order.put("status", "unpaid");
                        return coin ? pay(req, oid) : Core.ok("{\"oid\":" + Core.q(oid) + "}");
                    }
                    case "order/cancel": {
                        Map<String, String> order = server.find("order", String.valueOf(req.param("oid")));
                        if (order == null || !"unpaid".equals(order.get("status"))) return Core.fail(1, "订单不能取消");
                        order.put("status", "cancelled");
                        return Core.ok("{}");
                    }
                }
                return null;
            });
        }

        /** The records of one kind (key prefix "kind/") whose field has the value (any when field is null), newest key first. */
        private static java.util.List<Map.Entry<String, Map<String, String>>> list(StandInServer server, String kind, String field, String value) {
            java.util.List<Map.Entry<String, Map<String, String>>> list = new java.util.ArrayList<>();
            for (Map.Entry<String, Map<String, String>> e : server.store.entrySet()) {
                if (e.getKey().startsWith(kind) && (field == null || value.equals(e.getValue().get(field)))) list.add(e);
            }
            list.sort(Map.Entry.comparingByKey(java.util.Comparator.reverseOrder()));
            return list;
        }

        /** Page "page" (10 a page) of the list: data.data and data.nextPageUrl (empty on the last page). */
        private static StandInServer.Answer page(StandInServer.Request req, java.util.List<Map.Entry<String, Map<String, String>>> list,
                                                 java.util.function.Function<Map.Entry<String, Map<String, String>>, String> json) {
            int page = Math.max(1, Integer.parseInt(req.params.getOrDefault("page", "1")));
            StringBuilder b = new StringBuilder();
            for (int i = (page - 1) * 10; i < Math.min(list.size(), page * 10); i++) b.append(b.length() == 0 ? "" : ",").append(json.apply(list.get(i)));
            String next = list.size() > page * 10 ? "https://" + req.host + req.path + "?page=" + (page + 1) : "";
            return Core.ok("{\"currentPage\":" + page + ",\"data\":[" + b + "],\"nextPageUrl\":" + Core.q(next) + "}");
        }

        /** The customer-service contacts of the package's init answer (its record's fields of those names). */
        static String contacts(Map<String, String> pkg) {
            StringBuilder b = new StringBuilder();
            for (String k : new String[]{"servicePP", "servicePPName", "servicePPUrl", "gamePPGroup", "gamePPGroupUrl", "wPublicAccount", "weiboName", "weiboUid"}) {
                if (pkg.containsKey(k)) b.append(",\"").append(k).append("\":").append(Core.q(pkg.get(k)));
            }
            return b.toString();
        }

        private static StandInServer.Answer login(StandInServer server, Map<String, String> user) {
            String token = StandInServer.md5(user.get("uid") + System.nanoTime());
            server.record("sg-token", token).put("uid", user.get("uid"));
            user.put("loginAt", "" + System.currentTimeMillis());
            return Core.ok("{\"token\":" + Core.q(token) + ",\"user\":{\"uid\":" + Core.q(user.get("uid")) + ",\"name\":" + Core.q(user.get("name"))
                    + ",\"open_id\":" + Core.q(user.get("uid")) + ",\"mobile\":" + Core.q(user.get("mobile")) + ",\"idNo\":" + Core.q(user.get("idNo"))
                    + ",\"showIdentify\":" + (empty(user.get("idNo")) ? 1 : 0) + ",\"wechatUser\":" + !empty(user.get("wxNickname")) + "}"
                    + ",\"wechatUserInfo\":{\"nickname\":" + Core.q(user.get("wxNickname")) + ",\"headimgurl\":" + Core.q(user.get("wxHeadimgurl")) + "}}");
        }

        private static Map<String, String> user(StandInServer server, String token) {
            Map<String, String> t = token == null ? null : server.find("sg-token", token);
            if (t == null) return null;
            for (Map.Entry<String, Map<String, String>> e : server.store.entrySet()) {
                if (e.getKey().startsWith("sg-user/") && t.get("uid").equals(e.getValue().get("uid"))) return e.getValue();
            }
            return null;
        }

        private static StandInServer.Answer pay(StandInServer.Request req, String oid) {
            return Core.ok("{\"oid\":" + Core.q(oid) + ",\"payUrl\":" + Core.q("https://" + req.host + "/h5/cashier?oid=" + oid) + ",\"host\":" + Core.q(req.host) + "}");
        }

        /** GB 11643: 17 digits, a valid birth date and the check character. */
        static boolean validIdNo(String id) {
            if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
            try {
                java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
            } catch (Exception e) {
                return false;
            }
            int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
            return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
        }

        static boolean isMinor(String id) {
            return !empty(id) && java.time.LocalDate.parse(id.substring(6, 14), java.time.format.DateTimeFormatter.BASIC_ISO_DATE)
                    .plusYears(18).isAfter(java.time.LocalDate.now());
        }

        private static boolean empty(String s) {
            return s == null || s.isEmpty();
        }

    }
}
