// Stand-in for the game maker's account server, which the SDK reaches through APIService and the
// agreement URL of the settings: an HTTP server on 127.0.0.1 holding accounts, links, codes and
// orders in memory. Result numbers are the ones the SDK's clients map (HttpClient, LinkHttpClient,
// UnlinkHttpClient, GoogleHttpClient, PayHttpClient, TwitterClient).
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AccountServer {

    /**
     * Social platforms: path prefix, link key (the LoginResult field prefix), id field, token field.
     * Google sign-in and Play Games both use the googleplay paths.
     */
    private static final String[][] PLATFORMS = {
            {"facebook", "facebook", "facebook_uid", "facebook_token"},
            {"twitter", "twitter", "twitter_id", "twitter_authToken"},
            {"googleplay", "google", "google_id", "google_idToken"},
            {"yostar", "yostar", "yostar_uid", "yostar_token"},
    };

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    private String agreementVersion = "1";
    private final List<String> agreements = Arrays.asList("terms_of_service", "privacy_policy");
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> accessTokens = new HashMap<>(); // access token -> uid
    private final Map<String, String> devices = new HashMap<>(); // device id -> uid
    private final Map<String, String> links = new HashMap<>(); // "key:social id" -> uid
    private final Map<String, String> transcodes = new HashMap<>(); // uid -> migration code
    private final Map<String, String> mailCodes = new HashMap<>(); // e-mail -> code
    private final Map<String, String> yostarUids = new HashMap<>(); // e-mail -> yostar uid
    private final Map<String, String> yostarTokens = new HashMap<>(); // yostar uid -> token
    private final List<Product> products = new ArrayList<>();
    private final Map<String, Order> orders = new HashMap<>();
    private int pendingConfirms;
    private int orderCount;

    private static class Account {
        String uid;
        String token;
        String birth;
        Long deadline; // deletion deadline in epoch ms, null while not deleted
        Map<String, String[]> links = new HashMap<>(); // key -> {social id, name}
    }

    private static class Product {
        String productId;
        String storeId;
        String storeProductId;
        int currencyCode;
        double price;

        Product(String productId, String storeId, String storeProductId, int currencyCode, double price) {
            this.productId = productId;
            this.storeId = storeId;
            this.storeProductId = storeProductId;
            this.currencyCode = currencyCode;
            this.price = price;
        }
    }

    private static class Order {
        String uid;
        Product product;
        String extraData;
        String serverTag;
        int status = 4; // getOrderStatus result: 4 until confirmed
        boolean held; // receipt verified, answered pending
        String meta;
    }

    public AccountServer(int port) throws IOException, GeneralSecurityException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        Map<String, Object> eventTokens = new HashMap<>();
        eventTokens.put("account_create", "acc001");
        eventTokens.put("purchase", "pay001");
        eventTokens.put("secondday_retention", "ret2d");
        eventTokens.put("seventhday_retention", "ret7d");
        eventTokens.put("level_up", "lvl001");
        settings.put("ADJUST_EVENTTOKENS", eventTokens);
        settings.put("ADJUST_APPID", "adjustapp001");
        settings.put("ADJUST_ISDEBUG", 1);
        settings.put("FACEBOOK_APPID", "100000000000001");
        settings.put("TWITTER_KEY", "twitter-key");
        settings.put("TWITTER_SECRET", "twitter-secret");
        settings.put("ANDROID_SERVER_CLIENT_ID", "server-client.apps.googleusercontent.com");
        settings.put("APP_AUPACKAGENAME", "com.norravia.example");
        // The au market's public key, as ALMLManager reads it: Base64 of an RSA X.509 key made at start.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        settings.put("APP_AUKEY", Base64.getEncoder().encodeToString(generator.generateKeyPair().getPublic().getEncoded()));
        // The SDK uses the game's product id as the Play SKU, so the Play product keeps both equal.
        products.add(new Product("gem_100", "googleplay", "gem_100", 392, 120));
        products.add(new Product("gem_100", "au", "au_gem_100", 392, 120));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The settings map /app/getSettings hands out. */
    public Map<String, Object> settings() {
        return settings;
    }

    public synchronized void setAgreementVersion(String version) {
        agreementVersion = version;
    }

    /** The next n confirms with a valid receipt answer pending (4); the order completes on its next status poll. */
    public synchronized void setPendingConfirms(int n) {
        pendingConfirms = n;
    }

    /** The code last mailed to this e-mail and not yet used, or null. */
    public synchronized String lastCode(String email) {
        return mailCodes.get(email);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object reply;
        try {
            Map<String, String> form = form(exchange.getRequestBody());
            synchronized (this) {
                reply = answer(exchange.getRequestURI().getPath(), form);
            }
        } catch (RuntimeException e) {
            reply = null;
        }
        byte[] body = reply == null ? new byte[0] : gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private Object answer(String path, Map<String, String> f) {
        long now = System.currentTimeMillis();
        Account a;
        switch (path) {
            case "/app/getSettings":
                Map<String, Object> settingsReply = new LinkedHashMap<>();
                settingsReply.put("settings", settings);
                settingsReply.put("agreement_version", agreementVersion);
                settingsReply.put("agreement_url", url() + "agreement");
                return settingsReply;
            case "/agreement":
                return reply(0, "data", agreements);
            case "/user/create":
                a = newAccount();
                devices.put(f.get("deviceId"), a.uid);
                return reply(0, "uid", a.uid, "token", a.token, "isNew", 1);
            case "/user/login":
                a = account(f.get("uid"), f.get("token"));
                if (a == null) return reply(1);
                if (a.deadline != null) return reply(5, "reborn_before_ms", String.valueOf(a.deadline));
                String accessToken = newId();
                accessTokens.put(accessToken, a.uid);
                Map<String, Object> login = reply(0, "accessToken", accessToken, "birth", a.birth);
                for (String[] p : PLATFORMS) {
                    String[] link = a.links.get(p[1]);
                    if (link != null) {
                        login.put(p[2], link[0]);
                        login.put(p[1] + "_username", link[1]);
                    }
                }
                return login;
            case "/user/reborn":
                a = account(f.get("uid"), f.get("token"));
                if (a == null) return reply(1);
                if (a.deadline == null) return reply(3);
                if (now > a.deadline) return reply(2);
                a.deadline = null;
                return reply(0);
            case "/user/destroy":
                a = account(f.get("uid"), f.get("token"));
                if (a == null || !a.uid.equals(accessTokens.get(f.get("accessToken")))) return reply(1);
                if (a.deadline != null) return reply(2);
                a.deadline = now + (long) (Double.parseDouble(f.get("days")) * 86400000L);
                return reply(0);
            case "/user/birth_set":
                a = byAccessToken(f);
                if (a == null) return reply(1000);
                if (a.birth != null) return reply(1);
                if (!validDate(f.get("birth"))) return reply(2);
                a.birth = f.get("birth");
                return reply(0);
            case "/user/transcode_request":
                a = byAccessToken(f);
                if (a == null) return reply(1000);
                String code = String.format("%08X", random.nextInt());
                transcodes.put(a.uid, code);
                return reply(0, "transcode", code);
            case "/user/transcode_verify":
                String uid = f.get("uid");
                if (uid == null || f.get("transcode") == null || !f.get("transcode").equals(transcodes.get(uid))) return reply(1);
                transcodes.remove(uid);
                a = accounts.get(uid);
                return reply(0, "uid", a.uid, "token", a.token);
            case "/account/yostar_auth_request":
                String mailed = String.format("%06d", random.nextInt(1000000));
                mailCodes.put(f.get("account"), mailed);
                System.out.println("mail to " + f.get("account") + ": code " + mailed);
                return reply(0);
            case "/account/yostar_auth_submit":
                String email = f.get("account");
                if (mailCodes.get(email) == null) return reply(50009);
                if (!mailCodes.get(email).equals(f.get("code"))) return reply(50016);
                mailCodes.remove(email);
                if (!yostarUids.containsKey(email)) yostarUids.put(email, newId());
                String yostarToken = newId();
                yostarTokens.put(yostarUids.get(email), yostarToken);
                return reply(0, "yostar_uid", yostarUids.get(email), "yostar_token", yostarToken, "yostar_account", email);
            default:
                return path.startsWith("/pay/") ? pay(path, f) : social(path, f);
        }
    }

    private Object pay(String path, Map<String, String> f) {
        Account a = byAccessToken(f);
        if (a == null) return reply(1000);
        if (path.equals("/pay/getProducts")) return reply(0, "products", products);
        if (path.equals("/pay/createOrder")) {
            if (a.deadline != null) return reply(6);
            if (a.birth == null) return reply(1);
            Product product = null;
            boolean store = false;
            for (Product p : products) {
                store |= p.storeId.equals(f.get("storeId"));
                if (p.storeId.equals(f.get("storeId")) && p.productId.equals(f.get("productId"))) product = p;
            }
            if (!store) return reply(4);
            if (product == null) return reply(3);
            Order order = new Order();
            order.uid = a.uid;
            order.product = product;
            order.extraData = f.get("extraData");
            order.serverTag = f.get("serverTag");
            String orderId = "NV" + (++orderCount);
            orders.put(orderId, order);
            return reply(0, "orderId", orderId, "createTime", String.valueOf(System.currentTimeMillis() / 1000));
        }
        Order o = orders.get(f.get("orderId"));
        if (o == null || !o.uid.equals(a.uid)) return reply(2);
        switch (path) {
            case "/pay/confirmOrder":
                if (!receiptMatches(o.product, f.get("receiptInfo"))) {
                    o.status = 1;
                } else if (pendingConfirms > 0) {
                    pendingConfirms--;
                    o.status = 4;
                    o.held = true;
                } else {
                    o.status = 0;
                }
                return reply(o.status);
            case "/pay/getOrderStatus":
                if (o.held) {
                    o.held = false;
                    o.status = 0;
                }
                return reply(o.status);
            case "/pay/setOrderMeta":
                o.meta = f.get("meta");
                return reply(0);
            default:
                return null;
        }
    }

    /**
     * A receipt matches when it is the store's purchase JSON naming the product's store id: Play's
     * purchase JSON under "productId", the au receipt under "itemId".
     */
    private static boolean receiptMatches(Product product, String receipt) {
        try {
            JsonObject json = JsonParser.parseString(receipt).getAsJsonObject();
            String key = product.storeId.equals("au") ? "itemId" : "productId";
            return json.has(key) && product.storeProductId.equals(json.get(key).getAsString());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** The /user/{platform}_{action} paths: createlogin, login, link, unlink and re_link. */
    private Object social(String path, Map<String, String> f) {
        if (!path.startsWith("/user/") || path.indexOf('_') < 0) return null;
        String prefix = path.substring(6, path.indexOf('_'));
        String action = path.substring(path.indexOf('_') + 1);
        String[] p = null;
        for (String[] platform : PLATFORMS) {
            if (platform[0].equals(prefix)) p = platform;
        }
        if (p == null) return null;
        String key = p[1];
        String id = f.get(p[2]);
        String name = p[1].equals("facebook") ? id : f.get(key + "_username");
        String token = f.get(p[3]);
        // A token verifies when present; a yostar token must be the one the last code submit issued.
        boolean verified = id != null && token != null && !token.isEmpty()
                && (!key.equals("yostar") || token.equals(yostarTokens.get(id)));
        String owner = links.get(key + ":" + id);
        Account a;
        switch (action) {
            case "createlogin":
            case "login":
                if (!verified) return reply(2);
                int isNew = 0;
                if (owner == null) {
                    if (action.equals("login")) return reply(1);
                    if (!"1".equals(f.get("createNew"))) return reply(3);
                    a = newAccount();
                    link(a, key, id, name);
                    owner = a.uid;
                    isNew = 1;
                }
                a = accounts.get(owner);
                return reply(0, "uid", a.uid, "token", a.token, "isNew", isNew);
            case "link":
                a = byAccessToken(f);
                if (a == null) return reply(1000);
                if (!verified) return reply(2);
                if (a.deadline != null) return reply(5);
                if (owner != null && !owner.equals(a.uid)) return reply(1);
                link(a, key, id, name);
                return reply(0);
            case "unlink":
                a = byAccessToken(f);
                if (a == null) return reply(1000);
                if (!verified) return reply(2);
                if (!a.uid.equals(owner)) return reply(1);
                if (a.links.size() + (devices.containsValue(a.uid) ? 1 : 0) <= 1) return reply(3);
                links.remove(key + ":" + id);
                a.links.remove(key);
                return reply(0);
            case "re_link":
                // Moves the social id from the account it logged in to onto the device account.
                a = account(f.get("uid"), f.get("token"));
                if (a == null) return reply(3);
                if (!verified) return reply(2);
                if (a.deadline != null) return reply(5);
                String[] own = a.links.get(key);
                if (owner == null || (own != null && !own[0].equals(id))) return reply(1);
                accounts.get(owner).links.remove(key);
                link(a, key, id, name);
                return reply(0, "uid", a.uid, "token", a.token, "isNew", 0);
            default:
                return null;
        }
    }

    private void link(Account a, String key, String id, String name) {
        String[] old = a.links.put(key, new String[]{id, name});
        if (old != null) links.remove(key + ":" + old[0]);
        links.put(key + ":" + id, a.uid);
    }

    private Account newAccount() {
        Account a = new Account();
        do {
            a.uid = String.valueOf(10000000 + random.nextInt(90000000));
        } while (accounts.containsKey(a.uid));
        a.token = newId();
        accounts.put(a.uid, a);
        return a;
    }

    /** The account of this uid and token pair, null when they do not match. */
    private Account account(String uid, String token) {
        Account a = uid == null ? null : accounts.get(uid);
        return a != null && a.token.equals(token) ? a : null;
    }

    private Account byAccessToken(Map<String, String> f) {
        String uid = accessTokens.get(f.get("accessToken"));
        return uid == null ? null : accounts.get(uid);
    }

    private String newId() {
        return new java.math.BigInteger(128, random).toString(36);
    }

    private static boolean validDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            return date != null && date.matches("\\d{8}") && format.parse(date) != null;
        } catch (ParseException e) {
            return false;
        }
    }

    private static Map<String, Object> reply(int result, Object... fields) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", result);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            reply.put((String) fields[i], fields[i + 1]);
        }
        return reply;
    }

    public static void main(String[] args) throws IOException, GeneralSecurityException {
        AccountServer server = new AccountServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println(server.url());
    }
}
