/*
 * Converts between JSON and Long or AtomicLong values, acting as both serializer and deserializer.
 * Reading branches on the lexer's current token, and writing prints the number and may add an 'L'
 * suffix.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicLong;

public class LongCodec implements ObjectSerializer, Deserializer2 {
    public static LongCodec INSTANCE = new LongCodec();

    @Override
    public <T> T deserialize(DefaultJsonParser parser, Type clazz, Object fieldName) {
        Number longValue;

        JSONLexer lexer = parser.f;
        try {
            int token = lexer.T();
            // 2: integer literal, 16: comma, 12: opening brace
            if (token == 2) {
                long val = lexer.g();
                lexer.A(16);
                longValue = val;
            } else {
                // An object token is collected into a JSONObject and converted through
                // TypeUtils.u, as is the result of parser.L() for any other token.
                if (token == 12) {
                    JSONObject jsonObj = new JSONObject(true);
                    parser.j0(jsonObj);
                    longValue = TypeUtils.u(jsonObj);
                } else {
                    longValue = TypeUtils.u(parser.L());
                }

                if (longValue == null) {
                    return null;
                }
            }
        } catch (Exception e) {
            throw new JSONException("parseLong error, field : " + fieldName, e);
        }

        if (clazz == AtomicLong.class) {
            return (T) new AtomicLong(longValue.longValue());
        }

        return (T) longValue;
    }

    @Override
    public void write(EvalContext serializer, Object object, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = serializer.out;

        // A null value goes to out.W with WriteNullNumberAsZero, and nothing else is written here.
        if (object == null) {
            out.W(SerializerFeature.WriteNullNumberAsZero);
            return;
        }

        // The object must be a Long; any other type fails this cast.
        long value = (Long) object;

        out.T(value);

        // The suffix is added only under WriteClassName, for values in int range whose declared
        // type is not Long or long: a 5 in an Object field gets 'L', while 5000000000 does not.
        if (out.p(SerializerFeature.WriteClassName)
                && value <= Integer.MAX_VALUE
                && value >= Integer.MIN_VALUE
                && fieldType != Long.class
                && fieldType != Long.TYPE) {
            out.write('L');
        }
    }

    @Override
    public int getFastMatchToken() {
        return 2;
    }

}
