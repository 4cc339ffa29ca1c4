// Stand-in for the rider backend that net/Url.java names, which can't be had here: a small
// working server on 127.0.0.1 (JDK HttpServer + Gson) that answers the app's requests from a JSON
// data file (default: stubs/server/data.json) and serves the files beside it (files/).
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Paths: /api/... (Url.API_URL), /AppUpdateInfo/... (APP_UPDATE, APP_HISTORY), /files/... (IMG_URL
 * and the two pages). Replies are {"status":…,"msg":"…","data":…}: 1 done, 0 refused, 2 not signed in.
 */
public class RiderServer {
    static final int PAGE_SIZE = 10;
    final JsonObject data;
    final File filesDir;
    /** token -> {rider, tokenSecret} of the live sessions */
    final Map<String, String[]> sessions = new HashMap<>();
    HttpServer http;

    public RiderServer(File dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        filesDir = new File(dataFile.getParentFile(), "files");
    }

    /** Listens on 127.0.0.1 on a free port; returns the base address, e.g. http://127.0.0.1:40123 */
    public String start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        String base = new RiderServer(new File(args.length > 0 ? args[0] : "stubs/server/data.json")).start();
        System.out.println("rider backend stand-in at " + base);
    }

    synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.startsWith("/files/")) {
            File file = new File(filesDir, path.substring("/files/".length()));
            boolean found = file.isFile() && file.getCanonicalPath().startsWith(filesDir.getCanonicalPath());
            String type = URLConnection.guessContentTypeFromName(file.getName());
            send(ex, found ? 200 : 404, type == null ? "application/octet-stream" : type, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        }
        Map<String, String> p = params(ex);
        JsonObject reply;
        switch (path) {
            case "/api/Site/login":
                reply = login(p);
                break;
            case "/AppUpdateInfo/checkUpApp":
                reply = checkUpdate(p);
                break;
            case "/AppUpdateInfo/appUpInfoList":
                reply = history(p);
                break;
            default:
                String[] session = sessions.get(p.get("token"));
                if (session == null || !session[1].equals(p.get("tokenSecret"))) {
                    reply = reply(2, "登录已过期，请重新登录", "");
                } else {
                    reply = riderCall(path, p, rider(session[0]));
                }
        }
        send(ex, reply == null ? 404 : 200, "application/json; charset=utf-8", reply == null ? new byte[0] : reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    JsonObject riderCall(String path, Map<String, String> p, JsonObject rider) {
        switch (path) {
            case "/api/Site/logout":
                sessions.remove(p.get("token"));
                return reply(1, "退出成功", "");
            case "/api/Site/upPwd":
                if (!str(rider, "password").equals(p.get("old_password"))) {
                    return reply(0, "原密码错误", "");
                }
                if (!String.valueOf(p.get("password_one")).equals(p.get("password_two"))) {
                    return reply(0, "两次输入的新密码不一致", "");
                }
                rider.addProperty("password", p.get("password_one"));
                return reply(1, "修改成功", "");
            case "/api/UserCenter/userCenter":
                return reply(1, "", userInfo(rider));
            case "/api/UserCenter/orderDisFeeList":
                return reply(1, "", bills(rider, "1".equals(p.get("type")), page(p)));
            case "/api/Order/orderList":
                JsonObject list = new JsonObject();
                list.add("orderList", orderList(rider, p));
                return reply(1, "", list);
            case "/api/Order/orderDetail":
                JsonObject order = order(p.get("orderId"));
                return order == null ? reply(0, "订单不存在", "") : reply(1, "", detail(order));
            case "/api/Order/operateOrder":
                return operate(rider, p);
            default:
                return null;
        }
    }

    JsonObject login(Map<String, String> p) {
        for (JsonElement e : data.getAsJsonArray("riders")) {
            JsonObject rider = e.getAsJsonObject();
            if (str(rider, "username").equals(p.get("username")) && str(rider, "password").equals(p.get("password"))) {
                String token = UUID.randomUUID().toString();
                String secret = UUID.randomUUID().toString();
                sessions.put(token, new String[]{str(rider, "username"), secret});
                JsonObject user = new JsonObject();
                user.addProperty("token", token);
                user.addProperty("tokenSecret", secret);
                return reply(1, "登录成功", user);
            }
        }
        return reply(0, "账号或密码错误", "");
    }

    JsonObject userInfo(JsonObject rider) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"photo", "fullname", "province_cn", "city_cn", "region_cn", "username"}) {
            info.addProperty(key, str(rider, key));
        }
        info.addProperty("settle_accounts_total_price", bills(rider, true, 1).get("settle_total").getAsString());
        info.addProperty("no_settle_accounts_total_price", bills(rider, false, 1).get("settle_total").getAsString());
        return info;
    }

    /** The rider's settled (or unsettled) fees: income for completed orders, out for refunded ones. */
    JsonObject bills(JsonObject rider, boolean settled, int page) {
        List<JsonObject> orders = new ArrayList<>();
        double total = 0, refundTotal = 0;
        int refundNum = 0, completeNum = 0;
        for (JsonObject o : orders()) {
            if (!mine(o, rider) || !o.has("settled") || o.get("settled").getAsBoolean() != settled) {
                continue;
            }
            orders.add(o);
            double fee = Double.parseDouble(str(o, "dis_fee"));
            total += fee;
            if (refunded(o)) {
                refundTotal += fee;
                refundNum++;
            } else if ("7".equals(str(o, "status"))) {
                completeNum++;
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(orders, page)) {
            JsonObject bill = new JsonObject();
            bill.addProperty("order_number", str(o, "order_number"));
            bill.addProperty("price", str(o, "dis_fee"));
            bill.addProperty("refund", refunded(o) ? "4" : "2");
            bill.addProperty("addtime", str(o, "addtime"));
            list.add(bill);
        }
        JsonObject billData = new JsonObject();
        billData.add("distributionPrice", list);
        billData.addProperty("order_total_price", money(total));
        billData.addProperty("refund_order_total_price", money(refundTotal));
        billData.addProperty("refund_order_total_num", String.valueOf(refundNum));
        billData.addProperty("receive_order_total_num", String.valueOf(orders.size()));
        billData.addProperty("order_complete_total_num", String.valueOf(completeNum));
        billData.addProperty("settle_total", money(total - refundTotal));
        billData.addProperty("page", String.valueOf(page));
        billData.addProperty("rule", str(data, "rule"));
        return billData;
    }

    JsonArray orderList(JsonObject rider, Map<String, String> p) {
        String type = String.valueOf(p.get("orderType"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : orders()) {
            String status = str(o, "status");
            boolean match;
            switch (type) {
                case "1":
                    match = status.equals("21") && str(o, "rider").isEmpty();
                    break;
                case "2":
                    match = mine(o, rider) && status.equals("2") && !refunded(o);
                    break;
                case "3":
                    match = mine(o, rider) && (status.equals("3") || status.equals("31")) && !refunded(o);
                    break;
                case "4":
                    match = mine(o, rider) && (status.equals("51") || refunded(o)) && !o.has("deleted");
                    break;
                case "5":
                    match = mine(o, rider) && status.equals("7") && inRange(o, p.get("start_time"), p.get("end_time"));
                    break;
                default:
                    match = false;
            }
            if (match) {
                found.add(o);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject o : page(found, page(p))) {
            JsonObject row = new JsonObject();
            for (String key : new String[]{"oid", "p_m_id", "mobile", "p_m_tel", "riderJiedanTime", "riderSongdaTime",
                    "autoReceiveOrderTime", "addtime", "contact", "address", "p_m_name", "p_m_address", "dis_fee", "status", "refund"}) {
                row.addProperty(key, str(o, key));
            }
            JsonObject owner = rider(str(o, "rider"));
            row.addProperty("rider_name", owner == null ? "" : str(owner, "fullname"));
            list.add(row);
        }
        return list;
    }

    JsonObject detail(JsonObject o) {
        JsonObject d = new JsonObject();
        for (String key : new String[]{"mobile", "userLat", "userLon", "merchantLat", "merchantLon", "contact", "address",
                "order_number", "pay_time", "total_oney", "note", "dis_fee", "actual_dis_fee", "status", "refund",
                "refundReason", "shopJiedanTime", "autoReceiveOrderTime"}) {
            d.addProperty(key, str(o, key));
        }
        d.addProperty("merchant_tel", str(o, "p_m_tel"));
        d.addProperty("merchant_name", str(o, "p_m_name"));
        d.addProperty("merchant_address", str(o, "p_m_address"));
        d.add("goods", o.getAsJsonArray("goods"));
        List<JsonObject> tracks = new ArrayList<>();
        for (JsonElement t : o.getAsJsonArray("orderTrack")) {
            tracks.add(t.getAsJsonObject());
        }
        tracks.sort(Comparator.comparingLong((JsonObject t) -> Long.parseLong(str(t, "addtime"))).reversed());
        JsonArray sorted = new JsonArray();
        tracks.forEach(sorted::add);
        d.add("orderTrack", sorted);
        return d;
    }

    /** type 2 accept, 3 picked up, 31 delivered, 5 delete a cancelled order */
    JsonObject operate(JsonObject rider, Map<String, String> p) {
        JsonObject o = order(p.get("orderId"));
        if (o == null) {
            return reply(0, "订单不存在", "");
        }
        String status = str(o, "status");
        String now = String.valueOf(Instant.now().getEpochSecond());
        String note;
        switch (String.valueOf(p.get("type"))) {
            case "2":
                if (!status.equals("21") || !str(o, "rider").isEmpty()) {
                    return reply(0, "该订单已被接单", "");
                }
                o.addProperty("status", "2");
                o.addProperty("rider", str(rider, "username"));
                o.addProperty("riderJiedanTime", now);
                note = "骑手已接单";
                break;
            case "3":
                if (!mine(o, rider) || !status.equals("2")) {
                    return reply(0, "订单不是待取货状态", "");
                }
                o.addProperty("status", "3");
                note = "骑手已取货";
                break;
            case "31":
                if (!mine(o, rider) || !status.equals("3")) {
                    return reply(0, "订单不是待送达状态", "");
                }
                o.addProperty("status", "31");
                o.addProperty("riderSongdaTime", now);
                note = "骑手已送达，待用户确认";
                break;
            case "5":
                if (!mine(o, rider) || !(status.equals("51") || refunded(o))) {
                    return reply(0, "只能删除已取消的订单", "");
                }
                o.addProperty("deleted", true);
                note = "骑手已删除订单";
                break;
            default:
                return reply(0, "操作类型错误", "");
        }
        JsonObject track = new JsonObject();
        track.addProperty("note", note);
        track.addProperty("addtime", now);
        o.getAsJsonArray("orderTrack").add(track);
        return reply(1, "操作成功", "");
    }

    JsonObject checkUpdate(Map<String, String> p) {
        String current = String.valueOf(p.get("version")).replaceFirst("^v", "");
        JsonObject newest = null;
        for (JsonObject v : versions(p.get("app_type"))) {
            if (compareVersions(str(v, "version"), current) > 0 && (newest == null || compareVersions(str(v, "version"), str(newest, "version")) > 0)) {
                newest = v;
            }
        }
        if (newest == null) {
            return reply(0, "已是最新版本", "");
        }
        JsonObject version = new JsonObject();
        version.addProperty("version", str(newest, "version"));
        version.addProperty("path", str(newest, "path"));
        return reply(1, "发现新版本", version);
    }

    JsonObject history(Map<String, String> p) {
        List<JsonObject> versions = versions(p.get("app_id"));
        versions.sort((a, b) -> compareVersions(str(b, "version"), str(a, "version")));
        JsonArray list = new JsonArray();
        for (JsonObject v : page(versions, page(p))) {
            JsonObject entry = new JsonObject();
            for (String key : new String[]{"version", "addtime", "update_content"}) {
                entry.addProperty(key, str(v, key));
            }
            list.add(entry);
        }
        return reply(1, "", list);
    }

    List<JsonObject> versions(String appType) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("versions")) {
            if (str(e.getAsJsonObject(), "app_type").equals(appType)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Every order, newest first. */
    List<JsonObject> orders() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("orders")) {
            list.add(e.getAsJsonObject());
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> Long.parseLong(str(o, "addtime"))).reversed());
        return list;
    }

    JsonObject order(String oid) {
        for (JsonObject o : orders()) {
            if (str(o, "oid").equals(oid)) {
                return o;
            }
        }
        return null;
    }

    JsonObject rider(String username) {
        for (JsonElement e : data.getAsJsonArray("riders")) {
            if (str(e.getAsJsonObject(), "username").equals(username)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static boolean mine(JsonObject order, JsonObject rider) {
        return str(order, "rider").equals(str(rider, "username"));
    }

    static boolean refunded(JsonObject order) {
        return "4".equals(str(order, "refund"));
    }

    /** start and end as yyyy-MM-dd, both days inclusive; a missing bound does not limit. */
    static boolean inRange(JsonObject order, String start, String end) {
        LocalDate day = Instant.ofEpochSecond(Long.parseLong(str(order, "addtime"))).atZone(ZoneId.systemDefault()).toLocalDate();
        return (start == null || !day.isBefore(LocalDate.parse(start))) && (end == null || !day.isAfter(LocalDate.parse(end)));
    }

    static <T> List<T> page(List<T> list, int page) {
        int from = Math.min((page - 1) * PAGE_SIZE, list.size());
        return list.subList(from, Math.min(from + PAGE_SIZE, list.size()));
    }

    static int page(Map<String, String> p) {
        return p.containsKey("p") ? Math.max(1, Integer.parseInt(p.get("p"))) : 1;
    }

    static String money(double value) {
        return String.format("%.2f", value);
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    static JsonObject reply(int status, String msg, Object data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty("msg", msg);
        reply.add("data", new Gson().toJsonTree(data));
        return reply;
    }

    /** The query's parameters, then a form body's. */
    static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) {
                p.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
            }
        }
        return p;
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
