// Part of the backend stand-in: the push server (cc.zuv pusher). It keeps the pushes for each user
// (the app's Message fields: type, fromCode, toCode, seq, content, description, url, time) until the
// push client stand-in fetches them with the user's code.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import static stub.server.Call.obj;
import static stub.server.Store.str;

final class Pushes {

    private Pushes() {
    }

    /** Keeps a push for that user. */
    static void push(Store store, String userCode, JsonObject message) {
        message.addProperty("_to", userCode);
        message.addProperty("seq", store.nextCode("P"));
        message.addProperty("time", System.currentTimeMillis());
        store.insert("pushes", message);
    }

    /** message/push.json {userCode}: the pushes kept for the user, handed over once. */
    static JsonElement fetch(Call c, JsonObject b) {
        return handOver(c, b.has("userCode") ? b.get("userCode").getAsString() : null);
    }

    /**
     * The pushes kept for the user, handed over once: to the push client, or to the message service
     * (check.json) that the app asks on resume for what came while it was closed.
     */
    static JsonArray handOver(Call c, String to) {
        JsonArray out = new JsonArray();
        synchronized (c.store) {
            for (JsonObject m : c.store.all("pushes")) if (to != null && to.equals(str(m, "_to"))) out.add(m);
            c.store.remove("pushes", "_to", to);
        }
        return out;
    }

    /** message/msg_sentToUser_1: kept as chat.message, and pushed to its target as the sender's chat line. */
    static JsonElement chat(Call c, JsonObject b) throws Call.RopError {
        JsonElement out = Generic.handle(c, "add", "chat.message", null);
        JsonObject from = RopRouter.sessionUser(c.store, c.p("req.session"));
        if (from != null && c.p("req.targetUserCode") != null)
            push(c.store, c.p("req.targetUserCode"), obj("type", c.i("req.type", 4096), "fromCode", str(from, "userCode"),
                    "toCode", c.p("req.targetUserCode"), "content", c.p("req.message"), "description", c.p("req.message"),
                    "url", c.any("req.file", "req.filePath"), "notifyTitle", str(from, "userName"), "notifyContent", c.p("req.message")));
        return out;
    }
}
