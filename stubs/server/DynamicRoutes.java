package server;

import static server.MusicServer.page;

import java.util.ArrayList;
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
        // no type) all of them; with authorId (a profile's tab) only that user's.
        s.route("dynamic/selectDynamic", req -> {
            String me = req.str("userId");
            String type = req.str("type");
            String author = req.str("authorId");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> d : store.query("dynamic", d -> (author == null || author.equals(d.get("userId")))
                    && ("GZ".equals(type) ? UserRoutes.follows(store, me, String.valueOf(d.get("userId")))
                    : !"TC".equals(type) || Objects.equals(req.str("address"), d.get("address"))))) {
                list.add(TopicRoutes.withCounts(store, d, "dynamicId", "dynamicLike", me));
            }
            return page(list, req);
        });
        s.route("dynamic/saveDynamic", req -> {
            Map<String, Object> dynamic = req.fields("userId", "address", "dynamicContent");
            dynamic.put("imgUrl", req.fileUrls("imgUrls"));
            return store.save("dynamic", "dynamicId", dynamic);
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
     * The scores as a list shows them: author, likes, comments and whether the asking user
     * follows the author.
     */
    static List<Map<String, Object>> scores(Store store, List<Map<String, Object>> found, Req req) {
        String viewer = String.valueOf(req.user.get("userId"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sp : found) {
            list.add(TopicRoutes.withCounts(store, sp, "spectrumId", "likeNum", viewer));
        }
        return list;
    }
}
