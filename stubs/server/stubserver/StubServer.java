/*
 * Every call, known or not, is answered with HTTP 200 and Connection: close, and the outcome is
 * carried in the JSON status field; unknown paths get 404 there. A form reply's parameters are the
 * URL query merged with a form or multipart body; multipart file parts are stored as uploads that
 * later picture GETs return. Each JSON call is answered and counted under the object's lock, and
 * tests use that count to see whether the app made a request. Tests read and edit the tables
 * through table, change orders with markPaid, drop all changes with reset, and can stop and start
 * the server on the same port.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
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
    /** The wallet field of each fee type. */
    private static final Map<String, String> FEE_FIELDS = new HashMap<>();

    static {
        String[][] fields = {{"1", "pasueFee"}, {"2", "overtimeFee"}, {"4", "workFee"}, {"5", "referFee"},
                {"6", "manageFee"}, {"7", "firstFee"}, {"8", "addpersonFee"}};
        for (String[] f : fields) FEE_FIELDS.put(f[0], f[1]);
    }

    private final Gson gson = new Gson();
    private int nextId = 10000;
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
        for (JsonElement e : db.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.has("daysAgo")) o.addProperty("orderdate", System.currentTimeMillis() - o.get("daysAgo").getAsLong() * 86400000L);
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
        if (path.startsWith("pay/")) {
            out = payPage(path.substring(4)).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else if ("GET".equals(ex.getRequestMethod()) && path.matches(".*\\.(jpg|png)")) {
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
                JsonObject consultant = find("users", "id", consultantId);
                JsonArray mine = new JsonArray();
                if (consultant != null) { // a consultant who has left is no longer listed
                    consultant = copy(consultant);
                    consultant.remove("password");
                    mine.add(consultant);
                }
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
                    item.add("bankcardinfo", r.get("bankcardinfo"));
                    all.add(item);
                }
                JsonObject data = new JsonObject();
                data.addProperty("totalSize", all.size());
                data.add("detailDatas", page(all, p));
                return reply(200, "ok", data);
            }
            case "wallet/getManagerDetail": {
                // the screen orders and matches months by number within one year: this year's
                JsonArray incomes = new JsonArray();
                for (JsonObject r : rows("manageFees", "userid", p.get("userid"))) {
                    if (!thisYear(time(r))) continue;
                    JsonObject item = new JsonObject();
                    item.addProperty("month", new SimpleDateFormat("yyyy-MM").format(new Date(time(r))));
                    item.add("manageFee", r.get("manageFee"));
                    item.add("monthOrderFee", r.get("monthOrderFee"));
                    incomes.add(item);
                }
                JsonArray draws = new JsonArray();
                for (JsonObject r : rows("feeRecords", "userid", p.get("userid"))) {
                    if (r.get("type").getAsInt() != 6 || r.get("kind").getAsInt() != 1 || !thisYear(time(r))) continue;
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
                return reply(200, "ok", orderPage(orders, p));
            }
            case "order/uploadCertificate": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                if (order == null || p.get("idcard") == null || p.get("license") == null) return reply(201, "上传失败", null);
                order.addProperty("type", 1);
                order.addProperty("idcardPic", p.get("idcard"));
                order.addProperty("licensePic", p.get("license"));
                return reply(200, "ok", null);
            }
            case "team/jugeJoinRequest": {
                String id = p.get("userid");
                JsonObject team = teamWith("pending", id);
                if (team != null) {
                    JsonObject leader = user(team.get("leaderId").getAsString());
                    JsonObject data = new JsonObject();
                    data.add("leaderName", leader.get("name"));
                    data.add("leaderPhone", leader.get("phone"));
                    data.add("teamName", team.get("teamName"));
                    data.addProperty("amount", team.getAsJsonArray("members").size());
                    double total = 0;
                    for (JsonElement m : team.getAsJsonArray("members")) total += premium(m.getAsString(), Calendar.ERA);
                    data.addProperty("totalFee", fen(total));
                    return reply(200, "您的入团申请正在等待审核", data);
                }
                if (teamWith("members", id) != null) return reply(200, "已加入团队", user(id));
                return reply(200, "未加入团队", null);
            }
            case "team/getTeamRank": {
                JsonObject team = teamWith("members", p.get("userid"));
                if (team == null) return reply(201, "未加入团队", null);
                JsonObject data = new JsonObject();
                data.add("teamId", team.get("id"));
                data.add("leaderId", team.get("leaderId"));
                data.add("teamName", team.get("teamName"));
                data.add("monthRank", ranking(team, Calendar.MONTH));
                data.add("yearRank", ranking(team, Calendar.YEAR));
                return reply(200, "ok", data);
            }
            case "team/searchMember": {
                JsonObject team = find("teams", "id", p.get("teamId"));
                JsonArray month = ranking(team, Calendar.MONTH);
                JsonArray year = ranking(team, Calendar.YEAR);
                JsonArray found = new JsonArray();
                for (int i = 0; i < month.size(); i++) {
                    JsonObject m = month.get(i).getAsJsonObject();
                    if (!m.get("name").getAsString().contains(p.get("keyword"))) continue;
                    JsonObject y = null;
                    for (JsonElement e : year) if (e.getAsJsonObject().get("userid").equals(m.get("userid"))) y = e.getAsJsonObject();
                    JsonObject record = new JsonObject();
                    record.add("name", m.get("name"));
                    record.add("user", m.get("user"));
                    record.add("rankofmonth", m.get("rank"));
                    record.add("moneyofmonth", m.get("money"));
                    record.add("rankofyear", y.get("rank"));
                    record.add("moneyofyear", y.get("money"));
                    found.add(record);
                }
                return reply(200, "ok", found);
            }
            case "team/getJoinRequests": {
                JsonArray applicants = new JsonArray();
                for (JsonElement id : find("teams", "id", p.get("teamId")).getAsJsonArray("pending")) applicants.add(user(id.getAsString()));
                return reply(200, "ok", applicants);
            }
            case "team/auditJoinRequest": {
                JsonObject team = find("teams", "id", p.get("teamId"));
                JsonElement id = new JsonPrimitive(Integer.parseInt(p.get("userid")));
                if (!team.getAsJsonArray("pending").remove(id)) return reply(201, "没有这个入团申请", null);
                if ("1".equals(p.get("result"))) team.getAsJsonArray("members").add(id);
                return reply(200, "ok", null);
            }
            case "team/auditUser": {
                find("users", "id", p.get("userid")).addProperty("audited", Integer.parseInt(p.get("result")));
                return reply(200, "ok", null);
            }
            case "team/createTeam": {
                String id = p.get("userid");
                if (teamWith("members", id) != null) return reply(201, "您已加入团队，不能再创建团队", user(id));
                JsonObject team = new JsonObject();
                team.addProperty("id", db.getAsJsonArray("teams").size() + 1);
                team.addProperty("teamName", p.get("teamName"));
                team.addProperty("leaderId", Integer.parseInt(id));
                JsonArray members = new JsonArray();
                members.add(new JsonPrimitive(Integer.parseInt(id)));
                team.add("members", members);
                team.add("pending", new JsonArray());
                db.getAsJsonArray("teams").add(team);
                return reply(200, "ok", user(id));
            }
            case "wallet/getWallet": {
                JsonObject wallet = find("wallets", "userid", p.get("userid"));
                return wallet == null ? reply(201, "没有钱包", null) : reply(200, "ok", wallet);
            }
            case "wallet/getWithdrawlAccount":
                return reply(200, "ok", gson.toJsonTree(rows("accounts", "userid", p.get("userid"))));
            case "wallet/addWithdrawlAccount": {
                if (rows("accounts", "userid", p.get("userid")).size() >= 2) return reply(201, "最多绑定两张银行卡", null);
                JsonObject account = new JsonObject();
                account.addProperty("id", ++nextId);
                account.addProperty("userid", Integer.parseInt(p.get("userid")));
                account.addProperty("account_num", p.get("account_num"));
                account.addProperty("account_name", p.get("account_name"));
                account.addProperty("bank_name", p.get("bank_name"));
                db.getAsJsonArray("accounts").add(account);
                return reply(200, "ok", account);
            }
            case "wallet/deleteWithdrawlAccount": {
                JsonObject account = find("accounts", "id", p.get("accountId"));
                if (account == null || !account.get("userid").getAsString().equals(p.get("userid"))) return reply(201, "没有这个账户", null);
                db.getAsJsonArray("accounts").remove(account);
                return reply(200, "ok", null);
            }
            case "user/verifyPwd": {
                JsonObject user = find("users", "phone", p.get("phone"));
                boolean right = user != null && !"0".equals(p.get("pwd")) && user.get("pwd").getAsString().equals(p.get("pwd"));
                return reply(200, right ? "success" : "failure", null);
            }
            case "user/setPayPassword":
                find("users", "id", p.get("userid")).addProperty("pwd", p.get("pwd"));
                return reply(200, "ok", null);
            case "wallet/saveWithdrawlInfo": {
                JsonObject user = find("users", "id", p.get("userid"));
                if (!user.get("pwd").getAsString().equals(p.get("withdrawlPwd"))) return reply(200, "提现密码不正确！", null);
                JsonObject wallet = find("wallets", "userid", p.get("userid"));
                String field = FEE_FIELDS.get(p.get("type"));
                double amount = Double.parseDouble(p.get("amount"));
                if (wallet == null || field == null || wallet.get(field).getAsDouble() < amount) return reply(200, "余额不足！", null);
                wallet.addProperty(field, fen(wallet.get(field).getAsDouble() - amount));
                JsonObject record = new JsonObject();
                record.addProperty("userid", Integer.parseInt(p.get("userid")));
                record.addProperty("type", Integer.parseInt(p.get("type")));
                record.addProperty("kind", 1);
                record.addProperty("money", amount);
                record.addProperty("time", System.currentTimeMillis());
                JsonObject card = new JsonObject();
                card.addProperty("bank_name", p.get("union"));
                card.addProperty("account_num", p.get("account"));
                card.addProperty("account_name", p.get("realname"));
                record.add("bankcardinfo", card);
                db.getAsJsonArray("feeRecords").add(record);
                return reply(200, "提现申请ok", null);
            }
            case "order/getRefereeInfo": {
                JsonObject user = find("users", "id", p.get("userid"));
                return reply(200, "ok", user != null && user.has("referee") ? user(user.get("referee").getAsString()) : null);
            }
            case "order/queryOderByLicenseplate":
                for (JsonObject o : rows("orders", "licenseplate", p.get("licenseplate"))) {
                    if ("confirmed".equals(o.get("state").getAsString())) return reply(200, "ok", o.get("id"));
                }
                return reply(200, "没有未支付的订单", null);
            case "order/huanCanceleOrder": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                if (order == null) return reply(201, "没有这个订单", null);
                if ("paid".equals(order.get("state").getAsString())) return reply(201, "订单已支付，不能撤销", null);
                order.addProperty("state", "cancelled");
                return reply(200, "ok", null);
            }
            case "order/confirmVehicleOrder": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                if (order == null) return reply(201, "没有这个订单", null);
                for (String key : new String[]{"name", "phone", "idcard_number", "receiveName", "receivePhone", "receiveAddress"}) {
                    order.addProperty(key, p.get(key));
                }
                order.addProperty("state", "confirmed");
                return reply(200, "ok", null);
            }
            case "order/huanAuditInsuranceOrder": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                if (order == null) return reply(201, "没有这个订单", null);
                if (p.get("name") == null || p.get("name").isEmpty()) return reply(201, "被保人姓名不能为空", null);
                if (!validIdNumber(p.get("idcard_number"))) return reply(201, "被保人身份证号码有误，请核对后重新投保", null);
                JsonObject data = new JsonObject();
                if (order.has("compulsoryCal")) data.addProperty("compulsoryNo", "PDZA" + order.get("id").getAsString());
                if (order.has("commerceCal")) data.addProperty("commerceNo", "PDAA" + order.get("id").getAsString());
                order.add("other_orderNum", data.get("compulsoryNo"));
                order.add("ordernum", data.get("commerceNo"));
                return reply(200, "ok", data);
            }
            case "order/huanDistribution": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                if (order == null) return reply(201, "没有这个订单", null);
                order.addProperty("deliveryAddress", p.get("address"));
                order.addProperty("deliveryPhone", p.get("phone"));
                order.addProperty("deliveryName", p.get("name"));
                return reply(200, "ok", null);
            }
            case "order/huanApplyPay": {
                JsonObject order = find("orders", "ordernum", p.get("commercialNo"));
                if (order == null) order = find("orders", "other_orderNum", p.get("compulsoryNo"));
                if (order == null) return reply(201, "没有核保通过的订单", null);
                for (String k : new String[]{"compulsoryAmount", "commercialAmount"}) {
                    if (!p.get(k).matches("\\d+")) return reply(201, "支付金额须为整数分", null);
                }
                JsonObject data = new JsonObject();
                data.addProperty("url", url() + "pay/" + order.get("id").getAsString());
                return reply(200, "ok", data);
            }
            case "order/queryStatus": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                JsonObject r = reply(200, "ok", null);
                r.addProperty("data", order != null && "paid".equals(order.get("state").getAsString()) ? 1 : 0);
                return r;
            }
            case "car/getCarModels": {
                JsonArray found = new JsonArray();
                for (JsonElement e : db.getAsJsonArray("carModels")) {
                    String series = e.getAsJsonObject().get("series").getAsString();
                    if (!p.get("series").isEmpty() && (series.contains(p.get("series")) || p.get("series").contains(series))) found.add(e);
                }
                return reply(200, "ok", found);
            }
            case "price/quotaPrice":
                return quote(p, 1, "华安保险", 1.0, 0.10);
            case "price/jinTaiquotaPrice":
                return quote(p, 2, "锦泰财险", 0.92, 0.12);
            case "price/getPriceHistoryList": {
                List<JsonObject> orders = rows("orders", "userid", p.get("userid"));
                orders.removeIf(o -> o.has("historyDeleted") || !o.has("vehicle"));
                return reply(200, "ok", orderPage(orders, p));
            }
            case "price/deleteHistoryPrice": {
                JsonObject order = find("orders", "id", p.get("orderId"));
                if (order == null) return reply(201, "没有这个订单", null);
                order.addProperty("historyDeleted", true);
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

    /**
     * One insurer's quote from the request's own inputs and the insurer's rate factor: compulsory
     * by seats, the damage item from the new-car price, third party and scratch by their coverage
     * codes, the vehicle tax, and the work fee as a share of the commercial premium. It creates
     * the quoted order.
     */
    private JsonObject quote(Map<String, String> p, int companyId, String companyName, double rate, double workFeeRate) {
        JsonObject model = find("carModels", "model_code", p.get("model_code"));
        if (model == null) return reply(200, "车型信息缺失，请重新选择车型", new JsonPrimitive("车型信息缺失"));
        double newValue = Double.parseDouble(p.get("newValue"));
        if (companyId == 2 && newValue > 500000) return reply(201, "新车购置价超过50万元，锦泰财险暂不承保", null);
        int id = ++nextId;
        JsonArray items = new JsonArray();
        double commerce = 0;
        for (JsonElement e : new JsonParser().parse(p.get("insuranceItems")).getAsJsonArray()) {
            JsonObject item = e.getAsJsonObject();
            long coverage = item.get("coverage").getAsLong();
            double fee = coverage == 306006009 ? 1200 : coverage == 365001 ? 400 : 539 + newValue * 0.0128;
            fee = fen(fee * rate);
            item.addProperty("fee", fee);
            commerce = fen(commerce + fee);
            items.add(item);
        }
        boolean compulsory = !"0".equals(p.get("compulsorystartdate"));
        double compulsoryFee = compulsory ? (Integer.parseInt(p.get("seatingcapacity")) < 6 ? 950 : 1100) : 0;
        double tax = compulsory ? 420 : 0;
        JsonArray details = new JsonArray();
        for (JsonElement item : items) details.add(item);
        details.add(detail("交强险", compulsory ? 122000 : 0, compulsoryFee));
        details.add(detail("车船税", 0, tax));
        details.add(detail("商业险", 0, commerce));

        JsonObject vehicle = new JsonObject();
        String[][] fields = {{"licenseplate", "licenseplate"}, {"ownerName", "ownerName"}, {"enginenumber", "enginenumber"},
                {"framenumber", "framenumber"}, {"registrationDate", "registrationDate"}, {"issueDate", "issueDate"},
                {"transfer", "transfer"}, {"transferDate", "transferDate"}, {"idcardNum", "idcard_number"},
                {"provence", "province"}, {"provence_no", "province_no"}, {"city_no", "city_no"}, {"county_no", "country_no"}};
        for (String[] f : fields) {
            String value = p.get(f[1]);
            if (value != null && !value.isEmpty() && !"null".equals(value)) vehicle.addProperty(f[0], value);
        }
        vehicle.add("model_name", model.get("series"));
        JsonObject order = new JsonObject();
        order.addProperty("id", id);
        order.addProperty("userid", Integer.parseInt(p.get("userid")));
        order.addProperty("state", "quoted");
        order.addProperty("type", 0);
        order.addProperty("companyId", companyId);
        order.addProperty("licenseplate", p.get("licenseplate"));
        order.addProperty("money", fen(compulsoryFee + commerce + tax));
        order.addProperty("orderdate", System.currentTimeMillis());
        order.add("vehicle", vehicle);
        order.add("insuranceDetail", details);
        order.addProperty("kind", items.size() > 0 ? 1 : 2); // 2: compulsory only, listed by its own start
        // each insurance from its requested start ("0": not bought) to one year on
        String[][] periods = {{"commercestartdate", "startdate", "enddate"}, {"compulsorystartdate", "other_startdate", "other_enddate"}};
        for (String[] period : periods) {
            long start = Long.parseLong(p.get(period[0]));
            if (start == 0) continue;
            Calendar end = Calendar.getInstance();
            end.setTimeInMillis(start);
            end.add(Calendar.YEAR, 1);
            order.addProperty(period[1], start);
            order.addProperty(period[2], end.getTimeInMillis());
        }
        JsonObject price = new JsonObject();
        price.addProperty("companyName", companyName);
        price.addProperty("companyId", companyId);
        price.addProperty("orderId", id);
        price.addProperty("priceId", "P" + id);
        if (compulsory) {
            order.addProperty("compulsoryCal", "CALJ" + id);
            price.addProperty("compulsoryAmount", compulsoryFee);
            price.add("compulsoryBaseInfo", cal("CALJ" + id));
        }
        if (items.size() > 0) {
            order.addProperty("commerceCal", "CALS" + id);
            price.addProperty("commerceAmount", commerce);
            price.add("commerceBaseInfo", cal("CALS" + id));
        }
        JsonObject taxData = new JsonObject();
        taxData.addProperty("sum_up_tax", String.format(java.util.Locale.US, "%.2f", tax));
        price.add("tax", taxData);
        price.addProperty("workFee", fen(commerce * workFeeRate));
        price.add("insuranceItem", items);
        db.getAsJsonArray("orders").add(order);
        JsonObject data = new JsonObject();
        data.add("huanPriceData", price);
        return reply(200, "ok", data);
    }

    private static JsonObject detail(String name, long coverage, double fee) {
        JsonObject detail = new JsonObject();
        detail.addProperty("insurancename", name);
        detail.addProperty("coverage", coverage);
        detail.addProperty("fee", fee);
        return detail;
    }

    private static JsonObject cal(String no) {
        JsonObject info = new JsonObject();
        info.addProperty("cal_app_no", no);
        return info;
    }

    /** Marks an order paid, as the insurer's payment would; only a test calls this. */
    public synchronized void markPaid(int orderId) {
        JsonObject order = find("orders", "id", String.valueOf(orderId));
        order.addProperty("state", "paid");
        order.addProperty("orderdate", System.currentTimeMillis());
    }

    /** The insurer's pay page of an order. */
    private synchronized String payPage(String orderId) {
        JsonObject order = find("orders", "id", orderId);
        String money = order == null ? "" : order.get("money").getAsString();
        return "<html><head><title>华安保险</title></head><body><h3>订单 " + orderId + " 应付 " + money
                + " 元</h3><p>请使用微信扫一扫，扫描二维码完成支付</p></body></html>";
    }

    /** An 18-character mainland ID number whose last character is its check digit. */
    private static boolean validIdNumber(String id) {
        if (id == null || !id.matches("\\d{17}[\\dXx]")) return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * weights[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** A user as the app reads it, without the login password. */
    private JsonObject user(String id) {
        JsonObject user = copy(find("users", "id", id));
        user.remove("password");
        return user;
    }

    /** The team whose list (members or pending) holds the user. */
    private JsonObject teamWith(String list, String userId) {
        for (JsonElement t : db.getAsJsonArray("teams")) {
            for (JsonElement id : t.getAsJsonObject().getAsJsonArray(list)) {
                if (id.getAsString().equals(userId)) return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** A user's paid premium in this month (MONTH), this year (YEAR) or ever (ERA). */
    private double premium(String userId, int period) {
        Calendar now = Calendar.getInstance();
        double sum = 0;
        for (JsonObject o : rows("orders", "userid", userId)) {
            if (!"paid".equals(o.get("state").getAsString())) continue;
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(o.get("orderdate").getAsLong());
            if (period != Calendar.ERA && at.get(Calendar.YEAR) != now.get(Calendar.YEAR)) continue;
            if (period == Calendar.MONTH && at.get(Calendar.MONTH) != now.get(Calendar.MONTH)) continue;
            sum += o.get("money").getAsDouble();
        }
        return fen(sum);
    }

    /** The team's members by premium in the period, ranked from 1; rank 0 for no premium. */
    private JsonArray ranking(JsonObject team, int period) {
        List<JsonObject> records = new ArrayList<>();
        for (JsonElement id : team.getAsJsonArray("members")) {
            JsonObject record = new JsonObject();
            JsonObject user = user(id.getAsString());
            record.add("user", user);
            record.add("userid", user.get("id"));
            record.add("name", user.get("name"));
            record.addProperty("money", premium(id.getAsString(), period));
            records.add(record);
        }
        records.sort((a, b) -> Double.compare(b.get("money").getAsDouble(), a.get("money").getAsDouble()));
        JsonArray ranked = new JsonArray();
        for (int i = 0; i < records.size(); i++) {
            records.get(i).addProperty("rank", records.get(i).get("money").getAsDouble() > 0 ? i + 1 : 0);
            ranked.add(records.get(i));
        }
        return ranked;
    }

    /** A page of orders, newest first, with their total. */
    private JsonObject orderPage(List<JsonObject> orders, Map<String, String> p) {
        orders.sort((a, b) -> Long.compare(b.get("orderdate").getAsLong(), a.get("orderdate").getAsLong()));
        JsonArray all = new JsonArray();
        for (JsonObject o : orders) all.add(order(o));
        JsonObject data = new JsonObject();
        data.addProperty("vehicleorderAmount", all.size());
        data.add("vehicleorderRecords", page(all, p));
        return data;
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

    /** An amount to the fen. */
    private static double fen(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static boolean thisYear(long time) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(time);
        return at.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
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
