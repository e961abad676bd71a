// Stand-in for the app's backend: accounts (SMS codes, register, login, tokens), profiles, follows, messages.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubs.server.Server.Ctx;
import stubs.server.Server.HttpError;

import static stubs.server.Server.route;
import static stubs.server.Store.b;
import static stubs.server.Store.obj;
import static stubs.server.Store.s;

final class AccountRoutes {
    private static final List<String> PLATFORMS = Arrays.asList("wechat", "weibo", "qq");

    private AccountRoutes() {
    }

    static void register() {
        route("POST", "/app/verify-code", AccountRoutes::sendCode);
        route("POST", "/register", AccountRoutes::register);
        route("POST", "/auth", c -> {
            JsonObject u = byMobile(c.db, c.str("mobile"));
            if (u == null || c.str("password") == null || !c.str("password").equals(s(u, "password"))) {
                throw new HttpError(401, "手机号或密码错误");
            }
            return login(c.db, u);
        });
        route("POST", "/third-part/auth", AccountRoutes::thirdPartAuth);
        route("POST", "/password-reset", c -> {
            JsonObject u = byMobile(c.db, c.str("mobile"));
            if (u == null) {
                throw new HttpError(400, "该手机号未注册");
            }
            checkCode(c.db, s(u, "mobile"), c.str("verify_code"));
            u.addProperty("password", password(c, "new_password", "password"));
            return null;
        });
        route("GET", "/user", c -> self(c.db, c.db.get("users", c.me()), c.token()));
        route("PATCH", "/user", AccountRoutes::patch);
        route("PUT", "/user/password/via-sms", c -> {
            JsonObject u = c.db.get("users", c.me());
            checkCode(c.db, s(u, "mobile"), c.str("verify_code"));
            u.addProperty("password", password(c, "password", "new_password"));
            return null;
        });
        route("PUT", "/user/password/via-current-password", c -> {
            JsonObject u = c.db.get("users", c.me());
            if (!String.valueOf(c.str("current_password", "old_password", "current")).equals(s(u, "password"))) {
                throw new HttpError(400, "当前密码错误");
            }
            u.addProperty("password", password(c, "new_password", "password"));
            return null;
        });
        route("PUT", "/user/mobile", c -> {
            JsonObject u = c.db.get("users", c.me());
            String mobile = c.required("请输入手机号", "mobile");
            if (byMobile(c.db, mobile) != null) {
                throw new HttpError(409, "该手机号已被使用");
            }
            checkCode(c.db, mobile, c.str("verify_code"));
            u.addProperty("mobile", mobile);
            u.addProperty("password", password(c, "password"));
            return null;
        });
        route("PUT", "/user/mobile/start", c -> {
            JsonObject u = c.db.get("users", c.me());
            checkCode(c.db, s(u, "mobile"), c.str("verify_code"));
            return null;
        });
        route("PUT", "/user/mobile/end", c -> {
            JsonObject u = c.db.get("users", c.me());
            String mobile = c.required("请输入手机号", "mobile");
            if (byMobile(c.db, mobile) != null) {
                throw new HttpError(409, "该手机号已被使用");
            }
            checkCode(c.db, s(u, "mobile"), c.str("verify_code_before"));
            checkCode(c.db, mobile, c.str("verify_code"));
            u.addProperty("mobile", mobile);
            return null;
        });
        route("PUT", "/user/third-part/{platform}", c -> {
            JsonObject u = c.db.get("users", c.me());
            String field = platform(c.var(0)) + "_uid";
            String uid = c.required("缺少第三方账号", "uid");
            if (!c.db.where("users", field, uid).isEmpty()) {
                throw new HttpError(409, "该账号已绑定其他用户");
            }
            u.addProperty(field, uid);
            return null;
        });
        route("DELETE", "/user/third-part/{platform}", c -> {
            JsonObject u = c.db.get("users", c.me());
            String field = platform(c.var(0)) + "_uid";
            long others = PLATFORMS.stream().filter(p -> !field.equals(p + "_uid") && s(u, p + "_uid") != null).count();
            if (s(u, "mobile") == null && others == 0) {
                throw new HttpError(400, "请先绑定手机号");
            }
            u.remove(field);
            return null;
        });
        route("GET", "/user/following/works", c -> {
            String me = c.me();
            return c.page(ContentRoutes.works(c, w -> c.db.related("follows", me, s(w, "user_id"))
                    && ContentRoutes.matches(c.db, w, c.q("product_category_id"), c.q("product_id"))));
        });
        route("PUT", "/user/following/{id}", c -> follow(c, true));
        route("DELETE", "/user/following/{id}", c -> follow(c, false));
        route("GET", "/user/following/{id}", c -> {
            if (!c.db.related("follows", c.me(), c.var(0))) {
                throw new HttpError(404, "未关注");
            }
            return null;
        });
        route("GET", "/search/users", c -> {
            String q = keyword(c);
            return c.page(users(c, u -> contains(u.get("nickname"), q)));
        });
        route("GET", "/recommend-users", c -> {
            String v = c.viewer();
            return c.page(users(c, u -> b(u, "designer") && !s(u, "id").equals(v)));
        });
        route("GET", "/weibo-users", c -> {
            List<String> uids = split(c.q("uids"));
            return Ctx.all(users(c, u -> uids.contains(s(u, "weibo_uid"))));
        });
        route("GET", "/mobile-users", c -> {
            List<String> mobiles = split(c.q("mobiles"));
            String v = c.viewer();
            return Ctx.all(c.db.where("users", u -> mobiles.contains(s(u, "mobile"))).stream().map(u -> {
                JsonObject o = user(c.db, u, v);
                o.addProperty("mobile", s(u, "mobile"));
                return o;
            }).collect(Collectors.toList()));
        });
        route("GET", "/users/{id}/followers", c -> {
            c.db.need("users", c.var(0), "用户");
            return c.page(users(c, u -> c.db.related("follows", s(u, "id"), c.var(0))));
        });
        route("GET", "/users/{id}/following", c -> {
            c.db.need("users", c.var(0), "用户");
            return c.page(users(c, u -> c.db.related("follows", c.var(0), s(u, "id"))));
        });
        route("GET", "/user/comment-messages", c -> {
            String me = c.me();
            List<JsonObject> rows = c.db.where("comments", m -> !me.equals(s(m, "user_id"))
                    && me.equals(s(c.db.get("works", s(m, "work_id")), "user_id")));
            rows.sort(Comparator.comparing((JsonObject m) -> s(m, "created_at")).reversed());
            return c.page(rows.stream().map(m -> obj("id", s(m, "id"), "created_at", Store.local(s(m, "created_at")),
                    "work", ContentRoutes.work(c.db, c.db.get("works", s(m, "work_id")), me),
                    "comment", ContentRoutes.comment(c.db, m, me))).collect(Collectors.toList()));
        });
        route("GET", "/user/thumb-messages", c -> {
            String me = c.me();
            List<JsonObject> rows = c.db.where("likes", l -> !me.equals(s(l, "user_id"))
                    && me.equals(s(c.db.get("works", s(l, "target_id")), "user_id")));
            rows.addAll(c.db.where("show_likes", l -> !me.equals(s(l, "user_id"))
                    && me.equals(s(c.db.get("order_shows", s(l, "target_id")), "user_id"))));
            rows.sort(Comparator.comparing((JsonObject m) -> s(m, "created_at")).reversed());
            return c.page(rows.stream().map(l -> {
                JsonObject work = c.db.get("works", s(l, "target_id"));
                JsonObject show = c.db.get("order_shows", s(l, "target_id"));
                boolean isWork = c.db.all("likes").contains(l);
                return obj("id", s(l, "id"), "type", isWork ? "work" : "order_show", "created_at", Store.local(s(l, "created_at")),
                        "user", user(c.db, c.db.get("users", s(l, "user_id")), me),
                        "work", isWork ? ContentRoutes.work(c.db, work, me) : null,
                        "order_show", isWork ? null : ContentRoutes.orderShow(c.db, show, me));
            }).collect(Collectors.toList()));
        });
    }

    // ---- views -----------------------------------------------------------------------------

    /** A user as others see it; user_follower = the viewer follows this user. */
    static JsonObject user(Store db, JsonObject u, String viewer) {
        if (u == null) {
            return null;
        }
        String id = s(u, "id");
        return obj("id", id, "nickname", s(u, "nickname"), "avatar_url", avatar(u), "mood", s(u, "mood"),
                "description", s(u, "mood"), "designer", b(u, "designer"), "gender", s(u, "gender"),
                "birthday", s(u, "birthday"), "weibo_uid", s(u, "weibo_uid"),
                "following", db.count("follows", "user_id", id), "followers", db.count("follows", "target_id", id),
                "user_follower", db.related("follows", viewer, id));
    }

    /** The logged-in user's own record, with the token and its expiry (GET /user echoes the caller's). */
    static JsonObject self(Store db, JsonObject u, String token) {
        JsonObject o = user(db, u, null);
        o.addProperty("mobile", s(u, "mobile"));
        o.addProperty("has_password", s(u, "password") != null);
        o.addProperty("invite_code", s(u, "invite_code"));
        for (String p : PLATFORMS) {
            o.addProperty("bound_" + p, s(u, p + "_uid") != null);
        }
        o.addProperty("token", token);
        o.addProperty("token_expired_at", Store.local((Long) db.tokens.get(token)[1]));
        return o;
    }

    static String avatar(JsonObject u) {
        return s(u, "avatar_key") != null ? Store.fileUrl(s(u, "avatar_key")) : s(u, "avatar_url");
    }

    static List<JsonObject> users(Ctx c, java.util.function.Predicate<JsonObject> p) {
        String v = c.viewer();
        return c.db.where("users", p).stream().map(u -> user(c.db, u, v)).collect(Collectors.toList());
    }

    // ---- handlers --------------------------------------------------------------------------

    private static Object sendCode(Ctx c) {
        String type = String.valueOf(c.str("type", "verify_code_type"));
        String mobile = c.str("mobile");
        if ((type.equals("CHANGE_MOBILE_START") || type.equals("CHANGE_PASSWORD_VIA_SMS")) && mobile == null) {
            mobile = s(c.db.get("users", c.me()), "mobile");
        }
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new HttpError(400, "请输入正确的手机号");
        }
        boolean taken = byMobile(c.db, mobile) != null;
        if (taken && (type.equals("REGISTER") || type.equals("BIND_MOBILE") || type.equals("CHANGE_MOBILE_END"))) {
            throw new HttpError(409, "该手机号已被使用");
        }
        if (!taken && type.equals("PASSWORD_RESET")) {
            throw new HttpError(400, "该手机号未注册");
        }
        String code = Store.digits(6);
        c.db.sms.put(mobile, new Object[]{code, type, System.currentTimeMillis() + 10 * 60 * 1000});
        // The code is only printed to the server console, while the backend this imitates texts it
        // to the phone.
        System.out.println("[stub-server] SMS " + type + " to " + mobile + ": " + code);
        return null;
    }

    private static void checkCode(Store db, String mobile, String code) {
        Object[] sent = mobile == null ? null : db.sms.get(mobile);
        if (sent == null || !sent[0].equals(code) || (Long) sent[2] < System.currentTimeMillis()) {
            throw new HttpError(400, "验证码错误或已过期");
        }
    }

    private static String password(Ctx c, String... keys) {
        String p = c.str(keys);
        if (p == null || p.length() < 4) {
            throw new HttpError(400, "密码至少4位");
        }
        return p;
    }

    private static Object register(Ctx c) {
        String mobile = c.required("请输入手机号", "mobile");
        if (byMobile(c.db, mobile) != null) {
            throw new HttpError(409, "该手机号已注册");
        }
        checkCode(c.db, mobile, c.str("verify_code"));
        String invite = c.str("invite_code");
        if (invite != null && !invite.isEmpty() && c.db.where("users", "invite_code", invite).isEmpty()) {
            throw new HttpError(400, "邀请码无效");
        }
        JsonObject u = c.db.add("users", obj("mobile", mobile, "password", password(c, "password"),
                "nickname", "用户" + mobile.substring(7), "gender", "2", "designer", false,
                "invite_code", Store.hex(3).toUpperCase(), "invited_by", invite));
        return login(c.db, u);
    }

    private static Object thirdPartAuth(Ctx c) {
        String field = platform(c.str("platform")) + "_uid";
        String uid = c.required("缺少第三方账号", "uid");
        List<JsonObject> found = c.db.where("users", field, uid);
        JsonObject u = found.isEmpty() ? c.db.add("users", obj(field, uid, "nickname", c.str("nickname"),
                "avatar_url", c.str("avatar_url"), "gender", gender(c.str("gender")), "designer", false,
                "invite_code", Store.hex(3).toUpperCase())) : found.get(0);
        return login(c.db, u);
    }

    private static JsonObject login(Store db, JsonObject u) {
        String token = Store.hex(16);
        db.tokens.put(token, new Object[]{s(u, "id"), System.currentTimeMillis() + db.tokenLifetimeMillis});
        return self(db, u, token);
    }

    private static Object patch(Ctx c) {
        JsonObject u = c.db.get("users", c.me());
        for (String k : new String[]{"nickname", "mood", "birthday", "avatar_key"}) {
            String v = c.str(k);
            if (v != null) {
                if (k.equals("nickname") && v.trim().isEmpty()) {
                    throw new HttpError(400, "昵称不能为空");
                }
                u.addProperty(k, v);
            }
        }
        if (c.str("gender") != null) {
            u.addProperty("gender", gender(c.str("gender")));
        }
        return self(c.db, u, c.token());
    }

    private static Object follow(Ctx c, boolean on) {
        String me = c.me();
        c.db.need("users", c.var(0), "用户");
        if (me.equals(c.var(0))) {
            throw new HttpError(400, "不能关注自己");
        }
        c.db.relate("follows", me, c.var(0), on);
        return null;
    }

    /** Gender on the wire: "0" female, "1" male, "2" not set (InwuUser.Gender's names). */
    static String gender(String g) {
        return "0".equals(g) || "1".equals(g) ? g : "2";
    }

    private static String platform(String p) {
        if (!PLATFORMS.contains(p)) {
            throw new HttpError(400, "不支持的平台");
        }
        return p;
    }

    static JsonObject byMobile(Store db, String mobile) {
        List<JsonObject> u = mobile == null ? null : db.where("users", "mobile", mobile);
        return u == null || u.isEmpty() ? null : u.get(0);
    }

    static List<String> split(String csv) {
        return csv == null ? java.util.Collections.emptyList() : Arrays.asList(csv.split(","));
    }

    static String keyword(Ctx c) {
        if (c.q("q") == null || c.q("q").trim().isEmpty()) {
            throw new HttpError(400, "请输入关键字");
        }
        return c.q("q").trim();
    }

    static boolean contains(JsonElement haystack, String q) {
        return haystack != null && !haystack.isJsonNull() && haystack.getAsString().toLowerCase().contains(q.toLowerCase());
    }
}
