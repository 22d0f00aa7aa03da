package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the backend stand-in: one request's fields, from its JSON body or its multipart form,
 * the URLs of its uploaded files, and the signed-in user its token names.
 */
public class Req {
    public final String path;
    public final String body;
    public final Map<String, Object> json;
    public final Map<String, List<String>> form = new LinkedHashMap<>();
    public final Map<String, List<String>> files = new LinkedHashMap<>();
    public Map<String, Object> user;

    Req(String path, String body, Map<String, Object> json) {
        this.path = path;
        this.body = body;
        this.json = json;
    }

    /**
     * A field as text, from the JSON body or the form; null when absent.
     */
    public String str(String name) {
        Object value = json != null ? json.get(name) : null;
        if (value == null && form.containsKey(name)) {
            value = form.get(name).get(0);
        }
        return value == null ? null : String.valueOf(value);
    }

    public int integer(String name, int fallback) {
        String value = str(name);
        return value == null || value.isEmpty() ? fallback : (int) Double.parseDouble(value);
    }

    /**
     * A list field of the JSON body, each element as text.
     */
    public List<String> list(String name) {
        Object value = json != null ? json.get(name) : null;
        if (!(value instanceof List)) {
            return Collections.emptyList();
        }
        List<String> out = new ArrayList<>();
        for (Object item : (List<?>) value) {
            out.add(String.valueOf(item));
        }
        return out;
    }

    /**
     * The named fields of the request, as a record to store; absent ones are left out.
     */
    public Map<String, Object> fields(String... names) {
        Map<String, Object> record = new LinkedHashMap<>();
        for (String name : names) {
            if (str(name) != null) {
                record.put(name, json != null && json.get(name) != null ? json.get(name) : str(name));
            }
        }
        return record;
    }

    /**
     * The URLs of the files uploaded under the part name, joined by ",".
     */
    public String fileUrls(String part) {
        return String.join(",", files.getOrDefault(part, Collections.emptyList()));
    }
}
