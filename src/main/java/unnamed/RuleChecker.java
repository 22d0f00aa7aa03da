/*
 * Serialize filter whose single method returns a boolean for a serializer, value and key.
 */
package unnamed;

public interface RuleChecker extends SerializeFilter {
    boolean isAllowed(JsonSerializer serializer, Object value, String key);

}
