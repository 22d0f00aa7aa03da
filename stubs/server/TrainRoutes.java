package server;

import static server.MusicServer.fail;
import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: art-training institutions and their classes (arttraining/*), the
 * music-education videos (musicteach/*), and what the video page asks about its author.
 * Institutions are kind "training" (one per merchant user), classes "artClass", videos "teach".
 */
class TrainRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // ---- art training ----
        // Certifying an institution makes its user a training merchant; certifying again updates it.
        s.route("arttraining/saveArtTraining", req -> {
            Map<String, Object> training = req.fields("userId", "trainingName", "trainingAddress", "detailedAddress", "phone");
            Map<String, Object> old = store.find("training", "userId", req.str("userId"));
            if (old != null) {
                training.put("trainingId", old.get("trainingId"));
            }
            if (!req.fileUrls("trainingFile").isEmpty()) {
                training.put("trainingImg", req.fileUrls("trainingFile"));
            }
            return merchant(store, store.save("training", "trainingId", training), null);
        });
        // 541: the user has certified no institution.
        s.route("arttraining/checkArtTrainingByID", req -> {
            Map<String, Object> training = store.find("training", "userId", req.str("userId"));
            return training == null ? fail(541, "请先认证商家") : merchant(store, training, null);
        });
        s.route("arttraining/selectArtTriningById", req -> {
            Map<String, Object> training = store.find("training", "trainingId", req.str("trainingId"));
            return training == null ? fail(500, "机构不存在") : merchant(store, training, req.str("limit") != null ? req : null);
        });
        s.route("arttraining/saveArtClass", req -> {
            Map<String, Object> training = store.find("training", "trainingId", req.str("trainingId"));
            if (training == null || !training.get("userId").equals(req.user.get("userId"))) {
                return fail(541, "请先认证商家");
            }
            Map<String, Object> artClass = req.fields("trainingId", "className", "classContent", "ageStage", "classTime");
            artClass.put("classPrice", PayRoutes.number(req.str("classPrice")));
            artClass.put("classCover", req.fileUrls("coverFile"));
            artClass.put("userId", training.get("userId"));
            artClass.put("merchantName", training.get("trainingName"));
            return store.save("artClass", "classId", artClass);
        });
        // Answers with what the institution still holds.
        s.route("arttraining/deleteClassById", req -> {
            List<String> ids = req.list("classIds");
            Map<String, Object> training = store.find("training", "trainingId", req.str("trainingId"));
            if (training == null || !training.get("userId").equals(req.user.get("userId"))) {
                return fail(541, "请先认证商家");
            }
            store.delete("artClass", c -> training.get("trainingId").equals(c.get("trainingId")) && ids.contains(c.get("classId")));
            return merchant(store, training, null);
        });
        // Filter: address = a province the institution's address starts with; price = "lo-hi",
        // "lo" or "0" (no bound), met by any of its classes.
        s.route("arttraining/selectArtTrainingList", req -> {
            String address = req.str("address");
            String price = req.str("price");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> training : store.query("training", t -> address == null || String.valueOf(t.get("trainingAddress")).startsWith(address))) {
                List<Map<String, Object>> classes = classes(store, training);
                if (price == null || classes.stream().anyMatch(c -> inRange(c.get("classPrice"), price))) {
                    list.add(listed(store, training, classes));
                }
            }
            return page(list, req);
        });

        // ---- music education ----
        s.route("musicteach/saveMusicTeach", req -> {
            Map<String, Object> teach = req.fields("userId", "teachTypeCode", "teachTypeName", "teachName", "teachTime");
            teach.put("teachUrl", req.fileUrls("teachFile"));
            teach.put("teachCover", req.fileUrls("coverFile"));
            teach.put("playerCount", 0);
            return store.save("teach", "teachId", teach);
        });
        // One type's videos, or one user's (the profile's 视频 tab sends userId instead).
        s.route("musicteach/selectMusicTeachList", req ->
                page(videos(store, store.query("teach", t -> (req.str("teachTypeCode") == null || req.str("teachTypeCode").equals(t.get("teachTypeCode")))
                        && (req.str("userId") == null || req.str("userId").equals(t.get("userId"))))), req));
        s.route("musicteach/selectTeachListByTeachId", req ->
                videos(store, store.query("teach", t -> req.str("userId").equals(t.get("userId")))));
        // Only the user's own videos go; the answer is what the user still has.
        s.route("musicteach/deleteMusicTeach", req -> {
            List<String> ids = req.list("teachIds");
            Object me = req.user.get("userId");
            store.deleteOwn("teach", "teachId", me, ids);
            return videos(store, store.query("teach", t -> me.equals(t.get("userId"))));
        });
        // The counts of the video's author.
        s.route("musicteach/selectFansAndVideoNum", req -> {
            Map<String, Object> teach = store.find("teach", "teachId", req.str("serviceId"));
            if (teach == null) {
                return fail(500, "视频不存在");
            }
            Object author = teach.get("userId");
            Map<String, Object> count = new LinkedHashMap<>();
            count.put("fansNum", store.count("attention", "attentionUserId", author));
            count.put("followNum", store.count("attention", "userId", author));
            count.put("videoNum", store.count("teach", "userId", author));
            return count;
        });
        // "Y" when the signed-in user follows the user named.
        s.route("comment/selectAttentionStatus", req ->
                UserRoutes.follows(store, String.valueOf(req.user.get("userId")), req.str("userId")) ? "Y" : "N");
    }

    static List<Map<String, Object>> classes(Store store, Map<String, Object> training) {
        return store.query("artClass", c -> training.get("trainingId").equals(c.get("trainingId")));
    }

    /**
     * An institution with its classes (one page of them when req names a limit).
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> merchant(Store store, Map<String, Object> training, Req req) {
        Map<String, Object> merchant = new LinkedHashMap<>(training);
        List<Map<String, Object>> classes = classes(store, training);
        merchant.put("artClassVoList", req == null ? classes : (List<Map<String, Object>>) page(classes, req).get("data"));
        return merchant;
    }

    /**
     * An institution as the list shows it: its grade is the mean of its classes' reviews, its
     * sales the classes bought in paid orders.
     */
    @SuppressWarnings("unchecked")
    static Map<String, Object> listed(Store store, Map<String, Object> training, List<Map<String, Object>> classes) {
        List<Object> ids = new ArrayList<>();
        classes.forEach(c -> ids.add(c.get("classId")));
        Map<String, Object> listed = new LinkedHashMap<>(training);
        double grades = 0;
        int reviews = 0;
        for (Map<String, Object> review : store.query("review", r -> ids.contains(String.valueOf(r.get("serviceId"))))) {
            grades += PayRoutes.number(String.valueOf(review.get("grade"))).doubleValue();
            reviews++;
        }
        if (reviews > 0) {
            listed.put("trainingGrade", String.format("%.1f", grades / reviews));
        }
        int sales = 0;
        for (Map<String, Object> order : store.query("order", o -> Boolean.TRUE.equals(o.get("paid")))) {
            for (Map<String, Object> line : (List<Map<String, Object>>) order.get("orderDetail")) {
                if (ids.contains(line.get("productId"))) {
                    sales += ((Number) line.get("count")).intValue();
                }
            }
        }
        listed.put("salesVolume", sales);
        return listed;
    }

    static boolean inRange(Object value, String range) {
        String[] bounds = range.split("-");
        double price = PayRoutes.number(String.valueOf(value)).doubleValue();
        double low = PayRoutes.number(bounds[0]).doubleValue();
        return price >= low && (bounds.length < 2 || price <= PayRoutes.number(bounds[1]).doubleValue());
    }

    /**
     * Videos with their author's name and avatar.
     */
    static List<Map<String, Object>> videos(Store store, List<Map<String, Object>> teaches) {
        List<Map<String, Object>> videos = new ArrayList<>();
        for (Map<String, Object> teach : teaches) {
            Map<String, Object> video = new LinkedHashMap<>(teach);
            Map<String, Object> author = UserRoutes.userCard(store, String.valueOf(teach.get("userId")));
            video.put("userName", author.get("userName"));
            video.put("headPortraits", author.get("headPortraits"));
            videos.add(video);
        }
        return videos;
    }
}
