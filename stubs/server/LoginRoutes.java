package server;

import static server.MusicServer.fail;
import static server.MusicServer.page;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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
        s.route("login/updateToken", req -> {
            req.user.put("token", s.newToken(req.user));
            return req.user;
        });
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

        // The home page lists what is offered for sale across the kinds of the market.
        s.route("homepage/selectAllList", req -> {
            List<Map<String, Object>> items = new ArrayList<>();
            for (String kind : new String[]{"equipment", "musicservice", "teacher", "training", "show"}) {
                items.addAll(store.query(kind, r -> true));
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

    /**
     * The app's password form: MD5, as hex.
     */
    static String encrypt(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
