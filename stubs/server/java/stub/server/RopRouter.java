// Part of the backend stand-in: the Rop router (/sjbAll/router, /sjbAccount/router, ...):
// checks sign and session, dispatches by `method` to a handler, and writes the Rop envelope.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RopRouter {

    interface Handler {
        JsonObject handle(Call c) throws Call.RopError;
    }

    /** Fields some callers add after signing (com.telrazo.net.Rop leaves them out of the sign). */
    static final List<String> UNSIGNED = Arrays.asList(
            "password", "newPassword", "oldPassword", "payPassword", "somethingcode", "secureKey", "session");

    private final BackendServer server;
    private final Map<String, Handler> handlers = new HashMap<>();
    /** Methods that answer without a logged-in session. */
    private final Set<String> open = new HashSet<>();

    RopRouter(BackendServer server) {
        this.server = server;
        AccountMethods.register(this);
        AppMethods.register(this);
        MoneyMethods.register(this);
        Generic.register(this);
    }

    void on(String method, Handler h) {
        handlers.put(method, h);
    }

    void open(String method, Handler h) {
        handlers.put(method, h);
        open.add(method);
    }

    boolean has(String method) {
        return handlers.containsKey(method);
    }

    String handle(String path, Map<String, String> params) {
        return BackendServer.GSON.toJson(reply(path, params));
    }

    JsonObject reply(String path, Map<String, String> params) {
        String method = params.get("method");
        if (method == null || method.isEmpty()) return error("26", "缺少方法名参数", null, null);
        String sign = params.get("sign");
        if (sign == null || sign.isEmpty()) return error("24", "缺少签名参数", null, null);
        if (!signOk(params, sign, server.appSecret)) return error("25", "无效签名", null, null);
        Handler h = handlers.get(method);
        if (h == null) return error("27", "不存在的方法名: " + method, null, null);
        // One call at a time: handlers read and change records of the shared store.
        synchronized (server.store) {
            Call c = new Call(server, path, params);
            if (c.p("session") != null) c.user = sessionUser(server.store, c.p("session"));
            if (!open.contains(method)) {
                if (c.p("session") == null) return error("20", "缺少会话参数", null, null);
                if (c.user == null) return error("21", "无效的会话参数", null, null);
            }
            try {
                JsonObject out = h.handle(c);
                return strip(out == null ? new JsonObject() : out.deepCopy());
            } catch (Call.RopError e) {
                return error(e.code, e.getMessage(), e.subCode, e.subMessage);
            }
        }
    }

    static JsonObject sessionUser(Store store, String session) {
        synchronized (store) {
            JsonObject s = store.find("sessions", "session", session);
            if (s == null) return null;
            s.addProperty("lastTime", System.currentTimeMillis());
            return store.find("users", "userCode", Store.str(s, "userCode"));
        }
    }

    /**
     * Rop.getSign over all sent fields but `sign`; fields that callers add after signing may be
     * left out, so each subset of those that was sent is tried as well.
     */
    static boolean signOk(Map<String, String> params, String sign, String secret) {
        List<String> present = new ArrayList<>();
        for (String u : UNSIGNED) if (params.containsKey(u)) present.add(u);
        for (int mask = 0; mask < (1 << present.size()); mask++) {
            Set<String> skip = new HashSet<>();
            skip.add("sign");
            for (int b = 0; b < present.size(); b++) if ((mask & (1 << b)) != 0) skip.add(present.get(b));
            if (sign.equalsIgnoreCase(sign(params, skip, secret))) return true;
        }
        return false;
    }

    /** As com.telrazo.net.Rop.getSign: sorted names, secret + (name+value)* + secret, SHA-1, hex. */
    static String sign(Map<String, String> params, Set<String> skip, String secret) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, String> e : params.entrySet())
            if (e.getValue() != null && !skip.contains(e.getKey())) names.add(e.getKey());
        Collections.sort(names);
        StringBuilder sb = new StringBuilder(secret);
        for (String n : names) sb.append(n).append(params.get(n));
        sb.append(secret);
        try {
            byte[] d = MessageDigest.getInstance("SHA1").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) hex.append(String.format("%02X", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {"code","message","solution","subErrors":[{"code","message"}]} */
    static JsonObject error(String code, String message, String subCode, String subMessage) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        o.addProperty("solution", solution(code));
        JsonArray subs = new JsonArray();
        if (subCode != null) {
            JsonObject s = new JsonObject();
            s.addProperty("code", subCode);
            s.addProperty("message", subMessage);
            subs.add(s);
        }
        o.add("subErrors", subs);
        return o;
    }

    private static String solution(String code) {
        switch (code) {
            case "20":
            case "21":
                return "请重新登录获取会话";
            case "24":
            case "25":
                return "请使用应用密钥按规则签名";
            case "9":
                return "请查看子错误";
            default:
                return "请检查请求参数";
        }
    }

    /** Drops the store's private members (names starting with "_") from a reply. */
    static <T extends JsonElement> T strip(T e) {
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            for (String k : new ArrayList<>(o.keySet())) {
                if (k.startsWith("_")) o.remove(k);
                else strip(o.get(k));
            }
        } else if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) strip(x);
        }
        return e;
    }
}
