/*
 * Converts JSON values to Integer or AtomicInteger, and writes Number values back as JSON
 * integers. deserialize branches on the lexer's current token: an integer token is read directly,
 * a decimal token is truncated, an object token is collected and then cast, and any other token is
 * parsed generically and cast. One token yields null. Any exception during conversion is rethrown
 * with the field object in its message. write emits a Long as a long and every other Number as an
 * int, and with WriteClassName enabled it appends one marker character for Byte and Short.
 */
package unnamed;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicInteger;

public class IntegerCodec implements Deserializer2, Deserializer {
    public static IntegerCodec INSTANCE = new IntegerCodec();

    @Override
    public int getFastMatchToken() {
        return 2;
    }

    @Override
    public <T> T deserialize(DefaultJsonParser parser, Type type, Object obj) {
        Integer value;
        JSONLexer lexer = parser.lexer;
        int token = lexer.token();
        if (token == 8) {
            lexer.nextToken(16);
            return null;
        }
        try {
            if (token == 2) {
                int v = lexer.intValue();
                lexer.nextToken(16);
                value = Integer.valueOf(v);
            } else if (token == 3) {
                BigDecimal decimal = lexer.decimalValue();
                lexer.nextToken(16);
                // intValue drops the fraction, so 3.9 becomes 3; a value outside the int range
                // keeps only its low 32 bits.
                value = Integer.valueOf(decimal.intValue());
            } else if (token == 12) {
                JSONCollector collector = new JSONCollector(true);
                parser.parseObject(collector);
                value = TypeUtils.castToInt(collector);
            } else {
                value = TypeUtils.castToInt(parser.parse());
            }
        } catch (Exception e) {
            throw new JSONException2("parseInt error, field : " + obj, e);
        }
        if (type == AtomicInteger.class && value != null) {
            return (T) new AtomicInteger(value.intValue());
        }
        return (T) value;
    }

    @Override
    public void write(JsonSerializer serializer, Object obj, Object obj2, Type type, int i) {
        SerializeWriter out = serializer.out;
        Number number = (Number) obj;
        if (number == null) {
            out.writeNull(SerializerFeature.WriteNullNumberAsZero);
            return;
        }
        if (obj instanceof Long) {
            out.writeLong(number.longValue());
        } else {
            out.writeInt(number.intValue());
        }
        if (out.isEnabled(SerializerFeature.WriteClassName)) {
            Class<?> cls = number.getClass();
            if (cls == Byte.class) {
                out.write(66);
            } else if (cls == Short.class) {
                out.write(83);
            }
        }
    }
}
