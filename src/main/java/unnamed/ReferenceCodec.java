/*
 * Maps AtomicReference, WeakReference and SoftReference to and from JSON as their contents.
 * deserialze parses the value as the type's single type argument and wraps it in a new holder of
 * the raw type. write serializes what the holder currently contains.
 */
package unnamed;

import java.lang.ref.Reference;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicReference;

public class ReferenceCodec implements Deserializer2, Deserializer {

    public final static ReferenceCodec INSTANCE = new ReferenceCodec();

    @Override
    public <T> T deserialze(DefaultJsonParser parser, Type type, Object fieldName) {
        // Only parameterized types are accepted. A raw class here fails the cast with
        // ClassCastException.
        ParameterizedType referenceType = (ParameterizedType) type;

        Object value = parser.parseObject(referenceType.getActualTypeArguments()[0]);

        Type rawType = referenceType.getRawType();
        if (rawType == AtomicReference.class) {
            return (T) new AtomicReference(value);
        }

        if (rawType == WeakReference.class) {
            return (T) new WeakReference(value);
        }

        if (rawType == SoftReference.class) {
            return (T) new SoftReference(value);
        }

        // The value has already been parsed when an unsupported raw type is rejected.
        throw new UnsupportedOperationException(rawType.toString());
    }

    @Override
    public int getFastMatchToken() {
        return 12;
    }

    @Override
    public void write(JsonSerializer serializer, Object object, Object fieldName, Type fieldType, int features) {
        if (object instanceof AtomicReference) {
            AtomicReference atomicReference = (AtomicReference) object;
            serializer.write(atomicReference.get());
        } else {
            // Any object that is not an AtomicReference is cast to Reference, so the contents of a
            // WeakReference or SoftReference are written.
            Reference reference = (Reference) object;
            serializer.write(reference.get());
        }
    }
}
