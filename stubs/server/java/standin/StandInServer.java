/*
 * Stand-in for the SDK platforms' HTTP servers (every host under .example that the code or its
 * settings name). It runs in the caller's JVM on 127.0.0.1 ports 80 (http) and 443 (https, with
 * the certificate tls.jks beside this folder); stubs/hosts maps the hosts here. Each part of the
 * product adds its endpoints from a class of its own (AnmEndpoints, ...). Accounts, tokens and
 * orders live in memory; answers come from what each request carries. Payments stay unpaid unless
 * a test calls markPaid itself.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves every request on both listeners through one handler: start builds a single instance, lets
 * AnmEndpoints, FenlelioEndpoints and CytelixEndpoints add their endpoints, then listens, so later
 * calls to start return the same instance. Each exchange becomes a Request whose params merge the
 * query string with a form body. Endpoints are tried in the order added and the first non-null
 * Answer wins; if none answers the reply is 404, and a thrown exception gives 500. The request is
 * logged only after handling, and an empty answer body is sent with length -1, meaning no body.
 */
public final class StandInServer {

    /** One endpoint: answers a request, or returns null to leave it to the next one. */
    public interface Endpoint {
        Answer handle(Request request) throws Exception;
    }

    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final String query;
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final Map<String, String> params = new LinkedHashMap<>();
        public final byte[] body;
        /** Whether the request came over TLS (port 443). */
        public final boolean secure;

        Request(HttpExchange ex) throws Exception {
            method = ex.getRequestMethod();
            secure = ex instanceof HttpsExchange;
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            path = ex.getRequestURI().getRawPath();
            query = ex.getRequestURI().getRawQuery();
            for (Map.Entry<String, List<String>> e : ex.getRequestHeaders().entrySet()) {
                headers.put(e.getKey().toLowerCase(), e.getValue().get(0));
            }
            try (InputStream in = ex.getRequestBody()) {
                body = in.readAllBytes();
            }
            parseForm(query, params);
            String type = headers.getOrDefault("content-type", "");
            if (type.startsWith("application/x-www-form-urlencoded") || (type.isEmpty() && body.length > 0 && body[0] != '{')) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
        }

        public String body() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public String param(String name) {
            return params.get(name);
        }

        public boolean is(String host, String path) {
            return this.host.equals(host) && this.path.equals(path);
        }
    }

    public static final class Answer {
        public final int status;
        public final String type;
        public final byte[] body;

        public Answer(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Answer json(String json) {
            return new Answer(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Answer text(String text) {
            return new Answer(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    private static StandInServer sInstance;

    /** Every request that reached the server, in order: tests read what the code sent. */
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Key-value state shared by the endpoints (accounts, tokens, orders). */
    public final Map<String, Map<String, String>> store = new ConcurrentHashMap<>();
    private final List<Endpoint> endpoints = new ArrayList<>();

    public static synchronized StandInServer start() {
        if (sInstance == null) {
            try {
                StandInServer server = new StandInServer();
                AnmEndpoints.register(server);
                FenlelioEndpoints.register(server);
                CytelixEndpoints.register(server);
                server.listen();
                sInstance = server;
            } catch (Exception e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
        }
        return sInstance;
    }

    public void add(Endpoint endpoint) {
        endpoints.add(endpoint);
    }

    /** The record under kind/key, made on first use. */
    public Map<String, String> record(String kind, String key) {
        return store.computeIfAbsent(kind + "/" + key, k -> new ConcurrentHashMap<>());
    }

    public Map<String, String> find(String kind, String key) {
        return store.get(kind + "/" + key);
    }

    /** Only a test's own call marks an order paid. */
    public void markPaid(String orderId) {
        record("order", orderId).put("status", "paid");
    }

    public Request last(String host, String path) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).is(host, path)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(System.getProperty("javax.net.ssl.trustStore")))) {
            ks.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "standin".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", this::serve);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            s.start();
        }
    }

    private void serve(HttpExchange ex) {
        Answer answer = null;
        Request request = null;
        try {
            request = new Request(ex);
            for (Endpoint e : endpoints) {
                answer = e.handle(request);
                if (answer != null) {
                    break;
                }
            }
            if (answer == null) {
                answer = new Answer(404, "text/plain", ("no endpoint " + request.host + request.path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            answer = new Answer(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        if (request != null) {
            // logged once handled: what a test then reads of the store is what the request did
            requests.add(request);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", answer.type);
            ex.sendResponseHeaders(answer.status, answer.body.length == 0 ? -1 : answer.body.length);
            out.write(answer.body);
        } catch (Exception ignored) {
            // the client went away
        }
    }

    public static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
