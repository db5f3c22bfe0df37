/*
 * Part of the stand-in for the game's server (a local test double, not the real service): the
 * user's money and the mall. Balance, the user-centre page, the gold mall (items from
 * data/gold_mall.json), exchanging an item for gold with a delivery address and editing that
 * address, payment orders (products from data/products.json), gift codes (data/gift_codes.json,
 * each redeemed once per account), feedback and log reports, the invite link and the temporary
 * cloud-storage key for uploads.
 */
package standin.server;

import standin.server.StandInServer.Fail;
import standin.server.StandInServer.Req;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class ShopApi {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");

    private ShopApi() {
    }

    static void install(StandInServer s) {
        s.routeIntCode("/user_info/balance", ShopApi::balance);
        s.route("/my_pages/index", ShopApi::myPages);
        s.route("/gold_mall/index", ShopApi::goldMall);
        s.route("/order/exchange", ShopApi::exchange);
        s.route("/order/edit_info", ShopApi::editInfo);
        s.route("/pay/create_order", ShopApi::createOrder);
        s.route("/user_info/wx_gift_bag", ShopApi::giftBag);
        s.route("/feedback_complaints/add", ShopApi::feedback);
        s.route("/log/report", ShopApi::logReport);
        s.route("/invite/randomhost2/jsonrandomhost_s", ShopApi::inviteLink);
        s.route("/upload/cos_temporary_key", ShopApi::cosTemporaryKey);
    }

    private static Object balance(Req r) {
        Store.Account a = AccountApi.account(r);
        return StandInServer.ok(Json.obj("balance", a.balance, "gold", String.valueOf(a.gold)));
    }

    /** data/my_pages.json with {accid}, {invite_code}, {gold} and {nickname} filled in. */
    private static Object myPages(Req r) {
        Store.Account a = AccountApi.account(r);
        String nickname = a.kinds.isEmpty() ? "" : a.kinds.get(0).nickname;
        return StandInServer.ok(fill(r.store.data("my_pages.json"), Map.of("{accid}", a.accid,
                "{invite_code}", a.inviteCode, "{gold}", String.valueOf(a.gold), "{nickname}", nickname)));
    }

    @SuppressWarnings("unchecked")
    private static Object fill(Object value, Map<String, String> values) {
        if (value instanceof String text) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                text = text.replace(e.getKey(), e.getValue());
            }
            return text;
        }
        if (value instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) value;
            map.replaceAll((k, v) -> fill(v, values));
        } else if (value instanceof List) {
            List<Object> list = (List<Object>) value;
            list.replaceAll(v -> fill(v, values));
        }
        return value;
    }

    /** The mall sections of data/gold_mall.json, each item marked with whether the user can afford it. */
    @SuppressWarnings("unchecked")
    private static Object goldMall(Req r) {
        Store.Account a = AccountApi.account(r);
        Map<String, Object> mall = (Map<String, Object>) r.store.data("gold_mall.json");
        for (Object section : (List<Object>) mall.get("info")) {
            for (Object item : (List<Object>) ((Map<String, Object>) section).get("list")) {
                Map<String, Object> it = (Map<String, Object>) item;
                it.put("can_exchange", a.gold >= Long.parseLong(String.valueOf(it.get("price"))) ? "1" : "0");
            }
        }
        mall.put("gold", String.valueOf(a.gold));
        return StandInServer.ok(mall);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> mallItem(Req r, String goodsId) {
        Map<String, Object> mall = (Map<String, Object>) r.store.data("gold_mall.json");
        for (Object section : (List<Object>) mall.get("info")) {
            for (Object item : (List<Object>) ((Map<String, Object>) section).get("list")) {
                Map<String, Object> it = (Map<String, Object>) item;
                if (goodsId.equals(String.valueOf(it.get("goods_id")))) {
                    return it;
                }
            }
        }
        return null;
    }

    private static void checkAddress(Req r) {
        if (!r.p("mobile").matches("1\\d{10}")) {
            throw new Fail("1", "请填写正确的手机号");
        }
        if (r.p("real_name").isEmpty() || r.p("region").isEmpty() || r.p("address").isEmpty()) {
            throw new Fail("1", "请填写完整的收货信息");
        }
    }

    private static String newOrderId(Req r, String prefix) {
        return prefix + LocalDateTime.now().format(STAMP) + String.format("%04d", r.store.nextSeq() % 10000);
    }

    /** Exchanges the mall item whose goods_id is "type" for its price in gold and makes an order. */
    private static Object exchange(Req r) {
        Store.Account a = AccountApi.account(r);
        Map<String, Object> item = mallItem(r, r.p("type"));
        if (item == null) {
            throw new Fail("1", "商品不存在或已下架");
        }
        checkAddress(r);
        long price = Long.parseLong(String.valueOf(item.get("price")));
        if (a.gold < price) {
            throw new Fail("1", "金币不足，还差" + (price - a.gold) + "金币");
        }
        a.gold -= price;
        String orderId = newOrderId(r, "EX");
        long id = r.store.nextSeq();
        r.store.orders.put(orderId, Json.obj("order_id", orderId, "id", id, "kind", "exchange", "accid", a.accid,
                "goods_id", r.p("type"), "name", item.get("name"), "price", price, "status", "0",
                "mobile", r.p("mobile"), "real_name", r.p("real_name"), "region", r.p("region"),
                "address", r.p("address"), "created", r.now / 1000));
        return StandInServer.ok(Json.obj("order_id", orderId, "id", id, "gold", String.valueOf(a.gold)), "兑换成功");
    }

    /** Changes the delivery address of one of the user's exchange orders (order_id: its order_id or its numeric id, which the app sends). */
    private static Object editInfo(Req r) {
        Store.Account a = AccountApi.account(r);
        Map<String, Object> order = r.store.orders.get(r.p("order_id"));
        for (Map<String, Object> o : r.store.orders.values()) {
            if (order == null && r.p("order_id").equals(String.valueOf(o.get("id")))) {
                order = o;
            }
        }
        if (order == null || !a.accid.equals(order.get("accid")) || !"exchange".equals(order.get("kind"))) {
            throw new Fail("1", "订单不存在");
        }
        checkAddress(r);
        for (String field : new String[] {"mobile", "real_name", "region", "address"}) {
            order.put(field, r.p(field));
        }
        order.put("edited", r.now / 1000);
        return StandInServer.ok(Json.obj("order_id", order.get("order_id")), "修改成功");
    }

    /** A payment order for product_id, in the shape XiaomiBridge reads (PayOrderBean). */
    @SuppressWarnings("unchecked")
    private static Object createOrder(Req r) {
        Store.Account a = AccountApi.account(r);
        Map<String, Object> products = (Map<String, Object>) r.store.data("products.json");
        Map<String, Object> product = (Map<String, Object>) products.get(r.p("product_id"));
        if (product == null) {
            throw new Fail("1", "商品不存在");
        }
        int num = 1;
        String given = !r.p("num").isEmpty() ? r.p("num") : r.p("commodityNum");
        if (given.matches("\\d{1,4}") && Integer.parseInt(given) > 0) {
            num = Integer.parseInt(given);
        }
        double price = Double.parseDouble(String.valueOf(product.get("price")));
        String orderId = newOrderId(r, "PO");
        Map<String, Object> data = Json.obj("orderId", orderId,
                "amount", String.format("%.2f", price * num),
                "commodityName", product.get("name"),
                "price", String.format("%.2f", price),
                "commodityNum", String.valueOf(num),
                "payContent", product.get("name") + " x" + num,
                "productId", r.p("product_id"),
                "xiaomiProductId", product.get("xiaomiProductId"),
                "huaweiProductId", product.getOrDefault("huaweiProductId", ""),
                "appleProductId", product.getOrDefault("appleProductId", ""),
                "toolBags", product.getOrDefault("toolBags", new ArrayList<>()),
                "pay_type", r.p("pay_type"),
                "prop_id", r.p("prop_id"));
        Map<String, Object> order = Json.obj("order_id", orderId, "kind", "pay", "accid", a.accid, "status", "created",
                "created", r.now / 1000);
        order.putAll(data);
        r.store.orders.put(orderId, order);
        return StandInServer.ok(data, "下单成功");
    }

    /** Redeems a gift code once per account; data 1 is what the settings dialog hands to the game. */
    @SuppressWarnings("unchecked")
    private static Object giftBag(Req r) {
        Store.Account a = AccountApi.account(r);
        String code = r.params.getOrDefault("exchangeCode", "");
        Map<String, Object> gifts = (Map<String, Object>) r.store.data("gift_codes.json");
        Map<String, Object> gift = (Map<String, Object>) gifts.get(code);
        if (gift == null) {
            throw new Fail("1", "礼包码无效");
        }
        if (!a.redeemedGifts.add(code)) {
            throw new Fail("2", "该礼包码已领取过");
        }
        a.gold += ((Number) gift.getOrDefault("gold", 0L)).longValue();
        return StandInServer.ok(1, "领取成功，获得" + gift.getOrDefault("gold", 0L) + "金币");
    }

    private static Object feedback(Req r) {
        Store.Account a = AccountApi.account(r);
        if (r.p("type").isEmpty()) {
            throw new Fail("1", "请选择反馈类型");
        }
        long id = r.store.nextSeq();
        r.store.feedback.add(Json.obj("id", id, "kind", "feedback", "accid", a.accid, "type", r.p("type"),
                "content", r.p("content"), "created", r.now / 1000));
        return StandInServer.ok(Json.obj("id", id), "提交成功");
    }

    private static Object logReport(Req r) {
        if (r.p("content").isEmpty()) {
            throw new Fail("1", "请输入联系方式");
        }
        long id = r.store.nextSeq();
        r.store.feedback.add(Json.obj("id", id, "kind", "log_report", "deviceid", r.p("deviceid"),
                "content", r.p("content"), "created", r.now / 1000));
        return StandInServer.ok(Json.obj("id", id), "提交成功");
    }

    /** Hosts from data/invite_hosts.json in random order, and a signed query naming the inviter and the decoded longattr. */
    @SuppressWarnings("unchecked")
    private static Object inviteLink(Req r) {
        Store.Account a = AccountApi.account(r);
        String attr = "";
        if (!r.p("longattr").isEmpty()) {
            try {
                attr = StandInServer.uncodec(r.p("longattr"));
            } catch (IllegalArgumentException e) {
                throw new Fail("1", "longattr 不是有效的 Base64");
            }
        }
        List<Object> hosts = new ArrayList<>((List<Object>) r.store.data("invite_hosts.json"));
        Collections.shuffle(hosts, r.store.random);
        String query = "code=" + a.inviteCode + "&uid=" + a.accid + "&t=" + (r.now / 1000)
                + "&attr=" + URLEncoder.encode(attr, StandardCharsets.UTF_8);
        String sign = Store.sha256(query).substring(0, 16);
        return StandInServer.ok(Json.obj("invitation_hosts", hosts, "secret_query_str", query + "&sign=" + sign));
    }

    /** Session credentials valid for 30 minutes and one object path per name in fileList. */
    private static Object cosTemporaryKey(Req r) {
        Store.Account a = AccountApi.account(r);
        List<Object> addresses = new ArrayList<>();
        String day = LocalDateTime.now().format(STAMP).substring(0, 8);
        for (String name : r.p("fileList").split(",")) {
            String clean = name.trim().replaceAll("[^A-Za-z0-9._-]", "_");
            if (!clean.isEmpty()) {
                addresses.add("upload/" + a.accid + "/" + day + "/" + r.store.randomHex(8) + "_" + clean);
            }
        }
        if (addresses.isEmpty()) {
            throw new Fail("1", "fileList 不能为空");
        }
        long start = r.now / 1000;
        // The secret id, key and session token are random hex made on each call, so unlike a real
        // temporary key issued by the storage service they grant no access there. The reply only
        // has the right shape: a start time and an expiry 1800 seconds later.
        return StandInServer.ok(Json.obj(
                "credentials", Json.obj("tmpSecretId", "AKIDstandin" + r.store.randomHex(10),
                        "tmpSecretKey", r.store.randomHex(16), "sessionToken", r.store.randomHex(32)),
                "startTime", start, "expiredTime", start + 1800, "fileAddress", addresses));
    }
}
