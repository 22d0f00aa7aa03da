package server;

import static server.MusicServer.fail;
import static server.MusicServer.ok;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Part of the backend stand-in: delivery addresses, the cart, orders and payment. An order is kept
 * as kind "order" and starts unpaid ("DZF"); only MusicServer.markPaid, a test's call, makes it
 * paid. The prepay answers carry the merchant accounts' placeholders, as the app's do.
 */
class PayRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // ---- addresses ----
        s.route("addresss/selectAddressList", req -> {
            String userId = req.str("userId") != null ? req.str("userId") : String.valueOf(req.user.get("userId"));
            List<Map<String, Object>> list = store.query("address", a -> userId.equals(a.get("userId")));
            list.sort(Comparator.comparing(a -> !"Y".equals(a.get("isDefault"))));
            int limit = req.integer("limit", 10);
            int from = Math.min(list.size(), (Math.max(1, req.integer("page", 1)) - 1) * limit);
            return new ArrayList<>(list.subList(from, Math.min(list.size(), from + limit)));
        });
        s.route("addresss/saveAddress", req -> {
            Map<String, Object> address = req.fields("addressId", "userId", "consigneeName", "consigneePhone", "address", "isDefault");
            address.putIfAbsent("userId", req.user.get("userId"));
            address.putIfAbsent("isDefault", "N");
            // One default address per user.
            if ("Y".equals(address.get("isDefault"))) {
                for (Map<String, Object> other : store.query("address", a -> String.valueOf(address.get("userId")).equals(a.get("userId")))) {
                    other.put("isDefault", "N");
                }
            }
            return store.save("address", "addressId", address);
        });
        s.route("addresss/deleteAddress", req ->
                store.delete("address", a -> req.str("addressId").equals(a.get("addressId"))));

        // ---- the cart (one per user, its cartId) ----
        s.route("component/joinCart", req -> {
            String cartId = String.valueOf(req.user.get("cartId"));
            String productId = req.str("productId");
            Map<String, Object> item = cartItem(store, cartId, productId);
            int num = req.integer("num", 1) + (item == null ? 0 : ((Number) item.get("num")).intValue());
            Map<String, Object> product = store.byId(productId);
            Map<String, Object> record = req.fields("productName", "productImg", "stock", "merchantName", "pageType");
            record.put("cartItemId", item == null ? null : item.get("cartItemId"));
            record.put("cartId", cartId);
            record.put("productId", productId);
            record.put("merchantId", product == null ? null : product.get("userId"));
            record.put("price", number(req.str("price")));
            record.put("num", num);
            record.put("checkStatus", Boolean.parseBoolean(req.str("checkStatus")));
            return store.save("cart", "cartItemId", record);
        });
        s.route("component/selectCart", req -> cart(store, String.valueOf(req.user.get("cartId"))));
        s.route("component/updateCheck", req -> {
            Map<String, Object> item = cartItem(store, String.valueOf(req.user.get("cartId")), req.str("productId"));
            if (item == null) {
                return fail(500, "购物车中没有该商品");
            }
            item.put("checkStatus", Boolean.parseBoolean(req.str("checkStatus")));
            return null;
        });
        s.route("component/deleteCartPoduct", req -> {
            String cartId = req.str("cartId");
            List<String> ids = req.list("productIds");
            store.delete("cart", c -> cartId.equals(c.get("cartId")) && ids.contains(String.valueOf(c.get("productId"))));
            return cart(store, cartId);
        });

        // ---- orders ----
        // The checked items of the cart become one order and leave the cart.
        s.route("order", req -> {
            String cartId = req.str("cartId") != null ? req.str("cartId") : String.valueOf(req.user.get("cartId"));
            List<Map<String, Object>> items = store.query("cart", c -> cartId.equals(c.get("cartId")) && Boolean.TRUE.equals(c.get("checkStatus")));
            if (items.isEmpty()) {
                return fail(500, "请先选择商品");
            }
            List<Map<String, Object>> details = new ArrayList<>();
            for (Map<String, Object> item : items) {
                details.add(detail(store, item, item.get("num")));
            }
            Map<String, Object> order = newOrder(store, req.user, details, store.find("address", "addressId", req.str("addressId")), null);
            store.delete("cart", items::contains);
            return orderReturn(order);
        });
        // One item ordered at once: cartBo is the item; the consignee is the address, or the one
        // the item names, or the user.
        s.route("order/submitPay", req -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> item = (Map<String, Object>) req.json.get("cartBo");
            List<Map<String, Object>> details = new ArrayList<>();
            details.add(detail(store, item, item.get("num")));
            Map<String, Object> order = newOrder(store, req.user, details, store.find("address", "addressId", req.str("addressId")), item);
            return orderReturn(order);
        });

        // ---- payment ----
        s.route("pay/wxPay", req -> {
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            if (order == null || Boolean.TRUE.equals(order.get("paid"))) {
                return fail(500, order == null ? "订单不存在" : "订单已支付");
            }
            order.put("payTpe", "WX");
            Map<String, Object> prepay = new LinkedHashMap<>();
            prepay.put("appId", "YOUR_WX_APP_ID");
            prepay.put("partnerId", "YOUR_WX_MCH_ID");
            prepay.put("prepay_id", "wx" + order.get("outTradeNo"));
            prepay.put("package", "Sign=WXPay");
            prepay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            prepay.put("timestamp", System.currentTimeMillis() / 1000);
            // The sign here is an uppercase MD5 hex of this map's toString, with no API key.
            // WeChat Pay signs the sorted key=value pairs together with the merchant key, so the
            // WeChat SDK will not accept this sign.
            prepay.put("sign", md5(prepay.toString()));
            prepay.put("outTradeNo", order.get("outTradeNo"));
            prepay.put("money", String.valueOf(order.get("totalPrice")));
            prepay.put("body", req.str("subject"));
            return prepay;
        });
        s.route("pay/aliPay", req -> {
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            if (order == null || Boolean.TRUE.equals(order.get("paid"))) {
                return fail(500, order == null ? "订单不存在" : "订单已支付");
            }
            order.put("payTpe", "ZFB");
            String content = "{\"out_trade_no\":\"" + order.get("outTradeNo") + "\",\"total_amount\":\"" + order.get("totalPrice")
                    + "\",\"subject\":\"" + req.str("subject") + "\"}";
            String info = "app_id=YOUR_ALIPAY_APP_ID&method=alipay.trade.app.pay&biz_content="
                    + URLEncoder.encode(content, StandardCharsets.UTF_8.name());
            // The sign is an MD5 hex of the query string. Alipay's app payment expects an RSA or
            // RSA2 signature, with charset, version, sign_type and timestamp in the order string,
            // so the Alipay SDK will not accept this one.
            return info + "&sign=" + md5(info);
        });
        // Answers as the channel's trade query does: paid only after markPaid.
        s.route("pay/checkOrderPayStatus", req -> {
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            boolean wx = "WX".equals(req.str("payType"));
            Map<String, Object> query = new LinkedHashMap<>();
            if (order == null) {
                query.put("code", "40004");
                query.put("msg", "Business Failed");
                query.put("subMsg", "交易不存在");
                query.put("success", false);
                return query;
            }
            boolean paid = Boolean.TRUE.equals(order.get("paid"));
            query.put("code", "10000");
            query.put("msg", "Success");
            query.put("outTradeNo", order.get("outTradeNo"));
            query.put("totalAmount", String.valueOf(order.get("totalPrice")));
            query.put("tradeStatus", paid ? (wx ? "SUCCESS" : "TRADE_SUCCESS") : (wx ? "NOTPAY" : "WAIT_BUYER_PAY"));
            query.put("success", true);
            return query;
        });
    }

    static Map<String, Object> cartItem(Store store, String cartId, String productId) {
        List<Map<String, Object>> found = store.query("cart", c -> cartId.equals(c.get("cartId")) && String.valueOf(productId).equals(c.get("productId")));
        return found.isEmpty() ? null : found.get(0);
    }

    static List<Map<String, Object>> cart(Store store, String cartId) {
        return store.query("cart", c -> cartId.equals(c.get("cartId")));
    }

    /**
     * An order line from a cart item or a cartBo; what the item leaves out (merchant, picture,
     * specification) comes from the product's own record.
     */
    static Map<String, Object> detail(Store store, Map<String, Object> item, Object count) {
        String productId = String.valueOf(item.get("productId"));
        Map<String, Object> product = store.byId(productId);
        Number price = number(String.valueOf(item.get("price")));
        int n = number(String.valueOf(count)).intValue();
        Map<String, Object> detail = new LinkedHashMap<>();
        detail.put("productId", productId);
        detail.put("productName", item.get("productName"));
        detail.put("price", price);
        detail.put("count", n);
        detail.put("subTotalPrice", number(String.valueOf(price.doubleValue() * n)));
        detail.put("specification", field(product, "specificationText", ""));
        detail.put("image", item.get("productImg") != null ? item.get("productImg") : image(product));
        detail.put("merchantId", item.get("merchantId") != null ? item.get("merchantId") : field(product, "userId", null));
        detail.put("merchantName", item.get("merchantName") != null ? item.get("merchantName") : field(product, "merchantName", null));
        detail.put("pageType", item.get("pageType"));
        return detail;
    }

    static Map<String, Object> newOrder(Store store, Map<String, Object> user, List<Map<String, Object>> details,
                                        Map<String, Object> address, Map<String, Object> named) {
        Map<String, Object> from = address != null ? address : named != null && named.get("consigneeName") != null ? named : null;
        double total = 0;
        for (Map<String, Object> detail : details) {
            total += ((Number) detail.get("subTotalPrice")).doubleValue();
        }
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("totalPrice", Math.round(total));
        order.put("status", "DZF");
        order.put("payTpe", "");
        order.put("consigneeName", from != null ? from.get("consigneeName") : user.get("userName"));
        order.put("consigneePhone", from != null ? from.get("consigneePhone") : user.get("phone"));
        order.put("address", from != null ? from.get("address") : "");
        order.put("phone", user.get("phone"));
        order.put("orderDetail", details);
        order.put("userId", user.get("userId"));
        order.put("paid", false);
        order = store.save("order", "orderId", order);
        order.put("outTradeNo", "T" + String.valueOf(order.get("createTime")).replaceAll("\\D", "") + order.get("orderId"));
        return order;
    }

    /**
     * What the app keeps of a new order: its ids, total, merchant and first picture.
     */
    static Map<String, Object> orderReturn(Map<String, Object> order) {
        @SuppressWarnings("unchecked")
        Map<String, Object> first = ((List<Map<String, Object>>) order.get("orderDetail")).get(0);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("orderId", order.get("orderId"));
        answer.put("outTradeNo", order.get("outTradeNo"));
        answer.put("totalMoney", order.get("totalPrice"));
        answer.put("applyMerchantId", first.get("merchantId"));
        answer.put("informUrl", String.valueOf(first.get("image")).split(",")[0]);
        return answer;
    }

    /**
     * A price or count as sent ("150", 150, "150.0"): a whole number as a Long, else a Double.
     */
    static Number number(String text) {
        double value = text == null || text.isEmpty() || "null".equals(text) ? 0 : Double.parseDouble(text);
        return value == Math.rint(value) ? (Number) (long) value : (Number) value;
    }

    static Object field(Map<String, Object> record, String name, Object fallback) {
        return record != null && record.get(name) != null ? record.get(name) : fallback;
    }

    /**
     * A product's pictures, whichever field its kind keeps them in.
     */
    static Object image(Map<String, Object> product) {
        for (String name : new String[]{"imgUrl", "coverUrl", "teacherImg", "showImg", "classCover", "trainingImg", "musicCover"}) {
            if (product != null && product.get(name) != null) {
                return product.get(name);
            }
        }
        return "";
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
