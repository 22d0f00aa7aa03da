package server;

import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: hot topics ("topic"), their discussions ("discussion"), and the
 * comments and views ("comment", "browse") of any item, keyed by the item's id as serviceId.
 */
class TopicRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        s.route("discussionhot/saveDiscussionHot", req -> {
            Map<String, Object> topic = req.fields("userId", "topicName");
            topic.put("topicCover", req.fileUrls("coverFile"));
            return store.save("topic", "topicId", topic);
        });
        s.route("discussionhot/selectAllDiscussionHot", req -> page(topics(store, store.query("topic", t -> true)), req));
        s.route("discussionhot/selectDiscussionHotByUserId", req -> mine(store, req.str("userId")));
        // Only the author's own topic goes; the answer is what is left of the author's topics.
        s.route("discussionhot/deleteDiscussionHot", req -> {
            String userId = req.str("userId");
            store.delete("topic", t -> req.str("topicId").equals(t.get("topicId")) && userId.equals(t.get("userId")));
            return mine(store, userId);
        });

        s.route("discussion/saveDiscussion", req -> {
            Map<String, Object> discussion = req.fields("userId", "discussionText", "topicId");
            discussion.put("imgUrl", req.fileUrls("imgFile"));
            return store.save("discussion", "discussionId", discussion);
        });
        s.route("discussion/selectAllDiscussion", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : store.query("discussion", d -> req.str("topicId").equals(d.get("topicId")))) {
                list.add(withCounts(store, d, "discussionId", "discussionLike", String.valueOf(req.user.get("userId"))));
            }
            return page(list, req);
        });

        s.route("comment/saveComment", req -> store.save("comment", "commentId", req.fields("serviceId", "commentContent", "userId")));
        s.route("comment/selectDynamicCommentById", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : store.query("comment", c -> req.str("serviceId").equals(c.get("serviceId")))) {
                Map<String, Object> comment = new LinkedHashMap<>(c);
                comment.putAll(UserRoutes.userCard(store, String.valueOf(c.get("userId"))));
                list.add(comment);
            }
            return page(list, req);
        });
        // One view of an item by a user; the answer is the item's view count.
        s.route("comment/browse", req -> {
            store.save("browse", "browseId", req.fields("userId", "serviceId"));
            return count(store, "browse", req.str("serviceId"));
        });
    }

    /**
     * A copy of the item as a feed lists it: its author's name and avatar, its likes (under
     * likeField), comments (commentNum) and views (browseCount), and whether the viewer follows
     * the author (attentionStatus "Y"/"N").
     */
    static Map<String, Object> withCounts(Store store, Map<String, Object> item, String idField, String likeField, String viewerId) {
        Map<String, Object> out = new LinkedHashMap<>(item);
        String id = String.valueOf(item.get(idField));
        String author = String.valueOf(item.get("userId"));
        out.putAll(UserRoutes.userCard(store, author));
        out.put(likeField, UserRoutes.likes(store, id));
        out.put("commentNum", count(store, "comment", id));
        out.put("browseCount", count(store, "browse", id));
        out.put("attentionStatus", UserRoutes.follows(store, viewerId, author) ? "Y" : "N");
        return out;
    }

    static int count(Store store, String kind, String serviceId) {
        return store.query(kind, r -> serviceId.equals(r.get("serviceId"))).size();
    }

    static List<Map<String, Object>> mine(Store store, String userId) {
        return store.query("topic", t -> userId.equals(t.get("userId")));
    }

    /**
     * The topics with the name of the user who started each.
     */
    static List<Map<String, Object>> topics(Store store, List<Map<String, Object>> found) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : found) {
            Map<String, Object> topic = new LinkedHashMap<>(t);
            topic.put("userName", UserRoutes.userCard(store, String.valueOf(t.get("userId"))).get("userName"));
            list.add(topic);
        }
        return list;
    }
}
