/*
 * Holds one value; the elementMeta argument is not kept.
 */
package unnamed;

public class Wrapper {

    public Object value;

    public Wrapper(Object value, ObjectMeta elementMeta) {
        super();
        this.value = value;
    }
    
}
