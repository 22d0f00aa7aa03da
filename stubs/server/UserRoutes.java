package server;

import static server.MusicServer.ok;
import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: follows, likes, the user's own lists and counts, and the code
 * tables and provinces.
 */
class UserRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        s.route("comment/attentionUser", req -> {
            String userId = req.str("userId");
            String other = req.str("attentionUserId");
            store.delete("attention", a -> userId.equals(a.get("userId")) && other.equals(a.get("attentionUserId")));
            if ("Y".equals(req.str("attentionStatus"))) {
                store.save("attention", "attentionId", req.fields("userId", "attentionUserId"));
            }
            return null;
        });
        s.route("userservice/selectMyAttention", req -> {
            String me = req.str("userId");
            boolean fans = req.integer("attentionType", 1) == 2;
            List<Map<String, Object>> users = new ArrayList<>();
            for (Map<String, Object> a : store.query("attention", a -> me.equals(a.get(fans ? "attentionUserId" : "userId")))) {
                String other = String.valueOf(a.get(fans ? "userId" : "attentionUserId"));
                Map<String, Object> user = userCard(store, other);
                user.put("attentionStatus", follows(store, me, other) ? "Y" : "N");
                users.add(user);
            }
            return page(users, req);
        });

        // A like is kept per user and item; the answer is the item's like count.
        s.route("comment/like", req -> {
            String userId = req.str("userId");
            String serviceId = req.str("serviceId");
            store.delete("like", l -> userId.equals(l.get("userId")) && serviceId.equals(l.get("serviceId")));
            if ("Y".equals(req.str("status"))) {
                store.save("like", "likeId", req.fields("userId", "serviceId", "type"));
            }
            return likes(store, serviceId);
        });
        s.route("userservice/selectMyLike", req -> {
            List<Map<String, Object>> liked = new ArrayList<>();
            for (Map<String, Object> l : store.query("like", l -> req.str("userId").equals(l.get("userId")))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("serviceId", l.get("serviceId"));
                item.put("type", l.get("type"));
                item.put("title", title(store.byId(String.valueOf(l.get("serviceId")))));
                item.put("createTime", l.get("createTime"));
                liked.add(item);
            }
            return page(liked, req);
        });

        s.route("userservice/selectMyDynamic", req ->
                page(store.query("dynamic", d -> req.str("userId").equals(d.get("userId"))), req));
        s.route("dynamic/deleteDynamicById", req ->
                store.delete("dynamic", d -> req.str("dynamicId").equals(d.get("dynamicId"))));

        s.route("userservice/selectCount", req -> {
            String me = req.str("userId");
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("dynamicNum", store.count("dynamic", "userId", me));
            count.put("followNum", store.count("attention", "userId", me));
            count.put("fansNum", store.count("attention", "attentionUserId", me));
            count.put("likeNum", store.count("like", "userId", me));
            return count;
        });

        s.openRoute("component/getCodeTable", req -> s.data.get(req.str("codeTable")));
        s.openRoute("component/selectCity", req -> s.data.get("provinces"));
    }

    static boolean follows(Store store, String userId, String other) {
        return !store.query("attention", a -> userId.equals(a.get("userId")) && other.equals(a.get("attentionUserId"))).isEmpty();
    }

    static int likes(Store store, String serviceId) {
        return store.count("like", "serviceId", serviceId);
    }

    /**
     * What a list shows of any record: its name or its text.
     */
    static Object title(Map<String, Object> record) {
        if (record != null) {
            for (String field : new String[]{"dynamicContent", "discussionText", "topicName", "spectrumName", "musicName", "teachName", "equipmentName", "showName", "serviceName", "teacherName", "className"}) {
                if (record.get(field) != null) {
                    return record.get(field);
                }
            }
        }
        return null;
    }

    /**
     * The public face of a user: id, name, avatar and show id.
     */
    static Map<String, Object> userCard(Store store, String userId) {
        Map<String, Object> user = store.find("user", "userId", userId);
        Map<String, Object> card = new LinkedHashMap<>();
        card.put("userId", userId);
        if (user != null) {
            card.put("userName", user.get("userName"));
            card.put("headPortraits", user.get("headPortraits"));
            card.put("showId", user.get("showId"));
        }
        return card;
    }
}
