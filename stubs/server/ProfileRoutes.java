package server;

import static server.MusicServer.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: the user's own profile (avatar, name, sex, region), identity
 * certification (kind "identity"), feedback ("feedback"), the user's system messages ("inform")
 * and the chat between two users ("chat").
 */
class ProfileRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // The avatar file becomes the user's headPortraits.
        s.route("login/uploadHeadPortrait", req -> {
            Map<String, Object> user = store.find("user", "userId", req.str("userId"));
            if (user == null || req.fileUrls("file").isEmpty()) {
                return fail(500, "上传失败");
            }
            user.put("headPortraits", req.fileUrls("file"));
            return null;
        });
        // The whole profile as the edit screen sends it; the answer is the saved user, as login
        // gives it.
        s.route("login/updateUserInfo", req -> {
            Map<String, Object> user = store.find("user", "userId", req.str("userId"));
            if (user == null) {
                return fail(500, "用户不存在");
            }
            user.putAll(req.fields("userName", "province", "sex"));
            Map<String, Object> data = new LinkedHashMap<>(user);
            data.remove("password");
            return data;
        });

        // One certification of each type (1 musician, 2 tutor, 3 merchant) per user; sending it
        // again replaces it. The user is told in a system message.
        s.route("identity/identityUser", req -> {
            Map<String, Object> identity = req.fields("userId", "authenticationType", "userName", "idcardNo", "userAge", "userAddress", "merchantName");
            identity.put("idcardFile", req.fileUrls("idcardFile"));
            identity.put("merchantFile", req.fileUrls("merchantFile"));
            store.delete("identity", i -> identity.get("userId").equals(i.get("userId"))
                    && identity.get("authenticationType").equals(i.get("authenticationType")));
            store.save("identity", "identityId", identity);
            inform(store, identity.get("userId"), "您的认证资料已提交,请等待审核");
            return null;
        });
        s.route("comment/saveOpinionFeedback", req -> {
            Map<String, Object> feedback = req.fields("userId", "feedbackText", "phone");
            feedback.put("imgUrls", req.fileUrls("imgUrls"));
            store.save("feedback", "feedbackId", feedback);
            inform(store, feedback.get("userId"), "感谢您的反馈,我们会尽快处理");
            return null;
        });
        // The user's messages, newest first.
        s.route("comment/selectInform", req ->
                store.query("inform", i -> req.str("userId").equals(i.get("userId"))));

        // The messages between userId and fuserId, oldest first.
        s.route("chat/queryChatMsg", req -> {
            String me = req.str("userId");
            String other = req.str("fuserId");
            List<Map<String, Object>> chat = new ArrayList<>(store.query("chat", c ->
                    me.equals(c.get("userId")) && other.equals(c.get("fuserId")) || other.equals(c.get("userId")) && me.equals(c.get("fuserId"))));
            Collections.reverse(chat);
            return chat;
        });
        s.route("chat/sendChatMsg", req -> {
            Map<String, Object> message = req.fields("userId", "fuserId", "tconText");
            store.save("chat", "chatId", message);
            return null;
        });
    }

    /**
     * Adds a system message for the user.
     */
    static void inform(Store store, Object userId, String text) {
        Map<String, Object> inform = new LinkedHashMap<>();
        inform.put("userId", userId);
        inform.put("informContent", text);
        store.save("inform", "informId", inform);
    }
}
