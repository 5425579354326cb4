// Part of the backend stand-in: the app's less used Rop methods, answered by a few generic
// handlers over named store collections (list / one / add / set / del / act).
package stub.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stub.server.Call.arr;
import static stub.server.Call.biz;
import static stub.server.Call.obj;
import static stub.server.Store.str;

final class Generic {

    /**
     * "method kind collection [key]":
     * list - records of the collection that match the request, paged: {key|list, dtoList, count, sum}
     * one  - the first matching record (under key when given)
     * add  - a new record from the request fields: {state, id}
     * set  - request fields written onto the matching record: {state}
     * del  - the matching records removed: {state}
     * act  - the call kept in "actions": {state}
     * A request field matches a record when the record has a field of that name whose value is
     * equal; only identifier-like fields (…id, …code, …no, …num, …number) select records, and
     * records with an _owner belong to that user only.
     */
    static final String[] TABLE = {
            // goods by QR code / channels
            "stock.appointed.list.query list stock.appointed",
            "stock.appointed.driver.validate one stock.appointed.validate",
            "stock.appointed.driver.deal act stock.appointed",
            "stock.driver.taxsign list taxCompanies",
            "stock.modify.address set stock.address",
            "stock.stockagent.query one stock.stockagent",
            "stockQr.driver.captain.query one stockQr.driver.captain",
            // orders: consultation, freight, schedules (task orders), signing extras
            "assureorder.consult.query one assureorder.consult",
            "assureorder.etc.recharge act assureorder.etc",
            "assureorder.cancel.query.detail one assureorder.canceldetail",
            "assureorder.assign.driver one fleet",
            "assureorder.driverstock.query.list list assureorder.driverstock",
            "assureorder.query.orderschedule.driver list orderSchedules",
            "assureorder.sign.unloading.apply add assureorder.unloadapply",
            "assureorder.signinorder.addurl add assureorder.pound",
            "query.driver.find.stock.page list ylyy.stock",
            "query.driver.find.stock.detail one ylyy.stock",
            // fleet captain (car group)
            "collect.list.driverCaptain.query list driverCaptain",
            "driverCaptain.detail.query one driverCaptain",
            "driverCaptain.showprotocol one driverCaptain.protocol",
            "driver.applyjoin.showprotocol one driverCaptain.protocol",
            "driver.apply.join.driverCaptain add driverCaptain.apply",
            "driver.applyjoin.onemore add driverCaptain.apply",
            "driverCaptain.goout del driverCaptain.member",
            "driverCaptain.signout del driverCaptain.member",
            "driverCaptain.myCaptainVehicleDetail one driverCaptain.member dto",
            "driverCaptain.joinCaptainVehicleDetail one driverCaptain.member dto",
            "driverCaptain.captainVehicle.getCacheList list driverCaptain.cache",
            "driverCaptain.captainVehicle.modifyCache set driverCaptain.cache",
            "driverCaptain.captainVehicle.batchModifyCache set driverCaptain.cache",
            "driverCaptain.repairCertify.query list driverCaptain.repair",
            "driverCaptain.repairCertify.upload add driverCaptain.repair",
            "driverCaptain.proofMaterial.record.query list driverCaptain.proof",
            "proofMaterial.relate.captainVehicle.query list driverCaptain.proof",
            "driverCaptain.autoaccept.info one driverCaptain.autoaccept",
            "driverCaptain.autoaccept.edit set driverCaptain.autoaccept",
            "driverCaptain.order.list.driver list driverCaptain.order",
            "driverCaptain.order.list.inroad list driverCaptain.order",
            "driverCaptain.order.list.search list driverCaptain.order",
            "driverCaptain.order.captaindata.detail one driverCaptain.order",
            "driverCaptain.order.summary one driverCaptain.orderdata",
            "driverCaptain.order.export act driverCaptain.order",
            "driver.captaincontractno.update.query one driverCaptain.contract",
            "remind.join.vehicle.team act driverCaptain.remind",
            "remind.join.vehicle.team.batch act driverCaptain.remind",
            "driver.captain.withd.retry act collection.record",
            // collection (receipt) accounts
            "collection.account.list.query list collection.account",
            "collection.account.management.query one collection.account",
            "collection.account.management.add add collection.account",
            "collection.account.management.update set collection.account",
            "collection.bank.list.query list banks",
            "account.collection.record.search list collection.record",
            // contracts and agreements
            "contract.presign act contract.sign",
            "contract.setfind one contract",
            "contract.setupdate set contract",
            "contract.findByDD one contract",
            "contract.offfind one contract",
            "contract.findbydriver one contract",
            "contract.findbyleaderdriver one contract",
            "contract.isSign one contract",
            "supply.contract one contract",
            "supply.address.contract one contract",
            "supply.paysolution.contract one contract",
            "driver.electrono.listquery one contract",
            // certification extras
            "driver.query.certify.validate one certify.validate",
            "driver.vehicle.license.certify act vehicle.license",
            // inviter / agent
            "driver.bind.inviter.query one inviter",
            "driver.bind.inviter add inviter",
            "driver.bind.agent.update set inviter",
            "driver.bind.agent.delete del inviter",
            "driver.agent.friend.action act friend",
            // groups, companies, comments
            "company.query.list list companies",
            "company.query.bycompanycode one companies",
            "company.query.bygroupcode one groups",
            "group.member.batchStateQuery list groups",
            "group.update.member act group.member",
            "member.update.group act group.member",
            "comment.create add comment",
            "comment.update set comment",
            "comment.querybyits list comment",
            "comment.reply.create add comment.reply",
            "comment.reply.update set comment.reply",
            "cloadpush.cardmsg.readcardmsg act messages",
            "function.configuration one function.configuration",
            "ad.statistics act ad.statistics",
            // community
            "publishactivity.topic.list list publishactivity.topic",
            "publishactivity.topic.detail one publishactivity.topic",
            "publishactivity.topic.delete del publishactivity.topic",
            "publishactivity.theme.publish add publishactivity.topic",
            "publishactivity.subject.list list publishactivity.subject",
            "publishactivity.approve.list list publishactivity.approve",
            "publishactivity.headline.query list publishactivity.headline",
            "publishactivity.headline.detail one publishactivity.headline",
            "publishactivity.headline.read act publishactivity.headline",
            "publishactivity.headline.comment.operate act publishactivity.headline.comment",
            // money extras
            "transfer.latest.query list transfer.payee",
            "transfer.handingcode.query one transfer.fee",
            "transfer.bankcard.contract.query one contract",
            "transfer.captain.order.again act transfer.order",
            "oilcard.setupdate set oilWallets",
            "oilpreconsume.query.list list oilpreconsume oilPreconsumeDetails",
            "oilpreconsume.query.detail one oilpreconsume",
            "oilgas.map.store.query list oilgas.store",
            "store.mobile.list list oilgas.store",
            "etc.vehicle.query list etc",
            "etc.detail.query list etc.detail",
            "userauththreeparty.query.list list userauththreeparty auths",
            "userauththreeparty.operate.delete del userauththreeparty",
    };

    static void register(RopRouter r) {
        for (String line : TABLE) {
            String[] t = line.split(" ");
            final String kind = t[1], coll = t[2], key = t.length > 3 ? t[3] : null;
            if (r.has(t[0])) continue; // a specific handler wins
            r.on(t[0], c -> handle(c, kind, coll, key));
        }
    }

    static JsonObject handle(Call c, String kind, String coll, String key) throws Call.RopError {
        switch (kind) {
            case "list": {
                List<JsonObject> l = matching(c, coll);
                List<JsonObject> page = AppMethods.page(c, l);
                JsonObject o = obj(key == null ? "list" : key, arr(page), "count", l.size(), "sum", l.size());
                if (key == null) o.add("dtoList", arr(page));
                return o;
            }
            case "one": {
                List<JsonObject> l = matching(c, coll);
                if (l.isEmpty()) {
                    if (selectors(c, coll).isEmpty()) return new JsonObject();
                    throw biz(name(c), "NOT_EXIST", "记录不存在");
                }
                JsonObject rec = l.get(0).deepCopy();
                return key == null ? rec : obj(key, rec);
            }
            case "add": {
                JsonObject rec = new JsonObject();
                for (Map.Entry<String, String> e : c.input().entrySet()) {
                    if (e.getKey().toLowerCase().contains("password")) continue;
                    rec.addProperty(e.getKey(), e.getValue());
                }
                String id = c.store.nextCode(""); // numeric: the board reads theme and comment ids with parseInt
                if (!rec.has("id")) rec.addProperty("id", id);
                rec.addProperty("createTime", System.currentTimeMillis());
                if (c.user != null) rec.addProperty("_owner", str(c.user, "userCode"));
                c.store.insert(coll, rec);
                return obj("state", true, "id", str(rec, "id"));
            }
            case "set": {
                List<JsonObject> l = matching(c, coll);
                if (l.isEmpty()) throw biz(name(c), "NOT_EXIST", "记录不存在");
                AppMethods.merge(l.get(0), c);
                l.get(0).addProperty("updateTime", System.currentTimeMillis());
                return Call.ok();
            }
            case "del": {
                List<JsonObject> l = matching(c, coll);
                if (l.isEmpty() || selectors(c, coll).isEmpty()) throw biz(name(c), "NOT_EXIST", "记录不存在");
                synchronized (c.store) {
                    c.store.coll(coll).asList().removeAll(l);
                }
                return Call.ok();
            }
            default: {
                JsonObject rec = obj("method", c.method != null ? c.method : c.path, "collection", coll, "time", System.currentTimeMillis(),
                        "_owner", c.user == null ? null : str(c.user, "userCode"));
                JsonObject in = new JsonObject();
                for (Map.Entry<String, String> e : c.input().entrySet())
                    if (!e.getKey().toLowerCase().contains("password")) in.addProperty(e.getKey(), e.getValue());
                rec.add("input", in);
                c.store.insert("actions", rec);
                return Call.ok();
            }
        }
    }

    private static String name(Call c) {
        String n = c.method != null ? c.method : c.path.replaceAll("^/+", "");
        return n.replace('.', '-').replace('/', '-');
    }

    /** Request fields that select records: identifier-like names the collection's records have. */
    static List<String> selectors(Call c, String coll) {
        List<String> out = new ArrayList<>();
        List<JsonObject> all = c.store.all(coll);
        for (String k : c.input().keySet()) {
            if (!k.matches("(?i).*(id|code|no|num|number)$")) continue;
            for (JsonObject o : all) if (o.has(k)) {
                out.add(k);
                break;
            }
        }
        return out;
    }

    static List<JsonObject> matching(Call c, String coll) {
        List<String> sel = selectors(c, coll);
        String me = c.user == null ? null : str(c.user, "userCode");
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : c.store.all(coll)) {
            if (o.has("_owner") && !String.valueOf(me).equals(str(o, "_owner"))) continue;
            boolean ok = true;
            for (String k : sel) if (!c.p(k).equals(str(o, k))) ok = false;
            if (ok) out.add(o);
        }
        return out;
    }
}
