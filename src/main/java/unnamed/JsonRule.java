/*
 * A rule that checks string data against per-key FilterRules before handing the status code to the
 * base rule's evaluate. applyJson forwards a JSONObject to the base apply.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRule extends BaseRule<JSONObject> {
    public Map<String, FilterRule> validators = new HashMap<>();

    public JsonRule(int statusCode) {
        super(statusCode);
    }

    /**
     * Returns null when data or validators is null, or when any validator rejects its key's value.
     * A key absent from data passes null to matches. Only when every validator passes, or
     * validators is empty, does evaluate(statusCode) decide.
     */
    public Boolean validate(int statusCode, Map<String, String> data) {
        if (data == null || validators == null) {
            return null;
        }
        for (String key : validators.keySet()) {
            FilterRule filterRule = validators.get(key);
            if (!filterRule.matches(data.get(key))) {
                return null;
            }
        }
        return evaluate(statusCode);
    }

    public void applyJson(JSONObject object) {
        apply(object);
    }
}
