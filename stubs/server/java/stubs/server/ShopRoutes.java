// Stand-in for the app's backend: cart, orders and their status, addresses, coupons, wallet, withdrawals, QR codes.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import stubs.server.Server.Ctx;
import stubs.server.Server.HttpError;

import static stubs.server.Server.route;
import static stubs.server.Store.b;
import static stubs.server.Store.i;
import static stubs.server.Store.obj;
import static stubs.server.Store.s;

final class ShopRoutes {
    static final List<String> IN_PROGRESS = Arrays.asList("UNPAID", "PAID", "MAKING", "DELIVERED");
    static final int SHUNFENG_FEE = 1000;
    private static final String[] ADDRESS = {"receiver_name", "receiver_mobile", "receiver_state", "receiver_city",
            "receiver_district", "receiver_address"};

    private ShopRoutes() {
    }

    static void register() {
        route("GET", "/cart/items", c -> {
            String me = c.me();
            return c.page(c.db.where("cart_items", "user_id", me).stream().map(x -> {
                JsonObject o = ContentRoutes.copy(x, "id", "product_id", "attribute_values", "attribute_names", "quantity", "price", "qrcode_id");
                o.add("work", ContentRoutes.work(c.db, c.db.get("works", s(x, "work_id")), me));
                return o;
            }).collect(Collectors.toList()));
        });
        route("POST", "/cart/items", ShopRoutes::addToCart);
        route("DELETE", "/cart/items/{ids}", c -> {
            String me = c.me();
            List<String> ids = AccountRoutes.split(c.var(0));
            c.db.all("cart_items").removeIf(x -> me.equals(s(x, "user_id")) && ids.contains(s(x, "id")));
            return null;
        });

        route("POST", "/orders", c -> saveOrder(c, null));
        route("PUT", "/orders/{id}", c -> saveOrder(c, myOrder(c)));
        route("GET", "/orders", c -> {
            String me = c.me();
            String category = c.q("category") == null ? "1" : c.q("category");
            List<JsonObject> rows = c.db.where("orders", o -> me.equals(s(o, "user_id")) && (category.equals("1")
                    || category.equals("2") == IN_PROGRESS.contains(s(o, "status"))));
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).reversed());
            return c.page(rows);
        });
        route("DELETE", "/orders/{id}", c -> {
            JsonObject o = myOrder(c);
            if (!Arrays.asList("UNPAID", "FINISHED", "CLOSED").contains(s(o, "status"))) {
                throw new HttpError(400, "当前状态的订单不能删除");
            }
            c.db.all("user_coupons").forEach(u -> {
                if (s(o, "id").equals(s(u, "order_id"))) {
                    u.remove("order_id");
                }
            });
            c.db.all("orders").remove(o);
            return null;
        });
        route("POST", "/orders/{id}/confirmation", c -> {
            JsonObject o = myOrder(c);
            if (!"DELIVERED".equals(s(o, "status"))) {
                throw new HttpError(400, "订单尚未发货");
            }
            setStatus(o, "FINISHED");
            return null;
        });
        route("POST", "/orders/{id}/prepay", c -> {
            JsonObject o = myOrder(c);
            if (!"UNPAID".equals(s(o, "status"))) {
                throw new HttpError(400, "订单无需支付");
            }
            // Answers a payment request; the pay service tells POST /pay/notify once the order is paid.
            if ("wxpay".equals(s(o, "payment_method"))) {
                o.addProperty("prepay_id", "wx" + Store.hex(12));
                return obj("prepay_id", s(o, "prepay_id"));
            }
            return obj("order_string", "app_id=stub&out_trade_no=" + s(o, "order_no") + "&total_amount=" + i(o, "payment") / 100.0
                    + "&notify_url=" + Server.encode(Server.payNotifyUrl()));
        });
        route("POST", "/pay/notify", c -> {
            String tradeNo = c.str("out_trade_no"), prepayId = c.str("prepay_id");
            // The orders are marked paid from plain out_trade_no or prepay_id fields in a JSON
            // body, with no check of the signature that WeChat Pay and Alipay put on their payment
            // notifications.
            c.db.where("orders", o -> "UNPAID".equals(s(o, "status")) && (tradeNo != null && tradeNo.equals(s(o, "order_no"))
                    || prepayId != null && prepayId.equals(s(o, "prepay_id")))).forEach(o -> setStatus(o, "PAID"));
            return null;
        });

        route("GET", "/user/addresses/shipping/default", c -> {
            String me = c.me();
            return addresses(c.db, me).stream().filter(a -> b(a, "is_default")).findFirst()
                    .orElseThrow(() -> new HttpError(404, "没有默认地址"));
        });
        route("GET", "/user/addresses/shipping", c -> c.page(addresses(c.db, c.me())));
        route("POST", "/user/addresses/shipping", c -> {
            String me = c.me();
            return fillAddress(c, null, me);
        });
        route("PATCH", "/user/addresses/shipping/{id}", c -> fillAddress(c, myAddress(c), null));
        route("DELETE", "/user/addresses/shipping/{id}", c -> {
            JsonObject a = myAddress(c);
            c.db.all("addresses").remove(a);
            List<JsonObject> rest = addresses(c.db, s(a, "user_id"));
            if (b(a, "is_default") && !rest.isEmpty()) {
                rest.get(0).addProperty("is_default", true);
            }
            return null;
        });

        // Only the coupons that can still be used: one that an order holds is left out.
        route("GET", "/user/coupons", c -> {
            String me = c.me();
            List<JsonObject> rows = c.db.where("user_coupons", u -> me.equals(s(u, "user_id")) && s(u, "order_id") == null);
            return c.page(rows.stream().map(ShopRoutes::coupon).collect(Collectors.toList()));
        });
        route("PUT", "/user/coupons/{code}", c -> {
            String me = c.me();
            List<JsonObject> found = c.db.where("coupons", "code", c.var(0).trim().toUpperCase());
            if (found.isEmpty()) {
                throw new HttpError(400, "优惠码无效");
            }
            JsonObject t = found.get(0);
            if (s(t, "end_at").compareTo(Store.now()) < 0) {
                throw new HttpError(400, "优惠券已过期");
            }
            if (!c.db.where("user_coupons", u -> me.equals(s(u, "user_id")) && s(t, "code").equals(s(u, "code"))).isEmpty()) {
                throw new HttpError(409, "已领取过该优惠券");
            }
            return coupon(c.db.add("user_coupons", obj("user_id", me, "code", s(t, "code"), "discount_value", i(t, "discount_value"),
                    "condition", i(t, "condition"), "start_at", s(t, "start_at"), "end_at", s(t, "end_at"))));
        });

        route("GET", "/user/wallet", c -> {
            String me = c.me();
            JsonObject w = wallet(c.db, me);
            JsonObject o = ContentRoutes.copy(w, "balance", "total", "frozen");
            o.addProperty("work_count", c.db.where("works", x -> me.equals(s(x, "user_id"))).stream().mapToInt(x -> i(x, "sale_count")).sum());
            o.addProperty("sticker_count", c.db.where("stickers", x -> me.equals(s(c.db.get("sticker_packages", s(x, "package_id")), "author_id")))
                    .stream().mapToInt(x -> i(x, "sale_count")).sum());
            return o;
        });
        route("POST", "/user/wallet/withdraws", c -> {
            String me = c.me();
            JsonObject w = wallet(c.db, me);
            JsonElement amount = c.el("amount");
            int cents = amount == null ? 0 : amount.getAsInt();
            if (cents <= 0) {
                throw new HttpError(400, "请输入提现金额");
            }
            if (cents > i(w, "balance")) {
                throw new HttpError(400, "余额不足");
            }
            w.addProperty("balance", i(w, "balance") - cents);
            w.addProperty("frozen", i(w, "frozen") + cents);
            c.db.add("withdraws", obj("user_id", me, "amount", cents, "status", "0",
                    "account", c.required("请输入支付宝账号", "account"), "name", c.required("请输入真实姓名", "name")));
            return null;
        });
        route("GET", "/user/wallet/withdraws", c -> {
            List<JsonObject> rows = c.db.where("withdraws", "user_id", c.me());
            rows.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).reversed());
            return c.page(withLocalDates(rows));
        });

        // The upload service serves a frame of the uploaded video as its thumbnail; here a placeholder image stands for it.
        route("POST", "/user/qrcodes", c -> {
            String key = c.str("key", "image_key");
            byte[] data = key == null ? null : c.db.uploads.get(key);
            return withLocalDates(c.db.add("qrcodes", obj("user_id", c.me(), "name", c.required("请输入名称", "name"), "content", c.str("content"),
                    "thumbnail_url", Store.fileUrl(key) == null ? null : "/files/qrcodes/frame.png", "size", data == null ? 0 : data.length)));
        });
        route("GET", "/user/qrcodes", c -> c.page(withLocalDates(c.db.where("qrcodes", "user_id", c.me()))));
        route("DELETE", "/user/qrcodes/{id}", c -> {
            String me = c.me();
            JsonObject q = c.db.need("qrcodes", c.var(0), "二维码");
            if (!me.equals(s(q, "user_id"))) {
                throw new HttpError(404, "二维码不存在");
            }
            c.db.all("qrcodes").remove(q);
            return null;
        });
    }

    /** Order status changes with their shipping state: DELIVERED gets a waybill and tracking, FINISHED is signed. */
    static void setStatus(JsonObject o, String status) {
        o.addProperty("status", status);
        if (status.equals("DELIVERED")) {
            o.addProperty("shipping_status", "ON_THE_WAY");
            o.addProperty("waybill_no", ("shunfeng".equals(s(o, "shipping_method")) ? "SF" : "YD") + Store.digits(12));
            o.add("shipping_details", Store.json(Arrays.asList(obj("content", "快件已揽收", "datetime", Store.now()),
                    obj("content", "快件运输中", "datetime", Store.now()))));
        } else if (status.equals("FINISHED")) {
            o.addProperty("shipping_status", "SIGNED");
            o.getAsJsonArray("shipping_details").add(obj("content", "已签收", "datetime", Store.now()));
        }
    }

    private static Object addToCart(Ctx c) {
        String me = c.me();
        JsonObject w = c.db.need("works", c.required("请选择作品", "work_id"), "作品");
        String productId = c.str("product_id") != null ? c.str("product_id") : s(w, "product_id");
        JsonObject p = c.db.need("products", productId, "商品");
        String values = c.str("attribute_values") != null ? c.str("attribute_values") : s(w, "attribute_values");
        int quantity = c.el("quantity") == null ? 1 : c.el("quantity").getAsInt();
        if (quantity <= 0) {
            throw new HttpError(400, "数量有误");
        }
        for (JsonObject x : c.db.where("cart_items", "user_id", me)) {
            if (s(w, "id").equals(s(x, "work_id")) && productId.equals(s(x, "product_id"))
                    && String.valueOf(values).equals(s(x, "attribute_values")) && String.valueOf(c.str("qrcode_id")).equals(String.valueOf(s(x, "qrcode_id")))) {
                x.addProperty("quantity", i(x, "quantity") + quantity);
                return null;
            }
        }
        c.db.add("cart_items", obj("user_id", me, "work_id", s(w, "id"), "product_id", productId, "attribute_values", values,
                "attribute_names", ContentRoutes.attributeNames(c.db, productId, values), "quantity", quantity,
                "price", i(p, "price"), "qrcode_id", c.str("qrcode_id")));
        return null;
    }

    /** POST /orders and PUT /orders/{id} with a DoOrder body: cart items (new orders), receiver, coupon, shipping, payment. */
    private static Object saveOrder(Ctx c, JsonObject order) {
        String me = c.me();
        if (order != null && !"UNPAID".equals(s(order, "status"))) {
            throw new HttpError(400, "订单已支付，不能修改");
        }
        JsonObject o = order != null ? order : obj("user_id", me, "status", "UNPAID", "shipping_status", "NONE",
                "shipping_details", new JsonArray(), "waybill_no", null);
        if (order == null) {
            List<String> ids = new ArrayList<>();
            JsonElement items = c.el("cart_items", "cart_item_ids");
            if (items != null && items.isJsonArray()) {
                items.getAsJsonArray().forEach(e -> ids.add(e.isJsonObject() ? s(e.getAsJsonObject(), "id") : e.getAsString()));
            } else if (items != null) {
                ids.addAll(AccountRoutes.split(items.getAsString()));
            }
            JsonArray orderItems = new JsonArray();
            for (String id : ids) {
                JsonObject x = c.db.get("cart_items", id);
                if (x == null || !me.equals(s(x, "user_id"))) {
                    throw new HttpError(400, "购物车商品不存在");
                }
                JsonObject w = c.db.get("works", s(x, "work_id"));
                orderItems.add(obj("work_id", s(w, "id"), "product_id", s(x, "product_id"), "attribute_values", s(x, "attribute_values"),
                        "attribute_names", s(x, "attribute_names"), "work_result_url", Store.fileUrl(Store.strings(w, "result_keys").get(0)),
                        "work_name", s(w, "name"), "work_author_nickname", s(c.db.get("users", s(w, "user_id")), "nickname"),
                        "quantity", i(x, "quantity"), "price", i(x, "price"), "qrcode_id", s(x, "qrcode_id"), "is_shown", false));
            }
            if (orderItems.size() == 0) {
                throw new HttpError(400, "请选择要购买的商品");
            }
            o.add("items", orderItems);
        }
        JsonElement address = c.el("user_address", "address");
        JsonObject from = address != null && address.isJsonObject() ? address.getAsJsonObject() : c.body;
        if (c.str("address_id", "user_address_id") != null) {
            from = c.db.get("addresses", c.str("address_id", "user_address_id"));
        }
        for (String k : ADDRESS) {
            if (from != null && s(from, k) != null) {
                o.addProperty(k, s(from, k));
            }
        }
        if (s(o, "receiver_name") == null || s(o, "receiver_address") == null) {
            throw new HttpError(400, "请选择收货地址");
        }
        for (String k : new String[]{"invoice_payee", "buyer_remark"}) {
            if (c.str(k) != null) {
                o.addProperty(k, c.str(k));
            }
        }
        for (String[] m : new String[][]{{"shipping_method", "yunda"}, {"payment_method", "alipay"}}) {
            o.addProperty(m[0], c.str(m[0]) != null ? c.str(m[0]) : s(o, m[0]) != null ? s(o, m[0]) : m[1]);
        }
        int total = 0;
        for (JsonElement e : o.getAsJsonArray("items")) {
            total += i(e.getAsJsonObject(), "price") * i(e.getAsJsonObject(), "quantity");
        }
        String code = c.str("coupon_code") != null ? c.str("coupon_code") : s(o, "coupon_code");
        String oid = s(o, "id");
        JsonObject coupon = null;
        if (code != null && !code.isEmpty()) {
            List<JsonObject> mine = c.db.where("user_coupons", u -> me.equals(s(u, "user_id")) && code.equals(s(u, "code"))
                    && (s(u, "order_id") == null || s(u, "order_id").equals(oid)));
            if (mine.isEmpty()) {
                throw new HttpError(400, "优惠券不可用");
            }
            coupon = mine.get(0);
            if (total < i(coupon, "condition")) {
                throw new HttpError(400, "未达到优惠券使用条件");
            }
            o.addProperty("coupon_code", code);
            o.addProperty("coupon_condition", i(coupon, "condition"));
            o.addProperty("coupon_discount_value", i(coupon, "discount_value"));
        }
        int discount = coupon == null ? 0 : i(coupon, "discount_value");
        o.addProperty("total_fee", total);
        o.addProperty("payment", Math.max(0, total - discount) + ("shunfeng".equals(s(o, "shipping_method")) ? SHUNFENG_FEE : 0));
        if (order == null) {
            c.db.add("orders", o);
            o.addProperty("order_no", orderNo(c.db));
        }
        for (JsonObject u : c.db.where("user_coupons", "order_id", s(o, "id"))) {
            u.remove("order_id");
        }
        if (coupon != null) {
            coupon.addProperty("order_id", s(o, "id"));
        }
        return o;
    }

    private static String orderNo(Store db) {
        return Store.now().substring(0, 10).replace("-", "") + db.nextSeq();
    }

    private static JsonObject myOrder(Ctx c) {
        JsonObject o = c.db.need("orders", c.var(0), "订单");
        if (!c.me().equals(s(o, "user_id"))) {
            throw new HttpError(404, "订单不存在");
        }
        return o;
    }

    private static List<JsonObject> addresses(Store db, String me) {
        List<JsonObject> rows = db.where("addresses", "user_id", me);
        rows.sort(Comparator.comparing((JsonObject a) -> !b(a, "is_default")));
        return rows;
    }

    private static JsonObject myAddress(Ctx c) {
        JsonObject a = c.db.need("addresses", c.var(0), "地址");
        if (!c.me().equals(s(a, "user_id"))) {
            throw new HttpError(404, "地址不存在");
        }
        return a;
    }

    /** The whole address comes in each time (PATCH too); one default per user, the first address is it. */
    private static JsonObject fillAddress(Ctx c, JsonObject a, String newFor) {
        for (String k : new String[]{"receiver_name", "receiver_mobile", "receiver_address"}) {
            c.required("请填写完整的收货信息", k);
        }
        if (a == null) {
            a = c.db.add("addresses", obj("user_id", newFor));
        }
        for (String k : ADDRESS) {
            a.addProperty(k, c.str(k));
        }
        boolean isDefault = addresses(c.db, s(a, "user_id")).size() == 1 || (c.el("is_default") != null && c.el("is_default").getAsBoolean());
        if (isDefault) {
            c.db.where("addresses", "user_id", s(a, "user_id")).forEach(x -> x.addProperty("is_default", false));
        }
        a.addProperty("is_default", isDefault);
        return a;
    }

    private static JsonObject coupon(JsonObject u) {
        JsonObject o = ContentRoutes.copy(u, "id", "code", "discount_value", "condition");
        o.addProperty("start_date", s(u, "start_at").substring(0, 10));
        o.addProperty("end_date", s(u, "end_at").substring(0, 10));
        return o;
    }

    private static JsonObject withLocalDates(JsonObject row) {
        JsonObject o = Store.dup(row);
        o.addProperty("created_at", Store.local(s(row, "created_at")));
        return o;
    }

    private static List<JsonObject> withLocalDates(List<JsonObject> rows) {
        return rows.stream().map(ShopRoutes::withLocalDates).collect(Collectors.toList());
    }

    private static JsonObject wallet(Store db, String me) {
        List<JsonObject> w = db.where("wallets", "user_id", me);
        return w.isEmpty() ? db.add("wallets", obj("user_id", me, "balance", 0, "total", 0, "frozen", 0)) : w.get(0);
    }
}
