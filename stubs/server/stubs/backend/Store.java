// Stand-in for the company backend, which can't be had here: the in-memory state of the stand-in server
// (tables seeded from stubs/server/seed.json) and the small JSON helpers the handlers share.
package stubs.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.HashSet;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Tables of JSON rows; every handler reads and changes these under the server's lock. */
class Store {
    /** Marker kept inside stored URLs; replaced by the address the request came in on when replying. */
    static final String BASE = "{BASE}";
    static final int PER_PAGE = 25;

    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** User ids whose session ended (login/logout); their list replies carry "logout":1 until they sign in again. */
    final Set<String> endedSessions = new HashSet<>();
    /** Uploaded files by path below /images/ or /s3/. */
    final Map<String, byte[]> files = new ConcurrentHashMap<>();

    Store(JsonObject seed) {
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (!e.getValue().isJsonArray()) continue;
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement row : e.getValue().getAsJsonArray()) rows.add(resolveDates(row.getAsJsonObject()));
            tables.put(e.getKey(), rows);
        }
    }

    /** Reads seed.json: system property stub.seed, the class path, or stubs/server/seed.json from the working directory. */
    static Store load() {
        try {
            String p = System.getProperty("stub.seed");
            InputStream in = p != null ? new java.io.FileInputStream(p) : Store.class.getResourceAsStream("/seed.json");
            if (in == null) {
                File f = new File("stubs/server/seed.json");
                if (!f.exists()) {
                    File dir = new File(Store.class.getProtectionDomain().getCodeSource().getLocation().toURI());
                    f = new File(dir, "../../stubs/server/seed.json");
                }
                in = new java.io.FileInputStream(f);
            }
            try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return new Store(new JsonParser().parse(r).getAsJsonObject());
            }
        } catch (Exception e) {
            throw new IllegalStateException("seed.json not readable", e);
        }
    }

    /** Seed strings "@N HH:mm:ss" / "@N" mean today plus N days, so the seeded logs stay current. */
    private static final Pattern REL = Pattern.compile("^@(-?\\d+)( .*)?$");

    private static JsonObject resolveDates(JsonObject o) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isString()) {
                Matcher m = REL.matcher(v.getAsString());
                if (m.matches()) {
                    Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                    c.add(Calendar.DATE, Integer.parseInt(m.group(1)));
                    e.setValue(new JsonPrimitive(fmt("yyyy-MM-dd").format(c.getTime()) + (m.group(2) == null ? "" : m.group(2))));
                }
            } else if (v.isJsonObject()) {
                resolveDates(v.getAsJsonObject());
            } else if (v.isJsonArray()) {
                for (JsonElement x : v.getAsJsonArray()) if (x.isJsonObject()) resolveDates(x.getAsJsonObject());
            }
        }
        return o;
    }

    // ---- tables

    List<JsonObject> t(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    JsonObject find(String table, String key, Object value) {
        String v = String.valueOf(value);
        for (JsonObject o : t(table)) if (s(o, key).equals(v)) return o;
        return null;
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : t(table)) if (p.test(o)) out.add(o);
        return out;
    }

    int nextId(String table, String key) {
        int max = 0;
        for (JsonObject o : t(table)) max = Math.max(max, i(o, key));
        return max + 1;
    }

    // ---- JSON field access (tolerant: numbers as strings, strings as numbers, missing as ""/0)

    static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int i(JsonObject o, String k) {
        try {
            return (int) Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A nested object sent as a real object, as JSON text or as "" (empty object then). */
    static JsonObject obj(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        if (e != null && e.isJsonObject()) return e.getAsJsonObject();
        try {
            JsonElement p = new JsonParser().parse(s(o, k));
            if (p.isJsonObject()) return p.getAsJsonObject();
        } catch (RuntimeException ignored) {
        }
        return new JsonObject();
    }

    /** A value list sent as a JSON array, as List.toString() text "[2, 4]", as CSV or as "(3,7,9)". */
    static List<String> vals(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(k);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            return out;
        }
        for (String x : s(o, k).split("[\\[\\](),\\s\"]+")) if (!x.isEmpty()) out.add(x);
        return out;
    }

    /** Copies of the rows, so replies never share objects with the state. */
    static JsonArray arr(List<JsonObject> rows) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(o.deepCopy());
        return a;
    }

    static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.add(k, from.has(k) ? from.get(k).deepCopy() : JsonNull.INSTANCE);
        return o;
    }

    static JsonObject without(JsonObject from, String... keys) {
        JsonObject o = from.deepCopy();
        for (String k : keys) o.remove(k);
        return o;
    }

    static void copy(JsonObject from, JsonObject to, String... keys) {
        for (String k : keys) if (from.has(k)) to.add(k, from.get(k).deepCopy());
    }

    static boolean contains(JsonObject o, String query, String... keys) {
        if (query == null || query.trim().isEmpty()) return true;
        String q = query.trim().toLowerCase(Locale.ROOT);
        for (String k : keys) if (s(o, k).toLowerCase(Locale.ROOT).contains(q)) return true;
        return false;
    }

    /** True when the date part (yyyy-MM-dd) of o[k] lies within [start, end]; empty bounds are open. */
    static boolean inDates(JsonObject o, String k, String start, String end) {
        String d = s(o, k);
        d = d.length() >= 10 ? d.substring(0, 10) : d;
        return (start.isEmpty() || d.compareTo(start) >= 0) && (end.isEmpty() || d.compareTo(end) <= 0);
    }

    /** The filter object's group flag: filter[flag]==1 and filter[key] given ⇒ o[field] must be one of its values. */
    static boolean match(JsonObject filter, String flag, String key, JsonObject o, String field) {
        if (i(filter, flag) != 1) return true;
        List<String> v = vals(filter, key);
        return v.isEmpty() || v.contains(s(o, field));
    }

    static void sortDesc(List<JsonObject> rows, String key) {
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, key)).reversed());
    }

    // ---- replies

    static JsonObject ok(JsonElement data) {
        JsonObject r = new JsonObject();
        r.addProperty("success", true);
        r.addProperty("error_code", "");
        r.addProperty("logout", 0);
        r.add("data", data == null ? new JsonObject() : data);
        return r;
    }

    static JsonObject ok(List<JsonObject> rows) {
        return ok(arr(rows));
    }

    static JsonObject fail(String code) {
        JsonObject r = new JsonObject();
        r.addProperty("success", false);
        r.addProperty("error_code", code);
        r.addProperty("logout", 0);
        return r;
    }

    /** Rejects the request with the given error code (caught by the server and sent as a fail reply). */
    static final class Fail extends RuntimeException {
        final JsonObject reply;

        Fail(JsonObject reply) {
            super(reply.toString(), null, false, false);
            this.reply = reply;
        }
    }

    static void need(boolean ok, String code) {
        if (!ok) throw new Fail(fail(code));
    }

    static <T> T need(T value, String code) {
        need(value != null, code);
        return value;
    }

    /** {total_page,total_data,data} of page (1-based) with PER_PAGE rows, as the Retrofit lists read it. */
    static JsonObject paged(List<JsonObject> rows, int page, int perPage) {
        int total = rows.size();
        int from = Math.min(total, Math.max(0, (Math.max(page, 1) - 1) * perPage));
        JsonObject r = new JsonObject();
        r.addProperty("total_page", (total + perPage - 1) / perPage);
        r.addProperty("total_data", total);
        r.add("data", arr(rows.subList(from, Math.min(total, from + perPage))));
        return r;
    }

    static SimpleDateFormat fmt(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    static String now() {
        return fmt("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    static long minutesSince(String dateTime) {
        try {
            return (System.currentTimeMillis() - fmt("yyyy-MM-dd HH:mm:ss").parse(dateTime).getTime()) / 60000L;
        } catch (java.text.ParseException e) {
            return Long.MAX_VALUE;
        }
    }
}
