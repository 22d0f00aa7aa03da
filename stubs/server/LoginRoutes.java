package server;

import static server.MusicServer.fail;
import static server.MusicServer.page;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: registration with an SMS code, login by password or code, the
 * token, passwords, logout, the home page's list and the app version.
 */
class LoginRoutes {
    /** The version the server offers; the app asks to update when its own differs. */
    static final String VERSION = "1.0";

    static void register(MusicServer s) {
        Store store = s.store;

        s.openRoute("login/sendCode", req -> s.newCode(req.str("phone")));
        s.openRoute("login/register", req -> {
            String phone = req.str("phone");
            if (store.find("user", "phone", phone) != null) {
                return fail(500, "该手机号已注册");
            }
            if (req.str("code") == null || !req.str("code").equals(s.lastCode(phone))) {
                return fail(500, "验证码错误");
            }
            Map<String, Object> user = s.addUser(phone, null, "0");
            user.put("password", req.str("password"));
            return user;
        });
        // Password login compares the encrypted password as the app sends it; code login the
        // last SMS code sent to the phone. Each login gives the user a new token.
        s.openRoute("login/login", req -> {
            Map<String, Object> user = store.find("user", "phone", req.str("phone"));
            boolean ok = user != null && (req.str("code") != null
                    ? req.str("code").equals(s.lastCode(req.str("phone")))
                    : String.valueOf(user.get("password")).equals(req.str("password")));
            if (!ok) {
                return fail(500, user == null ? "用户不存在" : "密码或验证码错误");
            }
            user.put("token", s.newToken(user));
            return user;
        });
        // The token's user as the server now holds it (the token stays valid).
        s.route("login/updateToken", req -> req.user);
        s.route("login/registerPassword", req -> {
            Map<String, Object> user = store.find("user", "userId", req.str("userId"));
            if (user == null) {
                return fail(500, "用户不存在");
            }
            user.put("password", req.str("password"));
            return null;
        });
        s.route("login/loginOut", req -> {
            req.user.remove("token");
            return null;
        });

        // The home page lists what is on offer in the market's kinds, each as a home item:
        // {kind, id field, name field, price field, picture field, channel}.
        String[][] offers = {
                {"equipment", "equipmentId", "equipmentName", "equipmentPrice", "imgUrl", "YYSB"},
                {"show", "showId", "showName", "showPrice", "showCover", "YCFW"},
                {"musicservice", "serviceId", "serviceName", "servicePrice", "coverUrl", "YYFW"}};
        s.route("homepage/selectAllList", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String[] offer : offers) {
                for (Map<String, Object> r : store.query(offer[0], r -> true)) {
                    Map<String, Object> item = new LinkedHashMap<>();
                    item.put("serviceId", r.get(offer[1]));
                    item.put("serviceName", r.get(offer[2]));
                    item.put("servicePrice", r.get(offer[3]));
                    item.put("imgUrl", r.get(offer[4]));
                    item.put("type", offer[5]);
                    item.put("userId", r.get("userId"));
                    items.add(item);
                }
            }
            return page(items, req);
        });
        s.route("component/getVersion", req -> {
            Map<String, Object> version = new LinkedHashMap<>();
            version.put("versionsNumber", VERSION);
            version.put("appUrl", s.url() + "files/app.apk");
            return version;
        });
    }
}
