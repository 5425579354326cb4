// Part of the backend stand-in: the driver's home, goods, orders, certification and vehicles,
// answered from the store with the fields the app's result beans read.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static stub.server.Call.arr;
import static stub.server.Call.biz;
import static stub.server.Call.obj;
import static stub.server.Call.ok;
import static stub.server.Store.str;

final class AppMethods {

    /** ordersimplestate values of orders still running (the rest are history). */
    static final List<Integer> CURRENT = Arrays.asList(-1, 1, 3, 4, 5, 6, 7, 8);
    /** ordersimplestate values of trips unloaded (11 已失效 and 12 已取消 are not). */
    static final List<Integer> UNLOADED = Arrays.asList(7, 8, 9, 10);
    /** ordersimplestate values of trips that lapsed (11 已失效) or were cancelled (12 已取消): they bring no freight. */
    static final List<Integer> VOID = Arrays.asList(11, 12);

    static void register(RopRouter r) {
        // ---------------------------------------------------------------- home / start
        r.on("driver.query.certify.vehiclelist", c -> obj(
                "driverCertiryUser", certify(c), "vehicleList", arr(vehicles(c))));

        r.on("driver.query.certify", AppMethods::certify);
        r.on("driver.query.certify.qualification", AppMethods::certify);

        // The driver's vehicles for a captain's goods; captainPlateNumber 1 marks those in that captain's fleet.
        r.on("driverCaptain.query.certify.vehiclelist", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : vehicles(c)) {
                JsonObject o = v.deepCopy();
                int in = 0;
                for (JsonObject m : c.store.all("driverCaptain.member"))
                    if (String.valueOf(c.p("captainCode")).equals(str(m, "captainCode")) && str(v, "platenumber").equals(str(m, "plateNumber"))) in = 1;
                o.addProperty("captainPlateNumber", in);
                l.add(o);
            }
            return obj("vehicleList", arr(l));
        });

        r.on("driver.query.index.info", c -> {
            JsonObject cert = certify(c);
            JsonObject o = new JsonObject();
            o.addProperty("state", true);
            o.addProperty("weekPasswordFlag", AccountMethods.weak(str(c.user(), "_password")));
            o.addProperty("drivingLicenseFlag", num(cert, "certifystate") == 4);
            boolean qua = num(cert, "qualifyCertifyState") == 4;
            o.addProperty("qualificationCertificateFlag", qua);
            if (!qua) o.addProperty("qualificationCertificateStatusDesc", "从业资格证未认证，请上传");
            boolean road = true;
            for (JsonObject v : vehicles(c)) {
                if (num(v, "roadlicencestate") != 4) {
                    road = false;
                    o.addProperty("vehicleId", str(v, "id"));
                    o.addProperty("plateNumber", str(v, "platenumber"));
                    o.addProperty("roadLicenceStatusDesc", str(v, "platenumber") + " 道路运输证未认证，请上传");
                    break;
                }
            }
            o.addProperty("roadLicenceFlag", road);
            long exp = lng(cert, "idcardexpiretime"); // epoch ms, as the app reads it
            boolean idTips = exp > 0 && !Boolean.TRUE.equals(bool(cert, "longTermFlag"))
                    && exp < System.currentTimeMillis() + 30 * 86400000L;
            o.addProperty("idCardNeedTips", idTips);
            if (idTips) o.addProperty("idCardTips", "您的身份证将于" + date(exp) + "到期，请及时更新");
            o.addProperty("needPromptSetCCBPwd", str(c.user(), "_payPassword") == null);
            return o;
        });

        // The task (schedule) the driver is running now, if any.
        r.on("assureorder.query.orderschedule.ontheway", c -> {
            String who = c.p("somethingcode", c.userCode());
            for (JsonObject s : c.store.all("orderSchedules"))
                if (who.equals(str(s, "_owner")) && "ontheway".equals(str(s, "state")))
                    return obj("orderScheduleCode", str(s, "orderScheduleCode"));
            return new JsonObject();
        });

        // A task (schedule) as the task mode shows it: state 1 while running, its latest order as the current trip.
        r.on("assureorder.query.orderschedule.detail.coal", c -> {
            JsonObject s = mineOne(c, "orderSchedules", "orderScheduleCode", c.need("orderScheduleCode"));
            JsonObject out = obj("orderScheduleCode", str(s, "orderScheduleCode"), "state", "ontheway".equals(str(s, "state")) ? 1 : 2,
                    "createtime", lng(s, "createtime"));
            List<JsonObject> trips = scheduleOrders(c, s);
            int done = 0;
            long income = 0;
            for (JsonObject o : trips)
                if (UNLOADED.contains(num(o, "assureOrderDTO.ordersimplestate"))) {
                    done++;
                    income += freight(o);
                }
            out.addProperty("transportTimes", done);
            out.addProperty("currentTimes", s.getAsJsonArray("orderNumbers").size());
            JsonObject cur = trips.isEmpty() ? null : trips.get(trips.size() - 1);
            out.addProperty("deadlineTime", Math.max(0, lng(s, "deadline") - System.currentTimeMillis())); // ms left, 0 with no deadline
            if (trips.size() > 1) { // the trip before the current one, its unload slip to mend once unloaded
                JsonObject pre = trips.get(trips.size() - 2).getAsJsonObject("assureOrderDTO");
                out.addProperty("preOrderNumber", str(pre, "orderNumber"));
                out.addProperty("preUnloadAddressCode", str(pre, "uploadcode"));
                out.addProperty("preUploadurl", UNLOADED.contains(num(pre, "ordersimplestate")) && pound(c, pre, "uploadcode") == null);
            }
            if (cur != null) {
                int st = num(cur, "assureOrderDTO.ordersimplestate");
                out.addProperty("orderNumber", str(cur, "assureOrderDTO.orderNumber"));
                out.addProperty("orderState", st);
                out.addProperty("loadurl", (st == 6 || UNLOADED.contains(st)) && pound(c, cur.getAsJsonObject("assureOrderDTO"), "loadcode") == null);
                out.addProperty("freightUnitPrice", income); // 预计收入: the unloaded trips' freight, in 1/10000 yuan as it formats it
                out.addProperty("stockName", str(cur, "stockRspDTO.stockname"));
                out.addProperty("companyname", str(cur, "cmpnyInfo.companyName"));
                out.addProperty("companycode", str(cur, "cmpnyInfo.companyCode"));
                out.addProperty("loadAddress", str(cur, "assureOrderDTO.loadaddressname"));
                out.addProperty("unloadAddress", str(cur, "assureOrderDTO.unloadaddressname"));
                out.addProperty("loadAddressCode", str(cur, "assureOrderDTO.loadcode"));
                out.addProperty("unloadAddressCode", str(cur, "assureOrderDTO.uploadcode"));
                out.addProperty("loadLatitude", dbl(cur, "stockRspDTO.sourcelat"));
                out.addProperty("loadLongitude", dbl(cur, "stockRspDTO.sourcelon"));
                out.addProperty("unloadLatitude", dbl(cur, "stockRspDTO.targetlat"));
                out.addProperty("unloadLongitude", dbl(cur, "stockRspDTO.targetlon"));
            }
            return out;
        });

        // The orders (trips) of a task, first trip first, with the freight they bring and the goods' unit price, in 1/10000 yuan
        // as the list formats them.
        r.on("assureorder.query.by.orderschedule.coal", c -> {
            JsonObject s = mineOne(c, "orderSchedules", "orderScheduleCode", c.need("orderScheduleCode"));
            List<JsonObject> l = new ArrayList<>();
            long rates = 0, price = 0;
            int done = 0;
            for (JsonObject o : scheduleOrders(c, s)) {
                JsonObject d = o.getAsJsonObject("assureOrderDTO");
                int st = num(d, "ordersimplestate");
                if (UNLOADED.contains(st)) done++;
                long freight = freight(o);
                if (!VOID.contains(st)) rates += freight;
                price = Math.round(dbl(o, "stockRspDTO.price") * 10000);
                l.add(obj("orderNumber", str(d, "orderNumber"), "workOrderCode", str(s, "orderScheduleCode"), "workTimes", l.size() + 1,
                        "createDate", lng(d, "createDate"), "dynamicState", st, "stateDesc", str(d, "ordersimplememo"),
                        "signLoadTime", lng(d, "loadtime"), "signUploadTime", lng(d, "uploadtime"),
                        "freightRates", freight, "txt", "运费", "companyCode", str(o, "cmpnyInfo.companyCode")));
            }
            return obj("data", arr(AppMethods.page(c, l)), "count", l.size(), "transportTimes", done, "freightRates", rates,
                    "freightUnitPrice", price);
        });

        // Ends the driver's running task, from the task list or the task detail; its orders go on as they are.
        for (String m : new String[]{"assureorder.orderschedule.finishOrderSchedule", "assureorder.orderschedule.finish"})
            r.on(m, c -> {
                JsonObject s = mineOne(c, "orderSchedules", "orderScheduleCode", c.need("somethingcode"));
                if (!"ontheway".equals(str(s, "state"))) throw biz("orderschedule-finish", "SCHEDULE_FINISHED", "任务已结束");
                s.addProperty("state", "finished");
                return obj("finished", true);
            });

        // The task detail (TaskOrderDetailFrg) of the task asked for: its trips (worktimes, their freight in 1/10000 yuan), the
        // trips done and what they brought, isend 2 (结束任务) while it runs and 3 (再来一单) once finished.
        r.on("assureorder.query.by.orderschedule", c -> {
            JsonObject s = mineOne(c, "orderSchedules", "orderScheduleCode", c.need("somethingcode"));
            List<JsonObject> l = new ArrayList<>();
            long money = 0;
            int done = 0;
            for (JsonObject o : scheduleOrders(c, s)) {
                JsonObject d = (o = o.deepCopy()).getAsJsonObject("assureOrderDTO");
                d.addProperty("worktimes", l.size() + 1);
                long freight = freight(o);
                d.addProperty("freightRates", freight);
                if (UNLOADED.contains(num(d, "ordersimplestate"))) {
                    done++;
                    money += freight;
                }
                l.add(o);
            }
            return obj("assureOrders", arr(AppMethods.page(c, l)), "count", l.size(), "money", money, "orderScheduleDTO",
                    obj("transporttimes", done, "isend", "ontheway".equals(str(s, "state")) ? 2 : 3));
        });

        // The task detail takes its task up again (再来一单) at the driver's fix.
        r.on("assureorder.orderschedule.goon", c -> {
            JsonObject s = mineOne(c, "orderSchedules", "orderScheduleCode", c.need("somethingcode"));
            merge(s, c);
            s.addProperty("state", "ontheway");
            return ok();
        });

        r.open("custom.service.url.config.query", c -> {
            String ct = c.p("clientType", "1"), rt = c.p("roleType", "1");
            for (JsonObject k : c.store.all("kefu"))
                if (ct.equals(str(k, "clientType")) && rt.equals(str(k, "roleType"))) return obj("url", str(k, "url"));
            throw biz("custom-service", "CONFIG_NOT_EXIST", "暂无客服");
        });

        r.open("query.banner", c -> {
            String site = c.p("siteId", "1");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : c.store.all("banners")) if (site.equals(str(b, "_site"))) l.add(b);
            return obj("list", arr(l));
        });

        // Usage events are kept in the store (events).
        r.open("eventtracking.datacollect.create", c -> {
            JsonObject e = new JsonObject();
            for (java.util.Map.Entry<String, String> kv : c.input().entrySet()) e.addProperty(kv.getKey(), kv.getValue());
            e.addProperty("_user", c.user == null ? null : str(c.user, "userCode"));
            e.addProperty("time", System.currentTimeMillis());
            c.store.insert("events", e);
            return ok();
        });

        // The tip above the order and oil lists: the latest of the store's tips, empty when none.
        r.on("business.tips.query", c -> {
            List<JsonObject> l = c.store.all("businessTips");
            return obj("result", l.isEmpty() ? "" : str(l.get(l.size() - 1), "text"));
        });

        // Fixes are stored; the rate (minutes) asks for fixes every minute while an order is loaded, else every 5.
        r.on("driver.location.upload", c -> {
            String msg = c.need("userLocationMessage");
            JsonElement m = JsonParser.parseString(msg);
            JsonArray list = m.isJsonObject() && m.getAsJsonObject().has("list")
                    ? m.getAsJsonObject().getAsJsonArray("list") : new JsonArray();
            for (JsonElement fix : list) {
                JsonObject f = fix.isJsonObject() ? fix.getAsJsonObject().deepCopy() : new JsonObject();
                f.addProperty("_owner", c.userCode());
                c.store.insert("locations", f);
            }
            boolean moving = false;
            for (JsonObject o : myOrders(c)) {
                int st = num(o, "assureOrderDTO.ordersimplestate");
                if (st == 6 || st == 4) moving = true;
            }
            return obj("locateRate", moving ? 1 : 5, "state", true, "count", list.size());
        });

        // ---------------------------------------------------------------- goods
        r.on("stock.search.list", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject s : c.store.all("stocks")) {
                if (num(s, "goodsInfo.state") != 0) continue;
                if (!region(c.p("srcLocalCode"), str(s, "goodsInfo.sourcecode"))) continue;
                if (!region(c.p("destLocalCode"), str(s, "goodsInfo.targetcode"))) continue;
                // vehicleLength: the app's length codes (tenths of a metre, e.g. 130 for 13 m), comma separated
                if (c.p("vehicleLength") != null && !Arrays.asList(c.p("vehicleLength").split(","))
                        .contains(String.valueOf(Math.round(dbl(s, "goodsInfo.length") * 10)))) continue;
                // goodsType: the app's goods kind codes, comma separated (its stock_kind list, kept as stockKinds)
                if (c.p("goodsType") != null && !kinds(c, c.p("goodsType")).contains(str(s, "goodsInfo.stockkind"))) continue;
                JsonObject o = s.deepCopy();
                withDistance(c, o);
                l.add(o);
            }
            return obj("goodsInfos", arr(page(c, l)));
        });

        r.on("stock.query.detail", c -> {
            JsonObject s = c.store.find("stocks", "goodsInfo.stockcode", c.need("stockcode"));
            if (s == null) throw biz("stock-query-detail", "STOCK_NOT_EXIST_ERROR", "货源不存在或已下架");
            JsonObject o = s.deepCopy();
            withDistance(c, o);
            if (c.p("assureOrderNum") != null) {
                JsonObject ord = myOrder(c, c.p("assureOrderNum"));
                if (ord != null) o.add("assureOrder", ord.get("assureOrderDTO"));
            }
            if (read(c, "secmanage", str(s, "goodsInfo.stockcode"))) o.addProperty("readSecmanage", 0);
            // open to grabbing (the detail shows its grab button) while on offer with vehicles still wanted
            o.getAsJsonObject("goodsInfo").addProperty("isgrabed",
                    num(s, "goodsInfo.state") == 0 && num(s, "goodsInfo.grabCount") < num(s, "goodsInfo.carNumber"));
            return o;
        });

        // Goods of the groups (fleets/companies) the driver is a member of.
        r.on("stock.query.bymember", c -> {
            List<String> groups = new ArrayList<>();
            for (JsonObject g : c.store.all("groups")) if (member(g, c.userCode())) groups.add(str(g, "groupCode"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject s : c.store.all("stocks"))
                if (num(s, "goodsInfo.state") == 0 && groups.contains(str(s, "groupInfo.groupCode"))) l.add(s);
            return obj("goodsInfos", arr(page(c, l)));
        });

        // Goods shared by agents, joined with the goods they share.
        r.on("stock.agent.share.list.query", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : c.store.all("agentStocks")) {
                JsonObject s = c.store.find("stocks", "goodsInfo.stockcode", str(a, "stockcode"));
                if (s == null || num(s, "goodsInfo.state") != 0) continue;
                JsonObject g = s.getAsJsonObject("goodsInfo");
                JsonObject o = a.deepCopy();
                o.addProperty("loadaddress", str(g, "sourcename"));
                o.addProperty("unloadaddress", str(g, "targetname"));
                o.addProperty("stockkind", str(g, "stockkind"));
                o.addProperty("stockunit", str(g, "unit"));
                o.addProperty("construct", str(g, "construct"));
                o.addProperty("length", str(g, "length"));
                o.addProperty("unitPrice", str(g, "price"));
                o.addProperty("stockdesc", str(g, "stockdesc"));
                o.addProperty("oil", Boolean.TRUE.equals(bool(g, "isoil")));
                o.addProperty("etc", Boolean.TRUE.equals(bool(g, "isetc")));
                o.addProperty("allowAppointment", Boolean.TRUE.equals(bool(g, "allowAppointment")));
                if (o.has("orderagentextend")) {
                    o.getAsJsonObject("orderagentextend").addProperty("paysuccess", agentFeePaid(c, str(a, "stockagentcode")));
                    // the goods' freight (else price by weight), in 1/10000 yuan as the row formats it
                    o.getAsJsonObject("orderagentextend").addProperty("freightrates", g.has("freightRates") ? lng(g, "freightRates")
                            : Math.round(dbl(g, "price") * dbl(g, "stockheft") * 10000));
                }
                l.add(o);
            }
            return obj("list", arr(page(c, l)));
        });

        // Goods of the company or group whose code the scanned QR code carries, as ChannelStock.
        // The agent's service fee for his shared goods (orderagentextend.offlineserverfees): from the wallet (paytype 1,
        // with the pay token), at the agent's store (3), or by WeChat (2: its pay data; the fee stays unpaid).
        r.on("stock.agentorder.pre.create", c -> {
            JsonObject a = c.store.find("agentStocks", "stockagentcode", c.need("stockagentcode"));
            if (a == null) throw biz("stock-agentorder", "AGENT_STOCK_NOT_EXIST", "经纪人货源不存在");
            long fee = lng(a, "orderagentextend.offlineserverfees");
            int type = c.i("paytype", 0);
            String id = c.store.nextCode("AO");
            if (type == 1) {
                MoneyMethods.payToken(c, c.p("paytoken"));
                MoneyMethods.takeMoney(c, fee, "信息费", id);
            }
            c.store.insert("stock.agentorder", obj("_owner", c.userCode(), "agentorderno", id, "stockagentcode", str(a, "stockagentcode"),
                    "paytype", type, "money", fee, "paystate", type != 2, "platenumber", c.p("paltenumber"), "createTime", System.currentTimeMillis()));
            return obj("paystate", true, "paytoken", type == 2 ? MoneyMethods.wxPayData(c, id) : null);
        });

        r.on("stock.list.querybyqrcode", c -> {
            String qr = c.need("qrcode"), kw = c.p("keyWord");
            JsonObject captain = captainByQr(c, qr); // a fleet's code shows its goods to its drivers only
            boolean joined = false;
            if (captain != null) for (JsonObject m : c.store.all("driverCaptain.member"))
                joined |= num(m, "state") != 1 && str(captain, "captainCode").equals(str(m, "_owner")) && invited(c, m);
            if (captain != null && !joined) throw biz("stock-list-querybyqrcode", "DRIVER_CAPTAIN_WAIT_JOIN", "您未加入该车队");
            String target = qrTarget(c, qr);
            if (target != null) qr = target;
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject s : c.store.all("stocks")) {
                if (num(s, "goodsInfo.state") != 0) continue;
                if (!qr.equals(str(s, "cmpnyInfo.companyCode")) && !qr.equals(str(s, "groupInfo.groupCode"))) continue;
                JsonObject g = s.getAsJsonObject("goodsInfo");
                if (kw != null && !(str(g, "stockname") + str(g, "sourcename") + str(g, "targetname")).contains(kw)) continue;
                String code = str(g, "stockcode");
                l.add(obj("channelstockcode", "CH" + code, "pristock", g, "group", s.get("groupInfo"), "company", s.get("cmpnyInfo"),
                        "channel", obj("channelcode", qr, "channelname", str(s, qr.equals(str(s, "cmpnyInfo.companyCode")) ? "cmpnyInfo.companyName" : "groupInfo.groupName")),
                        "captainFlag", false, "latestStockOrder", false,
                        "loadAddress", obj("addressCode", code + "-L", "addressName", str(g, "sourcememo"), "stockCode", code,
                                "latitude", dbl(g, "sourcelat"), "longitude", dbl(g, "sourcelon"), "city", str(g, "sourcename")),
                        "unloadAddress", obj("addressCode", code + "-U", "addressName", str(g, "targetmemo"), "stockCode", code,
                                "latitude", dbl(g, "targetlat"), "longitude", dbl(g, "targetlon"), "city", str(g, "targetname"))));
            }
            return obj("list", arr(page(c, l)), "count", l.size(), "sum", l.size());
        });

        r.on("stock.title.querybyqrcode", c -> {
            String qr = c.need("qrcode");
            String target = qrTarget(c, qr);
            if (target != null) qr = target;
            JsonObject co = c.store.find("companies", "companyCode", qr);
            JsonObject gr = c.store.find("groups", "groupCode", qr);
            if (co == null && gr == null) throw biz("stock-title-querybyqrcode", "QRCODE_NOT_EXIST", "无法识别的二维码");
            return obj("state", true, "stockTitle", co != null ? str(co, "companyName") : str(gr, "groupName"),
                    "stockTitleCode", qr, "qrCodeType", co != null ? 1 : 2);
        });

        r.on("stock.taxcompany.list.query", c -> obj("list", arr(Generic.matching(c, "taxCompanies"))));

        // Scan to sign unload: the driver's order on the road whose unload point is within 5 km of the fix.
        r.on("assureorder.driver.tobe.unload", c -> {
            double lat = c.d("lat", 0), lon = c.d("lon", 0);
            for (JsonObject o : myOrders(c))
                if (num(o, "assureOrderDTO.ordersimplestate") == 6
                        && km(lat, lon, dbl(o, "stockRspDTO.targetlat"), dbl(o, "stockRspDTO.targetlon")) <= 5)
                    return obj("orderNumber", str(o, "assureOrderDTO.orderNumber"), "unload", true,
                            "addressCode", str(o, "assureOrderDTO.uploadcode"));
            return new JsonObject();
        });

        // The drivers who took a goods source (a row per driver: the trips of its orders, what they earn, state 1 on the
        // road, 2 unloaded, 3 done), and their sum; amounts in 1/10000 yuan as the list formats them (driverIncome is in fen).
        r.on("assureorder.query.orderschedule.stockcode", c -> {
            String code = c.need("stockcode");
            List<JsonObject> l = new ArrayList<>();
            java.util.Map<String, JsonObject> rows = new java.util.HashMap<>();
            long money = 0;
            for (JsonObject o : c.store.all("orders")) {
                if (!code.equals(str(o, "assureOrderDTO.stockcode")) || VOID.contains(num(o, "assureOrderDTO.ordersimplestate"))) continue;
                long income = freight(o);
                money += income;
                int st = num(o, "assureOrderDTO.ordersimplestate"), state = st == 7 ? 2 : CURRENT.contains(st) ? 1 : 3;
                JsonObject row = rows.get(str(o, "_owner"));
                if (row == null) rows.put(str(o, "_owner"), row = obj("drivername", str(o, "assureOrderDTO.driver"),
                        "driverphone", str(o, "assureOrderDTO.driverPhone"), "platenumber", str(o, "vehicleRspDTO.plateCode"),
                        "state", state, "worktimes", 0, "income", 0));
                if (row.get("worktimes").getAsInt() == 0) l.add(row);
                row.addProperty("worktimes", row.get("worktimes").getAsInt() + 1);
                row.addProperty("income", lng(row, "income") + income);
                row.addProperty("state", Math.min(num(row, "state"), state));
            }
            return obj("list", arr(page(c, l)), "count", l.size(), "money", money);
        });

        // Online goods board: a driver applies once to a notice, with one of his plates; his applications list the notices.
        r.on("driver.apply.stock", c -> {
            String id = c.need("infoId"), plate = c.need("plateNumber");
            if (c.store.find("ylyy.stock", "infoId", id) == null) throw biz("driver-apply-stock", "NOT_EXIST", "信息不存在");
            for (JsonObject a : c.store.all("ylyy.apply"))
                if (id.equals(str(a, "infoId")) && c.userCode().equals(str(a, "_owner"))) return obj("state", false, "tips", "您已报名该信息");
            c.store.insert("ylyy.apply", obj("_owner", c.userCode(), "infoId", id, "plateNumber", plate, "createTime", System.currentTimeMillis()));
            return obj("state", true);
        });

        r.on("query.driver.apply.stock.page", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : c.store.all("ylyy.apply")) {
                JsonObject s = c.store.find("ylyy.stock", "infoId", str(a, "infoId"));
                if (s != null && c.userCode().equals(str(a, "_owner"))) l.add(s);
            }
            return obj("list", arr(page(c, l)), "count", l.size());
        });

        // The app's notice page sends no goods code: read then, the notice holds for all goods ("*").
        r.on("assureorder.pre.read.secmanage", c -> {
            String code = c.any("stockCode", "stockcode");
            mark(c, "secmanage", code == null ? "*" : code);
            return ok();
        });

        // ---------------------------------------------------------------- orders
        r.on("assureorder.pre.create", c -> {
            JsonObject s = stock(c, c.any("stockCode", "stockcode"));
            JsonObject cert = certify(c);
            if (num(cert, "certifystate") != 4) throw biz("ordercreate", "DRIVER_NOT_CERTIFY", "您还未完成司机认证");
            if (num(s, "readSecmanage") == 1 && !read(c, "secmanage", str(s, "goodsInfo.stockcode")))
                throw biz("ordercreate", "DRIVER_NOT_READ_SEC_MANAGE", "请先阅读安全管理协议");
            long fees = lng(s, "goodsInfo.informationFees");
            if (fees > MoneyMethods.balance(c)) throw biz("ordercreate", "MONEY_NOT_ENOUGH", "钱包余额不足");
            // Goods that take appointments: the driver's appointment not yet arrived at (3 for these goods, 1 for
            // others, to be changed for these), else a full list of appointments (2).
            if (Boolean.TRUE.equals(bool(s, "canAppointment"))) {
                String code = str(s, "goodsInfo.stockcode");
                int booked = 0;
                for (JsonObject a : c.store.all("order.appointment")) if (code.equals(str(a, "stockcode"))) booked++;
                for (JsonObject a : mine(c, "order.appointment"))
                    if (num(a, "certifyState") != 2) return obj("state", false, "failType", code.equals(str(a, "stockcode")) ? 3 : 1,
                            "appointmentNo", str(a, "appointmentNo"), "appointmentAddress", str(a, "loadaddressname"),
                            "appointmentTime", str(a, "dispatchTime"));
                if (num(s, "goodsInfo.carNumber") > 0 && booked >= num(s, "goodsInfo.carNumber")) return obj("state", false, "failType", 2);
            }
            return obj("state", true, "failType", 0);
        });

        r.on("assureorder.create", c -> {
            JsonObject s = stock(c, c.need("stockCode"));
            JsonObject v = c.p("vehicleCode") == null ? null : myVehicle(c, c.p("vehicleCode"));
            if (v == null) throw biz("assureorder-create", "ORDER_CREATE_VEHICLE_EMPTY_ERROR", "请选择车辆");
            JsonObject g = s.getAsJsonObject("goodsInfo");
            if (Boolean.TRUE.equals(bool(g, "isetc")) && empty(str(v, "etccardnumber")))
                throw biz("assureorder-create", "ORDER_CREATE_VEHICLE_NOTETC_ERROR", "该货源需要ETC车辆");
            if (num(v, "roadlicencestate") != 4 || num(certify(c), "qualifyCertifyState") != 4)
                throw biz("assureorder-create", "ORDER_CREATE_TWO_LICENCE_NOT_UPLOAD_ERROR", "请先上传道路运输证和从业资格证");
            // Goods that take appointments book one for the chosen vehicle (loading tomorrow) instead of placing an order.
            if (Boolean.TRUE.equals(bool(s, "canAppointment"))) {
                String no = c.store.nextCode("YY");
                String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(System.currentTimeMillis() + 86_400_000L));
                c.store.insert("order.appointment", obj("_owner", c.userCode(), "appointmentNo", no, "stockcode", str(g, "stockcode"),
                        "plateNumber", str(v, "platenumber"), "dispatchTime", day, "loadaddressname", str(g, "sourcememo"),
                        "loadLatitude", dbl(g, "sourcelat"), "loadLongitude", dbl(g, "sourcelon"), "radius", num(s, "_radius"),
                        "companyName", str(s, "cmpnyInfo.companyName"), "stockKindName", str(g, "stockkind"), "unit", str(g, "stockheft") + str(g, "unit"),
                        "freightrates", lng(g, "freightRates"), "unloadaddressname", str(g, "targetmemo")));
                return obj("appointmentNo", no, "appointmentAddress", str(g, "sourcememo"), "appointmentLoadDate", day,
                        "appointmentPlateNumber", str(v, "platenumber"));
            }
            String num = c.store.nextCode("D");
            long fees = lng(g, "informationFees");
            JsonObject dto = obj("orderNumber", num, "stockcode", str(g, "stockcode"),
                    // an order with fees waits for payment (1); payment is never made here
                    "ordersimplestate", fees > 0 ? 1 : 4, "ordersimplememo", fees > 0 ? "待支付" : "待装货",
                    "driver", str(c.user(), "userName"), "driverPhone", c.p("driverPhone", str(c.user(), "userMobile")),
                    "createDate", System.currentTimeMillis(), "informationfees", fees,
                    "loadaddressname", str(g, "sourcememo"), "unloadaddressname", str(g, "targetmemo"),
                    "loadcode", num + "-L", "uploadcode", num + "-U", "driverCancelable", true, "hisOrder", 0,
                    "agentcode", c.p("agentCode"), "leaderdrivercode", c.p("leaderDriver"),
                    "driverIncome", Math.round(dbl(g, "price") * dbl(g, "stockheft") * 100));
            dto.add("signined", new JsonObject());
            JsonObject order = obj("_owner", c.userCode(), "assureOrderDTO", dto, "stockRspDTO", g.deepCopy(),
                    "vehicleRspDTO", obj("userCode", c.userCode(), "vehicleCode", str(v, "id"), "plateCode", str(v, "platenumber"),
                            "construct", str(v, "constructdesc"), "truckLength", str(v, "length")),
                    "cmpnyInfo", s.get("cmpnyInfo"), "groupRspDTO", s.get("groupInfo"));
            c.store.insert("orders", order);
            Pushes.push(c.store, c.userCode(), obj("type", 24576, "fromCode", str(g, "holdercode"), "toCode", c.userCode(), "content",
                    obj("type", 1, "title", "运单已生成", "content", "运单" + num + "已生成", "orderNumber", num).toString())); // the order tip
            g.addProperty("grabCount", num(g, "grabCount") + 1);
            return dto.deepCopy();
        });

        r.on("assureorder.driverquery.list", c -> {
            int type = c.i("querytype", 1);
            long from = (long) c.d("begindate", 0), to = (long) c.d("enddate", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : myOrders(c)) {
                boolean current = CURRENT.contains(num(o, "assureOrderDTO.ordersimplestate"));
                if ((type == 1) != current) continue;
                long t = lng(o, "assureOrderDTO.createDate");
                if (from > 0 && t < from) continue;
                if (to > 0 && t > to) continue;
                if (c.p("month") != null && !c.p("month").equals(new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date(t))))
                    continue;
                l.add(o);
            }
            l.sort((a, b) -> Long.compare(lng(b, "assureOrderDTO.createDate"), lng(a, "assureOrderDTO.createDate")));
            JsonObject out = obj("assureOrders", arr(page(c, l)), "count", l.size());
            // the ongoing list heads with the driver's appointment not yet arrived at
            if (type == 1) for (JsonObject a : mine(c, "order.appointment"))
                if (num(a, "certifyState") != 2) {
                    out.add("orderAppointmentRsp", a.deepCopy());
                    break;
                }
            return out;
        });

        r.on("assureorder.query.detail", c -> {
            JsonObject o = myOrder(c, c.need("orderNumber"));
            if (o == null) throw biz("assureorder-query-detail", "ORDER_NOT_EXIST", "运单不存在");
            return o.deepCopy();
        });

        r.on("assureorder.query.list.bynumbers", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (String n : c.need("orderNumbers").split("[,;\\s]+")) {
                JsonObject o = myOrder(c, n);
                if (o != null) l.add(o);
            }
            return obj("assureOrders", arr(l));
        });

        r.on("assureorder.wechatquery.count", c -> {
            int living = 0, todo = 0, his = 0;
            for (JsonObject o : myOrders(c)) {
                int st = num(o, "assureOrderDTO.ordersimplestate");
                if (st == -1 || st == 1) todo++;
                else if (CURRENT.contains(st)) living++;
                else his++;
            }
            return obj("livingorder", living, "todoorder", todo, "historyorder", his);
        });

        r.on("assureorder.cancel", c -> {
            JsonObject d = dto(c, c.need("orderNumber"));
            int st = num(d, "ordersimplestate");
            if (st != 1 && st != 3 && st != 4) throw biz("assureorder-cancel", "ORDER_CANNOT_CANCEL", "当前状态不能取消");
            setState(d, 12, "已取消");
            return ok();
        });

        r.on("order.distribute.reject", c -> {
            JsonObject d = dto(c, c.need("orderNumber"));
            if (num(d, "ordersimplestate") != -1) throw biz("order-distribute-reject", "ORDER_STATE_ERROR", "运单已处理");
            setState(d, 12, "已拒绝");
            return ok();
        });

        r.on("assureorder.driver.confirm.order", c -> {
            JsonObject d = dto(c, c.need("orderNumber"));
            if (num(d, "ordersimplestate") != -1) return Call.fail("运单已处理");
            setState(d, 4, "待装货");
            return ok();
        });

        // Only history orders can be deleted; orderNumber may list several.
        r.on("assureorder.delete", c -> {
            int n = 0;
            for (String num : c.need("orderNumber").split("[,;\\s]+")) {
                JsonObject o = myOrder(c, num);
                if (o != null && !CURRENT.contains(num(o, "assureOrderDTO.ordersimplestate")))
                    n += c.store.remove("orders", "assureOrderDTO.orderNumber", num);
            }
            if (n == 0) throw biz("assureorder-delete", "ORDER_CANNOT_DELETE", "只能删除已结束的运单");
            return ok();
        });

        r.on("assureorder.signin.create.loading", c -> signin(c, 1, 4, 6, "运输中", "loadtime"));
        r.on("assureorder.signin.create.uploading", c -> signin(c, 2, 6, 7, "已卸货", "uploadtime"));
        r.on("assureorder.signin.create.uploading.coal", c -> signin(c, 2, 6, 7, "已卸货", "uploadtime"));

        // A photo the driver adds to a sign-in afterwards, kept on its record.
        r.on("assureorder.signin.addimage", c -> {
            JsonObject s = c.store.find("signins", "signinOrderCode", c.need("signinOrderCode"));
            if (s == null) throw biz("assureorder-signin-addimage", "SIGNIN_NOT_EXIST", "签到记录不存在");
            s.addProperty("addUrl", c.need("imageUrl"));
            s.addProperty("driveraddtime", System.currentTimeMillis());
            return ok();
        });

        // Going on with a task: the fix and the loading address are kept on the task asked for.
        r.on("assureorder.orderschedule.goon.coal", c -> {
            merge(mineOne(c, "orderSchedules", "orderScheduleCode", c.need("somethingcode")), c);
            return ok();
        });

        r.on("assureorder.signin.query", c -> {
            JsonObject s = c.store.find("signins", "signinOrderCode", c.need("somethingcode"));
            if (s == null) s = c.store.find("signins", "signinCode", c.p("somethingcode"));
            if (s == null) throw biz("assureorder-signin-query", "SIGNIN_NOT_EXIST", "签到记录不存在");
            return s.deepCopy();
        });

        r.on("assureorder.query.track", c -> {
            String num = c.need("orderNumber");
            if (myOrder(c, num) == null) throw biz("assureorder-query-track", "ORDER_NOT_EXIST", "运单不存在");
            List<JsonObject> load = new ArrayList<>(), unload = new ArrayList<>(), line = new ArrayList<>();
            for (JsonObject s : c.store.all("signins")) {
                if (!num.equals(str(s, "orderNumber"))) continue;
                JsonObject p = obj("latitude", dbl(s, "latitude"), "longitude", dbl(s, "longitude"),
                        "uploaddate", lng(s, "signDate"), "arrived", true);
                (num(s, "signinKind") == 1 ? load : unload).add(p);
            }
            for (JsonObject t : c.store.all("tracks"))
                if (num.equals(str(t, "orderNumber"))) line.add(obj("latitude", dbl(t, "latitude"),
                        "longitude", dbl(t, "longitude"), "uploaddate", lng(t, "uploaddate"), "arrived", false));
            return obj("loadingSignin", arr(load), "dischargingSignin", arr(unload), "transportLine", arr(line));
        });

        // The pick-up code of an order: its goods, car and addresses; the code image is served by the stand-in.
        r.on("assureorder.orderqrcode.query", c -> {
            JsonObject o = myOrder(c, c.need("orderNumber"));
            if (o == null) throw biz("assureorder-orderqrcode-query", "ORDER_NOT_EXIST", "运单不存在");
            String num = str(o, "assureOrderDTO.orderNumber"), img = "/qrcode/" + num + ".png";
            o.getAsJsonObject("assureOrderDTO").addProperty("orderQRCode", img); // kept, so the stand-in draws the picture
            return obj("orderNumber", num, "orderQRCode", c.server.url() + img,
                    "createTime", lng(o, "assureOrderDTO.createDate"), "loadName", str(o, "assureOrderDTO.loadaddressname"),
                    "unloadName", str(o, "assureOrderDTO.unloadaddressname"), "driverCarNum", str(o, "vehicleRspDTO.plateCode"),
                    "stockKindName", str(o, "stockRspDTO.stockname"), "stockUnitNum", str(o, "stockRspDTO.stockheft") + str(o, "stockRspDTO.unit"),
                    "unitName", str(o, "stockRspDTO.unit"));
        });

        // Progress of an order, newest first: its creation and its sign-ins (cards opening the sign-in).
        r.on("assureorder.orderschedule", c -> {
            JsonObject d = dto(c, c.need("orderNumber"));
            List<JsonObject> l = new ArrayList<>();
            l.add(obj("recordType", 1, "memo", "司机接单", "createDate", lng(d, "createDate"), "createName", str(d, "driver")));
            for (JsonObject s : c.store.all("signins"))
                if (str(d, "orderNumber").equals(str(s, "orderNumber")))
                    l.add(0, obj("recordType", num(s, "signinKind") == 1 ? 23 : 24, "recordCode", str(s, "signinCode"),
                            "memo", str(s, "signinName"), "createDate", lng(s, "signDate"), "signinOrder", s.deepCopy()));
            return obj("assureOrderScheduleDtos", arr(l));
        });

        // Freight of an order in yuan: expected income, and once finished what came in and the fees kept.
        r.on("assureorder.orderfreight.query", c -> {
            JsonObject d = dto(c, c.need("orderNumber"));
            long income = lng(d, "driverIncome"), fees = lng(d, "informationfees");
            JsonObject out = obj("preincomersp", freightPart("预计收入", income, "运费", income));
            if (num(d, "ordersimplestate") == 10) {
                out.add("actaulincomersp", freightPart("实收运费", income - fees, "运费", income));
                out.add("refundrsp", freightPart("扣款", fees, "信息费", fees));
            }
            return out;
        });

        // The driver agrees (type 1) or refuses (type 0) a pending consultation (consultResult 1).
        r.on("assureorder.consult.updatestate", c -> {
            JsonObject rec = mineOne(c, "assureorder.consult", "consultRecordCode", c.need("consultRecordCode"));
            if (num(rec, "consultResult") != 1) throw biz("orderconsult-service-error", "CONSULT_DEALED", "协商已处理");
            rec.addProperty("consultResult", c.i("type", 0) == 1 ? 3 : 2);
            rec.addProperty("consultDealDate", System.currentTimeMillis());
            return ok();
        });

        // Replaces the loading (type 1) or unloading (type 2) weighbridge slip of an order.
        r.on("assureorder.signinorder.updateurl", c -> {
            JsonObject d = dto(c, c.need("orderNumber"));
            JsonObject p = pound(c, d, c.i("type", 1) == 1 ? "loadcode" : "uploadcode");
            if (p == null) throw biz("assureorder-signinorder-updateurl", "POUND_NOT_EXIST", "磅单不存在");
            p.addProperty("url", c.need("url"));
            return obj("state", true);
        });

        // Goods of an order: amount ordered, and the weighbridge slips added at loading and unloading.
        r.on("received.order.detail.query", c -> {
            JsonObject o = myOrder(c, c.need("ordernumber"));
            if (o == null) throw biz("received-order-detail-query", "ORDER_NOT_EXIST", "运单不存在");
            JsonObject d = o.getAsJsonObject("assureOrderDTO"), load = null, unload = null;
            for (JsonObject p : c.store.all("assureorder.pound")) {
                if (!str(d, "orderNumber").equals(str(p, "ordernumber"))) continue;
                if (str(d, "loadcode").equals(str(p, "addresscode"))) load = p;
                if (str(d, "uploadcode").equals(str(p, "addresscode"))) unload = p;
            }
            return obj("unit", str(o, "stockRspDTO.stockheft") + str(o, "stockRspDTO.unit"),
                    "loadPoundUrl", load == null ? null : str(load, "url"), "originalUnit", load == null ? null : str(load, "originalunit"),
                    "unloadPoundUrl", unload == null ? null : str(unload, "url"), "actualUnit", unload == null ? null : str(unload, "originalunit"),
                    "proof", str(d, "proof"), "sendProof", str(d, "sendProof"), "receiveProof", str(d, "receiveProof"));
        });

        // The driver agrees (type 3: the order is cancelled) or refuses (type 2) a shipper's pending cancellation.
        r.on("assureorder.cancel.deal", c -> {
            JsonObject rec = mineOne(c, "assureorder.canceldetail", "cancelAssureOrderCode", c.need("cancelAssureOrderCode"));
            if (num(rec, "schedule") != 1) throw biz("assureorder-cancel-deal", "CANCEL_DEALED", "取消申请已处理");
            int type = c.i("type", 0);
            if (type != 2 && type != 3) return Call.fail("处理类型错误");
            rec.addProperty("schedule", type);
            if (type == 3) setState(dto(c, str(rec, "orderNumber")), 12, "已取消");
            return ok();
        });

        // ---------------------------------------------------------------- me, certification, vehicles
        r.on("driver.queryfordriver", c -> {
            JsonObject u = c.user().deepCopy();
            u.addProperty("sessionID", c.session);
            JsonObject v = null;
            for (JsonObject x : vehicles(c)) if (v == null || Boolean.TRUE.equals(bool(x, "common"))) v = x;
            JsonObject vi = v == null ? null : obj("userCode", c.userCode(), "vehicleCode", str(v, "id"),
                    "plateCode", str(v, "platenumber"), "construct", str(v, "constructdesc"), "truckLength", str(v, "length"),
                    "vehicleimage1", str(v, "vehicleimage1"));
            int done = 0;
            for (JsonObject o : myOrders(c)) if (num(o, "assureOrderDTO.ordersimplestate") == 10) done++;
            return obj("userInfo", u, "vehicleInfo", vi,
                    "userMemberShipInfoRsp", obj("ranktype", 1 + done / 10, "rankname", done >= 10 ? "银牌司机" : "普通司机", "growthvalue", done * 10),
                    "commentGrade", obj("discussCount", done, "grade", num(c.user(), "grade")));
        });

        r.on("driver.query.signStatus.licenseTag", c -> obj(
                "signStatus", Boolean.TRUE.equals(bool(c.user(), "_signStatus")),
                "drivingLicenseTag", num(certify(c), "certifystate") == 4,
                "needOpenTag", !Boolean.TRUE.equals(bool(c.user(), "_signStatus"))));

        // Certified vehicles (certifystate 4) first, as CarSelectFrg lists them under their headers.
        r.on("driver.query.vehiclelist", c -> {
            List<JsonObject> l = vehicles(c);
            l.sort((a, b) -> Boolean.compare(num(a, "certifystate") != 4, num(b, "certifystate") != 4));
            return obj("list", arr(l));
        });

        r.on("driver.vehicle.query.byplatenumber", c -> {
            JsonObject v = c.store.find("vehicles", "platenumber", c.need("platenumber"));
            if (v == null) throw biz("driver-vehicle-query", "VEHICLE_NOT_EXIST", "车辆不存在");
            return v.deepCopy();
        });

        r.on("driver.query.cartype.list", c -> obj("typeList", arr(c.store.all("carTypes"))));

        r.on("driver.licence.intercept.query", c -> {
            JsonObject o = c.store.obj("certifySwitch").deepCopy();
            o.addProperty("state", true);
            return o;
        });

        r.on("driver.licence.uploadStatus", c -> {
            JsonObject cert = certify(c);
            JsonObject o = obj("state", true,
                    "qualificationUploadState", num(cert, "qualifyCertifyState") == 4 ? 1 : 0,
                    "qualificationCanOperate", 1, "roadLicenceCanOperate", 1, "roadLicenceUploadState", 1);
            for (JsonObject v : vehicles(c)) {
                if (c.p("vehicleId") != null && !c.p("vehicleId").equals(str(v, "id"))) continue;
                if (num(v, "roadlicencestate") != 4) {
                    o.addProperty("roadLicenceUploadState", 0);
                    o.addProperty("vehicleId", str(v, "id"));
                    o.addProperty("plateNumber", str(v, "platenumber"));
                    o.addProperty("roadLicenceStatusDesc", "道路运输证未上传");
                    o.addProperty("popUpPrompt", "请上传" + str(v, "platenumber") + "的道路运输证");
                    break;
                }
            }
            if (num(cert, "qualifyCertifyState") != 4) o.addProperty("qualificationCertificateStatusDesc", "从业资格证未上传");
            return o;
        });

        // Certification submissions go to review (state 2, "待审核").
        RopRouter.Handler certifyUser = c -> {
            JsonObject live = certifySubmitted(c);
            certState(live, "certifystate", 2, "memo");
            live.addProperty("updatedate", System.currentTimeMillis());
            return ok();
        };
        r.on("driver.certify.user", certifyUser);
        r.on("driverCaptain.first.fast.certify", certifyUser); // a captain: the ID card only
        r.on("driverCaptain.update.certify", certifyUser);
        r.on("driver.certify.qualification", c -> {
            certState(certifySubmitted(c), "qualifyCertifyState", 2, "qualifyCertifyStateMemo");
            return ok();
        });

        // Photos read by OCR: the stand-in can't read images, so an ID card reads as the
        // logged-in driver's (front: name and number; back: validity), a driving licence as his
        // certified one (class and end date), a vehicle licence as nothing.
        r.on("idcard.ocr", c -> {
            c.need("url");
            JsonObject u = c.user(), cert = certify(c);
            JsonObject o = obj("state", true, "executeId", c.store.nextCode("OCR"));
            if ("2".equals(c.p("cardSide"))) {
                o.addProperty("timeBegin", str(cert, "idcardbegintime"));
                o.addProperty("timeEnd", str(cert, "idcardexpiretime"));
                o.addProperty("longTermFlag", Boolean.TRUE.equals(bool(cert, "longTermFlag")));
            } else {
                o.addProperty("name", str(u, "userName"));
                o.addProperty("idCard", str(u, "idCard"));
            }
            return o;
        });
        r.on("driverlicense.ocr", c -> {
            c.need("url");
            JsonObject cert = certify(c);
            return obj("state", true, "executeId", c.store.nextCode("OCR"), "type", str(cert, "driverType"),
                    "endDate", str(cert, "driverlicenceexpiretime"));
        });
        r.on("vehiclelicense.ocr", c -> obj("state", true, "executeId", c.store.nextCode("OCR"), "url", c.need("url")));

        // The certification entered so far (a draft per user).
        r.on("driver.certify.info.save", c -> {
            c.store.remove("certify.draft", "_owner", c.userCode());
            JsonObject d = obj("_owner", c.userCode());
            merge(d, c);
            c.store.insert("certify.draft", d);
            return ok();
        });
        r.on("driver.certify.info.query", c -> {
            JsonObject d = c.store.find("certify.draft", "_owner", c.userCode());
            JsonObject o = d == null ? new JsonObject() : d.deepCopy();
            o.addProperty("state", d != null);
            return o;
        });

        // An ID card is effective unless another user is certified with it.
        r.on("driver.idcard.effective.check", c -> {
            String id = c.need("idCard").replaceAll("\\s", "");
            for (JsonObject x : c.store.all("certify"))
                if (id.equals(str(x, "idcode")) && !c.userCode().equals(str(x, "usercode")))
                    return Call.fail("该身份证已被其他账号认证");
            return ok();
        });

        // New vehicle (or a changed one, with vehicleId/id) goes to review.
        RopRouter.Handler certifyVehicle = c -> {
            String plate = c.any("platenumber", "plateNumber", "vehicleNumber");
            String id = c.any("vehicleId", "id", "vehicleCode");
            JsonObject v = id != null ? myVehicle(c, id) : null;
            if (v == null && plate != null) v = c.store.find("vehicles", "platenumber", plate);
            if (v != null && !c.userCode().equals(str(v, "usercode"))) return Call.fail("该车辆已被他人认证");
            if (v == null) {
                if (plate == null) throw biz("driver-certify-vehicle", "PLATE_EMPTY", "请输入车牌号");
                v = c.store.insert("vehicles", obj("id", c.store.nextCode("V"), "usercode", c.userCode(), "platenumber", plate,
                        "common", vehicles(c).isEmpty(), "createtime", System.currentTimeMillis()));
                certState(v, "roadlicencestate", 1, "roadcertifymemo");
                certState(v, "vehiclephotostate", 1, "photocertifymemo");
            }
            merge(v, c);
            v.addProperty("runlicence", c.p("runLincence")); // the licence pictures under the names the vehicle is read by
            v.addProperty("runLicenceCounterpart", c.p("runLincenceCounterpart"));
            certState(v, "certifystate", 2, "memo");
            v.addProperty("updatetime", System.currentTimeMillis());
            return obj("state", true, "id", str(v, "id"));
        };
        r.on("driver.certify.vehicle", certifyVehicle);
        r.on("driver.update.certify.vehicle", certifyVehicle);
        r.on("driver.first.fast.certify", c -> { // with the vehicle it names, made or updated as driver.certify.vehicle does
            JsonObject v = certifyVehicle.handle(c);
            if (Boolean.TRUE.equals(bool(v, "state"))) certState(certifySubmitted(c), "certifystate", 2, "memo");
            return v;
        });

        r.on("driver.licence.update", c -> {
            JsonObject v = myVehicle(c, c.any("vehicleId", "id", "vehicleCode"));
            if (v == null) throw biz("driver-licence-update", "VEHICLE_NOT_EXIST", "车辆不存在");
            merge(v, c);
            certState(v, "roadlicencestate", 2, "roadcertifymemo");
            return ok();
        });

        r.on("driver.image.update", c -> {
            JsonObject v = myVehicle(c, c.any("vehicleId", "id", "vehicleCode"));
            if (v == null) throw biz("driver-image-update", "VEHICLE_NOT_EXIST", "车辆不存在");
            merge(v, c);
            v.addProperty("vehicleimage1", c.p("vp1"));
            v.addProperty("vehicleimage2", c.p("vp2"));
            certState(v, "vehiclephotostate", 2, "photocertifymemo");
            return ok();
        });

        // Sets the driver's common (default) vehicle.
        r.on("driver.update.vehicle", c -> {
            JsonObject v = myVehicle(c, c.any("vehicleId", "id", "vehicleCode"));
            if (v == null) throw biz("driver-update-vehicle", "VEHICLE_NOT_EXIST", "车辆不存在");
            for (JsonObject x : vehicles(c)) liveVehicle(c, str(x, "id")).addProperty("common", false);
            v.addProperty("common", true);
            return ok();
        });

        r.on("driver.delete.vehicle", c -> {
            String id = c.any("vehicleId", "id", "vehicleCode");
            if (myVehicle(c, id) == null) throw biz("driver-delete-vehicle", "VEHICLE_NOT_EXIST", "车辆不存在");
            for (JsonObject o : myOrders(c))
                if (id.equals(str(o, "vehicleRspDTO.vehicleCode")) && CURRENT.contains(num(o, "assureOrderDTO.ordersimplestate")))
                    return Call.fail("该车辆有进行中的运单，不能删除");
            c.store.remove("vehicles", "id", id);
            return ok();
        });

        // The driver's own fleet (drivers the user dispatches to).
        r.on("driver.fleet.query", c -> {
            List<JsonObject> l = mine(c, "fleet");
            return obj("list", arr(page(c, l)), "count", l.size());
        });
        r.on("driver.fleet.add", c -> {
            String mobile = c.need("drivermobile");
            for (JsonObject f : mine(c, "fleet")) if (mobile.equals(str(f, "drivermobile"))) return Call.fail("该司机已在车队中");
            JsonObject other = AccountMethods.findUser(c, mobile);
            c.store.insert("fleet", obj("_owner", c.userCode(), "userleaderdrivercode", c.store.nextCode("F"),
                    "holdercode", other == null ? null : str(other, "userCode"), "drivermobile", mobile,
                    "drivername", c.p("drivername", other == null ? mobile : str(other, "userName")),
                    "vehicletrucknum", c.p("vehicletrucknum"), "createdate", String.valueOf(System.currentTimeMillis()), "driverstate", 1));
            return ok();
        });
        r.on("driver.fleet.update", c -> {
            JsonObject f = mineOne(c, "fleet", "userleaderdrivercode", c.need("userleaderdrivercode"));
            merge(f, c);
            return ok();
        });
        r.on("driver.fleet.remove", c -> {
            mineOne(c, "fleet", "userleaderdrivercode", c.need("primarykey"));
            c.store.remove("fleet", "userleaderdrivercode", c.p("primarykey"));
            return ok();
        });

        // The vehicles chosen for the fleet, sent whole each time as a JSON list (dtoListStr): one cache entry a vehicle.
        r.on("driverCaptain.captainVehicle.saveCache", c -> {
            c.store.remove("driverCaptain.cache", "_owner", c.userCode());
            for (JsonElement e : JsonParser.parseString(c.p("dtoListStr", "[]")).getAsJsonArray()) {
                e.getAsJsonObject().addProperty("_owner", c.userCode());
                c.store.insert("driverCaptain.cache", e.getAsJsonObject());
            }
            return ok();
        });

        // The captain's fleet is created: the vehicles chosen (driverCaptain.captainVehicle.saveCache) become its
        // members, waiting for their drivers to agree (state 1), and the choice is emptied.
        r.on("driverCaptain.create", c -> {
            JsonObject u = c.user();
            if (c.store.find("driverCaptain", "captainCode", c.userCode()) == null)
                c.store.insert("driverCaptain", obj("_owner", c.userCode(), "userCode", c.userCode(), "userName", str(u, "userName"),
                        "userMobile", str(u, "userMobile"), "captainCode", c.userCode(), "captainName", str(u, "userName"),
                        "captainMobile", str(u, "userMobile")));
            for (JsonObject v : mine(c, "driverCaptain.cache")) {
                JsonObject m = v.deepCopy();
                m.addProperty("id", Integer.parseInt(c.store.nextCode(""))); // numeric, as ApplyCarBean reads the invitation
                m.addProperty("state", 1);
                m.addProperty("joinTime", System.currentTimeMillis());
                c.store.insert("driverCaptain.member", m);
                c.store.coll("driverCaptain.cache").remove(v);
            }
            return ok();
        });

        // Captains found by mobile number or name, with the size of their fleet.
        r.on("driver.search.driverCaptain", c -> {
            String k = c.need("keyword");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : c.store.all("driverCaptain"))
                if (k.equals(str(x, "captainMobile")) || String.valueOf(str(x, "captainName")).contains(k)) l.add(captainInfo(c, x));
            return obj("list", arr(l));
        });
        // The captains whose fleet holds the vehicle sent (plateNumber, a member not still invited); without a plate, all.
        r.on("collect.fare.driverCaptain.query", c -> {
            if (c.p("plateNumber") == null) return Generic.handle(c, "list", "driverCaptain", null);
            List<String> owners = new ArrayList<>();
            for (JsonObject m : c.store.all("driverCaptain.member"))
                if (num(m, "state") != 1 && c.p("plateNumber").equals(str(m, "plateNumber"))) owners.add(str(m, "_owner"));
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : c.store.all("driverCaptain")) if (owners.contains(str(x, "captainCode"))) l.add(x);
            return obj("list", arr(page(c, l)), "count", l.size());
        });
        // The captain whose fleet QR code was scanned (QrcodeCarLeaderBean).
        r.on("drivercaptain.info.byqrcode", c -> {
            JsonObject x = captainByQr(c, c.p("qrCodeInfo", ""));
            if (x == null) throw biz("drivercaptain-info-byqrcode", "QRCODE_NOT_EXIST", "无法识别的二维码");
            return captainInfo(c, x);
        });

        // Applications to join the captain's fleet (driver.apply.join.driverCaptain names the captain),
        // with the applicant's name, mobile and first vehicle.
        r.on("driverCaptain.apply.list", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : applications(c)) l.add(applicant(c, a));
            return obj("list", arr(page(c, l)), "count", l.size());
        });

        // A captain agrees to (the driver joins the fleet: a member of state 2, with its id, driver and vehicle) or refuses a driver's application.
        for (String m : new String[]{"driverCaptain.agree.driver.join", "driverCaptain.refusejoin"}) {
            final boolean agree = m.contains("agree");
            r.on(m, c -> {
                JsonObject a = null;
                for (JsonObject x : applications(c)) if (c.need("relationId").equals(str(x, "id"))) a = x;
                if (a == null) throw biz(m.replace('.', '-'), "APPLY_NOT_EXIST", "申请不存在");
                if (num(a, "state") > 1) return Call.fail("该申请已处理");
                a.addProperty("state", agree ? 2 : 3);
                JsonObject f = applicant(c, a);
                if (agree) c.store.insert("driverCaptain.member", obj("_owner", c.userCode(), "id", Integer.parseInt(c.store.nextCode("")), "state", 2,
                        "driverCode", str(a, "_owner"), "vehicleId", String.valueOf(str(a, "vehicleIds")).split(",")[0], "driverName", str(f, "driverName"),
                        "driverMobile", str(f, "driverMobile"), "plateNumber", str(f, "vehiclePlateNumber"), "joinTime", System.currentTimeMillis()));
                return ok();
            });
        }

        // A driver applies (again) to the captain named: the application is the applicant's (_owner) and
        // reaches the captain through driverCaptainCode; ids are numbers, as the app reads them.
        for (String m : new String[]{"driver.apply.join.driverCaptain", "driver.applyjoin.onemore"}) {
            r.on(m, c -> {
                JsonObject a = obj("id", Integer.parseInt(c.store.nextCode("")), "_owner", c.userCode(), "state", 1, "createTime", System.currentTimeMillis());
                merge(a, c);
                if (!a.has("vehicleIds")) a.addProperty("vehicleIds", c.p("vehicleId"));
                c.store.insert("driverCaptain.apply", a);
                return obj("state", true, "id", num(a, "id"));
            });
        }
        // The driver's own applications as the applicant sees them: the captain, the plate and the review state.
        r.on("driver.apply.record.list", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject a : mine(c, "driverCaptain.apply")) l.add(applyRecord(c, a));
            return obj("list", arr(page(c, l)), "count", l.size());
        });
        r.on("driver.apply.detail", c -> {
            for (JsonObject a : mine(c, "driverCaptain.apply")) if (c.need("id").equals(str(a, "id"))) return applyRecord(c, a);
            throw biz("driver-apply-detail", "APPLY_NOT_EXIST", "申请不存在");
        });

        // A captain's receipt account, named by id (its accountId): read, deleted, or made the only default one.
        r.on("collection.account.detail", c -> receiptAccount(c).deepCopy());
        r.on("collection.account.delete", c -> {
            c.store.remove("collection.account", "accountId", str(receiptAccount(c), "accountId"));
            return ok();
        });
        r.on("collection.account.set.default", c -> {
            JsonObject a = receiptAccount(c);
            for (JsonObject x : mine(c, "collection.account")) x.addProperty("isDefault", x == a ? 1 : 0);
            return ok();
        });

        // The captain's collection records, to one account (accountNum) and failed ones only (transStatus 2),
        // with their count and total (moneyCount).
        r.on("account.collection.record", c -> {
            List<JsonObject> l = new ArrayList<>();
            java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
            for (JsonObject x : mine(c, "collection.record")) {
                if (c.p("accountNum") != null && !c.p("accountNum").equals(str(x, "accountNum"))) continue;
                if (c.p("transStatus") != null && !c.p("transStatus").equals(str(x, "recipientState"))) continue;
                l.add(x);
                sum = sum.add(new java.math.BigDecimal(str(x, "money")));
            }
            return obj("list", arr(page(c, l)), "count", l.size(), "moneyCount", sum.setScale(2).toPlainString());
        });

        // Drivers' vehicles a captain may add to the fleet, found by plate, driver name or mobile (keyWord).
        r.on("driverCaptain.keyWordDriver.query", c -> {
            String k = c.need("keyWord");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : c.store.all("vehicles")) {
                JsonObject u = c.store.find("users", "userCode", str(v, "usercode"));
                String who = u == null ? "" : str(u, "userName") + " " + str(u, "userMobile");
                if (!String.valueOf(str(v, "platenumber")).contains(k) && !who.contains(k)) continue;
                l.add(obj("vehicleId", str(v, "id"), "plateNumber", str(v, "platenumber"), "driverCode", str(v, "usercode"),
                        "driverName", u == null ? null : str(u, "userName"), "driverMobile", u == null ? null : str(u, "userMobile")));
            }
            return obj("list", arr(page(c, l)), "count", l.size());
        });

        // The fleet's figures now: its orders on the road and its idle vehicles (the lists the dashboard opens).
        r.on("driverCaptain.order.current.data", c -> obj("runningOrderCount", mine(c, "driverCaptain.order").size(),
                "leisureVehicleCount", idle(c).size()));

        // The driver takes the captain's new transfer agreement (the one of that relation).
        r.on("driver.captaincontractno.update", c -> {
            for (JsonObject x : mine(c, "driverCaptain.contract"))
                if (c.need("relationId").equals(str(x, "relationId"))) {
                    merge(x, c);
                    return ok();
                }
            throw biz("driver-captaincontractno-update", "RELATION_NOT_EXIST", "车队关系不存在");
        });

        // A fleet captain's auto-collection time: by order (1) or at the chosen hours (2).
        r.on("driverCaptain.transfertime.query", c -> {
            JsonObject t = c.store.find("driverCaptain.transfertime", "_owner", c.userCode());
            return t == null ? obj("transferTimeSetType", 1, "list", new JsonArray()) : t.deepCopy();
        });
        r.on("driverCaptain.transfertime.set", c -> {
            JsonArray hours = new JsonArray();
            for (String h : c.p("hours", "").split(",")) if (!h.trim().isEmpty()) hours.add(Integer.parseInt(h.trim()));
            c.store.remove("driverCaptain.transfertime", "_owner", c.userCode());
            c.store.insert("driverCaptain.transfertime", obj("_owner", c.userCode(),
                    "transferTimeSetType", c.i("transferTimeSetType", 1), "list", hours));
            return ok();
        });

        // The captain's fleet: its members, found by plate, name or mobile (keyWord) when one is given.
        r.on("driverCaptain.myCaptainVehicle", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : mine(c, "driverCaptain.member"))
                if (empty(c.p("keyWord")) || (str(m, "plateNumber") + " " + str(m, "driverName") + " " + str(m, "driverMobile")).contains(c.p("keyWord"))) l.add(m);
            return obj("list", arr(page(c, l)), "count", l.size());
        });

        // The fleet's idle vehicles (those the dashboard counts), each with its driver.
        r.on("driverCaptain.leisure.vehicle.list", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : idle(c))
                l.add(obj("vehicleNumber", str(m, "plateNumber"), "userList", arr(Arrays.asList(
                        obj("userCode", str(m, "driverCode"), "userName", str(m, "driverName"), "userMobile", str(m, "driverMobile"))))));
            return obj("list", arr(page(c, l)), "count", l.size());
        });

        // The fleet's orders (selected by the fields asked), with their count and freight total (moneyCount).
        r.on("driverCaptain.order.list", c -> {
            List<JsonObject> l = Generic.matching(c, "driverCaptain.order");
            java.math.BigDecimal sum = java.math.BigDecimal.ZERO;
            for (JsonObject x : l) sum = sum.add(new java.math.BigDecimal(empty(str(x, "incomeAmount")) ? "0" : str(x, "incomeAmount")));
            return obj("list", arr(page(c, l)), "count", l.size(), "moneyCount", sum.setScale(2).toPlainString());
        });

        // A fleet order's detail: its figures, with the order itself under order.
        r.on("driverCaptain.order.detail", c -> {
            for (JsonObject x : mine(c, "driverCaptain.order"))
                if (c.need("orderNumber").equals(str(x, "orderNumber"))) {
                    JsonObject o = x.deepCopy();
                    o.add("order", x.deepCopy());
                    if (!o.has("orderIncome")) o.addProperty("orderIncome", str(x, "incomeAmount"));
                    return o;
                }
            throw biz("driverCaptain-order-detail", "ORDER_NOT_EXIST", "运单不存在");
        });

        // The driver's vehicles as a captain (driverCaptainCode) may take them: 1 to apply, 2 invited by the captain
        // (id of the invitation), 3 to apply again after a refusal (id of the application); vehicles in the fleet or
        // waiting for review are left out.
        r.on("driver.apply.vehicle.list", c -> {
            String cap = c.need("driverCaptainCode");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject v : vehicles(c)) {
                int method = 1, id = 0, state = 0;
                for (JsonObject a : mine(c, "driverCaptain.apply"))
                    if (cap.equals(str(a, "driverCaptainCode")) && ("," + str(a, "vehicleIds") + ",").contains("," + str(v, "id") + ",")) {
                        method = num(a, "state") == 3 ? 3 : 0;
                        id = num(a, "id");
                    }
                for (JsonObject m : c.store.all("driverCaptain.member"))
                    if (cap.equals(str(m, "_owner")) && str(v, "platenumber").equals(str(m, "plateNumber"))) {
                        method = num(m, "state") == 1 ? 2 : 0;
                        id = num(m, "id");
                        state = num(m, "state");
                    }
                if (method > 0) l.add(obj("id", id, "vehicleId", str(v, "id"), "driverVehiclePlateNumber", str(v, "platenumber"),
                        "state", state, "chooseMethod", method));
            }
            return obj("list", arr(l));
        });

        // The fleets that invited the driver (state 1, first) or that the driver joined (2), each with its captain.
        r.on("driverCaptain.joinCaptainVehicle", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : c.store.all("driverCaptain.member"))
                if (invited(c, m)) {
                    JsonObject cap = c.store.find("driverCaptain", "captainCode", str(m, "_owner"));
                    l.add(obj("id", str(m, "id"), "state", num(m, "state"), "plateNumber", str(m, "plateNumber"), "vehicleId", str(m, "vehicleId"),
                            "captainCode", str(m, "_owner"), "captainName", str(cap, "captainName"), "captainMobile", str(cap, "captainMobile")));
                }
            l.sort((a, b) -> num(a, "state") - num(b, "state"));
            return obj("list", arr(page(c, l)), "count", l.size());
        });

        // The driver joins (under the agreement sent) or refuses a captain's invitation (id) to the driver.
        for (String m : new String[]{"driverCaptain.join", "driverCaptain.refuse"}) {
            r.on(m, c -> {
                JsonObject inv = null;
                for (JsonObject x : c.store.all("driverCaptain.member"))
                    if (c.need("id").equals(str(x, "id")) && num(x, "state") == 1 && invited(c, x)) inv = x;
                if (inv == null) throw biz(m.replace('.', '-'), "INVITE_NOT_EXIST", "邀请不存在");
                if (m.endsWith("refuse")) {
                    c.store.remove("driverCaptain.member", "id", str(inv, "id"));
                    return ok();
                }
                merge(inv, c);
                inv.addProperty("state", 2);
                inv.addProperty("joinTime", System.currentTimeMillis());
                return ok();
            });
        }

        // A collection batch's orders (batchNo), with their count and total in fen.
        r.on("account.collection.record.detail", c -> {
            for (JsonObject x : mine(c, "collection.record"))
                if (c.need("batchNo").equals(str(x, "batchNo"))) {
                    List<JsonObject> l = new ArrayList<>();
                    long total = 0;
                    if (x.has("orderList")) for (JsonElement e : x.getAsJsonArray("orderList")) {
                        l.add(e.getAsJsonObject());
                        total += lng(e.getAsJsonObject(), "transAmount");
                    }
                    return obj("orderList", arr(page(c, l)), "count", l.size(), "totalAmount", total);
                }
            throw biz("account-collection-record-detail", "RECORD_NOT_EXIST", "收款记录不存在");
        });

        // ---------------------------------------------------------------- groups
        r.on("group.joiner.query", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject g : c.store.all("groups")) if (member(g, c.userCode())) l.add(g);
            return obj("list", arr(l));
        });
        // The driver applies to (operationType 1) or quits (3) a group; agrees to (1) or refuses (2) its invitation.
        for (String m : new String[]{"group.update.member", "member.update.group"}) {
            r.on(m, c -> {
                JsonObject g = c.store.find("groups", "groupCode", c.need("groupCode"));
                if (g == null) throw biz(m.replace('.', '-'), "GROUP_NOT_EXIST", "群组不存在");
                int op = c.i("operationType", 0);
                if (m.startsWith("group")) setIn(g, op == 1 ? "_applicants" : "_members", c.userCode(), op == 1);
                else if (op == 1) setIn(g, "_members", c.userCode(), true);
                return ok();
            });
        }
        // a group (by groupCode, its holder's userCode or companyCode) with its company and the driver's member state
        r.on("group.member.stateQuery", c -> {
            JsonObject g = null;
            for (JsonObject o : c.store.all("groups"))
                if (c.p("groupCode") != null ? c.p("groupCode").equals(str(o, "groupCode"))
                        : c.p("userCode") != null ? c.p("userCode").equals(str(o, "holderCode"))
                        : c.need("companyCode").equals(str(o, "companyCode"))) g = o;
            if (g == null) throw biz("group-member-stateQuery", "GROUP_NOT_EXIST", "群组不存在");
            JsonObject o = g.deepCopy();
            o.remove("_members");
            o.remove("_applicants");
            JsonObject co = c.store.find("companies", "companyCode", str(g, "companyCode"));
            if (co != null) for (java.util.Map.Entry<String, JsonElement> e : co.entrySet()) if (!o.has(e.getKey())) o.add(e.getKey(), e.getValue());
            o.addProperty("memberState", member(g, c.userCode()) ? 2 : in(g, "_applicants", c.userCode()) ? 0 : -1);
            return o;
        });
        // ratings of a group or driver: comment.create keeps them (targetcode, commenttype, grade, wordcontent)
        r.on("comment.grade.query", c -> {
            int[] n = new int[6];
            int sum = 0, count = 0;
            for (JsonObject m : c.store.all("comment"))
                if (c.need("holdercode").equals(str(m, "targetcode"))) {
                    int g = Math.max(1, Math.min(5, num(m, "grade")));
                    n[g]++;
                    sum += g;
                    count++;
                }
            return obj("holdercode", c.p("holdercode"), "discussCount", count, "grade", count == 0 ? 0 : Math.round((float) sum / count),
                    "grade1", n[1], "grade2", n[2], "grade3", n[3], "grade4", n[4], "grade5", n[5]);
        });
        r.on("comment.query", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : c.store.all("comment"))
                if (c.need("targetcode").equals(str(m, "targetcode")) && c.p("commenttype", "").equals(str(m, "commenttype"))) {
                    // its replies (comment.reply.create keeps them) by their code, as Comment.replys reads them; none: no map
                    JsonObject replys = null;
                    for (JsonObject x : c.store.all("comment.reply"))
                        if (str(m, "id").equals(str(x, "commentcode"))) {
                            JsonArray images = new JsonArray();
                            for (String url : (str(x, "replyimages") == null ? "" : str(x, "replyimages")).split(",")) if (!url.isEmpty()) images.add(url);
                            if (replys == null) replys = new JsonObject();
                            replys.add(str(x, "id"), obj("commentReplyCode", str(x, "id"), "replyCode", str(x, "replycode"),
                                    "wordContent", str(x, "wordcontent"), "replyImages", images, "fatherCode", str(x, "fathercode"),
                                    "replyTime", lng(x, "createTime")));
                        }
                    l.add(0, obj("commentCode", str(m, "id"), "commentType", str(m, "commenttype"), "fromCode", str(m, "_owner"),
                            "targetCode", str(m, "targetcode"), "grade", num(m, "grade"), "wordContent", str(m, "wordcontent"),
                            "commentTime", m.has("createTime") ? m.get("createTime").getAsLong() : 0, "replys", replys));
                }
            return obj("list", arr(page(c, l)), "count", l.size(), "sum", l.size());
        });
        // the other party of a chat: a group's holder answers with the group, a driver alone
        r.on("user.query", c -> {
            String code = c.need("usercode");
            JsonObject g = c.store.find("groups", "holderCode", code);
            if (g != null) {
                JsonObject co = c.store.find("companies", "companyCode", str(g, "companyCode"));
                return obj("user", obj("userCode", code, "userType", 2, "userName", co == null ? null : str(co, "linkMan")), "group", g);
            }
            JsonObject u = c.store.find("users", "userCode", code);
            if (u == null) throw biz("user-query", "USER_NOT_EXIST", "用户不存在");
            return obj("user", obj("userCode", code, "userType", num(u, "userType"), "userName", str(u, "userName")));
        });
        // a bill photo sent in a chat (EditFrg.sendDanJu): kept, and answered with the url of the uploaded photo (path)
        r.on("user.bill.upload", c -> {
            JsonObject out = Generic.handle(c, "add", "bill", null);
            out.addProperty("fileURL", c.p("path"));
            return out;
        });

        // ---------------------------------------------------------------- community
        r.on("publishactivity.topic.publish", c -> {
            JsonObject u = c.user();
            JsonArray images = new JsonArray();
            for (String url : c.p("imageUrls", "").split(",")) if (!url.isEmpty()) images.add(url);
            JsonObject t = obj("id", Long.parseLong(c.store.nextCode("")), "creatorCode", str(u, "userCode"),
                    "creatorName", str(u, "userNick"), "creatorLogo", str(u, "userLogo"), "creatorType", 1,
                    "content", c.need("content"), "createTime", System.currentTimeMillis(), "imageUrls", images,
                    "lat", c.p("lat"), "lon", c.p("lon"), "address", c.p("address"),
                    "subjectId", c.p("subjectId"), "subject", c.store.find("publishactivity.subject", "id", c.p("subjectId")),
                    "shareCn", 0, "commentCn", 0, "approvalCn", 0, "isapproval", false);
            c.store.insert("publishactivity.topic", t);
            return obj("state", true, "id", str(t, "id"));
        });
        r.on("publishactivity.protocol.status", c -> obj("state", c.store.find("publishactivity.protocol", "_owner", c.userCode()) != null));
        r.on("publishactivity.protocol.sign", c -> {
            if (c.store.find("publishactivity.protocol", "_owner", c.userCode()) == null)
                c.store.insert("publishactivity.protocol", obj("_owner", c.userCode(), "signTime", System.currentTimeMillis()));
            return obj("state", true);
        });
        // comments of a post (replyId 0) and replies to a comment, in the shape of CommentModel
        r.on("publishactivity.comment.publish", c -> {
            JsonObject u = c.user();
            String replyId = c.p("replyId", "0");
            JsonObject to = "0".equals(replyId) ? null : c.store.find("publishactivity.comment", "commentId", replyId);
            JsonObject m = obj("commentId", Integer.parseInt(c.store.nextCode("")), "topicId", c.need("id"), "replyId", replyId,
                    "userCode", str(u, "userCode"), "userName", str(u, "userNick"), "userLogo", str(u, "userLogo"), "creatorType", 1,
                    "commentContent", c.need("content"), "createTime", System.currentTimeMillis(), "level", to == null ? 1 : 2,
                    "replierCode", to == null ? null : str(to, "userCode"), "replierName", to == null ? null : str(to, "userName"));
            c.store.insert("publishactivity.comment", m);
            JsonObject topic = c.store.find("publishactivity.topic", "id", c.p("id"));
            if (topic != null) topic.addProperty("commentCn", num(topic, "commentCn") + 1);
            if (to != null) to.addProperty("replyCount", num(to, "replyCount") + 1);
            return obj("state", true);
        });
        r.on("publishactivity.comment.list", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : c.store.all("publishactivity.comment"))
                if (c.need("topicId").equals(str(m, "topicId")) && "0".equals(str(m, "replyId"))) l.add(m);
            return obj("list", arr(page(c, l)), "count", l.size(), "sum", l.size());
        });
        r.on("publishactivity.reply.list", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : c.store.all("publishactivity.comment"))
                if (c.need("commentId").equals(str(m, "replyId"))) l.add(m);
            return obj("list", arr(page(c, l)), "count", l.size(), "sum", l.size());
        });
        r.on("publishactivity.comment.delete", c -> {
            JsonObject m = c.store.find("publishactivity.comment", "commentId", c.need("commentId"));
            if (m == null || !c.userCode().equals(str(m, "userCode")))
                throw biz("publishactivity-comment-delete", "COMMENT_NOT_EXIST", "评论不存在");
            c.store.remove("publishactivity.comment", "commentId", c.p("commentId"));
            JsonObject topic = c.store.find("publishactivity.topic", "id", str(m, "topicId"));
            if (topic != null) topic.addProperty("commentCn", Math.max(0, num(topic, "commentCn") - 1));
            return ok();
        });
        // comments on a news item, in the shape of CarNewsDetailComment
        r.on("publishactivity.headline.comment.publish", c -> {
            JsonObject u = c.user();
            c.store.insert("publishactivity.headline.comment", obj("commentID", c.store.nextCode("HC"), "newsid", c.need("newsid"),
                    "driverLogo", str(u, "userLogo"), "driverNick", str(u, "userNick"), "commentContent", c.need("commentcontent"),
                    "commentTime", System.currentTimeMillis(), "approvalCount", 0, "isApprove", 0));
            return obj("state", true);
        });
        r.on("publishactivity.headline.comment.query", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject m : c.store.all("publishactivity.headline.comment"))
                if (c.need("newsid").equals(str(m, "newsid"))) l.add(0, m);
            return obj("list", arr(page(c, l)), "count", l.size(), "sum", l.size());
        });
        // the interactions inbox: 3 comments received on my posts, 2 my comments, 1 my comments on news
        r.on("publishactivity.message", c -> {
            String me = c.userCode();
            int type = Integer.parseInt(c.p("type", "3"));
            List<JsonObject> l = new ArrayList<>();
            if (type == 1) {
                for (JsonObject m : c.store.all("publishactivity.headline.comment")) {
                    if (!me.equals(str(m, "_owner"))) continue;
                    JsonObject news = c.store.find("publishactivity.headline", "newsID", str(m, "newsid"));
                    l.add(0, obj("msgType", 1, "info", obj("id", str(m, "newsid"), "bizType", 2, "content", news == null ? null : str(news, "newsTitle")),
                            "comment", obj("userName", str(m, "driverNick"), "userLogo", str(m, "driverLogo"), "createTime", m.get("commentTime"),
                                    "commentContent", str(m, "commentContent"))));
                }
            } else for (JsonObject m : c.store.all("publishactivity.comment")) {
                JsonObject topic = c.store.find("publishactivity.topic", "id", str(m, "topicId"));
                if (topic == null) continue;
                boolean mine = me.equals(str(m, "userCode"));
                if (type == 2 ? !mine : mine || !me.equals(str(topic, "creatorCode"))) continue;
                l.add(0, obj("msgType", type, "info", obj("id", topic.get("id"), "bizType", 1, "creatorName", str(topic, "creatorName"),
                                "creatorLogo", str(topic, "creatorLogo"), "content", str(topic, "content")),
                        "comment", obj("commentId", m.get("commentId"), "userName", str(m, "userName"), "userLogo", str(m, "userLogo"),
                                "createTime", m.get("createTime"), "commentContent", str(m, "commentContent"))));
            }
            return obj("list", arr(page(c, l)), "count", l.size(), "sum", l.size());
        });
        r.on("publishactivity.approve", c -> {
            String coll = "1".equals(c.p("type")) ? "publishactivity.topic" : "publishactivity.comment";
            JsonObject o = c.store.find(coll, "1".equals(c.p("type")) ? "id" : "commentId", c.need("id"));
            if (o == null) throw biz("publishactivity-approve", "NOT_EXIST", "内容不存在");
            for (JsonObject a : c.store.all("publishactivity.approve"))
                if (c.userCode().equals(str(a, "_owner")) && coll.equals(str(a, "coll")) && c.p("id").equals(str(a, "id")))
                    throw biz("publishactivity-approve", "APPROVED", "您已经赞过了");
            c.store.insert("publishactivity.approve", obj("_owner", c.userCode(), "coll", coll, "id", c.p("id"), "createTime", System.currentTimeMillis()));
            String count = "1".equals(c.p("type")) ? "approvalCn" : "approvalCount";
            o.addProperty(count, num(o, count) + 1);
            return ok();
        });
    }

    // ------------------------------------------------------------------ order helpers

    static JsonObject signin(Call c, int kind, int from, int to, String memo, String timeField) throws Call.RopError {
        JsonObject d = dto(c, c.need("orderNumber"));
        String service = c.method.replace('.', '-');
        // unloading within ten minutes of the driver's last sign-in is signing too often
        if (kind == 2) for (JsonObject s : c.store.all("signins"))
            if (myOrder(c, str(s, "orderNumber")) != null && System.currentTimeMillis() - lng(s, "signDate") < 600_000L)
                throw biz(service, "SIGN_All_TOO_OFTEN", "签到过于频繁");
        if (num(d, "ordersimplestate") != from)
            throw biz(service, "ORDER_STATE_ERROR", kind == 1 ? "当前运单不能装货签到" : "当前运单不能卸货签到");
        // a contract of this order's address that the driver hasn't signed: agreeing to it (agreeContract 1) signs it
        for (JsonObject k : mine(c, "contract"))
            if (str(d, "orderNumber").equals(str(k, "orderNum")) && String.valueOf(c.p("addressCode")).equals(str(k, "targetCode"))
                    && !Boolean.TRUE.equals(bool(k, "issign"))) {
                if (c.i("agreeContract", 0) != 1) throw biz("oildriversign", "SIGN_CONTRACT_FIRST", "请先签署补充运输协议");
                k.addProperty("issign", true);
            }
        String code = c.store.nextCode("SG");
        c.store.insert("signins", obj("orderNumber", str(d, "orderNumber"), "signinKind", kind, "signinCode", code,
                "signinOrderCode", code, "address", c.p("address"), "addressCode", c.p("addressCode"),
                "latitude", c.d("latitude", 0), "longitude", c.d("longitude", 0), "geotype", c.i("geoType", 0),
                "url", c.p("imageUrl"), "signDate", System.currentTimeMillis(), "signinName", kind == 1 ? "装货签到" : "卸货签到",
                "drivername", str(c.user(), "userName")));
        setState(d, to, memo);
        d.addProperty(timeField, System.currentTimeMillis());
        if (c.p("addressCode") != null) {
            if (!d.has("signined") || !d.get("signined").isJsonObject()) d.add("signined", new JsonObject());
            d.getAsJsonObject("signined").addProperty(c.p("addressCode"), true);
        }
        return ok();
    }

    static JsonObject freightPart(String title, long total, String item, long value) {
        return obj("titlename", title, "titlevalue", MoneyMethods.money(total / 100.0),
                "map", arr(java.util.Collections.singletonList(obj("keyname", item, "keyvalue", MoneyMethods.money(value / 100.0)))));
    }

    static void setState(JsonObject dto, int state, String memo) {
        dto.addProperty("ordersimplestate", state);
        dto.addProperty("ordersimplememo", memo);
        dto.addProperty("driverCancelable", state == 1 || state == 4);
        if (state == 10) dto.addProperty("commenttag", 1);
    }

    static List<JsonObject> myOrders(Call c) throws Call.RopError {
        return mine(c, "orders");
    }

    /** An order's freight (its driverIncome, in fen) in 1/10000 yuan, as the screens format money. */
    static long freight(JsonObject order) {
        return lng(order, "assureOrderDTO.driverIncome") * 100;
    }

    /** The driver's orders of a task (its trips), first trip first. */
    static List<JsonObject> scheduleOrders(Call c, JsonObject schedule) throws Call.RopError {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement n : schedule.getAsJsonArray("orderNumbers")) {
            JsonObject o = myOrder(c, n.getAsString());
            if (o != null) l.add(o);
        }
        return l;
    }

    /** The order's stored weighbridge slip of its load (loadcode) or unload (uploadcode) address, or null. */
    static JsonObject pound(Call c, JsonObject dto, String at) {
        for (JsonObject p : c.store.all("assureorder.pound"))
            if (str(dto, "orderNumber").equals(str(p, "ordernumber")) && str(dto, at).equals(str(p, "addresscode"))) return p;
        return null;
    }

    static JsonObject myOrder(Call c, String number) throws Call.RopError {
        for (JsonObject o : myOrders(c)) if (number.equals(str(o, "assureOrderDTO.orderNumber"))) return o;
        return null;
    }

    static JsonObject dto(Call c, String number) throws Call.RopError {
        JsonObject o = myOrder(c, number);
        if (o == null) throw biz("assureorder", "ORDER_NOT_EXIST", "运单不存在");
        return o.getAsJsonObject("assureOrderDTO");
    }

    static JsonObject stock(Call c, String code) throws Call.RopError {
        JsonObject s = code == null ? null : c.store.find("stocks", "goodsInfo.stockcode", code);
        if (s == null || num(s, "goodsInfo.state") != 0)
            throw biz("stock-query-detail", "STOCK_NOT_EXIST_ERROR", "货源不存在或已下架");
        return s;
    }

    // ------------------------------------------------------------------ user data helpers

    /** The driver's certification record (a new, uncertified one when the store has none). */
    static JsonObject certify(Call c) throws Call.RopError {
        JsonObject cert = c.store.find("certify", "usercode", c.userCode());
        return cert != null ? cert.deepCopy() : obj("usercode", c.userCode(), "certifystate", 1, "memo", "未认证",
                "qualifyCertifyState", 1, "qualifyCertifyStateMemo", "未认证");
    }

    /** The driver's stored certification record (his new one stored when the store has none), with the fields sent merged in. */
    static JsonObject certifySubmitted(Call c) throws Call.RopError {
        JsonObject live = c.store.find("certify", "usercode", c.userCode());
        if (live == null) live = c.store.insert("certify", certify(c));
        merge(live, c);
        keepAs(live, c, "idcardfrontphoto", "idcardFrontPhoto"); // under the names the record is read by
        keepAs(live, c, "idcardbackphoto", "idcardBackPhoto");
        keepAs(live, c, "idcardbegintime", "idCardBeginTime");
        keepAs(live, c, "idcardexpiretime", "idCardExpireTime", "expireTime");
        keepAs(live, c, "driverlicenceexpiretime", "driverLicenceExpireTime", "endDate");
        return live;
    }

    /** Stores the first of the sent fields that the request carries under the name the record is read by. */
    static void keepAs(JsonObject rec, Call c, String name, String... sent) {
        String value = c.any(sent);
        if (value != null) Store.putTyped(rec, name, value);
    }

    /** Sets a certification state (1 未认证, 2 等待审核) with its memo, the server's wording of the state. */
    static void certState(JsonObject rec, String field, int state, String memoField) {
        rec.addProperty(field, state);
        rec.addProperty(memoField, state == 2 ? "等待审核" : "未认证");
    }

    /** The goods kind names of a comma separated list of kind codes. */
    static List<String> kinds(Call c, String codes) {
        List<String> l = new ArrayList<>();
        for (String code : codes.split(",")) l.add(str(c.store.obj("stockKinds"), code));
        return l;
    }

    static List<JsonObject> vehicles(Call c) throws Call.RopError {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject v : c.store.all("vehicles")) if (c.userCode().equals(str(v, "usercode"))) l.add(v);
        return l;
    }

    static JsonObject myVehicle(Call c, String id) throws Call.RopError {
        if (id == null) return null;
        for (JsonObject v : vehicles(c)) if (id.equals(str(v, "id")) || id.equals(str(v, "platenumber"))) return v;
        return null;
    }

    static JsonObject liveVehicle(Call c, String id) {
        return c.store.find("vehicles", "id", id);
    }

    /** Whether a fleet member record is the logged-in driver's (by userCode or mobile): an invitation to the driver. */
    static boolean invited(Call c, JsonObject m) throws Call.RopError {
        return c.userCode().equals(str(m, "driverCode")) || String.valueOf(str(c.user(), "userMobile")).equals(str(m, "driverMobile"));
    }

    /** The captain's fleet members (not those still invited, state 1) that have no fleet order on the road (by plate):
     *  the idle vehicles. */
    static List<JsonObject> idle(Call c) throws Call.RopError {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject m : mine(c, "driverCaptain.member")) {
            boolean busy = num(m, "state") == 1;
            for (JsonObject o : mine(c, "driverCaptain.order")) if (String.valueOf(str(m, "plateNumber")).equals(str(o, "vehicleNumber"))) busy = true;
            if (!busy) l.add(m);
        }
        return l;
    }

    /** Applications to join the logged-in captain's fleet. */
    static List<JsonObject> applications(Call c) throws Call.RopError {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : c.store.all("driverCaptain.apply")) if (c.userCode().equals(str(a, "driverCaptainCode"))) l.add(a);
        return l;
    }

    static JsonObject receiptAccount(Call c) throws Call.RopError {
        for (JsonObject a : mine(c, "collection.account")) if (c.need("id").equals(str(a, "accountId"))) return a;
        throw biz(c.method.replace('.', '-'), "ACCOUNT_NOT_EXIST", "收款账号不存在");
    }

    /** An application as its applicant sees it; the captain's refusal (state 3) reads as 0 不通过. */
    static JsonObject applyRecord(Call c, JsonObject a) {
        JsonObject cap = c.store.find("driverCaptain", "captainCode", str(a, "driverCaptainCode"));
        String vid = String.valueOf(str(a, "vehicleIds")).split(",")[0];
        JsonObject v = c.store.find("vehicles", "id", vid);
        int s = num(a, "state") == 3 ? 0 : num(a, "state");
        return obj("id", num(a, "id"), "vehicleId", vid, "driverCaptainCode", str(a, "driverCaptainCode"),
                "driverCaptainName", cap == null ? null : str(cap, "captainName"), "driverCaptainMobile", cap == null ? null : str(cap, "captainMobile"),
                "driverVehiclePlateNumber", v != null ? str(v, "platenumber") : str(a, "vehiclePlateNumber"),
                "driverApplyStatus", s, "driverApplyStatusDesc", new String[]{"不通过", "待审核", "审核通过", "申请过期"}[s],
                "applyTime", date(lng(a, "createTime")));
    }

    /** A captain as the app reads him (QrcodeCarLeaderBean, the captain search's rows), with the size of his fleet. */
    static JsonObject captainInfo(Call c, JsonObject x) {
        int n = 0;
        for (JsonObject m : c.store.all("driverCaptain.member")) if (str(x, "captainCode").equals(str(m, "_owner"))) n++;
        return obj("driverCaptainCode", str(x, "captainCode"), "driverCaptainName", str(x, "captainName"),
                "driverCaptainMobile", str(x, "captainMobile"), "vehicleCount", n);
    }

    /** The captain whose fleet QR code (the qrCodeInfo stockQr.driver.captain.query hands out) the scanned text is or names. */
    static JsonObject captainByQr(Call c, String qr) {
        for (JsonObject q : c.store.all("stockQr.driver.captain"))
            if (Arrays.asList(qr.split("[/?&=]")).contains(str(q, "stockQrApiDTO.qrCodeInfo")))
                return c.store.find("driverCaptain", "captainCode", str(q, "stockQrApiDTO.userCode"));
        return null;
    }

    /** An application with the applicant's name and mobile and its first vehicle's plate, from users and vehicles. */
    static JsonObject applicant(Call c, JsonObject a) {
        JsonObject o = a.deepCopy(), u = c.store.find("users", "userCode", str(a, "_owner"));
        JsonObject v = c.store.find("vehicles", "id", String.valueOf(str(a, "vehicleIds")).split(",")[0]);
        if (u != null && !o.has("driverName")) o.addProperty("driverName", str(u, "userName"));
        if (u != null && !o.has("driverMobile")) o.addProperty("driverMobile", str(u, "userMobile"));
        if (v != null && !o.has("vehiclePlateNumber")) o.addProperty("vehiclePlateNumber", str(v, "platenumber"));
        return o;
    }

    /** Records of a collection owned (_owner) by the logged-in user. */
    static List<JsonObject> mine(Call c, String coll) throws Call.RopError {
        String me = c.userCode();
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : c.store.all(coll)) if (me.equals(str(o, "_owner"))) l.add(o);
        return l;
    }

    static JsonObject mineOne(Call c, String coll, String path, String value) throws Call.RopError {
        for (JsonObject o : mine(c, coll)) if (value != null && value.equals(str(o, path))) return o;
        throw biz(coll, "NOT_EXIST", "记录不存在");
    }

    /** The company or group code a scanned goods code carries: the code itself or a part of its path or query. */
    static String qrTarget(Call c, String qr) {
        for (String part : qr.split("[/?&=]"))
            if (c.store.find("companies", "companyCode", part) != null || c.store.find("groups", "groupCode", part) != null) return part;
        return null;
    }

    static boolean agentFeePaid(Call c, String stockAgentCode) throws Call.RopError {
        for (JsonObject o : mine(c, "stock.agentorder"))
            if (stockAgentCode.equals(str(o, "stockagentcode")) && Boolean.TRUE.equals(bool(o, "paystate"))) return true;
        return false;
    }

    static boolean member(JsonObject group, String userCode) {
        return in(group, "_members", userCode);
    }

    /** Adds the user to (or takes him off) a list of user codes of the group. */
    static void setIn(JsonObject group, String key, String userCode, boolean add) {
        JsonArray a = group.has(key) ? group.getAsJsonArray(key) : new JsonArray();
        a.remove(new com.google.gson.JsonPrimitive(userCode));
        if (add) a.add(userCode);
        group.add(key, a);
    }

    static boolean in(JsonObject group, String key, String userCode) {
        JsonElement m = group.get(key);
        if (m == null || !m.isJsonArray()) return false;
        for (JsonElement e : m.getAsJsonArray()) if (userCode.equals(e.getAsString())) return true;
        return false;
    }

    /** Per-user marks (e.g. an agreement read for a stock) kept on the user record. */
    static boolean read(Call c, String kind, String key) throws Call.RopError {
        JsonElement m = c.user().get("_read_" + kind);
        if (m == null || !m.isJsonArray()) return false;
        for (JsonElement e : m.getAsJsonArray()) if (e.getAsString().equals(key) || e.getAsString().equals("*")) return true;
        return false;
    }

    static void mark(Call c, String kind, String key) throws Call.RopError {
        if (key == null) return;
        JsonObject u = c.user();
        if (!u.has("_read_" + kind)) u.add("_read_" + kind, new JsonArray());
        u.getAsJsonArray("_read_" + kind).add(key);
    }

    /** Copies the business input onto a record, keeping the types its fields have. */
    static void merge(JsonObject rec, Call c) {
        for (java.util.Map.Entry<String, String> e : c.input().entrySet()) {
            if (e.getKey().toLowerCase().contains("password")) continue;
            Store.putTyped(rec, e.getKey(), e.getValue());
        }
    }

    // ------------------------------------------------------------------ small helpers

    /** start/limit (offset) or pageNo|pageNum|page + pageSize|pagesize paging. */
    static List<JsonObject> page(Call c, List<JsonObject> l) {
        int start, limit;
        if (c.p("start") != null || c.p("limit") != null) {
            start = c.i("start", 0);
            limit = c.i("limit", 20);
        } else {
            limit = c.i("pageSize", c.i("pagesize", c.i("limit", 20)));
            int page = c.i("pageNo", c.i("pageNum", c.i("pagenum", c.i("page", 1))));
            start = Math.max(0, page - 1) * limit;
        }
        if (limit <= 0) limit = 20;
        if (start >= l.size()) return new ArrayList<>();
        return new ArrayList<>(l.subList(start, Math.min(l.size(), start + limit)));
    }

    /** A region code matches a record's code when it is a prefix of it (trailing "00" pairs dropped). */
    static boolean region(String want, String have) {
        if (want == null || "0".equals(want)) return true;
        if (have == null) return false;
        String w = want;
        while (w.endsWith("00") && w.length() > 2) w = w.substring(0, w.length() - 2);
        return have.startsWith(w);
    }

    /** Puts the driver's distance (km) to the loading place, when the request gives lat/lon. */
    static void withDistance(Call c, JsonObject stock) {
        double lat = c.d("lat", c.d("latitude", 0)), lon = c.d("lon", c.d("longitude", 0));
        if (lat == 0 && lon == 0) return;
        double d = km(lat, lon, dbl(stock, "goodsInfo.sourcelat"), dbl(stock, "goodsInfo.sourcelon"));
        stock.addProperty("distance", Math.round(d * 10) / 10.0);
        stock.getAsJsonObject("goodsInfo").addProperty("distance", Math.round(d * 10) / 10.0);
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371.0, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    static String date(long ms) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(ms));
    }

    static int num(JsonObject o, String path) {
        JsonElement e = o == null ? null : Store.get(o, path);
        try {
            return e == null || e.isJsonNull() ? 0 : (int) e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static long lng(JsonObject o, String path) {
        JsonElement e = o == null ? null : Store.get(o, path);
        try {
            return e == null || e.isJsonNull() ? 0 : (long) e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static double dbl(JsonObject o, String path) {
        JsonElement e = o == null ? null : Store.get(o, path);
        try {
            return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
        } catch (RuntimeException x) {
            return 0;
        }
    }

    static Boolean bool(JsonObject o, String path) {
        JsonElement e = o == null ? null : Store.get(o, path);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : "1".equals(e.getAsString()) || "true".equals(e.getAsString());
    }

    static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
