// Part of the backend stand-in: wallet, bank cards, withdrawals, oil stations, oil orders and
// oil cards. Payment never completes here: recharges and oil orders stay unpaid.
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stub.server.AppMethods.dbl;
import static stub.server.AppMethods.lng;
import static stub.server.AppMethods.mine;
import static stub.server.AppMethods.num;
import static stub.server.AppMethods.page;
import static stub.server.Call.arr;
import static stub.server.Call.biz;
import static stub.server.Call.obj;
import static stub.server.Call.ok;
import static stub.server.Store.str;

final class MoneyMethods {

    static void register(RopRouter r) {
        // ---------------------------------------------------------------- wallet
        r.on("account.detail.query", c -> {
            JsonObject w = wallet(c).deepCopy();
            w.add("bankcards", arr(mine(c, "bankcards")));
            return w;
        });

        r.on("user.information.query", c -> obj(
                "moneybalance", balance(c), "oilmoneyamount", lng(oilWallet(c), "oilmoneyamount")));

        r.on("account.moneychange.querylist", c -> {
            List<JsonObject> l = new ArrayList<>();
            String month = c.p("tradetime");
            for (JsonObject x : mine(c, "walletLogs")) {
                // querytype 1: the wallet's entries (type 1 income, 2 expense); 2: the oil account's (type 3)
                if (c.p("querytype") != null && !"0".equals(c.p("querytype")) && !c.p("querytype").equals(num(x, "type") == 3 ? "2" : "1")) continue;
                if (month != null && !month.equals(new java.text.SimpleDateFormat("yyyyMM").format(new java.util.Date(lng(x, "bizTime")))))
                    continue;
                l.add(x);
            }
            l.sort((a, b) -> Long.compare(lng(b, "bizTime"), lng(a, "bizTime")));
            return obj("count", l.size(), "list", arr(walletLogRows(page(c, l))));
        });

        // The account entries of one order (a captain's transfers of it).
        r.on("account.moneychange.querylist.ordernumber", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject x : mine(c, "walletLogs")) if (c.need("ordernumber").equals(str(x, "ordernumber"))) l.add(x);
            return obj("count", l.size(), "list", arr(walletLogRows(page(c, l))));
        });

        // One account entry as rows of key and value.
        r.on("account.moneychange.detail.query", c -> {
            JsonObject x = AppMethods.mineOne(c, "walletLogs", "tradeid", c.need("tradeid"));
            List<JsonObject> fixed = new ArrayList<>();
            fixed.add(obj("key", "交易类型", "value", str(x, "typeDesc")));
            fixed.add(obj("key", "金额", "value", (num(x, "expenseType") == 2 ? "-" : "+") + money(lng(x, "money") / 10000.0)));
            fixed.add(obj("key", "交易时间", "value", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(lng(x, "bizTime")))));
            fixed.add(obj("key", "交易单号", "value", str(x, "tradeid")));
            List<JsonObject> dynamic = new ArrayList<>();
            dynamic.add(obj("key", "备注", "value", str(x, "remark")));
            return obj("tradeType", str(x, "typeDesc"), "tradeNo", str(x, "tradeid"), "payAgain", 0,
                    "fixedlist", arr(fixed), "dynamiclist", arr(dynamic));
        });

        // Receivables (laterpay, tradeAmount in 1/10000 yuan) of the asked month (querydate yyyyMM): one row a day, with
        // the day's sum; of the asked day (yyyy-MM-dd): its orders, with their sum.
        r.on("laterpay.detail.list", c -> {
            java.util.Map<String, Long> days = new java.util.TreeMap<>(java.util.Comparator.reverseOrder());
            for (JsonObject x : laterpay(c)) days.merge(str(x, "tradeDate"), lng(x, "tradeAmount"), Long::sum);
            List<JsonObject> l = new ArrayList<>();
            days.forEach((day, sum) -> l.add(obj("tradeDate", day, "tradeAmount", sum)));
            return obj("count", l.size(), "laterpayDetails", arr(page(c, l)));
        });
        // Each order with the unit of its waybill's goods.
        r.on("laterpay.query.order.detail", c -> {
            List<JsonObject> l = new ArrayList<>();
            long sum = 0;
            for (JsonObject x : laterpay(c)) {
                sum += lng(x, "tradeAmount");
                JsonObject row = x.deepCopy();
                row.addProperty("unit", str(c.store.find("orders", "assureOrderDTO.orderNumber", str(x, "orderNumber")), "stockRspDTO.unit"));
                l.add(row);
            }
            return obj("count", l.size(), "totalmoney", sum, "list", arr(page(c, l)));
        });

        r.on("bankcard.bound.query", c -> obj("list", arr(mine(c, "bankcards"))));

        // The bank of a card number, from the store's bank list (by the card's BIN prefix).
        r.on("bankcard.check.match", c -> {
            String card = c.need("cardNum").replace(" ", "");
            JsonObject bank = bankOf(c, card);
            if (bank == null) return Call.fail("暂不支持该银行卡");
            if (c.p("realName") != null && !c.p("realName").equals(str(c.user(), "userName")))
                return Call.fail("持卡人须与认证姓名一致");
            return obj("state", true, "bankcardnumber", card, "bankcode", str(bank, "bankCode"),
                    "bankname", str(bank, "bankName"), "bankicon", str(bank, "bankLogo"), "cardtype", "1");
        });

        r.on("bankcard.sms.send", c -> AccountMethods.sendSms(c, str(c.user(), "userMobile"), "bankcard"));

        // With testNum: the SMS step of binding; without: the first step (card checked, code sent);
        // version 2.0 binds at once (card, name and ID number checked).
        r.on("bankcard.bind", c -> {
            String card = c.need("cardNum").replace(" ", "");
            JsonObject bank = bankOf(c, card);
            if (bank == null) throw biz("bankcard", "BANK_NOT_SUPPORT", "暂不支持该银行卡");
            for (JsonObject b : mine(c, "bankcards")) if (card.equals(str(b, "bankcardnumber"))) throw biz("bankcard", "CARD_BOUND", "该银行卡已绑定");
            if ("2.0".equals(c.v)) {
                if (!c.need("realName").equals(str(c.user(), "userName"))) throw biz("bankcard", "NAME_NOT_MATCH", "持卡人须与认证姓名一致");
            } else if (c.p("testNum") == null) {
                c.user().addProperty("_pendingCard", card);
                return AccountMethods.sendSms(c, str(c.user(), "userMobile"), "bankcard");
            } else AccountMethods.checkSms(c, str(c.user(), "userMobile"), "bankcard", c.p("testNum"));
            c.store.insert("bankcards", obj("_owner", c.userCode(), "bankcardnumber", card, "cardtype", "1",
                    "bankcode", str(bank, "bankCode"), "bankicon", str(bank, "bankLogo"), "bankname", str(bank, "bankName")));
            return ok();
        });

        r.on("bankcard.remove", c -> {
            String card = c.need("cardNum");
            AppMethods.mineOne(c, "bankcards", "bankcardnumber", card);
            c.store.remove("bankcards", "bankcardnumber", card);
            return ok();
        });

        // Withdraw with a pay token (account.passwordalias.query): money leaves the balance.
        r.on("trade.withdraw.create", c -> {
            payToken(c, c.p("passwordalias"));
            String card = c.need("cardNum");
            JsonObject bc = AppMethods.mineOne(c, "bankcards", "bankcardnumber", card);
            long money = (long) c.d("money", 0); // in 1/10000 yuan, as the balance
            if (money <= 0) return Call.fail("提现金额须大于0");
            JsonObject acc = wallet(c).getAsJsonObject("walletaccount");
            if (money > lng(acc, "moneybalance")) throw biz("order", "MONEY_NOT_ENOUGH", "余额不足");
            acc.addProperty("moneybalance", lng(acc, "moneybalance") - money);
            acc.addProperty("moneyamount", lng(acc, "moneyamount") - money);
            long now = System.currentTimeMillis();
            String id = c.store.nextCode("W");
            c.store.insert("withdraws", obj("_owner", c.userCode(), "withdrawid", id, "accountid", str(acc, "walletaccountid"),
                    "money", money, "state", 1, "statedesc", "处理中", "statesjb", 1, "statesjbdesc", "处理中", "serialnum", id,
                    "createdate", now, "updatedate", now, "memo", "提现", "bankcard", bc.deepCopy()));
            c.store.insert("walletLogs", obj("_owner", c.userCode(), "type", 2, "money", money, "expenseType", 2, "remark", "提现",
                    "tradeid", id, "tradeState", 0, "bizTime", now, "typeDesc", "提现", "payMethodDesc", "银行卡", "payMethod", 2));
            return ok();
        });

        r.on("transfer.send.sms", c -> AccountMethods.sendSms(c, str(c.user(), "userMobile"), "transfer"));

        // The account check after the pay password: the pay token (kept for transfer.bankcard) and the balance. flag false:
        // an SMS code is asked (transfer.bankcard checks one); issign: the driver has signed the transfer agreement
        // (transfer.bankcard.contract.sign, kept in actions).
        r.on("transfer.check.account", c -> {
            checkPayToken(c, c.p("passwordalias"));
            if ((long) c.d("transferAmount", 0) > balance(c)) throw biz("order", "MONEY_NOT_ENOUGH", "余额不足");
            boolean signed = false;
            for (JsonObject a : mine(c, "actions")) if ("transfer.bankcard.contract.sign".equals(str(a, "method"))) signed = true;
            return obj("state", true, "flag", false, "issign", signed);
        });

        // A transfer to someone's bank card: pay token, SMS code, then money (1/10000 yuan) leaves the balance.
        RopRouter.Handler transfer = c -> {
            JsonObject u = c.user();
            checkPayToken(c, c.p("passwordalias"));
            if (c.params.containsKey("checkNum") || !"transfer.bankcard.contract.sign".equals(c.method)) // signing may go without one
                AccountMethods.checkSms(c, str(u, "userMobile"), "transfer", c.p("checkNum"));
            u.remove("_payToken");
            String payee = "转账给" + c.need("holderName") + " " + c.need("bankCardNumber");
            long money = (long) c.d("transferAmount", 0);
            if (money <= 0) return Call.fail("转账金额须大于0");
            JsonObject acc = wallet(c).getAsJsonObject("walletaccount");
            if (money > lng(acc, "moneybalance")) throw biz("order", "MONEY_NOT_ENOUGH", "余额不足");
            acc.addProperty("moneybalance", lng(acc, "moneybalance") - money);
            acc.addProperty("moneyamount", lng(acc, "moneyamount") - money);
            String id = c.store.nextCode("T");
            c.store.insert("walletLogs", obj("_owner", c.userCode(), "type", 2, "money", money, "expenseType", 2,
                    "remark", payee, "tradeid", id, "tradeState", 0,
                    "bizTime", System.currentTimeMillis(), "typeDesc", "转账", "payMethodDesc", "银行卡", "payMethod", 2));
            return ok();
        };
        r.on("transfer.bankcard", transfer);
        // 签约转账, to a card whose transfer agreement isn't signed yet: the same transfer, then the signing is kept (in
        // actions, where transfer.check.account finds it), so the next check answers issign true.
        r.on("transfer.bankcard.contract.sign", c -> {
            transfer.handle(c);
            return Generic.handle(c, "act", "contract.sign", null);
        });

        // The bank of a payee's card (by its BIN), as the payee and transfer screens read it (BankCard).
        r.on("transfer.bankcard.check", c -> {
            String card = c.need("bankCardNumber").replace(" ", "");
            JsonObject bank = bankOf(c, card);
            if (bank == null) throw biz("transfer", "BANK_NOT_SUPPORT", "暂不支持该银行卡");
            return obj("bankcardnumber", card, "bankcode", str(bank, "bankCode"), "bankname", str(bank, "bankName"),
                    "bankicon", str(bank, "bankLogo"), "cardtype", "1");
        });

        // A payee is kept as the recent payees (transfer.latest.query) read it (bankNo: the card's number, cardNo: the
        // holder's ID number); the history reads it as TransferBankCard.
        r.on("transfer.add.bank", c -> {
            String card = c.need("bankCardNumber").replace(" ", "");
            JsonObject bank = bankOf(c, card);
            if (bank == null) throw biz("transfer", "BANK_NOT_SUPPORT", "暂不支持该银行卡");
            String name = c.need("holderName");
            for (JsonObject p : mine(c, "transfer.payee")) if (card.equals(str(p, "bankNo"))) c.store.coll("transfer.payee").remove(p);
            c.store.insert("transfer.payee", obj("_owner", c.userCode(), "realName", name, "bankNo", card, "bankName", str(bank, "bankName"),
                    "bankCode", str(bank, "bankCode"), "bankIcon", str(bank, "bankLogo"), "cardNo", c.p("idCard")));
            return ok();
        });
        r.on("transfer.bankcard.his", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject p : mine(c, "transfer.payee"))
                l.add(obj("holdername", str(p, "realName"), "bankcardnumber", str(p, "bankNo"), "bankname", str(p, "bankName"),
                        "bankcode", str(p, "bankCode"), "bankicon", str(p, "bankIcon"), "idcard", str(p, "cardNo"), "cardtype", "1"));
            return obj("count", l.size(), "list", arr(l));
        });
        // bankCards: one card number or several, joined with commas.
        r.on("transfer.bankcard.his.delete", c -> {
            List<String> cards = java.util.Arrays.asList(c.need("bankCards").split(","));
            for (JsonObject p : mine(c, "transfer.payee")) if (cards.contains(str(p, "bankNo"))) c.store.coll("transfer.payee").remove(p);
            return ok();
        });

        r.on("trade.withdrea.query.list", c -> {
            List<JsonObject> l = mine(c, "withdraws");
            l.sort((a, b) -> Long.compare(lng(b, "createdate"), lng(a, "createdate")));
            return obj("list", arr(page(c, l)));
        });

        // A recharge order is opened; it is never paid here.
        r.on("trade.recharge.create", c -> {
            String id = c.store.nextCode("R");
            long money = (long) c.d("money", 0); // in 1/10000 yuan, as the balance
            c.store.insert("recharges", obj("_owner", c.userCode(), "tradeId", id, "money", money,
                    "payType", c.p("payType"), "state", "unpaid", "time", System.currentTimeMillis()));
            String data = "4".equals(c.p("payType")) ? wxPayData(c, id) : "tradeId=" + id + "&money=" + money;
            return obj("tradeId", id, "orderdata", data, "callbackUrl", c.p("paytypereturnurl"));
        });

        // ---------------------------------------------------------------- oil stations and orders
        r.on("oilgas.store.list.query", c -> {
            double lat = c.d("lan", c.d("lat", 0)), lon = c.d("lon", 0);
            String goods = c.p("goodscode");
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject s : c.store.all("oilStations")) {
                JsonObject g = goods(s, goods);
                if (goods != null && g == null) continue;
                if (g == null) g = goods(s, null);
                l.add(obj("storeid", str(s, "storeId"), "storename", str(s, "storeName"), "storeaddress", str(s, "storeAddress"),
                        "distance", lat == 0 && lon == 0 ? 0 : Math.round(AppMethods.km(lat, lon, dbl(s, "lat"), dbl(s, "lon")) * 1000), // metres
                        "storefronturl", str(s, "storeFrontUrl"), "storestate", num(s, "status"), "gastype", 1,
                        "gasunit", g == null ? null : str(g, "gasunit"), "sjbprice", g == null ? null : str(g, "sjbprice"),
                        "marketprice", g == null ? null : str(g, "marketprice")));
            }
            if ("2".equals(c.p("sorttype"))) l.sort((a, b) -> Double.compare(dbl(a, "sjbprice"), dbl(b, "sjbprice")));
            else l.sort((a, b) -> Double.compare(dbl(a, "distance"), dbl(b, "distance")));
            return obj("list", arr(page(c, l)), "sum", l.size(), "count", l.size());
        });

        // The fuel kinds to filter stations by, the driver's last one first chosen.
        r.on("oilgas.goods.simple.query", c -> {
            List<JsonObject> l = c.store.all("oilgas.goods");
            JsonObject def = l.isEmpty() ? null : l.get(0);
            for (JsonObject g : l) if (g.get("goodscode").getAsString().equals(str(c.user(), "_lastGoods"))) def = g;
            return obj("list", arr(l), "defaultgoods", def);
        });

        r.on("oilgas.station.detailbystoreid.new", c -> {
            JsonObject s = station(c, c.need("storeId"), null);
            return obj("store", s, "goodsList", s.get("goodsList"));
        });

        r.on("oilgas.station.detailbyqrstr.new", c -> obj("store", station(c, null, c.need("qrStr"))));

        // What a scanned code is: a station's pay code (bizType 3), a company's (1) or group's (2) goods code, or not ours.
        r.on("oilgas.qrkonw.byqrstr", c -> {
            String qr = c.need("qrStr");
            JsonObject s = c.store.find("oilStations", "_qr", qr);
            if (s != null) return obj("bizType", 3, "qrCodeInfo", qr, "sceneStr", str(s, "storeId"));
            String code = AppMethods.qrTarget(c, qr);
            if (code == null) throw biz("oilgas-qrkonw", "QRCODE_NOT_EXIST", "无法识别的二维码");
            return obj("bizType", c.store.find("companies", "companyCode", code) != null ? 1 : 2, "qrCodeInfo", qr, "sceneStr", code);
        });

        r.on("oilgas.latest.goods.query", c -> {
            JsonObject s = station(c, c.need("storeId"), null);
            String last = str(c.user(), "_lastGoods");
            JsonObject def = goods(s, last);
            return obj("list", s.get("goodsList"), "defaultgoods", def != null ? def : goods(s, null));
        });

        r.on("oilgas.latest.vehilce.query", c -> {
            List<JsonObject> l = new ArrayList<>();
            JsonObject def = null;
            for (JsonObject v : AppMethods.vehicles(c)) {
                JsonObject o = obj("vehicleid", str(v, "id"), "platenumber", str(v, "platenumber"));
                if (def == null || Boolean.TRUE.equals(AppMethods.bool(v, "common"))) def = o;
                l.add(o);
            }
            return obj("list", arr(l), "defaultvehicle", def);
        });

        r.on("oilgas.drverbuy.calcute", c -> {
            JsonObject s = station(c, c.need("storeid"), null);
            JsonObject g = goods(s, c.need("goodscode"));
            if (g == null) throw biz("oilgas-calcute", "GOODS_NOT_EXIST", "油品不存在");
            double pay = c.d("paymoney", 0);
            double litres = pay / dbl(g, "marketprice");
            double actual = Math.round(litres * dbl(g, "sjbprice") * 100) / 100.0;
            return obj("actualpaymoney", money(actual), "favomoney", money(pay - actual), "paytype", 1,
                    "availablebalance", money(balance(c) / 100.0));
        });

        r.on("oilgas.order.create", c -> {
            // payMoney: litres when storePayType is 1 (by quantity), else yuan in 1/10000 units.
            double pay = c.d("payMoney", 0);
            JsonObject s = station(c, c.need("storeId"), null);
            JsonObject g = goods(s, c.need("goodsSkuId"));
            double yuan = "1".equals(c.p("storePayType")) && g != null ? pay * dbl(g, "marketprice") : pay / 10000;
            JsonObject o = newOilOrder(c, c.p("storeId"), c.p("goodsSkuId"), Math.round(yuan * 100) / 100.0);
            return obj("state", true, "orderNo", str(o, "orderNo"), "tips", str(o, "orderNo"));
        });

        // Paying an oil order from the oil balance (payWay 1) or the wallet (2), with the pay token: the money is
        // taken and the order paid, its payWay kept as the order list reads it (101 oil card, 10 wallet balance).
        // Alipay (3) and WeChat (4) payments are not made here: the order stays unpaid.
        r.on("oilgas.order.pay", c -> {
            JsonObject o = c.p("orderNo") != null ? AppMethods.mineOne(c, "oilOrders", "orderNo", c.p("orderNo"))
                    : newOilOrder(c, c.need("storeId"), c.need("goodsSkuId"), c.d("payMoney", 0));
            int way = c.i("payWay", 0);
            if (way != 1 && way != 2) throw biz("oilgas-order-pay", "PAY_NOT_DONE", "订单" + str(o, "orderNo") + "未支付");
            payToken(c, c.p("payToken"));
            long money = Math.round(dbl(o, "buyerPayMoney") * 10000); // 1/10000 yuan, as the balances
            if (way == 1) takeOilMoney(c, money, "加油 " + str(o, "storeName"));
            else takeMoney(c, money, "加油 " + str(o, "storeName"), str(o, "orderNo"));
            o.addProperty("orderState", 30);
            o.addProperty("payState", 1);
            o.addProperty("payWay", way == 1 ? 101 : 10);
            o.addProperty("payname", way == 1 ? "油费账户" : "钱包");
            o.addProperty("payTime", System.currentTimeMillis());
            o.addProperty("payProof", c.store.nextCode("OP")); // 订单支付流水号
            return o.deepCopy();
        });

        // The way the balances allow (1/10000 yuan): the oil balance (paytype 1), else the wallet (2), else neither (3),
        // with the balance of that way in yuan.
        r.on("oilgas.order.to.dopay", c -> {
            JsonObject o = AppMethods.mineOne(c, "oilOrders", "orderNo", c.need("orderNo"));
            long cost = Math.round(dbl(o, "buyerPayMoney") * 10000), oil = lng(oilWallet(c), "oilmoneyamount");
            int way = cost <= oil ? 1 : cost <= balance(c) ? 2 : 3;
            return obj("actualpaymoney", str(o, "buyerPayMoney"), "favomoney", str(o, "favomoney"), "paytype", way,
                    "drivershouldpay", str(o, "marketMoney"),
                    "availablebalance", money((way == 2 ? balance(c) : oil) / 10000.0));
        });

        // A row reads unit as the litres' (升 of the price's 元/升), the detail as the price's.
        r.on("oilgas.order.list.query", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject o : mine(c, "oilOrders")) {
                JsonObject x = o.deepCopy();
                x.addProperty("unit", str(o, "unit").substring(str(o, "unit").indexOf('/') + 1));
                l.add(x);
            }
            l.sort((a, b) -> Long.compare(lng(b, "createTime"), lng(a, "createTime")));
            return obj("orderList", arr(page(c, l)), "total", l.size());
        });

        // The detail (2.0) reads the pay way as the pay request names it (1 oil card, 2 wallet balance).
        r.on("oilgas.order.detail", c -> {
            JsonObject o = AppMethods.mineOne(c, "oilOrders", "orderNo", c.need("orderNo")).deepCopy();
            int way = num(o, "payWay");
            if (way == 101 || way == 10) o.addProperty("payWay", way == 101 ? 1 : 2);
            return o;
        });

        r.on("oilgas.order.cancel", c -> {
            JsonObject o = AppMethods.mineOne(c, "oilOrders", "orderNo", c.need("orderNo"));
            if (num(o, "orderState") != 10) return Call.fail("订单不能取消");
            o.addProperty("orderState", 50);
            return ok();
        });

        r.on("oilgas.order.del", c -> {
            JsonObject o = AppMethods.mineOne(c, "oilOrders", "orderNo", c.need("orderNo"));
            if (num(o, "orderState") == 10) return Call.fail("未完成的订单不能删除");
            c.store.remove("oilOrders", "orderNo", c.p("orderNo"));
            return ok();
        });

        // The MYbank (网商) receiving account: the driver's record, or an empty one.
        r.on("extra.message.query", c -> {
            for (JsonObject m : mine(c, "extra.message")) return m.deepCopy();
            return new JsonObject();
        });

        // The banks a MYbank account may name, as the bank list reads them (bankname, bankenum).
        r.on("extra.bankmessage.query", c -> {
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject b : c.store.all("banks")) l.add(obj("bankname", str(b, "bankName"), "bankenum", str(b, "bankCode")));
            return obj("list", arr(l));
        });

        // contractsign 0: the agreement to read (its URL in tips); 1: the account is signed and kept for review.
        r.on("extra.message.sign", c -> {
            if (!"1".equals(c.p("contractsign")))
                return obj("state", true, "tips", c.server.url() + "/static/contract.html");
            JsonObject bank = c.store.find("banks", "bankCode", c.p("bankenum"));
            c.store.remove("extra.message", "_owner", c.userCode());
            c.store.insert("extra.message", obj("_owner", c.userCode(), "userCode", c.userCode(), "zfbid", c.need("zfbid"),
                    "bankEnum", c.p("bankenum"), "bankName", str(bank, "bankName"), "bankNo", c.need("bankno"), "linkMen", c.need("linkmen"), "linkPhone", c.need("linkphone"),
                    "certifyState", 2, "createTime", System.currentTimeMillis()));
            return ok();
        });

        // ETC service sites, the nearest first (distance in metres).
        r.on("etc.business.site.query", c -> {
            double lat = c.d("latitude", 0), lon = c.d("longitude", 0);
            List<JsonObject> l = new ArrayList<>();
            for (JsonObject site : c.store.all("etc.site")) {
                JsonObject o = site.deepCopy();
                o.addProperty("distance", Math.round(AppMethods.km(lat, lon, dbl(site, "latitude"), dbl(site, "longitude")) * 1000));
                l.add(o);
            }
            l.sort((a, b) -> Double.compare(dbl(a, "distance"), dbl(b, "distance")));
            return obj("list", arr(page(c, l)), "count", l.size());
        });

        // ---------------------------------------------------------------- oil cards
        r.on("oilcard.query", c -> oilWallet(c).deepCopy());

        r.on("oilcard.boundlist.query", c -> {
            List<JsonObject> l = mine(c, "oilcards");
            return obj("count", l.size(), "list", arr(l));
        });

        // The contract of the oil card sent; a card without one is no card the platform binds.
        r.on("contract.find.card", c -> {
            JsonObject k = c.store.find("contract", "cardNum", c.need("cardNum"));
            if (k == null) throw biz("contract-find-card", "OILCARD_NOT_EXIST", "油卡不存在");
            return k.deepCopy();
        });

        r.on("oilcard.bind", c -> {
            String card = c.need("cardNum");
            for (JsonObject o : c.store.all("oilcards"))
                if (card.equals(str(o, "cardnum"))) throw biz("contract-find-card", "OILCARD_HAS_BOUND", "该油卡已被绑定");
            c.store.insert("oilcards", obj("_owner", c.userCode(), "cardnum", card, "nickname", c.p("nickName"),
                    "supplyname", card.startsWith("1000") ? "中国石化" : "中国石油", "carddesc", "加油卡", "status", 1, "statusdesc", "正常"));
            JsonObject w = oilWallet(c);
            w.addProperty("bindcard", true);
            w.addProperty("count", mine(c, "oilcards").size());
            return ok();
        });

        r.on("oilcard.modify", c -> {
            JsonObject o = AppMethods.mineOne(c, "oilcards", "cardnum", c.need("cardNum"));
            if (c.p("nickName") != null) o.addProperty("nickname", c.p("nickName"));
            return ok();
        });

        // Oil money (in 1/10000 yuan) leaves the oil wallet onto one of the driver's oil cards.
        r.on("oilcard.withdraw", c -> {
            AppMethods.mineOne(c, "oilcards", "cardnum", c.need("cardNum"));
            takeOilMoney(c, (long) c.d("oilMoney", 0), "转出到油卡 " + c.p("cardNum"));
            return ok();
        });

        // The oil equipment behind a scanned code.
        r.on("oilman.query", c -> {
            JsonObject e = c.store.find("oilman", "qrurl", c.need("url"));
            if (e == null) throw biz("oilman-query", "EQUIPMENT_NOT_EXIST", "未找到加油设备");
            return e.deepCopy();
        });

        // Paying at oil equipment from the oil wallet, with a pay token.
        r.on("transfer.oil.account", c -> {
            payToken(c, c.p("passwordalias"));
            JsonObject e = c.store.find("oilman", "oilequipmentcode", c.need("oilEquipmentCode"));
            if (e == null) throw biz("transfer-oil", "EQUIPMENT_NOT_EXIST", "未找到加油设备");
            takeOilMoney(c, (long) c.d("transAmount", 0), "加油 " + str(e, "oilsitename"));
            return ok();
        });

        r.on("oilcard.loss.report", c -> {
            JsonObject o = AppMethods.mineOne(c, "oilcards", "cardnum", c.need("cardNum"));
            o.addProperty("status", 2);
            o.addProperty("statusdesc", "已挂失");
            return obj("state", true, "carddesc", "油卡" + str(o, "cardnum") + "已挂失，卡内余额已冻结");
        });
    }

    // ------------------------------------------------------------------ helpers

    /** The wallet balance in 1/10000 yuan. */
    static long balance(Call c) throws Call.RopError {
        return lng(wallet(c), "walletaccount.moneybalance");
    }

    /** The driver's receivables whose tradeDate (yyyy-MM-dd) lies in querydate, a month (yyyyMM) or a day (yyyy-MM-dd). */
    static List<JsonObject> laterpay(Call c) throws Call.RopError {
        String date = c.need("querydate").replace("-", "");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : mine(c, "laterpay")) if (String.valueOf(str(x, "tradeDate")).replace("-", "").startsWith(date)) l.add(x);
        return l;
    }

    static JsonObject wallet(Call c) throws Call.RopError {
        for (JsonObject w : mine(c, "wallets")) return w;
        return c.store.insert("wallets", obj("_owner", c.userCode(),
                "walletaccount", obj("holdercode", c.userCode(), "walletaccountid", c.store.nextCode("AC"), "phonenum", str(c.user(), "userMobile"),
                        "passwordsetted", str(c.user(), "_payPassword") != null, "moneybalance", 0, "moneyfrozen", 0, "ccy", "CNY",
                        "moneyamount", 0, "state", 1),
                "creditaccount", obj("state", 0, "holdercode", c.userCode())));
    }

    /** Checks the pay token of the pay password (account.passwordalias.query); it serves once. */
    static void payToken(Call c, String token) throws Call.RopError {
        checkPayToken(c, token);
        c.user().remove("_payToken");
    }

    /** Checks the pay token without spending it (a check before the payment that spends it). */
    static void checkPayToken(Call c, String token) throws Call.RopError {
        if (token == null || !token.equals(str(c.user(), "_payToken"))) throw biz("trade", "PAY_TOKEN_INVALID", "支付密码验证失败，请重新输入");
    }

    /** Takes money (1/10000 yuan) off the wallet's balance and logs it. */
    static void takeMoney(Call c, long money, String remark, String tradeId) throws Call.RopError {
        JsonObject acc = wallet(c).getAsJsonObject("walletaccount");
        if (money > lng(acc, "moneybalance")) throw biz("order", "MONEY_NOT_ENOUGH", "余额不足");
        acc.addProperty("moneybalance", lng(acc, "moneybalance") - money);
        acc.addProperty("moneyamount", lng(acc, "moneyamount") - money);
        c.store.insert("walletLogs", obj("_owner", c.userCode(), "type", 2, "money", money, "expenseType", 2, "remark", remark,
                "tradeid", tradeId, "tradeState", 0, "bizTime", System.currentTimeMillis(), "typeDesc", remark, "payMethodDesc", "钱包", "payMethod", 2));
    }

    /** Takes money (1/10000 yuan) off the oil wallet and logs it. */
    static void takeOilMoney(Call c, long money, String remark) throws Call.RopError {
        if (money <= 0) throw biz("oilcard", "MONEY_ERROR", "金额须大于0");
        JsonObject w = oilWallet(c);
        if (money > lng(w, "oilmoneyamount")) throw biz("oilcard", "MONEY_NOT_ENOUGH", "油卡余额不足");
        w.addProperty("oilmoneyamount", lng(w, "oilmoneyamount") - money);
        w.addProperty("accbal", money(lng(w, "oilmoneyamount") / 10000.0)); // the same amount, in yuan
        c.store.insert("walletLogs", obj("_owner", c.userCode(), "type", 3, "money", money, "expenseType", 2, "remark", remark,
                "tradeid", c.store.nextCode("OT"), "tradeState", 1, "bizTime", System.currentTimeMillis(), "typeDesc", "油卡"));
    }

    static JsonObject oilWallet(Call c) throws Call.RopError {
        for (JsonObject w : mine(c, "oilWallets")) return w;
        return c.store.insert("oilWallets", obj("_owner", c.userCode(), "accbal", "0.00", "frzamt", "0.00", "bindcard", false,
                "count", 0, "issign", false, "oilmoneyamount", 0, "state", 0));
    }

    static JsonObject bankOf(Call c, String card) {
        for (JsonObject b : c.store.all("banks"))
            for (String bin : String.valueOf(str(b, "_bins")).split(","))
                if (!bin.isEmpty() && card.startsWith(bin)) return b;
        return null;
    }

    static JsonObject station(Call c, String storeId, String qr) throws Call.RopError {
        JsonObject s = storeId != null ? c.store.find("oilStations", "storeId", storeId) : c.store.find("oilStations", "_qr", qr);
        if (s == null) throw biz("oilgas-station", "STORE_NOT_EXIST", "油站不存在");
        return s;
    }

    /** The goods of a station with that code (the first one when code is null). */
    static JsonObject goods(JsonObject station, String code) {
        for (com.google.gson.JsonElement e : station.getAsJsonArray("goodsList")) {
            JsonObject g = e.getAsJsonObject();
            if (code == null || code.equals(str(g, "goodscode"))) return g;
        }
        return null;
    }

    static JsonObject newOilOrder(Call c, String storeId, String goodsCode, double payMoney) throws Call.RopError {
        JsonObject s = station(c, storeId, null);
        JsonObject g = goods(s, goodsCode);
        if (g == null) throw biz("oilgas-order-create", "GOODS_NOT_EXIST", "油品不存在");
        if (payMoney <= 0) throw biz("oilgas-order-create", "MONEY_ERROR", "金额须大于0");
        double litres = payMoney / dbl(g, "marketprice");
        double actual = Math.round(litres * dbl(g, "sjbprice") * 100) / 100.0;
        String no = c.store.nextCode("OO");
        long now = System.currentTimeMillis();
        c.user().addProperty("_lastGoods", goodsCode);
        String plate = c.p("paltenumber");
        return c.store.insert("oilOrders", obj("_owner", c.userCode(), "orderNo", no, "oilOrderNumber", no,
                "createTime", now, "ordercreatetime", now, "orderState", 10, "payState", 0, "payWay", 0, "payname", "未支付",
                "storeName", str(s, "storeName"), "storeAddress", str(s, "storeAddress"), "goodsSkuName", str(g, "goodsname"),
                "goodsPrice", str(g, "sjbprice"), "unit", str(g, "gasunit"), "number", money(litres),
                "marketMoney", money(payMoney), "buyerPayMoney", money(actual), "favomoney", money(payMoney - actual),
                "platenumber", plate, "vehicleid", c.p("vehicleid")));
    }

    /** A WeChat pay order as WeixinPay.pay reads it, signed (MD5, upper case) over its sorted fields and the
     *  merchant key of the store's wxpay; the WeChat stand-in never pays it. */
    static String wxPayData(Call c, String prepayId) {
        JsonObject m = c.store.obj("wxpay");
        java.util.TreeMap<String, String> f = new java.util.TreeMap<>();
        f.put("appid", str(m, "appid"));
        f.put("partnerid", str(m, "partnerid"));
        f.put("prepayid", prepayId);
        f.put("package", "Sign=WXPay");
        f.put("noncestr", AccountMethods.token());
        f.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        StringBuilder q = new StringBuilder();
        for (java.util.Map.Entry<String, String> e : f.entrySet()) q.append(q.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        try {
            byte[] d = java.security.MessageDigest.getInstance("MD5").digest((q + "&key=" + str(m, "_key")).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02X", b));
            return q + "&sign=" + hex;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String money(double v) {
        return String.format("%.2f", v);
    }

    /** Account entries in the names the app's WalletLog reads. */
    static List<JsonObject> walletLogRows(List<JsonObject> l) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : l)
            out.add(obj("type", num(x, "type"), "trademoney", lng(x, "money"), "expensetype", num(x, "expenseType"), "remark", str(x, "remark"),
                    "tradeid", str(x, "tradeid"), "operatestate", num(x, "tradeState"), "tradetime", lng(x, "bizTime"),
                    "tradedesc", str(x, "typeDesc"), "paymethoddesc", str(x, "payMethodDesc"), "paymethod", num(x, "payMethod"),
                    "finishtime", lng(x, "finishTime")));
        return out;
    }
}
