/*
 * Filter callback given an object, a property name and its value; answers with a boolean.
 */
package unnamed;

public interface PropertyFilter extends SerializeFilter {
    boolean apply(Object object, String name, Object value);
}
