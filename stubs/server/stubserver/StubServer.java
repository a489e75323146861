package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's backend server, which cannot be had here. It keeps its state in memory,
 * loaded from stubs/server/seed.json, answers the app's form posts under /insurance/ with
 * {status, message, data}, and serves pictures (the placeholder, or what was uploaded).
 */
public class StubServer {
    private static final File DIR = new File("stubs/server");
    private final Gson gson = new Gson();
    private HttpServer http;
    private int port;
    private JsonObject db;
    private final Map<String, byte[]> files = new HashMap<>();
    /** The number of calls answered so far. */
    public volatile int calls;

    public StubServer() {
        reset();
    }

    /** Loads the seed again, dropping every change. */
    public synchronized void reset() {
        try {
            db = new JsonParser().parse(new String(Files.readAllBytes(new File(DIR, "seed.json").toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        files.clear();
        calls = 0;
    }

    /** Starts on 127.0.0.1; a restart keeps the first port. */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/insurance/", this::handle);
        http.start();
        port = http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + port + "/insurance/";
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/insurance/".length());
        byte[] body = readAll(ex.getRequestBody());
        byte[] out;
        String type;
        if ("GET".equals(ex.getRequestMethod()) && path.matches(".*\\.(jpg|png)")) {
            byte[] file = files.get(path);
            out = file != null ? file : Files.readAllBytes(new File(DIR, "placeholder.png").toPath());
            type = "image/png";
        } else {
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9), p);
            } else {
                p.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            JsonObject reply;
            synchronized (this) {
                reply = answer(path, p);
                calls++;
            }
            out = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "user/login": {
                JsonObject user = find("users", "phone", p.get("phone"));
                if (user == null || !user.get("password").getAsString().equals(p.get("password"))) {
                    return reply(201, "手机号或密码错误", null);
                }
                JsonObject data = copy(user);
                data.remove("password");
                return reply(200, "ok", data);
            }
            case "user/saveErrorMessage": {
                JsonObject feedback = new JsonObject();
                feedback.addProperty("content", p.get("content"));
                feedback.addProperty("versionCode", p.get("versionCode"));
                feedback.addProperty("userid", p.get("userid"));
                db.getAsJsonArray("feedbacks").add(feedback);
                return reply(200, "ok", null);
            }
            case "consultant/getMyConsultant": {
                JsonObject user = find("users", "id", p.get("userid"));
                String consultantId = user != null && user.has("consultant") ? user.get("consultant").getAsString()
                        : db.get("recommendedConsultant").getAsString();
                JsonObject consultant = copy(find("users", "id", consultantId));
                consultant.remove("password");
                JsonArray mine = new JsonArray();
                mine.add(consultant);
                JsonObject data = new JsonObject();
                data.add("myConsultant", mine);
                data.addProperty("amount", 1);
                data.add("maintainConsultant", new JsonArray());
                return reply(200, "ok", data);
            }
            case "consultant/getOtherConsultant": {
                JsonArray all = db.getAsJsonArray("fourServices");
                JsonObject data = new JsonObject();
                data.addProperty("amount", all.size());
                data.add("maintainConsultant", page(all, p));
                return reply(200, "ok", data);
            }
            case "consultant/applyEco": {
                JsonObject application = new JsonObject();
                for (Map.Entry<String, String> e : p.entrySet()) application.addProperty(e.getKey(), e.getValue());
                db.getAsJsonArray("ecoApplications").add(application);
                return reply(200, "ok", null);
            }
            case "wallet/getWalletDetailByType": {
                List<JsonObject> records = rows("feeRecords", "userid", p.get("userid"));
                records.removeIf(r -> !r.get("type").getAsString().equals(p.get("type")));
                records.sort((a, b) -> Long.compare(time(b), time(a)));
                JsonArray all = new JsonArray();
                for (JsonObject r : records) {
                    JsonObject item = new JsonObject();
                    item.add("money", r.get("money"));
                    item.addProperty("getTime", time(r));
                    item.add("type", r.get("kind"));
                    item.add("userName", r.get("userName"));
                    item.add("licenseplate", r.get("licenseplate"));
                    if (r.has("accountId")) item.add("bankcardinfo", find("accounts", "id", r.get("accountId").getAsString()));
                    all.add(item);
                }
                JsonObject data = new JsonObject();
                data.addProperty("totalSize", all.size());
                data.add("detailDatas", page(all, p));
                return reply(200, "ok", data);
            }
            case "wallet/getManagerDetail": {
                JsonArray incomes = new JsonArray();
                for (JsonObject r : rows("manageFees", "userid", p.get("userid"))) {
                    JsonObject item = new JsonObject();
                    item.addProperty("month", new SimpleDateFormat("yyyy-MM").format(new Date(time(r))));
                    item.add("manageFee", r.get("manageFee"));
                    item.add("monthOrderFee", r.get("monthOrderFee"));
                    incomes.add(item);
                }
                JsonArray draws = new JsonArray();
                for (JsonObject r : rows("feeRecords", "userid", p.get("userid"))) {
                    if (r.get("type").getAsInt() != 6 || r.get("kind").getAsInt() != 1) continue;
                    JsonObject item = new JsonObject();
                    item.add("money", r.get("money"));
                    item.addProperty("time", time(r));
                    draws.add(item);
                }
                JsonObject data = new JsonObject();
                data.add("manageCommerDetail", incomes);
                data.add("withdrawalDetail", draws);
                return reply(200, "ok", data);
            }
            case "order/getVehicleOrderByPage": {
                List<JsonObject> orders = rows("orders", "userid", p.get("userid"));
                orders.removeIf(o -> !"paid".equals(o.get("state").getAsString()));
                if (orders.isEmpty()) return reply(200, "ok", null);
                orders.sort((a, b) -> Long.compare(b.get("orderdate").getAsLong(), a.get("orderdate").getAsLong()));
                JsonArray all = new JsonArray();
                for (JsonObject o : orders) all.add(order(o));
                JsonObject data = new JsonObject();
                data.addProperty("vehicleorderAmount", all.size());
                data.add("vehicleorderRecords", page(all, p));
                return reply(200, "ok", data);
            }
            case "order/uploadCertificate": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                if (order == null || p.get("idcard") == null || p.get("license") == null) return reply(201, "上传失败", null);
                order.addProperty("type", 1);
                order.addProperty("idcardPic", p.get("idcard"));
                order.addProperty("licensePic", p.get("license"));
                return reply(200, "ok", null);
            }
            default:
                return reply(404, "no such call: " + path, null);
        }
    }

    /** A picture the server holds under a path, or null. */
    public synchronized byte[] file(String path) {
        return files.get(path);
    }

    /** A table of the state, for a test to read. */
    public synchronized JsonArray table(String name) {
        return db.getAsJsonArray(name);
    }

    /** The rows of page pageNum (from 1) of pageSize rows. */
    private static JsonArray page(JsonArray all, Map<String, String> p) {
        int size = Integer.parseInt(p.get("pageSize"));
        int from = (Integer.parseInt(p.get("pageNum")) - 1) * size;
        JsonArray rows = new JsonArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++) rows.add(all.get(i));
        return rows;
    }

    /** An order as the app reads it, with its company. */
    private JsonObject order(JsonObject o) {
        JsonObject copy = copy(o);
        copy.add("companyInfo", find("companies", "id", o.get("companyId").getAsString()));
        return copy;
    }

    /** Reads a multipart body: text parts into p, file parts kept under idcard/original/ by name. */
    private void multipart(byte[] body, String boundary, Map<String, String> p) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote("--" + boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.lastIndexOf("\r\n"));
            String name = headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=\"")) {
                String file = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
                files.put("idcard/original/" + file, content.getBytes(StandardCharsets.ISO_8859_1));
                p.put(name, file);
            } else {
                p.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A seed row's time: its own, or day "day" of the month "monthsAgo" months before now. */
    private static long time(JsonObject r) {
        if (r.has("time")) return r.get("time").getAsLong();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -r.get("monthsAgo").getAsInt());
        c.set(Calendar.DAY_OF_MONTH, r.has("day") ? r.get("day").getAsInt() : 1);
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /** The rows of a table whose key holds value. */
    private List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) found.add(e.getAsJsonObject());
        }
        return found;
    }

    private JsonObject find(String table, String key, String value) {
        List<JsonObject> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private JsonObject copy(JsonObject o) {
        return gson.fromJson(gson.toJson(o), JsonObject.class);
    }

    private static JsonObject reply(int status, String message, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        r.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
        return r;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        return bos.toByteArray();
    }
}
