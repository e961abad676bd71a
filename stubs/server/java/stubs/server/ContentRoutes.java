// Stand-in for the app's backend: app init/version/feedback/upload token, works, comments, activities,
// products, sticker and shape packages, catch words, order shows.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import stubs.server.Server.Ctx;
import stubs.server.Server.HttpError;

import static stubs.server.AccountRoutes.contains;
import static stubs.server.AccountRoutes.keyword;
import static stubs.server.Server.route;
import static stubs.server.Store.b;
import static stubs.server.Store.i;
import static stubs.server.Store.obj;
import static stubs.server.Store.s;

final class ContentRoutes {
    private ContentRoutes() {
    }

    static void register() {
        route("GET", "/app/init", c -> c.db.misc.get("init"));
        route("GET", "/app/versions/latest", c -> {
            JsonObject v = c.db.misc.getAsJsonObject("latest_version");
            if (compareVersions(s(v, "num"), c.q("num")) <= 0) {
                throw new HttpError(404, "已是最新版本");
            }
            return v;
        });
        route("GET", "/app/upload-token", c -> {
            c.me();
            return obj("upload_token", Server.newUploadToken(c.db));
        });
        route("POST", "/app/feedback", c -> {
            c.db.add("feedback", obj("user_id", c.viewer(), "text", c.required("请输入反馈内容", "text", "content")));
            return null;
        });
        route("GET", "/catchwords/random", c -> {
            JsonArray words = c.db.misc.getAsJsonArray("catchwords");
            int k = Store.RANDOM.nextInt(words.size());
            return obj("id", String.valueOf(k + 1), "content", words.get(k).getAsString());
        });
        route("GET", "/aggregation/home", c -> obj("activities", Ctx.all(activities(c.db, a -> true)),
                "works", Ctx.all(works(c, w -> b(w, "public") && b(w, "specially_recommend"))),
                "hot_designers", Ctx.all(AccountRoutes.users(c, u -> b(u, "designer"))),
                "work_categories", Ctx.all(c.db.all("work_categories"))));

        route("GET", "/activity-categories", c -> Ctx.all(c.db.all("activity_categories")));
        route("GET", "/activities", c -> c.page(activities(c.db, a -> c.q("category_id") == null || c.q("category_id").equals(s(a, "category_id")))));
        route("GET", "/search/activities", c -> {
            String q = keyword(c);
            return c.page(activities(c.db, a -> (c.q("category_id") == null || c.q("category_id").equals(s(a, "category_id")))
                    && (contains(a.get("title"), q) || contains(a.get("description"), q))));
        });

        route("GET", "/works", c -> c.page(works(c, w -> b(w, "public")
                && (!"true".equals(c.q("specially_recommend")) || b(w, "specially_recommend"))
                && (c.q("work_category_id") == null || c.q("work_category_id").equals(s(w, "work_category_id")))
                && matches(c.db, w, c.q("product_category_id"), c.q("product_id")))));
        route("GET", "/search/works", c -> {
            String q = keyword(c);
            return c.page(works(c, w -> b(w, "public") && (contains(w.get("name"), q)
                    || contains(c.db.get("users", s(w, "user_id")).get("nickname"), q))));
        });
        route("GET", "/works/{id}", c -> work(c.db, visibleWork(c), c.viewer()));
        route("GET", "/works/{id}/context", c -> {
            JsonObject p = c.db.get("products", s(visibleWork(c), "product_id"));
            String cat = s(p, "category_id");
            return obj("products", Ctx.all(c.db.where("products", "category_id", cat).stream()
                    .map(x -> product(c.db, x)).collect(Collectors.toList())), "product_category", c.db.get("product_categories", cat));
        });
        route("POST", "/user/works", ContentRoutes::uploadWork);
        route("GET", "/user/works", c -> {
            String me = c.me();
            return c.page(works(c, w -> me.equals(s(w, "user_id")) && matches(c.db, w, c.q("product_category_id"), null)));
        });
        route("GET", "/users/{id}/works", c -> {
            c.db.need("users", c.var(0), "用户");
            boolean own = c.var(0).equals(c.viewer());
            return c.page(works(c, w -> c.var(0).equals(s(w, "user_id")) && (own || b(w, "public"))
                    && matches(c.db, w, c.q("product_category_id"), null)));
        });
        route("DELETE", "/user/works/{ids}", c -> {
            String me = c.me();
            for (String id : AccountRoutes.split(c.var(0))) {
                JsonObject w = c.db.need("works", id, "作品");
                if (!me.equals(s(w, "user_id"))) {
                    throw new HttpError(403, "只能删除自己的作品");
                }
                w.addProperty("deleted", true);
            }
            return null;
        });
        route("GET", "/user/collections/works", c -> {
            String me = c.me();
            return c.page(works(c, w -> c.db.related("collections", me, s(w, "id"))
                    && matches(c.db, w, c.q("product_category_id"), null)));
        });
        route("DELETE", "/user/collections/works/{ids}", c -> {
            String me = c.me();
            AccountRoutes.split(c.var(0)).forEach(id -> c.db.relate("collections", me, id, false));
            return null;
        });
        route("PUT", "/works/{id}/thumb", c -> mark(c, "likes", true));
        route("DELETE", "/works/{id}/thumb", c -> mark(c, "likes", false));
        route("PUT", "/works/{id}/collection", c -> mark(c, "collections", true));
        route("DELETE", "/works/{id}/collection", c -> mark(c, "collections", false));
        route("GET", "/works/{work}/comments", c -> {
            String id = s(visibleWork(c), "id");
            String v = c.viewer();
            return c.page(c.db.where("comments", "work_id", id).stream().map(m -> comment(c.db, m, v)).collect(Collectors.toList()));
        });
        route("POST", "/works/{work}/comments", c -> {
            String me = c.me();
            String id = s(visibleWork(c), "id");
            String reply = c.str("reply_user_id");
            if (reply != null) {
                c.db.need("users", reply, "用户");
            }
            return comment(c.db, c.db.add("comments", obj("work_id", id, "user_id", me,
                    "content", c.required("评论内容不能为空", "content"), "reply_user_id", reply)), me);
        });

        route("GET", "/product-categories", c -> c.page(sorted(c.db.all("product_categories"))));
        route("GET", "/products", c -> Ctx.all(c.db.where("products", p -> c.q("category_id") == null
                || c.q("category_id").equals(s(p, "category_id"))).stream().map(p -> product(c.db, p)).collect(Collectors.toList())));
        route("GET", "/products/{id}", c -> product(c.db, c.db.need("products", c.var(0), "商品")));
        route("GET", "/users/{id}/works/product-categories", c -> {
            boolean own = c.var(0).equals(c.viewer());
            return categoryCounts(c.db, w -> c.var(0).equals(s(w, "user_id")) && (own || b(w, "public")));
        });
        route("GET", "/user/wallet/work-incomes/product-categories", c -> {
            String me = c.me();
            return categoryCounts(c.db, w -> me.equals(s(w, "user_id")) && i(w, "sale_count") > 0);
        });
        route("GET", "/user/collections/work/product-categories", c -> {
            String me = c.me();
            return categoryCounts(c.db, w -> c.db.related("collections", me, s(w, "id")));
        });

        for (String kind : new String[]{"sticker", "shape"}) {
            route("GET", "/" + kind + "-categories", c -> c.page(sorted(c.db.all(kind + "_categories"))));
            route("GET", "/" + kind + "-categories/{id}/packages", c -> {
                c.db.need(kind + "_categories", c.var(0), "分类");
                return c.page(packages(c.db, kind, p -> c.var(0).equals(s(p, "category_id"))));
            });
            route("GET", "/" + kind + "-packages/{id}/" + kind + "s", c -> {
                c.db.need(kind + "_packages", c.var(0), "素材包");
                return c.page(items(c.db, kind, x -> c.var(0).equals(s(x, "package_id"))));
            });
            route("GET", "/search/" + kind + "-packages", c -> {
                String q = keyword(c);
                return Ctx.all(packages(c.db, kind, p -> contains(p.get("name"), q)));
            });
            route("GET", "/search/" + kind + "s", c -> {
                String q = keyword(c);
                return Ctx.all(items(c.db, kind, x -> contains(x.get("name"), q)));
            });
        }
        route("GET", "/user/wallet/sticker-incomes/sticker-packages", c -> {
            String me = c.me();
            return Ctx.all(packages(c.db, "sticker", p -> me.equals(s(p, "author_id"))));
        });
        route("GET", "/user/wallet/sticker-incomes", c -> {
            String me = c.me();
            String pkg = c.q("sticker_package_id");
            return c.page(items(c.db, "sticker", x -> (pkg == null || pkg.equals(s(x, "package_id")))
                    && me.equals(s(c.db.get("sticker_packages", s(x, "package_id")), "author_id"))));
        });
        route("GET", "/user/wallet/work-incomes", c -> {
            String me = c.me();
            return c.page(works(c, w -> me.equals(s(w, "user_id")) && i(w, "sale_count") > 0
                    && matches(c.db, w, c.q("product_category_id"), null)));
        });

        route("GET", "/order-shows", c -> {
            String v = c.viewer();
            List<JsonObject> rows = c.db.where("order_shows", o -> matches(c.db, obj("product_id",
                    s(c.db.get("works", s(o, "work_id")), "product_id")), c.q("product_category_id"), null));
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).reversed());
            return c.page(rows.stream().map(o -> orderShow(c.db, o, v)).collect(Collectors.toList()));
        });
        route("PUT", "/order-shows/{id}/thumb", c -> showLike(c, true));
        route("DELETE", "/order-shows/{id}/thumb", c -> showLike(c, false));
        route("POST", "/order-shows", ContentRoutes::postOrderShow);
    }

    // ---- views -----------------------------------------------------------------------------

    static JsonObject work(Store db, JsonObject w, String viewer) {
        if (w == null) {
            return null;
        }
        String id = s(w, "id");
        JsonObject o = copy(w, "id", "name", "product_id", "work_category_id", "created_at", "public", "for_sale",
                "recreation", "recommend", "specially_recommend", "attribute_values", "attribute_names", "sale_count", "sale_amount");
        o.addProperty("specially_recommend_image_url", Store.fileUrl(s(w, "specially_recommend_image_key")));
        o.addProperty("is_deleted", b(w, "deleted"));
        o.addProperty("likes", db.count("likes", "target_id", id));
        o.addProperty("comments", db.count("comments", "work_id", id));
        o.addProperty("collections", db.count("collections", "target_id", id));
        o.addProperty("is_like", db.related("likes", viewer, id));
        o.addProperty("is_collect", db.related("collections", viewer, id));
        o.addProperty("is_owner_follower", db.related("follows", viewer, s(w, "user_id")));
        o.add("result_urls", Store.json(Store.strings(w, "result_keys").stream().map(Store::fileUrl).collect(Collectors.toList())));
        o.add("stickers", Store.json(Store.strings(w, "sticker_ids").stream().map(k -> db.get("stickers", k))
                .filter(Objects::nonNull).map(x -> item(db, "sticker", x)).collect(Collectors.toList())));
        o.add("user", AccountRoutes.user(db, db.get("users", s(w, "user_id")), viewer));
        return o;
    }

    static List<JsonObject> works(Ctx c, Predicate<JsonObject> p) {
        String v = c.viewer();
        List<JsonObject> rows = c.db.where("works", w -> !b(w, "deleted") && p.test(w));
        rows.sort(Comparator.comparing((JsonObject w) -> s(w, "created_at")).reversed());
        return rows.stream().map(w -> work(c.db, w, v)).collect(Collectors.toList());
    }

    static boolean matches(Store db, JsonObject w, String categoryId, String productId) {
        return (productId == null || productId.equals(s(w, "product_id")))
                && (categoryId == null || categoryId.equals(s(db.get("products", s(w, "product_id")), "category_id")));
    }

    static JsonObject comment(Store db, JsonObject m, String viewer) {
        JsonObject o = copy(m, "id", "work_id", "content");
        o.addProperty("created_at", Store.local(s(m, "created_at")));
        o.add("user", AccountRoutes.user(db, db.get("users", s(m, "user_id")), viewer));
        o.add("reply_user", AccountRoutes.user(db, db.get("users", s(m, "reply_user_id")), viewer));
        return o;
    }

    static JsonObject product(Store db, JsonObject p) {
        JsonObject o = Store.dup(p);
        o.add("category", db.get("product_categories", s(p, "category_id")));
        return o;
    }

    static JsonObject orderShow(Store db, JsonObject o, String viewer) {
        if (o == null) {
            return null;
        }
        JsonObject v = copy(o, "id", "order_id", "work_id", "work_name", "description");
        v.addProperty("created_at", Store.local(s(o, "created_at")));
        v.addProperty("image_url", Store.fileUrl(s(o, "image_key")));
        v.addProperty("list_small_image_url", Store.fileUrl(s(o, "image_key")));
        v.addProperty("likes", db.count("show_likes", "target_id", s(o, "id")));
        v.addProperty("is_like", db.related("show_likes", viewer, s(o, "id")));
        v.add("user", AccountRoutes.user(db, db.get("users", s(o, "user_id")), viewer));
        return v;
    }

    static JsonObject pkg(Store db, String kind, JsonObject p) {
        JsonObject o = Store.dup(p);
        List<JsonObject> items = db.where(kind + "s", "package_id", s(p, "id"));
        o.addProperty("author", s(db.get("users", s(p, "author_id")), "nickname"));
        o.addProperty(kind + "_count", items.size());
        o.addProperty("sale_count", items.stream().mapToInt(x -> i(x, "sale_count")).sum());
        o.addProperty("sale_amount", items.stream().mapToInt(x -> i(x, "sale_amount")).sum());
        return o;
    }

    static JsonObject item(Store db, String kind, JsonObject x) {
        JsonObject o = Store.dup(x);
        o.add(kind + "_package", pkg(db, kind, db.get(kind + "_packages", s(x, "package_id"))));
        return o;
    }

    // ---- handlers and helpers --------------------------------------------------------------

    private static JsonObject visibleWork(Ctx c) {
        JsonObject w = c.db.need("works", c.var(0), "作品");
        if (!b(w, "public") && !s(w, "user_id").equals(c.viewer())) {
            throw new HttpError(404, "作品不存在");
        }
        return w;
    }

    private static Object mark(Ctx c, String table, boolean on) {
        String me = c.me();
        c.db.relate(table, me, s(visibleWork(c), "id"), on);
        return null;
    }

    private static Object showLike(Ctx c, boolean on) {
        String me = c.me();
        c.db.relate("show_likes", me, s(c.db.need("order_shows", c.var(0), "晒单"), "id"), on);
        return null;
    }

    private static Object uploadWork(Ctx c) {
        String me = c.me();
        String productId = c.required("请选择商品", "product_id");
        c.db.need("products", productId, "商品");
        List<String> keys = AccountRoutes.split(c.required("请上传作品图片", "result_keys"));
        List<String> stickers = AccountRoutes.split(c.str("sticker_ids")).stream().filter(k -> !k.isEmpty()).collect(Collectors.toList());
        JsonElement pub = c.el("public", "is_public");
        JsonObject w = c.db.add("works", obj("user_id", me, "product_id", productId, "name", c.required("请输入作品名称", "name"),
                "public", pub == null || pub.getAsBoolean(), "for_sale", c.el("for_sale") != null && c.el("for_sale").getAsBoolean(),
                "recreation", c.el("recreation") != null && c.el("recreation").getAsBoolean(),
                "attribute_values", c.str("attribute_values"), "attribute_names", attributeNames(c.db, productId, c.str("attribute_values")),
                "result_keys", keys, "sticker_ids", stickers, "sale_count", 0, "sale_amount", 0));
        return work(c.db, w, me);
    }

    /** "attrId:valueId;..." -> "颜色:白色;..." from the product's attributes. */
    static String attributeNames(Store db, String productId, String values) {
        if (values == null || values.isEmpty()) {
            return null;
        }
        JsonObject p = db.get("products", productId);
        StringBuilder names = new StringBuilder();
        for (String pair : values.split(";")) {
            String[] kv = pair.split(":");
            JsonObject a = p.getAsJsonObject("color_attribute");
            if (kv.length == 2 && kv[0].equals(s(a, "id"))) {
                for (JsonElement v : a.getAsJsonArray("values")) {
                    if (kv[1].equals(s(v.getAsJsonObject(), "id"))) {
                        names.append(names.length() > 0 ? ";" : "").append(s(a, "name")).append(':').append(s(v.getAsJsonObject(), "value"));
                    }
                }
            }
        }
        return names.toString();
    }

    private static Object postOrderShow(Ctx c) {
        String me = c.me();
        JsonObject order = c.db.need("orders", c.required("缺少订单", "order_id"), "订单");
        if (!me.equals(s(order, "user_id")) || !"FINISHED".equals(s(order, "status"))) {
            throw new HttpError(400, "订单完成后才能晒单");
        }
        String workId = c.required("缺少作品", "work_id");
        JsonObject item = null;
        for (JsonElement e : order.getAsJsonArray("items")) {
            if (workId.equals(s(e.getAsJsonObject(), "work_id"))) {
                item = e.getAsJsonObject();
            }
        }
        if (item == null || b(item, "is_shown")) {
            throw new HttpError(400, "该商品不能晒单");
        }
        item.addProperty("is_shown", true);
        String image = c.str("image_key", "image_keys");
        c.db.add("order_shows", obj("user_id", me, "order_id", s(order, "id"), "work_id", workId, "work_name", s(item, "work_name"),
                "description", c.str("description"), "image_key", image == null ? null : image.split(",")[0]));
        return null;
    }

    private static List<JsonObject> activities(Store db, Predicate<JsonObject> p) {
        List<JsonObject> rows = db.where("activities", p);
        rows.sort(Comparator.comparing((JsonObject a) -> s(a, "created_at")).reversed());
        return rows.stream().map(a -> {
            JsonObject o = Store.dup(a);
            o.add("category", db.get("activity_categories", s(a, "category_id")));
            return o;
        }).collect(Collectors.toList());
    }

    private static JsonArray categoryCounts(Store db, Predicate<JsonObject> p) {
        JsonArray out = new JsonArray();
        for (JsonObject cat : sorted(db.all("product_categories"))) {
            List<JsonObject> ws = db.where("works", w -> !b(w, "deleted") && p.test(w) && matches(db, w, s(cat, "id"), null));
            JsonObject o = Store.dup(cat);
            o.addProperty("work_count", ws.size());
            o.addProperty("sale_count", ws.stream().mapToInt(w -> i(w, "sale_count")).sum());
            o.addProperty("sale_amount", ws.stream().mapToInt(w -> i(w, "sale_amount")).sum());
            out.add(o);
        }
        return out;
    }

    private static List<JsonObject> packages(Store db, String kind, Predicate<JsonObject> p) {
        return sorted(db.where(kind + "_packages", p)).stream().map(x -> pkg(db, kind, x)).collect(Collectors.toList());
    }

    private static List<JsonObject> items(Store db, String kind, Predicate<JsonObject> p) {
        return db.where(kind + "s", p).stream().map(x -> item(db, kind, x)).collect(Collectors.toList());
    }

    static List<JsonObject> sorted(List<JsonObject> rows) {
        return rows.stream().sorted(Comparator.comparingInt(o -> i(o, "sort_order"))).collect(Collectors.toList());
    }

    static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                o.add(k, Store.dup(from.get(k)));
            }
        }
        return o;
    }

    /** Dotted numeric versions: "1.2.0" > "1.1.0". */
    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int k = 0; k < Math.max(x.length, y.length); k++) {
            int d = Integer.compare(k < x.length ? num(x[k]) : 0, k < y.length ? num(y[k]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        return s.matches("\\d+") ? Integer.parseInt(s) : 0;
    }
}
