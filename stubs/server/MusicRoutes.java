package server;

import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the backend stand-in: songs to hear (kind "music": upload, list with name search and
 * paging, like, list by user, delete) and songs for sale (kind "musicdeal": publish, list by style,
 * accompaniment and price type, the user's own, delete, play count). Uploaded files are kept by
 * the server; the records hold their URLs.
 */
class MusicRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // ---- songs to hear ----
        s.route("music/saveMusic", req -> {
            Map<String, Object> song = req.fields("userId", "musicName", "singerName", "musicLyric");
            song.put("musicCover", req.fileUrls("musicCoverFile"));
            song.put("musicUrl", req.fileUrls("musicUrlFile"));
            return store.save("music", "musicId", song);
        });
        // allName searches the song and singer names; each song says whether the asking user likes it.
        s.route("music/selectMusicAll", req -> {
            String name = req.str("allName") == null ? "" : req.str("allName");
            List<Map<String, Object>> songs = store.query("music", m ->
                    String.valueOf(m.get("musicName")).contains(name) || String.valueOf(m.get("singerName")).contains(name));
            return page(liked(store, songs, req.str("userId")), req);
        });
        s.route("music/selectMusicByUserId", req ->
                page(liked(store, store.query("music", m -> req.str("userId").equals(m.get("userId"))), req.str("userId")), req));
        s.route("music/deleteMusicByMusicId", req ->
                store.delete("music", m -> req.str("musicId").equals(m.get("musicId"))));
        // A song's like is kept with the other likes (kind "like"), so it shows in the user's likes.
        s.route("music/saveMusicLike", req -> {
            String userId = req.str("userId");
            String musicId = req.str("musicId");
            store.delete("like", l -> userId.equals(l.get("userId")) && musicId.equals(l.get("serviceId")));
            if ("Y".equals(req.str("status"))) {
                Map<String, Object> like = req.fields("userId");
                like.put("serviceId", musicId);
                like.put("type", "music");
                store.save("like", "likeId", like);
            }
            return null;
        });

        // ---- songs for sale ----
        s.route("musicdeal/saveMusicDeal", req -> {
            Map<String, Object> deal = req.fields("userId", "musicName", "musicStyleCode", "musicStyleName", "arrangementTypeCode",
                    "arrangementTypeName", "lyric", "musicPrice", "musicText");
            deal.put("musicStyle", deal.get("musicStyleName"));
            deal.put("arrangementType", deal.get("arrangementTypeName"));
            deal.put("musicUrl", req.fileUrls("musicFile"));
            deal.put("coverUrl", req.fileUrls("coverFile"));
            deal.put("playerCount", 0);
            return store.save("musicdeal", "musicId", deal);
        });
        // Each filter sent narrows the list; the price comes as its price-type name ("100元以下").
        s.route("musicdeal/selectMusicDealList", req -> {
            List<Map<String, Object>> deals = store.query("musicdeal", d ->
                    same(req.str("musicStyleCode"), d.get("musicStyleCode"))
                            && same(req.str("arrangementTypeCode"), d.get("arrangementTypeCode"))
                            && inPriceRange(req.str("musicPrice"), d.get("musicPrice")));
            return page(withSeller(store, deals), req);
        });
        s.route("musicdeal/selectMusicDealByUserId", req -> mine(store, req.str("userId")));
        s.route("musicdeal/deleteMusiDealById", req -> {
            List<String> ids = req.list("musicIds");
            String userId = req.str("userId");
            store.deleteOwn("musicdeal", "musicId", userId, ids);
            return mine(store, userId);
        });
        // The detail screen counts each opening as one play of the song (serviceId = musicId).
        s.route("musicdeal/addPlayerCount", req -> {
            Map<String, Object> deal = store.find("musicdeal", "musicId", req.str("serviceId"));
            if (deal == null) {
                return MusicServer.fail(500, "歌曲不存在");
            }
            deal.put("playerCount", PayRoutes.number(String.valueOf(deal.get("playerCount"))).longValue() + 1);
            return deal.get("playerCount");
        });
    }

    /**
     * The songs, each with isLike "Y"/"N" for the user.
     */
    static List<Map<String, Object>> liked(Store store, List<Map<String, Object>> songs, String userId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> song : songs) {
            boolean like = !store.query("like", l -> String.valueOf(userId).equals(l.get("userId")) && song.get("musicId").equals(l.get("serviceId"))).isEmpty();
            Map<String, Object> copy = new LinkedHashMap<>(song);
            copy.put("isLike", like ? "Y" : "N");
            out.add(copy);
        }
        return out;
    }

    static List<Map<String, Object>> mine(Store store, String userId) {
        return withSeller(store, store.query("musicdeal", d -> String.valueOf(userId).equals(d.get("userId"))));
    }

    /**
     * The songs with their seller's name, avatar and phone.
     */
    static List<Map<String, Object>> withSeller(Store store, List<Map<String, Object>> deals) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> deal : deals) {
            Map<String, Object> user = store.find("user", "userId", deal.get("userId"));
            if (user != null) {
                deal.put("userName", user.get("userName"));
                deal.put("headPortraits", user.get("headPortraits"));
                deal.put("phone", user.get("phone"));
            }
            out.add(deal);
        }
        return out;
    }

    static boolean same(String wanted, Object value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(String.valueOf(value));
    }

    /**
     * Whether the price falls in the range a price-type name gives: "A-B元", "A元以下", "A元以上".
     */
    static boolean inPriceRange(String name, Object price) {
        if (name == null || name.isEmpty()) {
            return true;
        }
        double value = PayRoutes.number(String.valueOf(price)).doubleValue();
        Matcher m = Pattern.compile("(\\d+)(?:-(\\d+))?").matcher(name);
        if (!m.find()) {
            return true;
        }
        double low = Double.parseDouble(m.group(1));
        if (m.group(2) != null) {
            return value >= low && value <= Double.parseDouble(m.group(2));
        }
        return name.contains("以下") ? value < low : value > low;
    }
}
