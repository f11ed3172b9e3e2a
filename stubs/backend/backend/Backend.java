/*
 * Stand-in for the app's PHP backend at app.example:888 and share.example:888, which can't be had
 * here: a loopback HTTP server that the app reaches with its URLs unchanged, through the JVM's
 * http.proxyHost / http.proxyPort, which start() points at it. Built for the tests and the start
 * only. Feature flags, contacts and articles come from settings.json beside this file; accounts
 * and SMS codes are kept in memory.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request under /app/ is answered in handle: query-string and form-body pairs are merged into
 * one map, with body values replacing query values of the same name. answer then picks a reply by
 * path; any other path gets 404, and a missing required parameter or a failed JSON lookup gets 400
 * with the quoted message. handle is synchronized, so the code, account and openid maps see one
 * request at a time. Each registration gets the next uid, counting up from 1000. It needs the last
 * SMS code sent to its phone only while deploy.yzm is "1". A new WeChat openid gets an unused
 * made-up phone number starting with 19 and a random hex password.
 */
public class Backend {
    /** settings.json as loaded: "deploy", "contacts", "articles"; a run may change it. */
    public final JSONObject settings;
    /** The SMS code last sent to each phone. */
    public final Map<String, String> codes = new HashMap<String, String>();
    private final Map<String, String[]> accounts = new HashMap<String, String[]>(); // phone -> uid, password
    private final Map<String, String> wxPhones = new HashMap<String, String>(); // openid -> phone
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;

    private Backend(JSONObject settings) throws IOException {
        this.settings = settings;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/app/", this::handle);
        server.start();
    }

    /** Starts the server on a free loopback port and points the JVM's HTTP proxy at it. */
    public static Backend start() throws IOException, JSONException {
        String json = new String(Files.readAllBytes(Paths.get("stubs/backend/backend/settings.json")), StandardCharsets.UTF_8);
        Backend backend = new Backend(new JSONObject(json));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String answer;
        try {
            Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
            p.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            answer = answer(exchange.getRequestURI().getPath(), p);
            if (answer == null) {
                status = 404;
                answer = "{\"error\":\"no such page\"}";
            }
        } catch (IllegalArgumentException | JSONException e) {
            status = 400;
            answer = JSONObject.quote(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String answer(String path, Map<String, String> p) throws JSONException {
        JSONObject deploy = settings.getJSONObject("deploy");
        switch (path) {
        case "/app/login_deploy.php":
            return new JSONObject().put("value", deploy).toString();
        case "/app/zhmm.php":
            return new JSONObject().put("value", settings.getJSONObject("contacts")).toString();
        case "/app/reg_yzm.php": {
            String phone = required(p, "phone");
            if (accounts.containsKey(phone)) {
                return error("3");
            }
            String code = String.format("%04d", random.nextInt(10000));
            codes.put(phone, code);
            System.out.println("[backend] SMS to " + phone + ": code " + code);
            return error("1");
        }
        case "/app/reg.php": {
            String phone = required(p, "phone");
            if (accounts.containsKey(phone)) {
                return error("3");
            }
            if ("1".equals(deploy.getString("yzm")) && !required(p, "yzm").equals(codes.get(phone))) {
                return error("9");
            }
            register(phone, required(p, "password"));
            return error("1");
        }
        case "/app/login_sj.php": {
            String[] account = accounts.get(required(p, "phone"));
            if (account == null || !account[1].equals(required(p, "password"))) {
                return error("4");
            }
            return login(account).toString();
        }
        case "/app/login_wx.php": {
            String openid = required(p, "openid");
            String phone = wxPhones.get(openid);
            if (phone == null) {
                do {
                    phone = "19" + String.format("%09d", random.nextInt(1000000000));
                } while (accounts.containsKey(phone));
                register(phone, Long.toHexString(random.nextLong()));
                wxPhones.put(openid, phone);
            }
            String[] account = accounts.get(phone);
            JSONObject result = login(account);
            result.getJSONObject("value").put("phone", phone).put("pass", account[1]);
            return result.toString();
        }
        case "/app/json_fx.php": {
            JSONObject article = settings.getJSONObject("articles").optJSONObject(required(p, "aid"));
            if (article == null) {
                return error("0");
            }
            JSONObject value = new JSONObject(article.toString());
            value.put("url", article.getString("url") + "&uid=" + p.get("uid"));
            return new JSONObject().put("error", "1").put("value", value).toString();
        }
        default:
            return null;
        }
    }

    private void register(String phone, String password) {
        accounts.put(phone, new String[] { String.valueOf(1000 + accounts.size()), password });
    }

    /** A login answer with a token made for this login. */
    private static JSONObject login(String[] account) throws JSONException {
        JSONObject value = new JSONObject().put("uid", account[0])
                .put("jmc", UUID.randomUUID().toString().replace("-", ""));
        return new JSONObject().put("error", "1").put("value", value);
    }

    private static String error(String code) throws JSONException {
        return new JSONObject().put("error", code).toString();
    }

    private static String required(Map<String, String> p, String name) {
        String value = p.get(name);
        if (value == null) {
            throw new IllegalArgumentException("missing " + name);
        }
        return value;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> p = new HashMap<String, String>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                p.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return p;
    }
}
