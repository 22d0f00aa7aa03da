/*
 * Writes a Java primitive array to the SerializeWriter held by the EvalContext, choosing the
 * element writer by the array's runtime type. int, short, long, boolean, float and double arrays
 * are framed by '[' and ']' with commas between elements. Byte arrays and the char[] fallback are
 * each handed whole to a single writer call. fieldName, fieldType and features are never read.
 */
package unnamed;

import java.lang.reflect.Type;

public class PrimitiveArraySerializer implements Deserializer2 {

    /**
     * The class has no fields, so one instance serves every caller.
     */
    public static PrimitiveArraySerializer INSTANCE = new PrimitiveArraySerializer();

    public PrimitiveArraySerializer() {
    }

    @Override
    public final void write(EvalContext evalContext, Object object, Object fieldName, Type fieldType, int features) {
        SerializeWriter out = evalContext.out;

        // Null makes only the out.W call with WriteNullListAsEmpty, then returns.
        if (object == null) {
            out.W(SerializerFeature.WriteNullListAsEmpty);
            return;
        }

        // The type tests run in order, and the first match returns. For {1, 2, 3} the calls are
        // '[', Q(1), ',', Q(2), ',', Q(3), ']'. An empty array gives just '[' and ']'.
        if (object instanceof int[]) {
            int[] array = (int[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.Q(array[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof short[]) {
            short[] array = (short[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                // short elements widen to int, so they reach the same Q call as int elements.
                out.Q(array[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof long[]) {
            long[] array = (long[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.T(array[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof boolean[]) {
            boolean[] array = (boolean[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                out.t(array[i]);
            }
            out.write(']');
            return;
        }

        if (object instanceof float[]) {
            float[] array = (float[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }
                float value = array[i];
                // NaN goes to out.U instead of text. Every other value, infinities included, is
                // passed to out.f as Float.toString text, such as "1.5" for 1.5f.
                if (Float.isNaN(value)) {
                    out.U();
                } else {
                    out.f(Float.toString(value));
                }
            }
            out.write(']');
            return;
        }

        if (object instanceof double[]) {
            double[] array = (double[]) object;
            out.write('[');
            for (int i = 0; i < array.length; ++i) {
                if (i != 0) {
                    out.write(',');
                }

                double doubleValue = array[i];
                // Same NaN split as the float branch, using Double.toString text.
                if (Double.isNaN(doubleValue)) {
                    out.U();
                } else {
                    out.f(Double.toString(doubleValue));
                }
            }
            out.write(']');
            return;
        }

        if (object instanceof byte[]) {
            byte[] array = (byte[]) object;
            // Bytes are not framed here; the whole array goes to out.u in one call.
            out.u(array);
            return;
        }

        // Every other non-null object is cast to char[], so any other array or object type throws
        // ClassCastException here.
        out.Z((char[]) object);
    }
}
