// Stand-in for the app's backend: the in-memory state of the stand-in server, loaded from stubs/server/seed.json.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TimeZone;
import java.util.function.Predicate;
import java.util.stream.Collectors;

final class Store {
    static final SecureRandom RANDOM = new SecureRandom();

    final Path dir;
    final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    final JsonObject misc;
    /** token -> {userId, expiry millis} */
    final Map<String, Object[]> tokens = new HashMap<>();
    /** mobile -> {code, type, expiry millis} */
    final Map<String, Object[]> sms = new HashMap<>();
    final Map<String, Long> upTokens = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    long tokenLifetimeMillis = 30L * 24 * 3600 * 1000;
    private int seq = 1000;

    private Store(Path dir, JsonObject seed) {
        this.dir = dir;
        this.misc = seed.getAsJsonObject("misc");
        for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
            if (e.getValue().isJsonArray()) {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement row : e.getValue().getAsJsonArray()) {
                    rows.add(row.getAsJsonObject());
                }
                tables.put(e.getKey(), rows);
            }
        }
    }

    static Store load(Path dir) {
        try (Reader r = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            return new Store(dir, new JsonParser().parse(r).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + dir.resolve("seed.json"), e);
        }
    }

    List<JsonObject> all(String table) {
        return tables.computeIfAbsent(table, k -> new ArrayList<>());
    }

    List<JsonObject> where(String table, Predicate<JsonObject> p) {
        return all(table).stream().filter(p).collect(Collectors.toList());
    }

    List<JsonObject> where(String table, String field, String value) {
        return where(table, o -> Objects.equals(s(o, field), value));
    }

    JsonObject get(String table, String id) {
        if (id == null) {
            return null;
        }
        for (JsonObject o : all(table)) {
            if (id.equals(s(o, "id"))) {
                return o;
            }
        }
        return null;
    }

    JsonObject need(String table, String id, String what) {
        JsonObject o = get(table, id);
        if (o == null || b(o, "deleted")) {
            throw new Server.HttpError(404, what + "不存在");
        }
        return o;
    }

    JsonObject add(String table, JsonObject o) {
        if (!o.has("id")) {
            o.addProperty("id", String.valueOf(++seq));
        }
        if (!o.has("created_at")) {
            o.addProperty("created_at", now());
        }
        all(table).add(o);
        return o;
    }

    int nextSeq() {
        return ++seq;
    }

    /** Rows of a relation table {user_id, target_id}. */
    boolean related(String table, String user, String target) {
        return user != null && all(table).stream().anyMatch(o -> user.equals(s(o, "user_id")) && target.equals(s(o, "target_id")));
    }

    void relate(String table, String user, String target, boolean on) {
        all(table).removeIf(o -> user.equals(s(o, "user_id")) && target.equals(s(o, "target_id")));
        if (on) {
            add(table, obj("user_id", user, "target_id", target));
        }
    }

    int count(String table, String field, String value) {
        return (int) all(table).stream().filter(o -> Objects.equals(s(o, field), value)).count();
    }

    static <T extends JsonElement> T dup(T e) {
        @SuppressWarnings("unchecked")
        T copy = (T) new JsonParser().parse(e.toString());
        return copy;
    }

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static int i(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) {
            o.add((String) kv[k], json(kv[k + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof List) {
            JsonArray a = new JsonArray();
            for (Object x : (List<?>) v) {
                a.add(json(x));
            }
            return a;
        }
        return new JsonPrimitive(v.toString());
    }

    static List<String> strings(JsonObject o, String k) {
        List<String> out = new ArrayList<>();
        JsonElement e = o.get(k);
        if (e != null && e.isJsonArray()) {
            e.getAsJsonArray().forEach(x -> out.add(x.getAsString()));
        }
        return out;
    }

    /** Uploaded or seeded file key -> the path the server serves it at (made absolute on output). */
    static String fileUrl(String key) {
        return key == null || key.isEmpty() ? null : "/files/" + key;
    }

    /** Datetimes are ISO-8601 in UTC with millis, e.g. 2017-05-01T10:00:00.000Z. */
    static String iso(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    /** The app reads most datetimes as local "yyyy-MM-dd HH:mm:ss" (work created_at and tracking stay ISO). */
    static String local(String iso) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return iso == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(f.parse(iso));
        } catch (java.text.ParseException e) {
            throw new IllegalStateException(e);
        }
    }

    static String local(long millis) {
        return local(iso(millis));
    }

    static String now() {
        return iso(System.currentTimeMillis());
    }

    static String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }

    static String hex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
