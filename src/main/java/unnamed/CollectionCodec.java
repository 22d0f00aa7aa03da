/*
 * Reads and writes Collection values for the JSON parser and serializer through the shared
 * INSTANCE. Reading gives null, a JsonArray, or a collection made from the declared type and
 * filled by the parser. Writing passes the items to the writer between '[' and ']', handles
 * Integer and Long inline, and hands every other element to the serializer found for its class.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.TreeSet;

public class CollectionCodec implements ObjectSerializer, ObjectDeserializer {
    public static final CollectionCodec INSTANCE = new CollectionCodec();

    @Override
    public <T> T b(DefaultJsonParser parser, Type type, Object fieldName) {
        JSONLexer lexer = parser.f;
        // Token 8 at the start yields null after the lexer is moved on with A(16); any other token
        // goes on to the type checks.
        if (lexer.T() == 8) {
            lexer.A(16);
            return null;
        } else if (type == JsonArray.class) {
            JsonArray array = new JsonArray();
            parser.W(array);
            return (T) array;
        } else {
            Collection list = TypeUtils.D(type);
            Type elementType = TypeUtils.L(type);
            parser.V(elementType, list, fieldName);
            return (T) list;
        }
    }

    @Override
    public void c(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) throws IOException {
        SerializeWriter out = serializer.k;
        // A null collection returns right after out.W, before serializer.q is touched.
        if (object == null) {
            out.W(SerializerFeature.WriteNullListAsEmpty);
            return;
        }
        SerializerFeature writeClassName = SerializerFeature.WriteClassName;
        // Either the writer's own WriteClassName setting or the per-call features flag is enough;
        // only then is the element type resolved, otherwise null goes to the element serializers.
        boolean useTypeInfo = out.p(writeClassName) || SerializerFeature.b(features, writeClassName);
        Type elementType = useTypeInfo ? TypeUtils.L(fieldType) : null;
        Collection<?> collection = (Collection) object;
        PathNode parent = serializer.q;
        int index = 0;
        serializer.B(parent, object, fieldName, 0);
        if (out.p(writeClassName)) {
            Class<?> clazz = collection.getClass();
            // Compared with ==, so only the exact HashSet and TreeSet classes get a name passed to
            // out.f; subclasses and other sets get none.
            if (HashSet.class == clazz) {
                out.f("Set");
            } else if (TreeSet.class == collection.getClass()) {
                out.f("TreeSet");
            }
        }
        try {
            out.b('[');
            for (Object item : collection) {
                // i - 1 equals index, the item's position, which is sent as its field name; for
                // the third item index is 2, i is 3, 2 is passed, then index becomes 3.
                int i = index + 1;
                if (index != 0) {
                    out.b(',');
                }
                if (item == null) {
                    out.U();
                } else {
                    Class<?> valueClass = item.getClass();
                    if (valueClass == Integer.class) {
                        out.Q((Integer) item);
                    } else if (valueClass == Long.class) {
                        out.T((Long) item);
                        if (out.p(SerializerFeature.WriteClassName)) {
                            out.write(76);
                        }
                    } else {
                        ObjectSerializer serializer2 = serializer.v(valueClass);
                        // writeDirect is used only when the features argument carries
                        // WriteClassName and the found serializer is a BeanSerializer.
                        if (SerializerFeature.b(features, SerializerFeature.WriteClassName) && (serializer2 instanceof BeanSerializer)) {
                            ((BeanSerializer) serializer2).writeDirect(serializer, item, i - 1, elementType, features);
                        } else {
                            serializer2.c(serializer, item, i - 1, elementType, features);
                        }
                    }
                }
                index = i;
            }
            out.b(']');
        } finally {
            // serializer.q is read before serializer.B and put back here, so it ends at its
            // earlier value even when an item's write throws.
            serializer.q = parent;
        }
    }

    @Override
    public int e() {
        return 14;
    }
}
