package server;

import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: instruments and devices (kind "equipment") and the reviews of
 * anything sold (kind "review", keyed by the reviewed item's serviceId).
 */
class DeviceRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // A device with its two picture sets: imgFile parts -> imgUrl, detailedFile parts -> detailedUrl.
        s.route("equipment/saveEquipment", req -> {
            Map<String, Object> device = req.fields("equipmentId", "userId", "equipmentName", "equipmentPrice", "address",
                    "specificationText", "equipmentType");
            device.putIfAbsent("userId", req.user.get("userId"));
            device.put("equipmentStock", PayRoutes.number(req.str("equipmentStock")));
            device.put("imgUrl", req.fileUrls("imgFile"));
            device.put("detailedUrl", req.fileUrls("detailedFile"));
            device.put("merchantName", UserRoutes.userCard(store, String.valueOf(device.get("userId"))).get("userName"));
            return shown(store, store.save("equipment", "equipmentId", device));
        });
        // Newest first; only one seller's (userId) or one type's (equipmentType) when asked.
        s.route("equipment/selectEquipmentList", req -> page(devices(store, req.str("userId"), req.str("equipmentType")), req));
        // Deletes the caller's own devices among the ids; answers the page of those left.
        s.route("equipment/deleteEquipment", req -> {
            String me = String.valueOf(req.user.get("userId"));
            List<String> ids = req.list("equipmentIds");
            store.deleteOwn("equipment", "equipmentId", me, ids);
            return page(devices(store, me, null), req);
        });

        // A review: JSON or multipart; its pictures come as imgUrls parts.
        s.route("component/saveComment", req -> {
            Map<String, Object> review = req.fields("serviceId", "userId", "commentContent", "grade", "orderId");
            review.putIfAbsent("userId", req.user.get("userId"));
            review.put("imgUrl", req.fileUrls("imgUrls"));
            // A review of an order's product closes the order.
            Map<String, Object> order = store.find("order", "orderId", req.str("orderId"));
            if (order != null && "DPJ".equals(order.get("status"))) {
                order.put("status", "CLOSED");
            }
            return store.save("review", "commentId", review);
        });
        s.route("component/selectCommentByServiceId", req -> {
            List<Map<String, Object>> reviews = new ArrayList<>();
            for (Map<String, Object> review : reviews(store, req.str("serviceId"))) {
                Map<String, Object> shown = new LinkedHashMap<>(review);
                Map<String, Object> writer = UserRoutes.userCard(store, String.valueOf(review.get("userId")));
                shown.put("userName", writer.get("userName"));
                shown.put("headPortraits", writer.get("headPortraits"));
                reviews.add(shown);
            }
            return page(reviews, req);
        });
    }

    static List<Map<String, Object>> devices(Store store, String userId, String type) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> device : store.query("equipment", d -> (userId == null || userId.equals(d.get("userId")))
                && (type == null || type.equals(d.get("equipmentType"))))) {
            list.add(shown(store, device));
        }
        return list;
    }

    static List<Map<String, Object>> reviews(Store store, String serviceId) {
        return store.query("review", r -> String.valueOf(serviceId).equals(r.get("serviceId")));
    }

    /**
     * A device as the app reads it: with its seller's name and phone, its grade (the reviews'
     * mean, none without reviews) and its sales (the items of paid orders).
     */
    static Map<String, Object> shown(Store store, Map<String, Object> device) {
        Map<String, Object> shown = new LinkedHashMap<>(device);
        Map<String, Object> owner = store.find("user", "userId", device.get("userId"));
        shown.put("userName", owner == null ? null : owner.get("userName"));
        shown.put("userPhone", owner == null ? null : owner.get("phone"));
        return rated(store, shown, String.valueOf(device.get("equipmentId")), "equipmentGrade");
    }

    /**
     * shown with the grade of the record with this id under gradeField (its reviews' mean, none
     * without reviews) and its salesVolume (the items of paid orders).
     */
    static Map<String, Object> rated(Store store, Map<String, Object> shown, String id, String gradeField) {
        double sum = 0;
        List<Map<String, Object>> reviews = reviews(store, id);
        for (Map<String, Object> review : reviews) {
            sum += PayRoutes.number(String.valueOf(review.get("grade"))).doubleValue();
        }
        shown.put(gradeField, reviews.isEmpty() ? null : Math.round(sum / reviews.size() * 10) / 10.0);
        long sold = 0;
        for (Map<String, Object> order : store.query("order", o -> Boolean.TRUE.equals(o.get("paid")))) {
            for (Object line : (List<?>) order.get("orderDetail")) {
                if (id.equals(((Map<?, ?>) line).get("productId"))) {
                    sold += ((Number) ((Map<?, ?>) line).get("count")).longValue();
                }
            }
        }
        shown.put("salesVolume", sold);
        return shown;
    }
}
