// Part of the backend stand-in: one Rop (or JSON) call as a handler sees it.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Call {

    /** A Rop error reply (see RopRouter.error for the envelope). */
    static final class RopError extends Exception {
        final String code;
        final String subCode;
        final String subMessage;

        RopError(String code, String message, String subCode, String subMessage) {
            super(message);
            this.code = code;
            this.subCode = subCode;
            this.subMessage = subMessage;
        }
    }

    /** The system parameters of a Rop call; everything else is business input. */
    static final Set<String> SYSTEM = new HashSet<>(Arrays.asList(
            "method", "v", "format", "appcode", "session", "sign", "locale", "timestamp"));

    final BackendServer server;
    final Store store;
    final String path;
    final String method;
    final String v;
    final Map<String, String> params;
    final String session;
    JsonObject user; // the logged-in user record of `session`, or null

    Call(BackendServer server, String path, Map<String, String> params) {
        this.server = server;
        this.store = server.store;
        this.path = path;
        this.params = params;
        this.method = params.get("method");
        this.v = params.containsKey("v") ? params.get("v") : "1.0";
        this.session = params.get("session");
    }

    String p(String k) {
        String s = params.get(k);
        return s == null || s.isEmpty() || "null".equals(s) ? null : s;
    }

    String p(String k, String def) {
        String s = p(k);
        return s == null ? def : s;
    }

    /** The first of these names that was sent. */
    String any(String... ks) {
        for (String k : ks) if (p(k) != null) return p(k);
        return null;
    }

    int i(String k, int def) {
        try {
            return p(k) == null ? def : (int) Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double d(String k, double def) {
        try {
            return p(k) == null ? def : Double.parseDouble(p(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    boolean finance() {
        return path != null && path.toLowerCase().contains("finance");
    }

    String need(String k) throws RopError {
        String s = p(k);
        if (s == null) throw biz("param", "MISSING_PARAMETER", "缺少参数 " + k);
        return s;
    }

    /** Business input: all non-system parameters that were sent with a value. */
    Map<String, String> input() {
        Map<String, String> m = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : params.entrySet())
            if (!SYSTEM.contains(e.getKey()) && p(e.getKey()) != null) m.put(e.getKey(), e.getValue());
        return m;
    }

    JsonObject user() throws RopError {
        if (user == null) throw new RopError("20", "会话不存在，请重新登录", null, null);
        return user;
    }

    String userCode() throws RopError {
        return Store.str(user(), "userCode");
    }

    /** A business error ("9") with sub-error isv.<service>-service-error:<CODE>. */
    static RopError biz(String service, String code, String message) {
        return new RopError("9", "服务处理失败", "isv." + service + "-service-error:" + code, message);
    }

    // ---- reply builders ----

    static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("state", true);
        return o;
    }

    static JsonObject fail(String tips) {
        JsonObject o = new JsonObject();
        o.addProperty("state", false);
        o.addProperty("tips", tips);
        return o;
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object val = kv[i + 1];
            String k = (String) kv[i];
            if (val == null) continue;
            if (val instanceof JsonElement) o.add(k, (JsonElement) val);
            else if (val instanceof Number) o.addProperty(k, (Number) val);
            else if (val instanceof Boolean) o.addProperty(k, (Boolean) val);
            else o.addProperty(k, val.toString());
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }
}
