// Stand-in for the app's backend data: one JSON tree of collections, seeded from stubs/server/data.json.
package stub.server;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The store: a JSON object whose members are collections (arrays of records) or single records.
 * Field paths are dotted ("goodsInfo.stockcode"). Every method locks the store, so handlers on
 * the server's threads and tests see one consistent tree.
 */
public final class Store {

    private final JsonObject root;

    public Store(JsonObject seed) {
        this.root = seed.deepCopy();
    }

    private static final java.util.regex.Pattern NOW = java.util.regex.Pattern.compile("\"\\{now(?:([+-]\\d+)([dhm]))?\\}\"");

    /**
     * Reads the data file. In it, "{base}" stands for the server's own http://127.0.0.1:port and
     * "{now}", "{now-3d}", "{now+2h}", "{now-30m}" for times (epoch ms) relative to the start.
     */
    public static Store load(Path file, String base) throws IOException {
        String text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).replace("{base}", base);
        long now = System.currentTimeMillis();
        java.util.regex.Matcher m = NOW.matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            long t = now;
            if (m.group(1) != null) {
                long n = Long.parseLong(m.group(1));
                long unit = "d".equals(m.group(2)) ? 86400000L : "h".equals(m.group(2)) ? 3600000L : 60000L;
                t += n * unit;
            }
            m.appendReplacement(sb, String.valueOf(t));
        }
        m.appendTail(sb);
        return new Store(JsonParser.parseString(sb.toString()).getAsJsonObject());
    }

    /** The live tree; lock on the store while walking it from another thread. */
    public JsonObject root() {
        return root;
    }

    public synchronized String json() {
        return new GsonBuilder().setPrettyPrinting().create().toJson(root);
    }

    /** The collection of that name, created empty when absent. */
    public synchronized JsonArray coll(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonArray()) {
            e = new JsonArray();
            root.add(name, e);
        }
        return e.getAsJsonArray();
    }

    /** The single record of that name, created empty when absent. */
    public synchronized JsonObject obj(String name) {
        JsonElement e = root.get(name);
        if (e == null || !e.isJsonObject()) {
            e = new JsonObject();
            root.add(name, e);
        }
        return e.getAsJsonObject();
    }

    public synchronized List<JsonObject> all(String coll) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : coll(coll)) if (e.isJsonObject()) out.add(e.getAsJsonObject());
        return out;
    }

    /** Records whose fields equal every given value (compared as strings); null values match anything. */
    public synchronized List<JsonObject> where(String coll, Map<String, String> match) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : all(coll)) {
            boolean ok = true;
            for (Map.Entry<String, String> m : match.entrySet()) {
                if (m.getValue() == null) continue;
                if (!m.getValue().equals(str(o, m.getKey()))) {
                    ok = false;
                    break;
                }
            }
            if (ok) out.add(o);
        }
        return out;
    }

    public synchronized JsonObject find(String coll, String path, String value) {
        if (value == null) return null;
        for (JsonObject o : all(coll)) if (value.equals(str(o, path))) return o;
        return null;
    }

    public synchronized JsonObject insert(String coll, JsonObject rec) {
        coll(coll).add(rec);
        return rec;
    }

    public synchronized int remove(String coll, String path, String value) {
        JsonArray a = coll(coll);
        int n = 0;
        for (int i = a.size() - 1; i >= 0; i--) {
            JsonElement e = a.get(i);
            if (e.isJsonObject() && value != null && value.equals(str(e.getAsJsonObject(), path))) {
                a.remove(i);
                n++;
            }
        }
        return n;
    }

    /** A new code, unique in this store: prefix + a running number kept under "_seq". */
    public synchronized String nextCode(String prefix) {
        JsonObject seq = obj("_seq");
        long n = seq.has(prefix) ? seq.get(prefix).getAsLong() + 1 : 100001;
        seq.addProperty(prefix, n);
        return prefix + n;
    }

    // ---- field helpers (static, no locking: callers hold records they got from the store) ----

    public static JsonElement get(JsonObject o, String path) {
        JsonElement cur = o;
        for (String p : path.split("\\.")) {
            if (cur == null || !cur.isJsonObject()) return null;
            cur = cur.getAsJsonObject().get(p);
        }
        return cur;
    }

    public static String str(JsonObject o, String path) {
        JsonElement e = get(o, path);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        return e.toString();
    }

    /** Sets a dotted path, creating the objects on the way. */
    public static void put(JsonObject o, String path, JsonElement v) {
        String[] ps = path.split("\\.");
        JsonObject cur = o;
        for (int i = 0; i < ps.length - 1; i++) {
            JsonElement n = cur.get(ps[i]);
            if (n == null || !n.isJsonObject()) {
                n = new JsonObject();
                cur.add(ps[i], n);
            }
            cur = n.getAsJsonObject();
        }
        cur.add(ps[ps.length - 1], v);
    }

    /**
     * Writes a request value into a record, keeping the JSON type the field already has
     * (number, boolean or string), so the app's beans still parse it.
     */
    public static void putTyped(JsonObject o, String path, String value) {
        JsonElement old = get(o, path);
        put(o, path, typed(old, value));
    }

    static JsonElement typed(JsonElement like, String value) {
        if (value == null) return com.google.gson.JsonNull.INSTANCE;
        if (like != null && like.isJsonPrimitive()) {
            JsonPrimitive p = like.getAsJsonPrimitive();
            try {
                if (p.isBoolean()) return new JsonPrimitive(Boolean.parseBoolean(value) || "1".equals(value));
                if (p.isNumber()) {
                    if (value.contains(".")) return new JsonPrimitive(Double.parseDouble(value));
                    return new JsonPrimitive(Long.parseLong(value));
                }
            } catch (NumberFormatException ignored) {
                // keep the text
            }
        }
        return new JsonPrimitive(value);
    }

}
