package server;

import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: home tutors (kind "teacher", teacher/*) and music services (kind
 * "musicservice", musicservice/*): published with photos, listed by type with the filters of the
 * list screen, listed and deleted by their publisher. Each is shown with its publisher's name and
 * role, its grade (the mean of its reviews, kind "review" keyed by its id) and, for services, its
 * sales (the lines of paid orders).
 */
class FamilyRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // ---- home tutors ----
        // Multipart; the photos come as teacherImgs parts. Ages and price are kept as numbers.
        s.route("teacher/saveTeacher", req -> {
            Map<String, Object> teacher = req.fields("userId", "teacherName", "teacherAddress", "teacherText", "teacherSex",
                    "teacherSchool", "teacherPhone", "teachTypeCode", "teachTypeName");
            teacher.putIfAbsent("userId", req.user.get("userId"));
            teacher.put("teacherPrice", number(req.str("teacherPrice")));
            teacher.put("teacherAge", number(req.str("teacherAge")));
            teacher.put("age", number(req.str("age")));
            teacher.put("teacherImg", req.fileUrls("teacherImgs"));
            return shown(store, store.save("teacher", "teacherId", teacher), "teacherId", "teacherGrader");
        });
        // One type's tutors; price, age and teacherAge are ranges ("lo-hi", "lo", "0" = no bound),
        // address a province the tutor's address starts with, teacherSex "男" or "女".
        s.route("teacher/selectTeacherList", req -> {
            String address = req.str("address");
            String sex = req.str("teacherSex");
            return page(listed(store, "teacher", "teacherId", "teacherGrader", t -> same(req.str("teacherTypeCode"), t.get("teachTypeCode"))
                    && inRange(t.get("teacherPrice"), req.str("price")) && inRange(t.get("age"), req.str("age"))
                    && inRange(t.get("teacherAge"), req.str("teacherAge")) && same(sex, t.get("teacherSex"))
                    && (address == null || String.valueOf(t.get("teacherAddress")).startsWith(address))), req);
        });
        s.route("teacher/selectTeacherByuserId", req ->
                listed(store, "teacher", "teacherId", "teacherGrader", t -> req.str("userId").equals(t.get("userId"))));
        // Deletes the caller's own tutors among the ids; answers with the caller's tutors left.
        s.route("teacher/deleteTeacherById", req -> {
            Object me = req.user.get("userId");
            List<String> ids = req.list("teacherIds");
            store.deleteOwn("teacher", "teacherId", me, ids);
            return listed(store, "teacher", "teacherId", "teacherGrader", t -> me.equals(t.get("userId")));
        });

        // ---- music services ----
        // Multipart; the covers come as coverImgS parts.
        s.route("musicservice/saveMusicService", req -> {
            Map<String, Object> service = req.fields("userId", "serviceTypeCode", "serviceTypeName", "address", "serviceName",
                    "phone", "serviceIntroduce");
            service.putIfAbsent("userId", req.user.get("userId"));
            service.put("servicePrice", number(req.str("servicePrice")));
            service.put("coverUrl", req.fileUrls("coverImgS"));
            return shown(store, store.save("musicservice", "serviceId", service), "serviceId", "serviceGrade");
        });
        // One type's services; price a range, address a province the service's address starts with.
        s.route("musicservice/selectServiceList", req -> {
            String address = req.str("address");
            return page(listed(store, "musicservice", "serviceId", "serviceGrade", m -> same(req.str("serviceTypeCode"), m.get("serviceTypeCode"))
                    && inRange(m.get("servicePrice"), req.str("price"))
                    && (address == null || String.valueOf(m.get("address")).startsWith(address))), req);
        });
        s.route("musicservice/selectServiceByUserId", req ->
                listed(store, "musicservice", "serviceId", "serviceGrade", m -> req.str("userId").equals(m.get("userId"))));
        // Deletes the caller's own services among the ids; answers with the caller's services left.
        s.route("musicservice/deleteMusicServiceById", req -> {
            Object me = req.user.get("userId");
            List<String> ids = req.list("serviceIds");
            store.deleteOwn("musicservice", "serviceId", me, ids);
            return listed(store, "musicservice", "serviceId", "serviceGrade", m -> me.equals(m.get("userId")));
        });
    }

    /**
     * A number as sent, or null when none was sent (so the app's Integer and Double fields read it).
     */
    static Number number(String text) {
        return text == null || !text.matches("\\d+(\\.\\d+)?") ? null : PayRoutes.number(text);
    }

    /**
     * No filter asked (null), or the value equals it.
     */
    static boolean same(String wanted, Object value) {
        return wanted == null || wanted.equals(String.valueOf(value));
    }

    static boolean inRange(Object value, String range) {
        return range == null || TrainRoutes.inRange(value, range);
    }

    static List<Map<String, Object>> listed(Store store, String kind, String idField, String gradeField, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> record : store.query(kind, filter)) {
            list.add(shown(store, record, idField, gradeField));
        }
        return list;
    }

    /**
     * A tutor or service as the app reads it: with its publisher's name and role, its grade (none
     * without reviews) and its sales.
     */
    static Map<String, Object> shown(Store store, Map<String, Object> record, String idField, String gradeField) {
        Map<String, Object> shown = new LinkedHashMap<>(record);
        Map<String, Object> owner = store.find("user", "userId", record.get("userId"));
        shown.put("userName", owner == null ? null : owner.get("userName"));
        shown.put("roleId", owner == null ? null : owner.get("roleId"));
        return DeviceRoutes.rated(store, shown, String.valueOf(record.get(idField)), gradeField);
    }
}
