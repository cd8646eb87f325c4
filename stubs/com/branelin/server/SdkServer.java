package com.branelin.server;

import com.branelin.sdk.net.core.model.ApiResponse;
import com.branelin.sdk.net.core.model.ResultStatus;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's server: a small in-memory HTTP server on this machine. It keeps and
 * prints the log events that JMData posts, tells the time, and answers every path of net.api:
 * the game's settings, accounts by device or third-party id, session tokens, links, WeChat
 * openids, auth codes (printed as the SMS it would send), invite codes, the catalog (catalog.json
 * beside it), orders, receipts it checks against its orders and the payments of the billing
 * stand-ins, purchases and subscriptions.
 */
public class SdkServer {
    public final List<String> events = new CopyOnWriteArrayList<String>();
    /** The game's settings that "get" gives. */
    public String region = "US";
    public boolean disableLogin = false;
    /** The last auth code sent to each mobile. */
    public final Map<String, String> authCodes = new HashMap<String, String>();
    private final Map<String, Account> accounts = new HashMap<String, Account>();
    private final Map<String, Account> byLink = new HashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Set<String> openIds = new HashSet<String>();
    private final Random random = new Random();

    private static class Account {
        String id;
        String nickName;
        long lastLogin;
        String inviteCode;
        final Map<String, String> linked = new LinkedHashMap<String, String>();
        final List<String> invitees = new ArrayList<String>();
        final List<JSONObject> purchases = new ArrayList<JSONObject>();
        final List<JSONObject> subscriptions = new ArrayList<JSONObject>();
    }

    private static class Order {
        Account account;
        String method;
        JSONObject item;
        String channelOrder;
        boolean validated;
    }

    /** The channel orders that a billing stand-in was paid for. */
    private static final Set<String> paidOrders = ConcurrentHashMap.newKeySet();

    /**
     * Called by the billing stand-ins when a test's payNext pays that channel order.
     */
    public static void paid(String channelOrder) {
        paidOrders.add(channelOrder);
    }

    private final Map<String, Order> orders = new HashMap<String, Order>();
    private final HttpServer server;

    private SdkServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * Starts a server on a free port of this machine.
     */
    public static SdkServer start() throws IOException {
        return new SdkServer();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Sends https requests for the given hosts to this server instead (for the log hosts that
     * JMData names). The route lives in system properties, as the handler is set once a JVM.
     */
    public void routeHere(String... hosts) {
        System.setProperty("sdkserver.port", String.valueOf(port()));
        System.setProperty("sdkserver.hosts", String.join(",", hosts));
        if (System.getProperty("sdkserver.routed") == null) {
            System.setProperty("sdkserver.routed", "true");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    if (!Arrays.asList(System.getProperty("sdkserver.hosts").split(",")).contains(u.getHost())) {
                        throw new IOException("no route to " + u.getHost());
                    }
                    return new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty("sdkserver.port")), u.getFile()).openConnection();
                }
            });
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String reply;
        int status = 200;
        if (path.endsWith("/clientlog/light_client_log")) {
            System.out.println("[SdkServer] event: " + body);
            events.add(body);
            reply = "ok";
        } else if (path.endsWith("/time")) {
            reply = String.valueOf(System.currentTimeMillis());
        } else {
            try {
                synchronized (this) {
                    reply = api(path.substring(1), query(exchange.getRequestURI().getRawQuery()), new JSONObject(body.isEmpty() ? "{}" : body));
                }
            } catch (Exception e) {
                status = 400;
                reply = "bad request: " + e;
            }
        }
        byte[] bytes = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String api(String path, Map<String, String> query, JSONObject body) throws Exception {
        Account me = sessions.get(query.get("session_token"));
        switch (path) {
            case "get":
                return ok(new JSONObject().put("region", region).put("disableLogin", disableLogin)
                        .put("chatGroupUrl", "https://chat.example/join?game=" + query.get("game_key"))
                        .put("customerServiceUrl", "https://support.example/chat").toString());
            case "login":
                return login(body, me);
            case "mobileAuthCode/send":
                String code = String.format("%06d", random.nextInt(1000000));
                authCodes.put(body.getString("mobile"), code);
                System.out.println("[SdkServer] SMS to " + body.getString("mobile") + ": your code is " + code);
                return ok(UUID.randomUUID().toString());
            case "token/verify":
                Account owner = sessions.get(query.get("token"));
                return owner == null ? error(4001, "invalid session token") : ok(owner.id);
            case "openId/get":
                String openId = "o" + UUID.nameUUIDFromBytes(body.getString("code").getBytes());
                openIds.add(openId);
                return ok(openId);
        }
        JSONArray catalog = new JSONArray(read(SdkServer.class.getResourceAsStream("catalog.json")));
        if (path.equals("getCatalog")) {
            return ok(catalog.toString());
        }
        if (me == null) {
            return error(4010, "not logged in");
        }
        switch (path) {
            case "inviteCode/create":
                if (me.inviteCode == null) {
                    me.inviteCode = "INV" + me.id;
                }
                return ok(me.inviteCode);
            case "inviteCode/upload":
                for (Account inviter : accounts.values()) {
                    if (inviter != me && body.getString("inviteCode").equals(inviter.inviteCode)) {
                        inviter.invitees.add(me.id);
                        return ok("invited by " + inviter.nickName);
                    }
                }
                return error(4004, "unknown invite code");
            case "link":
                Account owner = byLink.get(body.getString("type") + ":" + body.getString("id"));
                if (owner != null && owner != me) {
                    return error(4006, "already linked to another account");
                }
                link(me, body.getString("type"), body.getString("id"));
                return ok(account(me, query.get("session_token")));
            case "getPaymentMethods":
                String distributor = String.valueOf(query.get("distributor"));
                return ok(distributor.equals("CHN_ANDROID") ? "[\"alipay\",\"wechat_pay\"]" : distributor.startsWith("JUA:") ? "[\"wechat_pay\",\"alipay\"]"
                        : distributor.equals("VIVO") ? "[\"vivo_pay\"]" : "[\"google_play\"]");
            case "getPaymentParams":
                for (int i = 0; i < catalog.length(); i++) {
                    if (catalog.getJSONObject(i).getString("itemID").equals(body.getString("itemID"))) {
                        Order order = new Order();
                        order.account = me;
                        order.method = body.getString("method");
                        order.item = catalog.getJSONObject(i);
                        String sdkOrderID = "SO" + (orders.size() + 1);
                        orders.put(sdkOrderID, order);
                        order.channelOrder = new JSONObject().put("orderId", sdkOrderID).put("productId", order.item.getString("itemID")).put("price", order.item.getLong("price")).toString();
                        return ok(new JSONObject().put("sdkOrderID", sdkOrderID).put("order", order.channelOrder).toString());
                    }
                }
                return error(6004, "unknown item");
            case "validateGooglePlayReceipt":
                return validate(me, "google_play", body);
            case "validateAliPayResult":
                return validate(me, "alipay", body);
            case "validateWechatPayResult":
                return validate(me, "wechat_pay", body);
            case "validateVivoPayResult":
                return validate(me, "vivo_pay", body);
            case "getPurchasedItems":
                return ok(new JSONArray(me.purchases).toString());
            case "consume":
                for (JSONObject purchase : me.purchases) {
                    if (purchase.getString("sdkOrderID").equals(body.getString("sdkOrderID"))) {
                        purchase.put("consumeState", 1).put("consumeTime", System.currentTimeMillis());
                        return ok("");
                    }
                }
                return error(6005, "unknown purchase");
            case "querySubscriptionByReceipt":
                List<String> receipts = new ArrayList<String>();
                for (int i = 0; i < body.getJSONArray("receipts").length(); i++) {
                    receipts.add(new JSONObject(body.getJSONArray("receipts").getString(i)).getString("orderId"));
                }
                JSONArray owned = new JSONArray();
                for (JSONObject subscription : me.subscriptions) {
                    if (receipts.contains(subscription.getString("sdkOrderID"))) {
                        owned.put(subscription);
                    }
                }
                return ok(owned.toString());
            case "invitee/list":
                return ok(new JSONArray(me.invitees).toString());
        }
        return error(4040, "unknown path " + path);
    }

    /**
     * An id not known yet is linked to the logged-in account (a device id never is), or makes a
     * new account when asked to.
     */
    private String login(JSONObject body, Account me) throws Exception {
        String type = body.getString("type");
        String id = body.getString("id");
        if (type.equals("mobile") && !body.getString("authCode").equals(authCodes.remove(id))) {
            return error(4003, "wrong auth code");
        }
        if (type.equals("wechat") && !openIds.contains(id)) {
            return error(5001, "unknown openid");
        }
        Account account = byLink.get(type + ":" + id);
        if (account == null) {
            if (me != null && !type.equals("device")) {
                account = me;
            } else if (body.optBoolean("createAccount")) {
                account = new Account();
                account.id = String.valueOf(100001 + accounts.size());
                account.nickName = "Player" + account.id;
                accounts.put(account.id, account);
            } else {
                return error(4002, "no account for this " + type + " id");
            }
            link(account, type, id);
        }
        account.lastLogin = System.currentTimeMillis();
        String token = UUID.randomUUID().toString();
        sessions.put(token, account);
        return ok(account(account, token));
    }

    private static String account(Account account, String token) throws Exception {
        return new JSONObject().put("accountId", account.id).put("sessionToken", token).put("nickName", account.nickName)
                .put("lastLoginTimestamp", account.lastLogin).put("linked", new JSONObject(account.linked)).toString();
    }

    /**
     * A receipt is good for an unvalidated order of this account, paid through this channel's
     * billing stand-in for the order's item; it makes a purchase, and for a subscription item 30
     * days of subscription.
     */
    private String validate(Account me, String method, JSONObject receipt) throws Exception {
        Order order = orders.get(receipt.optString("orderId"));
        if (order == null || order.account != me) {
            return error(6001, "unknown order");
        }
        if (order.validated) {
            return error(6002, "receipt already used");
        }
        if (!order.method.equals(method) || !order.item.getString("itemID").equals(receipt.optString("productId"))) {
            return error(6003, "receipt does not match its order");
        }
        if (!paidOrders.contains(order.channelOrder)) {
            return error(6006, "order not paid");
        }
        order.validated = true;
        long now = System.currentTimeMillis();
        String itemID = order.item.getString("itemID");
        String sdkOrderID = receipt.getString("orderId");
        me.purchases.add(new JSONObject().put("itemID", itemID).put("sdkOrderID", sdkOrderID).put("purchaseTime", now).put("consumeTime", 0).put("consumeState", 0));
        if (order.item.getInt("type") == 2) {
            me.subscriptions.add(new JSONObject().put("itemID", itemID).put("sdkOrderID", sdkOrderID).put("validTime", now).put("invalidTime", now + 30L * 24 * 3600 * 1000).put("state", 1));
        }
        return ok(sdkOrderID);
    }

    private void link(Account account, String type, String id) {
        account.linked.put(type, id);
        byLink.put(type + ":" + id, account);
    }

    private static String ok(String data) {
        return reply(0, "", data);
    }

    private static String error(int code, String msg) {
        return reply(code, msg, "");
    }

    private static String reply(int code, String msg, String data) {
        ResultStatus status = new ResultStatus();
        status.setCode(code);
        status.setMessage(msg);
        ApiResponse response = new ApiResponse();
        response.setStatus(status);
        response.setData(data);
        return response.toString();
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }
}
