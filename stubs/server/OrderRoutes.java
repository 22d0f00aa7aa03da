package server;

import static server.MusicServer.fail;
import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: what happens to an order after it is made (PayRoutes makes it,
 * "DZF"; MusicServer.markPaid pays it, "DFH"). The buyer cancels an unpaid order ("YQX"), confirms
 * receipt of a shipped one ("DPJ"), asks a refund of a paid one ("TK"), reviews a received one
 * ("CLOSED") and deletes finished ones from their list; the merchant of its lines ships it with a
 * courier number ("DSH") and agrees to or refuses a refund ("TKY" / "TKN").
 */
class OrderRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // The buyer's orders, newest first, of one status if asked; "TK" asks every refund state.
        s.route("order/selectOrderByUserId", req -> {
            String userId = req.str("userId") != null ? req.str("userId") : String.valueOf(req.user.get("userId"));
            String status = req.str("status");
            List<Map<String, Object>> orders = store.query("order", o -> userId.equals(String.valueOf(o.get("userId")))
                    && !Boolean.TRUE.equals(o.get("userDeleted"))
                    && (status == null || status.isEmpty() || String.valueOf(o.get("status")).equals(status)
                    || "TK".equals(status) && String.valueOf(o.get("status")).startsWith("TK")));
            Map<String, Object> paged = page(orders, req);
            List<Map<String, Object>> out = new ArrayList<>();
            for (Object order : (List<?>) paged.get("data")) {
                out.add(forBuyer(store, asMap(order)));
            }
            paged.put("data", out);
            return paged;
        });
        // The merchant's sold lines, one row each, newest order first.
        s.route("order/selectPageByUserId", req -> {
            String merchantId = req.str("userId") != null ? req.str("userId") : String.valueOf(req.user.get("userId"));
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> order : store.query("order", o -> true)) {
                for (Map<String, Object> line : lines(order)) {
                    if (merchantId.equals(String.valueOf(line.get("merchantId")))) {
                        rows.add(merchantRow(order, line));
                    }
                }
            }
            return page(rows, req);
        });
        s.route("order/cancelOrder", req -> {
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            return buyerMoves(req, order, "YQX", "DZF");
        });
        // Hides the order from the buyer's lists; the merchant keeps it.
        s.route("order/deleteOrder", req -> {
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            Object refused = buyerMoves(req, order, null, "DPJ", "TK", "TKY", "TKN", "YQX", "CLOSED");
            if (refused == null) {
                order.put("userDeleted", true);
            }
            return refused;
        });
        s.route("order/confirmReceipt", req -> {
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            return buyerMoves(req, order, "DPJ", "DSH");
        });
        s.route("pay/refundApply", req -> {
            Map<String, Object> order = store.find("order", "outTradeNo", req.str("outTradeNo"));
            Object refused = buyerMoves(req, order, "TK", "DFH", "DSH");
            if (refused == null) {
                Map<String, Object> apply = req.fields("applyCause", "payType", "applyUserId", "applyMerchantId", "informUrl");
                apply.put("applyTime", MusicServer.now());
                apply.put("userName", req.user.get("userName"));
                order.put("apply", apply);
            }
            return refused;
        });
        s.route("order/saveCourierNumber", req -> {
            Map<String, Object> order = store.find("order", "outTradeNo", req.str("outTradeNo"));
            String number = req.str("courierNumber");
            if (number == null || number.trim().isEmpty()) {
                return fail(500, "请填写快递单号");
            }
            Object refused = merchantMoves(req, order, "DSH", "DFH");
            if (refused == null) {
                order.put("courierNumber", number.trim());
                order.put("courierTime", MusicServer.now());
            }
            return refused;
        });
        // Answers the order's new status.
        s.route("pay/confirmRefund", req -> {
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            String status = "Y".equals(req.str("refundStatus")) ? "TKY" : "TKN";
            Object refused = merchantMoves(req, order, status, "TK");
            return refused != null ? refused : status;
        });
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> asMap(Object record) {
        return (Map<String, Object>) record;
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> lines(Map<String, Object> order) {
        return (List<Map<String, Object>>) order.get("orderDetail");
    }

    /**
     * The order as its buyer reads it: "phone" is the phone of the merchant of its first line.
     */
    static Map<String, Object> forBuyer(Store store, Map<String, Object> order) {
        Map<String, Object> copy = new LinkedHashMap<>(order);
        Map<String, Object> merchant = lines(order).isEmpty() ? null : store.find("user", "userId", lines(order).get(0).get("merchantId"));
        if (merchant != null) {
            copy.put("phone", merchant.get("phone"));
        }
        return copy;
    }

    static Map<String, Object> merchantRow(Map<String, Object> order, Map<String, Object> line) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String name : new String[]{"orderId", "outTradeNo", "status", "payTpe", "createTime", "courierNumber", "courierTime",
                "consigneeName", "consigneePhone", "address", "userId", "apply"}) {
            row.put(name, order.get(name));
        }
        for (String name : new String[]{"merchantId", "merchantName", "image", "price", "count", "specification", "subTotalPrice", "pageType"}) {
            row.put(name, line.get(name));
        }
        row.put("prodcutName", line.get("productName"));
        return row;
    }

    /**
     * The signed-in buyer moves their order from one of the statuses to the next (null keeps it);
     * null when done, else the refusal.
     */
    static Object buyerMoves(Req req, Map<String, Object> order, String next, String... from) {
        if (order == null || !String.valueOf(req.user.get("userId")).equals(String.valueOf(order.get("userId")))) {
            return fail(500, "订单不存在");
        }
        return moves(order, next, from);
    }

    /**
     * The same for the merchant of one of the order's lines.
     */
    static Object merchantMoves(Req req, Map<String, Object> order, String next, String... from) {
        String me = String.valueOf(req.user.get("userId"));
        if (order == null || lines(order).stream().noneMatch(line -> me.equals(String.valueOf(line.get("merchantId"))))) {
            return fail(500, "订单不存在");
        }
        return moves(order, next, from);
    }

    static Object moves(Map<String, Object> order, String next, String... from) {
        if (!Arrays.asList(from).contains(String.valueOf(order.get("status")))) {
            return fail(500, "订单状态已改变,请刷新后重试");
        }
        if (next != null) {
            order.put("status", next);
        }
        return null;
    }
}
