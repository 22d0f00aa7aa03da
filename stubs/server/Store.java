package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Part of the backend stand-in: the records, in memory, one list per kind. Every record gets an
 * id unique over all kinds and its createTime.
 */
public class Store {
    private final Map<String, List<Map<String, Object>>> kinds = new LinkedHashMap<>();
    private final Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
    private int nextId = 1000;

    /**
     * Adds the record, or updates the stored one with the same idField value.
     */
    public synchronized Map<String, Object> save(String kind, String idField, Map<String, Object> record) {
        Object id = record.get(idField);
        Map<String, Object> old = id == null || "".equals(id) ? null : find(kind, idField, id);
        if (old != null) {
            old.putAll(record);
            return old;
        }
        Map<String, Object> saved = new LinkedHashMap<>(record);
        saved.put(idField, String.valueOf(nextId++));
        saved.putIfAbsent("createTime", MusicServer.now());
        all(kind).add(saved);
        byId.put(String.valueOf(saved.get(idField)), saved);
        return saved;
    }

    /**
     * The live list of a kind, oldest first.
     */
    public synchronized List<Map<String, Object>> all(String kind) {
        return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    /**
     * The matching records, newest first.
     */
    public synchronized List<Map<String, Object>> query(String kind, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> record : all(kind)) {
            if (filter.test(record)) {
                found.add(0, record);
            }
        }
        return found;
    }

    public synchronized Map<String, Object> find(String kind, String field, Object value) {
        for (Map<String, Object> record : all(kind)) {
            if (String.valueOf(value).equals(String.valueOf(record.get(field)))) {
                return record;
            }
        }
        return null;
    }

    /**
     * Forgets every record.
     */
    public synchronized void clear() {
        kinds.clear();
        byId.clear();
    }

    /**
     * Any kind's record with this id, or null.
     */
    public synchronized Map<String, Object> byId(String id) {
        return byId.get(id);
    }

    /**
     * Removes the matching records and says how many went.
     */
    public synchronized int delete(String kind, Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> gone = new ArrayList<>();
        all(kind).removeIf(record -> filter.test(record) && gone.add(record));
        byId.values().removeIf(record -> gone.stream().anyMatch(g -> g == record));
        return gone.size();
    }

    /**
     * How many records of the kind hold value in field (compared as text).
     */
    public synchronized int count(String kind, String field, Object value) {
        return query(kind, record -> String.valueOf(value).equals(String.valueOf(record.get(field)))).size();
    }

    /**
     * Removes the user's own records of the kind whose idField is among the ids.
     */
    public synchronized int deleteOwn(String kind, String idField, Object userId, List<String> ids) {
        return delete(kind, record -> String.valueOf(userId).equals(String.valueOf(record.get("userId")))
                && ids.contains(String.valueOf(record.get(idField))));
    }
}
