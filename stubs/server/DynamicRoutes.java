package server;

import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Part of the backend stand-in: the circle's dynamics (kind "dynamic"), their views ("browse"),
 * the comments on any item ("comment", keyed by the item's id as serviceId) and the music scores
 * ("spectrum").
 */
class DynamicRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // A page of one tab: GZ the dynamics of the users I follow, TC those of my city, TJ (or
        // no type) all of them.
        s.route("dynamic/selectDynamic", req -> {
            String me = req.str("userId");
            String type = req.str("type");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : store.query("dynamic", d -> "GZ".equals(type) ? UserRoutes.follows(store, me, String.valueOf(d.get("userId")))
                    : !"TC".equals(type) || Objects.equals(req.str("address"), d.get("address")))) {
                Map<String, Object> dynamic = withAuthor(store, d);
                String id = String.valueOf(d.get("dynamicId"));
                dynamic.put("dynamicLike", UserRoutes.likes(store, id));
                dynamic.put("commentNum", count(store, "comment", id));
                dynamic.put("browseCount", count(store, "browse", id));
                list.add(dynamic);
            }
            return page(list, req);
        });
        s.route("dynamic/saveDynamic", req -> {
            Map<String, Object> dynamic = req.fields("userId", "address", "dynamicContent");
            dynamic.put("imgUrl", req.fileUrls("imgUrls"));
            return store.save("dynamic", "dynamicId", dynamic);
        });
        // One view of an item by a user; the answer is the item's view count.
        s.route("dynamic/saveBrowse", req -> {
            store.save("browse", "browseId", req.fields("userId", "serviceId"));
            return count(store, "browse", req.str("serviceId"));
        });

        s.route("comment/saveComment", req -> store.save("comment", "commentId", req.fields("serviceId", "commentContent", "userId")));
        s.route("comment/selectDynamicCommentById", req -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : store.query("comment", c -> req.str("serviceId").equals(c.get("serviceId")))) {
                list.add(withAuthor(store, c));
            }
            return page(list, req);
        });

        // Scores of a type ("QB" = all types), their name containing spectrumName when given.
        s.route("spectrum/selectSpectrumList", req -> {
            String type = req.str("spectrumType");
            String name = req.str("spectrumName");
            return page(scores(store, store.query("spectrum", sp -> (type == null || "QB".equals(type) || type.equals(sp.get("spectrumType")))
                    && (name == null || String.valueOf(sp.get("spectrumName")).contains(name))), req), req);
        });
        s.route("spectrum/selectSpectrumByUserId", req ->
                page(scores(store, store.query("spectrum", sp -> req.str("userId").equals(sp.get("userId"))), req), req));
        s.route("spectrum/saveSpectrum", req -> {
            Map<String, Object> score = req.fields("userId", "spectrumName", "spectrumTypeName");
            score.put("spectrumType", req.str("spectrumTypeCode"));
            score.put("imgUrl", req.fileUrls("imgUrls"));
            return store.save("spectrum", "spectrumId", score);
        });
        s.route("spectrum/deleteSpectrumById", req ->
                store.delete("spectrum", sp -> req.str("spectrumId").equals(sp.get("spectrumId"))));
    }

    /**
     * A copy of the record with its author's name, avatar and show id.
     */
    static Map<String, Object> withAuthor(Store store, Map<String, Object> record) {
        Map<String, Object> out = new LinkedHashMap<>(record);
        out.putAll(UserRoutes.userCard(store, String.valueOf(record.get("userId"))));
        return out;
    }

    /**
     * The scores as a list shows them: author, likes, comments and whether the asking user
     * follows the author.
     */
    static List<Map<String, Object>> scores(Store store, List<Map<String, Object>> found, Req req) {
        String viewer = String.valueOf(req.user.get("userId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sp : found) {
            Map<String, Object> score = withAuthor(store, sp);
            String id = String.valueOf(sp.get("spectrumId"));
            score.put("likeNum", UserRoutes.likes(store, id));
            score.put("commentNum", count(store, "comment", id));
            score.put("attentionStatus", UserRoutes.follows(store, viewer, String.valueOf(sp.get("userId"))) ? "Y" : "N");
            list.add(score);
        }
        return list;
    }

    static int count(Store store, String kind, String serviceId) {
        return store.query(kind, r -> serviceId.equals(r.get("serviceId"))).size();
    }
}
