/*
 * Tests a string against a set of values: IN accepts members, NOT_IN accepts non-members, and null
 * or empty input is rejected in both modes.
 */
package unnamed;

import android.text.TextUtils;

import java.util.Set;

public class FilterRule {
    public Mode mode;
    public Set<String> allowedValues;

    public boolean matches(String val) {
        if (TextUtils.isEmpty(val)) {
            return false;
        }
        boolean found = allowedValues.contains(val);
        return mode == Mode.IN ? found : !found;
    }

    public enum Mode {
        IN,
        NOT_IN
    }
}
