/*
 * Converts Optional, OptionalInt, OptionalLong and OptionalDouble to and from JSON. On reading,
 * the requested type chooses the container, the inner value is parsed through the parser, and a
 * null result becomes the matching empty container. On writing, the runtime class chooses the
 * branch: a present value is written as its content, an empty one as null, and any other class
 * raises a JSONException.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;
import java.util.OptionalLong;

public class OptionalCodec implements ObjectSerializer, ObjectDeserializer {
    public static OptionalCodec INSTANCE = new OptionalCodec();

    @Override
    @SuppressWarnings("unchecked")
    public <T> T deserialze(DefaultJsonParser parser, Type type, Object fieldName)
    {
        // The comparisons use exact class identity, so any other type, including a parameterized
        // Optional<T>, falls through to the generic Optional branch.
        if (type == OptionalInt.class) {
            // The value is parsed as Integer and then cast. A JSON null gives OptionalInt.empty()
            // instead of an unboxing error; the long and double branches work the same way.
            Integer intValue = TypeUtils.castToInt(parser.parseObject(Integer.class));
            if (intValue == null) {
                return (T) OptionalInt.empty();
            }
            return (T) OptionalInt.of(intValue);
        }

        if (type == OptionalLong.class) {
            Long longValue = TypeUtils.castToLong(parser.parseObject(Long.class));
            if (longValue == null) {
                return (T) OptionalLong.empty();
            }
            return (T) OptionalLong.of(longValue);
        }

        if (type == OptionalDouble.class) {
            Double doubleValue = TypeUtils.castToDouble(parser.parseObject(Double.class));
            if (doubleValue == null) {
                return (T) OptionalDouble.empty();
            }
            return (T) OptionalDouble.of(doubleValue);
        }

        // The inner value is parsed as the type returned by TypeUtils.l0(type), and a null result
        // yields Optional.empty().
        Object objVal = parser.parseObject(TypeUtils.l0(type));
        if (objVal == null) {
            return (T) Optional.empty();
        }
        return (T) Optional.of(objVal);
    }

    @Override
    public void write(JSONSerializer serializer, Object object, Object fieldName, Type fieldType,
                      int features)
    {
        if (object == null) {
            serializer.writeNull();
            return;
        }

        if (object instanceof Optional) {
            Optional optional = (Optional) object;
            // The content goes back through serializer.write, so it uses whatever serializer its
            // own type has; an empty Optional passes null.
            serializer.write((optional.isPresent() ? optional.get() : null));
        } else if (object instanceof OptionalDouble) {
            OptionalDouble optionalDouble = (OptionalDouble) object;
            if (optionalDouble.isPresent()) {
                double doubleValue = optionalDouble.getAsDouble();
                serializer.write(doubleValue);
            } else {
                serializer.writeNull();
            }
        } else if (object instanceof OptionalInt) {
            OptionalInt optionalInt = (OptionalInt) object;
            if (optionalInt.isPresent()) {
                int intValue = optionalInt.getAsInt();
                // Int and long values are written directly to serializer.out as bare numbers,
                // while the double branch goes through serializer.write.
                serializer.out
                        .writeInt(intValue);
            } else {
                serializer.writeNull();
            }
        } else if (object instanceof OptionalLong) {
            OptionalLong optionalLong = (OptionalLong) object;
            if (optionalLong.isPresent()) {
                long longValue = optionalLong.getAsLong();
                serializer.out.writeLong(longValue);
            } else {
                serializer.writeNull();
            }
        } else {
            throw new JSONException("not support optional : " + object.getClass());
        }
    }

    @Override
    public int getFastMatchToken() {
        return 12;
    }
}
