package server;

import static server.MusicServer.page;

import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: shows (kind "show": published, listed by type with a price range
 * and a place, listed and deleted by their publisher) and the service/need market (kind "issue":
 * what SendServiceorNeed publishes is what the market lists, issueType "1" services, "2" needs).
 */
class ShowRoutes {

    static void register(MusicServer s) {
        Store store = s.store;

        // Multipart: the fields, the cover (coverFile) and the photos (showFile, repeated).
        s.route("showservice/saveShow", req -> {
            Map<String, Object> show = req.fields("showName", "showPrice", "showTypeCode", "showTypeName", "showAddress",
                    "showText", "showNotice", "showPhone", "showTime");
            if (req.str("showCount") != null) {
                show.put("showCount", req.integer("showCount", 0));
            }
            show.put("userId", req.user.get("userId"));
            show.put("merchantName", req.user.get("userName"));
            show.put("showCover", req.fileUrls("coverFile"));
            show.put("showImg", req.fileUrls("showFile"));
            return store.save("show", "showId", show);
        });
        // price: "lo-hi", "lo" (lo and above) or "0" (any); address: the place's name.
        s.route("showservice/selectShowAll", req -> {
            String type = req.str("showTypeCode");
            String address = req.str("address");
            String[] range = req.str("price") == null ? new String[]{"0"} : req.str("price").split("-");
            double low = Double.parseDouble(range[0]);
            double high = range.length > 1 ? Double.parseDouble(range[1]) : Double.MAX_VALUE;
            return page(store.query("show", show -> {
                double price = Double.parseDouble(String.valueOf(show.get("showPrice")));
                return (type == null || type.equals(show.get("showTypeCode")))
                        && (address == null || String.valueOf(show.get("showAddress")).contains(address))
                        && price >= low && price <= high;
            }), req);
        });
        s.route("showservice/selectShowServiceById", req -> mine(store, req.user));
        // Deletes the user's own shows among showIds; answers with the shows left.
        s.route("showservice/deleteShow", req -> {
            List<String> ids = req.list("showIds");
            store.deleteOwn("show", "showId", req.user.get("userId"), ids);
            return mine(store, req.user);
        });

        s.route("issue/saveIssue", req -> {
            Map<String, Object> issue = req.fields("issueTitle", "issueContent", "issuePrice", "issueType", "phone", "issueAddress");
            issue.put("userId", req.user.get("userId"));
            return store.save("issue", "issueId", issue);
        });
        // The market: one type's items, newest first, each with its publisher's name.
        s.route("issue/selectIssueList", req -> {
            List<Map<String, Object>> items = store.query("issue", issue -> String.valueOf(issue.get("issueType")).equals(req.str("issueType")));
            for (Map<String, Object> issue : items) {
                issue.put("userName", UserRoutes.userCard(store, String.valueOf(issue.get("userId"))).get("userName"));
            }
            return page(items, req);
        });
    }

    static List<Map<String, Object>> mine(Store store, Map<String, Object> user) {
        return store.query("show", show -> user.get("userId").equals(show.get("userId")));
    }
}
