// Part of the backend stand-in: the plain JSON posts to HttpTool.URL paths ({resultStatus,message,data}),
// the REST posts under driver-service/ ({code,success,message,data}, 100200 = ok), multipart uploads and downloads.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static stub.server.AppMethods.num;
import static stub.server.Call.obj;
import static stub.server.Store.str;

final class JsonPaths {

    interface PathHandler {
        /** data of the reply; throw Call.RopError for a business failure. */
        JsonElement handle(Call c, JsonObject body) throws Call.RopError;
    }

    /** Paths answered by Generic's handlers: "path kind collection [key]". */
    static final String[] GENERIC = {
            // HttpTool.URL paths
            "blackboard/theme_list list blackboard.theme themeList",
            "blackboard/theme_queryByCenter list blackboard.theme themeList",
            "blackboard/theme_myThemes_1 list blackboard.theme",
            "blackboard/theme_queryThemeByID one blackboard.theme",
            "blackboard/theme_publish add blackboard.theme",
            "blackboard/theme_delete del blackboard.theme",
            "blackboard/theme_up act blackboard.vote",
            "blackboard/theme_down act blackboard.vote",
            "blackboard/theme_cancelUpAndDown act blackboard.vote",
            "blackboard/discuss_discuss add blackboard.discuss",
            "blackboard/discuss_delete del blackboard.discuss",
            "message/msg_sentToUser_1 add chat.message",
            "message/card_transpondCardMsg add chat.message",
            "message/bill_upload add bill",
            "goodsInfo/info_goodsTranspond add chat.message",
            "goodsInfo/info_read act goods.read",
            "cmpny/info_complain add complaint",
            "cmpny/group_driverOperate act group.member",
            "manager/app_createAppComment add appComment",
            // REST driver-service paths
            "captain/tip/get one captain.tip",
            "captain/transferAgain act transfer.order",
            "sealsample/detail one sealsample",
            "sealsample/save add sealsample",
            "sealsample/upload/check one sealsample",
            "order/appointment/cancel del order.appointment",
            "driver/creditStatus/query one driver.credit",
            "driver/dataUploadRecord/save add driver.dataUpload",
            "activity/chance/add add activity.chance",
    };

    private final BackendServer server;
    private final Map<String, PathHandler> plain = new HashMap<>();
    private final Map<String, PathHandler> rest = new HashMap<>();
    /** Plain paths that answer without a session. */
    private static final java.util.Set<String> OPEN = new java.util.HashSet<>(java.util.Arrays.asList(
            "manager/app_newAppVersion", "config/info_commonConfig", "config/info_aroundCitys", "check.json", "read.json",
            // multipart sends that carry no session field
            "message/msg_sentToUser_1", "message/bill_upload"));

    JsonPaths(BackendServer server) {
        this.server = server;

        // ---- HttpTool.URL paths
        plain.put("manager/app_newAppVersion", (c, b) -> {
            JsonObject best = null;
            for (JsonObject v : c.store.all("appVersions"))
                if (best == null || num(v, "verCode") > num(best, "verCode")) best = v;
            if (best == null) return null;
            JsonObject o = best.deepCopy();
            String url = str(o, "fileUrl");
            if (url != null && url.startsWith("/")) o.addProperty("fileUrl", server.url() + url);
            return o;
        });
        plain.put("user/info_modify", (c, b) -> {
            JsonObject u = c.user();
            JsonObject m = b.has("modifyUserInfo") && b.get("modifyUserInfo").isJsonObject() ? b.getAsJsonObject("modifyUserInfo") : new JsonObject();
            for (Map.Entry<String, JsonElement> e : m.entrySet()) {
                if (e.getValue().isJsonNull()) continue;
                if ("confirm".equals(e.getKey())) u.addProperty("needConfirm", "ON".equals(e.getValue().getAsString()));
                else if ("idCode".equals(e.getKey())) u.addProperty("idCard", e.getValue().getAsString());
                else u.add(e.getKey(), e.getValue());
            }
            JsonObject o = u.deepCopy();
            o.addProperty("sessionID", c.session);
            return o;
        });
        plain.put("user/info_location", (c, b) -> {
            JsonObject f = b.deepCopy();
            f.remove("session");
            f.addProperty("_owner", c.userCode());
            c.store.insert("locations", f);
            return new JsonObject();
        });
        // Cities near the fix, nearest first (the first is the driver's city), from the city list the app bundles.
        plain.put("config/info_aroundCitys", (c, b) -> {
            double lat = b.has("lat") ? b.get("lat").getAsDouble() : 0, lon = b.has("lon") ? b.get("lon").getAsDouble() : 0;
            java.util.List<JsonObject> cities = new java.util.ArrayList<>();
            try {
                JsonObject all = com.google.gson.JsonParser.parseString(new String(Files.readAllBytes(
                        BackendServer.projectFile("src/main/assets/citys.json")), StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement e : all.getAsJsonObject("data").getAsJsonArray("citys")) {
                    JsonObject city = e.getAsJsonObject().getAsJsonObject("city");
                    if (str(city, "regionLevel").matches("d[01]")) cities.add(city); // cities, not districts
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            cities.sort(java.util.Comparator.comparingDouble(city -> Math.hypot(
                    city.get("latitude").getAsDouble() - lat, city.get("longitude").getAsDouble() - lon)));
            JsonArray near = new JsonArray();
            for (JsonObject city : cities.subList(0, Math.min(5, cities.size()))) near.add(city);
            return obj("citys", near);
        });
        // A driver's profile for the message board: public user fields and the latest of their board posts.
        plain.put("user/info_driverInfo", (c, b) -> {
            c.user();
            String code = b.has("usercode") ? b.get("usercode").getAsString() : null;
            JsonObject u = c.store.find("users", "userCode", code);
            if (u == null) throw Call.biz("user-info_driverInfo", "USER_NOT_EXIST", "用户不存在");
            JsonObject info = new JsonObject();
            for (String k : new String[]{"userCode", "userNick", "userLogo", "idCardIsPass", "activeDays", "grade", "userSign"})
                if (u.has(k)) info.add(k, u.get(k));
            JsonObject theme = null;
            int n = 0;
            for (JsonObject t : c.store.all("blackboard.theme"))
                if (code.equals(str(t, "userCode"))) {
                    theme = t.deepCopy();
                    n++;
                }
            if (theme == null) theme = new JsonObject();
            theme.addProperty("totalThemeCount", n);
            return obj("userInfo", info, "theme", theme);
        });
        // A board post with its comments (blackboard.discuss of the post, newest first), as the detail page reads them.
        plain.put("blackboard/theme_queryThemeByID", (c, b) -> {
            String id = b.has("themeID") ? b.get("themeID").getAsString() : null;
            JsonObject t = c.store.find("blackboard.theme", "themeID", id);
            if (t == null) throw Call.biz("blackboard-theme_queryThemeByID", "NOT_EXIST", "留言不存在");
            JsonObject o = t.deepCopy();
            JsonArray discuss = new JsonArray();
            java.util.List<JsonObject> all = c.store.all("blackboard.discuss");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject d = all.get(i);
                if (!id.equals(str(d, "themeID"))) continue;
                JsonObject from = c.store.find("users", "userCode", str(d, "_owner"));
                discuss.add(obj("id", str(d, "id"), "themeID", id, "content", str(d, "content"), "time", str(d, "createTime"),
                        "fromUser", obj("userCode", str(d, "_owner"), "userNick", from == null ? null : str(from, "userNick"),
                                "idCardIsPass", from == null ? null : from.get("idCardIsPass")),
                        "toUser", obj("userCode", str(d, "replyUserCode"))));
            }
            o.add("discuss", discuss);
            return o;
        });
        // The common configuration of the type asked for (POIType: the kinds of board posts).
        plain.put("config/info_commonConfig", (c, b) -> b.has("commonConfigType")
                ? c.store.obj("commonConfig").get(b.get("commonConfigType").getAsString()) : c.store.obj("commonConfig"));
        // A report on a goods source, kept as sent (an empty reason list stays "", which the read-only page splits).
        plain.put("goodsInfo/info_report", (c, b) -> {
            JsonObject r = b.deepCopy();
            r.remove("session");
            r.addProperty("_owner", c.userCode());
            r.addProperty("createTime", System.currentTimeMillis());
            c.store.insert("goods.report", r);
            return new JsonObject();
        });
        // The driver's own report on a goods source, its stars as the grade the read-only page reads; none (null data)
        // lets the app offer the form.
        plain.put("goodsInfo/info_goodsReportQuery", (c, b) -> {
            String code = b.has("stockCode") ? b.get("stockCode").getAsString() : null;
            for (JsonObject r : AppMethods.mine(c, "goods.report"))
                if (code != null && code.equals(str(r, "stockCode"))) {
                    JsonObject o = r.deepCopy();
                    o.add("grade", r.get("stockGrade"));
                    return o;
                }
            return null;
        });
        // The message service: the pushes kept for the user while the app was closed, as the push client hands them over.
        plain.put("check.json", (c, b) -> {
            return Pushes.handOver(c, uid(c, b));
        });
        // The read receipt {header, body:{uid, mid, type}}: the user's message is marked read.
        plain.put("read.json", (c, b) -> {
            if (b.has("body") && b.get("body").isJsonObject()) b = b.getAsJsonObject("body");
            String id = b.has("mid") ? b.get("mid").getAsString() : null;
            JsonObject m = c.store.find("messages", "id", id);
            if (m != null && b.has("uid") && b.get("uid").getAsString().equals(str(m, "_owner"))) m.addProperty("read", true);
            return new JsonObject();
        });
        // A driver's request to cancel an order for a compensation, sent as the form bean consultReq.*: it becomes the
        // order's pending consultation (state 8, consultRecord) that the order and consult screens read.
        plain.put("assureOrder/assureOrderConsultCreate", (c, b) -> {
            JsonObject d = AppMethods.dto(c, c.need("consultReq.orderNumber"));
            JsonArray urls = new JsonArray();
            if (c.p("consultReq.file") != null) urls.add(c.p("consultReq.file"));
            JsonObject rec = obj("orderNumber", str(d, "orderNumber"), "consultRecordCode", c.store.nextCode("CR"), "consultResult", 1,
                    "consultType", 1, "consultReason", c.p("consultReq.consultReason"), "consultOthersReason", c.p("consultReq.consultOthersReason"),
                    "consultPay", (long) c.d("consultReq.consulMoeny", 0), "consultDate", System.currentTimeMillis(), "consultEvidenceUrls", urls,
                    "createUser", obj("userCode", c.userCode(), "userName", str(c.user(), "userName")));
            d.add("consultRecord", rec.deepCopy());
            AppMethods.setState(d, 8, "协商中");
            rec.addProperty("_owner", c.userCode());
            c.store.insert("assureorder.consult", rec);
            return new JsonObject();
        });
        // The push server (Pushes): a chat line also reaches its target (its GENERIC record is still kept);
        // the push client fetches with the user's code, without a session.
        plain.put("message/msg_sentToUser_1", Pushes::chat);
        plain.put("message/push.json", Pushes::fetch);
        OPEN.add("message/push.json");

        // ---- REST driver-service paths
        rest.put("driver/driverTip/query", (c, b) -> {
            boolean passed = num(AppMethods.certify(c), "certifystate") == 4;
            boolean hasPay = str(c.user(), "_payPassword") != null;
            return obj("show", !passed || !hasPay, "certifyPassFlag", passed, "accountUpdateFlag", hasPay);
        });
        // Before a grab: a tip (leading to the real-name certification) when the driver's licence is missing or expired.
        rest.put("driverOrder/driverDevice/validate", (c, b) -> {
            JsonObject cert = AppMethods.certify(c);
            long end = AppMethods.lng(cert, "driverlicenceexpiretime");
            return obj("tipText", str(cert, "drivinglicence") == null ? "您还未上传驾驶证，请先完成实名认证"
                    : end > 0 && end < System.currentTimeMillis() ? "您的驾驶证已过期，请重新认证" : null);
        });
        rest.put("driver/signStatus/query", (c, b) -> {
            int n = 0;
            for (JsonObject o : AppMethods.myOrders(c)) if (num(o, "assureOrderDTO.ordersimplestate") == 4) n++;
            return obj("isKhSuc", Boolean.TRUE.equals(AppMethods.bool(c.user(), "_signStatus")), "count", n);
        });
        // Platform location reporting is asked only for orders registered with the platform.
        rest.put("data/province/upload", (c, b) -> {
            boolean platform = false;
            for (JsonObject o : AppMethods.myOrders(c))
                if (Boolean.TRUE.equals(AppMethods.bool(o, "_platform"))) platform = true;
            return obj("uploadable", platform, "orderable", true);
        });
        // Arrival at the loading point of an appointment: only within its radius (code 10000010 outside).
        rest.put("order/appointment/confirm", (c, b) -> {
            JsonObject a = AppMethods.mineOne(c, "order.appointment", "appointmentNo", c.need("appointmentNo"));
            double dy = (c.d("latitude", 0) - AppMethods.dbl(a, "loadLatitude")) * 111000;
            double dx = (c.d("longitude", 0) - AppMethods.dbl(a, "loadLongitude")) * 111000 * Math.cos(Math.toRadians(AppMethods.dbl(a, "loadLatitude")));
            if (Math.hypot(dx, dy) > AppMethods.dbl(a, "radius"))
                throw new Call.RopError("10000010", "您目前不在装货地范围", null, "您目前不在装货地范围");
            a.addProperty("certifyState", 2);
            a.addProperty("certifyStateDesc", "已到达");
            return obj("state", true);
        });
        // Asks to unlock an appointment from where the driver is: it waits for review with the photo sent.
        rest.put("order/appointment/apply/unlock", (c, b) -> {
            JsonObject a = AppMethods.mineOne(c, "order.appointment", "appointmentNo", c.need("appointmentNo"));
            if (c.p("imageUrl", "").isEmpty()) throw Call.biz("appointment-unlock", "IMAGE_EMPTY", "请上传现场照片");
            a.addProperty("certifyState", 1);
            a.addProperty("certifyStateDesc", "解锁审核中");
            a.addProperty("unlockImage", c.p("imageUrl"));
            a.addProperty("unlockAddress", c.p("address"));
            return obj("state", true);
        });
        rest.put("driver/vehicle/list", (c, b) -> {
            // The REST service names the vehicle's fields in camel case (CarInfoNew).
            java.util.List<JsonObject> l = new java.util.ArrayList<>();
            for (JsonObject v : AppMethods.vehicles(c)) {
                JsonObject o = v.deepCopy();
                for (String k : new String[]{"userCode", "plateNumber", "runLicence", "createTime", "updateTime", "certifyState",
                        "vehicleImage1", "vehicleImage2", "vehicleImage3", "vehicleImage4", "constructDesc", "lengthDesc", "updateState",
                        "etcCardNumber", "etcCardState", "roadLicence", "roadLicenceUrl", "vehiclePhotoState", "roadLicenceState", "vehicleType"})
                    if (v.has(k.toLowerCase())) o.add(k, v.get(k.toLowerCase()));
                l.add(o);
            }
            return Call.arr(l);
        });
        rest.put("driver/transferAmount/get", (c, b) -> obj(
                "transferAmount", MoneyMethods.balance(c) / 10000.0, "wsPlusAmount", 0.0));
        // The pay password states as SecurityFrg reads them: platform 1 = a pay password is set
        // (else 2); CCB 1 = no CCB account opened.
        rest.put("driverWallet/account/status/query", (c, b) -> obj(
                "platformAccountStatus", str(c.user(), "_payPassword") != null ? 1 : 2, "ccbAccountStatus", 1));
        // screenWhiteListFlag true: only the accounts authorised for automatic withdrawal; bankWhiteListFlag: any account is.
        rest.put("captain/listCollectionAccount", (c, b) -> {
            java.util.List<JsonObject> l = new java.util.ArrayList<>();
            boolean any = false;
            for (JsonObject a : AppMethods.mine(c, "collection.account")) {
                boolean authorised = Boolean.TRUE.equals(AppMethods.bool(a, "bankWhiteListFlag"));
                any |= authorised;
                if (authorised || !"true".equals(str(b, "screenWhiteListFlag"))) l.add(a);
            }
            return obj("collectionAccountRspList", Call.arr(l), "bankWhiteListFlag", any);
        });
        // Asked after the bank's authorisation (CcbTipsDialogBean): no popup (0) while the current (default) receipt
        // account may be paid out automatically; else 修改授权 (1), and 更换当前收款账号 too (2) when another account may.
        rest.put("captain/checkCollectionAccount", (c, b) -> {
            JsonObject current = null;
            boolean other = false;
            for (JsonObject a : AppMethods.mine(c, "collection.account")) {
                if (num(a, "isDefault") != 0) current = a;
                else other |= Boolean.TRUE.equals(AppMethods.bool(a, "bankWhiteListFlag"));
            }
            if (current == null || Boolean.TRUE.equals(AppMethods.bool(current, "bankWhiteListFlag"))) return obj("popupType", 0);
            String no = String.valueOf(str(current, "accountNumber"));
            return obj("popupType", other ? 2 : 1, "popupMessage", "当前收款账号" + str(current, "bank") + "(" + no.substring(Math.max(0, no.length() - 4))
                    + ")未开通自动提现授权，运费无法到账，请修改授权" + (other ? "或更换为已授权的收款账号" : ""));
        });
        // A face check token for the user; the check itself is the outside service's.
        rest.put("faceRecognition/query/authenticationToken", (c, b) -> {
            String token = AccountMethods.token();
            c.store.insert("faceAuth", obj("_owner", c.userCode(), "authenticationToken", token, "authenticationStatus", 0));
            return obj("authenticationToken", token, "bizId", c.store.nextCode("FA"));
        });
        rest.put("faceRecognition/query/authenticationStatus", (c, b) -> {
            JsonObject last = null;
            for (JsonObject f : AppMethods.mine(c, "faceAuth")) last = f;
            return obj("authenticationStatus", last == null ? 0 : num(last, "authenticationStatus"));
        });
        // The second program's message service: the user's unread messages, as a page in its own fields.
        rest.put("common/api/message/check", (c, b) -> {
            String uid = uid(c, b);
            JsonArray list = new JsonArray();
            for (JsonObject m : c.store.all("messages")) {
                if (uid == null || !uid.equals(str(m, "_owner")) || Boolean.TRUE.equals(AppMethods.bool(m, "read"))) continue;
                list.add(obj("id", str(m, "id"), "type", num(m, "type"), "title", str(m, "title"), "sub_title", str(m, "content"), "to_code", str(m, "_owner")));
            }
            return obj("page", 1, "total", list.size(), "list", list);
        });
        rest.put("driverInfo/changeDriverLogo", (c, b) -> {
            if (b.has("logoUrl")) c.user().add("userLogo", b.get("logoUrl"));
            return new com.google.gson.JsonPrimitive(str(c.user(), "userLogo")); // the app reads data as a String
        });
    }

    // ------------------------------------------------------------------ JSON / REST posts

    String json(String path, JsonObject body, Map<String, String> params, Map<String, String> headers) {
        synchronized (server.store) {
            return json0(path, body, params, headers);
        }
    }

    private String json0(String path, JsonObject body, Map<String, String> params, Map<String, String> headers) {
        Map<String, String> p = new HashMap<>(params);
        if (!p.containsKey("session") && headers.containsKey("token")) p.put("session", headers.get("token"));
        if (!p.containsKey("session") && p.containsKey("consultReq.session")) p.put("session", p.get("consultReq.session")); // a form bean's field
        Call c = new Call(server, path, p);
        if (c.p("session") != null) c.user = RopRouter.sessionUser(server.store, c.p("session"));
        boolean isRest = BackendServer.isRest(path);
        String key = tail(path, isRest);
        PathHandler h = (isRest ? rest : plain).get(key);
        if (h == null) {
            for (String line : GENERIC) {
                final String[] t = line.split(" ");
                if (t[0].equals(key)) h = (cc, bb) -> Generic.handle(cc, t[1], t[2], t.length > 3 ? t[3] : null);
            }
        }
        JsonObject out = new JsonObject();
        if (isRest) {
            if (h == null) return reply(restResult(100404, "接口不存在: " + key, null));
            if (c.user == null) return reply(restResult(100002, "登录已失效，请重新登录", null));
            try {
                return reply(restResult(100200, "成功", h.handle(c, body)));
            } catch (Call.RopError e) {
                int code = e.code.matches("\\d{6,}") ? Integer.parseInt(e.code) : 100500; // a service's own code
                return reply(restResult(code, e.subMessage != null ? e.subMessage : e.getMessage(), null));
            }
        }
        if (h == null) {
            out.addProperty("resultStatus", 404);
            out.addProperty("message", "接口不存在: " + key);
            return reply(out);
        }
        if (!OPEN.contains(key) && c.user == null) {
            out.addProperty("resultStatus", c.p("session") == null ? 20 : 21);
            out.addProperty("message", "会话已失效，请重新登录");
            return reply(out);
        }
        try {
            JsonElement data = h.handle(c, body);
            out.addProperty("resultStatus", 0);
            out.addProperty("message", "成功");
            if (data != null) out.add("data", data);
        } catch (Call.RopError e) {
            out.addProperty("resultStatus", 9);
            out.addProperty("message", e.subMessage != null ? e.subMessage : e.getMessage());
        }
        return reply(out);
    }

    /** The user a message-service request names (uid of its body, {header, body} as the app sends it), else the logged-in one. */
    private static String uid(Call c, JsonObject b) {
        if (b.has("body") && b.get("body").isJsonObject()) b = b.getAsJsonObject("body");
        return b.has("uid") ? b.get("uid").getAsString() : c.user == null ? null : str(c.user, "userCode");
    }

    private static JsonObject restResult(int code, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("success", code == 100200);
        o.addProperty("message", message);
        if (data != null) o.add("data", data);
        return o;
    }

    private static String reply(JsonObject o) {
        return BackendServer.GSON.toJson(RopRouter.strip(o.deepCopy()));
    }

    /** "manager/app_newAppVersion" from "/manager/app_newAppVersion"; REST: after "driver-service/". */
    private static String tail(String path, boolean rest) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        if (rest) {
            int i = p.indexOf("driver-service/");
            return i >= 0 ? p.substring(i + "driver-service/".length()) : p;
        }
        if (p.startsWith("message/") && (p.endsWith("check.json") || p.endsWith("read.json")))
            return p.substring("message/".length());
        return p;
    }

    // ------------------------------------------------------------------ uploads

    /** multipart: a `file` part is stored and its uri answered as {code:0,message,data:{fileUri}}. */
    String multipart(String path, Multipart mp, Map<String, String> headers) throws IOException {
        String key = tail(path, BackendServer.isRest(path));
        boolean known = plain.containsKey(key) || rest.containsKey(key);
        for (String line : GENERIC) known |= line.startsWith(key + " ");
        if (known) {
            // A JSON path that takes files too (e.g. message/msg_sentToUser_1): the stored
            // files' uris join the text fields.
            Map<String, String> params = new HashMap<>(mp.fields);
            for (Multipart.FilePart f : mp.files.values()) params.put(f.name, store(f));
            JsonObject body = new JsonObject();
            for (Map.Entry<String, String> e : params.entrySet()) body.addProperty(e.getKey(), e.getValue());
            return json(path, body, params, headers);
        }
        JsonObject out = new JsonObject();
        if (mp.files.isEmpty()) {
            out.addProperty("code", 1);
            out.addProperty("message", "没有文件");
            return BackendServer.GSON.toJson(out);
        }
        JsonObject data = new JsonObject();
        String first = null;
        for (Multipart.FilePart f : mp.files.values()) {
            String uri = store(f);
            if (first == null) first = uri;
            data.addProperty(f.name, uri);
        }
        data.addProperty("fileUri", first);
        out.addProperty("code", 0);
        out.addProperty("message", "上传成功");
        out.add("data", data);
        return BackendServer.GSON.toJson(out);
    }

    /** Writes the file under filesDir/upload/, with -s/-m/-l copies of a readable image. */
    private String store(Multipart.FilePart f) throws IOException {
        String ext = "";
        int dot = f.fileName == null ? -1 : f.fileName.lastIndexOf('.');
        if (dot >= 0) ext = f.fileName.substring(dot).toLowerCase();
        String name = server.store.nextCode("F") + ext;
        Path dir = server.filesDir.resolve("upload");
        Files.createDirectories(dir);
        Files.write(dir.resolve(name), f.data);
        if (".jpg".equals(ext) || ".jpeg".equals(ext) || ".png".equals(ext)) {
            BufferedImage img = null;
            try {
                img = ImageIO.read(new ByteArrayInputStream(f.data));
            } catch (Exception ignored) {
                // not an image: the sizes are plain copies
            }
            String base = name.substring(0, name.length() - ext.length());
            int[] widths = {160, 480, 1080};
            String[] tags = {"-s", "-m", "-l"};
            for (int i = 0; i < 3; i++) {
                byte[] bytes = img == null ? f.data : scaled(img, widths[i], ext);
                Files.write(dir.resolve(base + tags[i] + ext), bytes);
            }
        }
        String uri = "/upload/" + name;
        server.store.insert("uploads", obj("fileUri", uri, "name", f.fileName, "size", f.data.length,
                "time", System.currentTimeMillis()));
        return uri;
    }

    private static byte[] scaled(BufferedImage img, int width, String ext) throws IOException {
        int w = Math.min(width, img.getWidth());
        int h = Math.max(1, img.getHeight() * w / Math.max(1, img.getWidth()));
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(img, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(out, ".png".equals(ext) ? "png" : "jpg", bo);
        return bo.toByteArray();
    }

    // ------------------------------------------------------------------ downloads

    /**
     * GET: uploaded files (/dfs/upload/..), images the store names, alone or in a comma-joined list
     * (/dfs/img/.., /dfs/ad/..: drawn with their name), the app package a version names (its fileUrl, /download/app.apk) and the store's pages (/static/..).
     */
    byte[] download(String path) throws IOException {
        String rel = path.startsWith("/dfs/") ? path.substring(4) : path;
        Path f = server.filesDir.resolve(rel.substring(1)).normalize();
        if (f.startsWith(server.filesDir) && Files.isRegularFile(f)) return Files.readAllBytes(f);
        if (server.store.find("appVersions", "fileUrl", path) != null) { // only a package a version names
            Path apk = BackendServer.projectFile(System.getProperty("stub.apk", "target/resources.ap_"));
            return Files.isRegularFile(apk) ? Files.readAllBytes(apk) : null;
        }
        String lower = rel.toLowerCase();
        if (lower.endsWith(".jpg") || lower.endsWith(".png")) {
            String named = rel.replaceAll("-[sml](\\.(jpg|png))$", "$1");
            if (Pattern.compile("[\",]" + Pattern.quote(named) + "[\",]").matcher(server.store.json()).find()) return drawn(named, lower.endsWith(".png") ? "png" : "jpg");
        }
        if (path.startsWith("/static/") && lower.endsWith(".html")) {
            String url = server.url() + path;
            if (server.store.json().contains("\"" + url + "\"")) {
                String title = path.substring("/static/".length(), path.length() - 5);
                return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1></body></html>").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** A placeholder picture showing its own name. */
    private static byte[] drawn(String name, String format) throws IOException {
        BufferedImage img = new BufferedImage(480, 270, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x2E7DD7));
        g.fillRect(0, 0, 480, 270);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 24));
        g.drawString(name, 20, 140);
        g.dispose();
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        ImageIO.write(img, format, bo);
        return bo.toByteArray();
    }
}
