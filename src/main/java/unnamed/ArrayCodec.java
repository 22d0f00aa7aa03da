/*
 * Turns JSON into typed Java arrays and Java object arrays back into JSON. deserialize handles a
 * null token and byte strings directly. For a real array it works out the element class, lets the
 * parser fill a JsonArray, and passes that to buildArray, which creates the array with
 * Array.newInstance and casts each element. write emits the elements compactly or, with
 * PrettyFormat, one per line. It does so under a context entry it installs first and restores in
 * its finally block.
 */
package unnamed;

import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class ArrayCodec implements Serializer, Deserializer {

    public final static ArrayCodec instance = new ArrayCodec();

    @Override
    public <T> T deserialize(DefaultJsonParser parser, Type type, Object fieldName) {
        final JSONLexer lexer = parser.lexer;
        // 8: null token, 16: comma
        if (lexer.token() == 8) {
            lexer.nextToken(16);
            return null;
        }

        // string (4) and hex (26) tokens hold raw bytes
        if (lexer.token() == 4 || lexer.token() == 26) {
            byte[] bytes = lexer.bytesValue();
            lexer.nextToken(16);
            // An empty byte string becomes an empty byte[] only when byte[] itself is wanted; for
            // any other target, such as String[], it becomes null. A non-empty one is returned as
            // the raw bytes.
            if (bytes.length != 0 || type == byte[].class) {
                return (T) bytes;
            }

            return null;
        }

        final Type componentType;
        final Class<?> componentClass;
        if (type instanceof GenericArrayType) {
            GenericArrayType clazz = ((GenericArrayType) type);
            componentType = clazz.getGenericComponentType();

            // For a generic component such as T[], T is matched by name against the type
            // parameters of the raw class of the parser context's type. With a context of
            // Box<String> where Box declares <T>, the match at index 0 gives String.class. An
            // argument that is not a Class, such as List<String>, falls back to Object.class.
            if (componentType instanceof TypeVariable) {
                TypeVariable<?> componentVar = (TypeVariable<?>) componentType;
                java.lang.reflect.Type objType = parser.getContext().type;
                if (objType instanceof ParameterizedType) {
                    ParameterizedType objParamType = (ParameterizedType) objType;
                    java.lang.reflect.Type objRawType = objParamType.getRawType();
                    java.lang.reflect.Type actualType = null;
                    if (objRawType instanceof Class) {
                        Class<?> objRawClass = (Class<?>) objRawType;
                        TypeVariable<?>[] typeVariables = objRawClass.getTypeParameters();
                        for (int i = 0; i < typeVariables.length; ++i) {
                            TypeVariable<?> objTypeVariable = typeVariables[i];
                            if (objTypeVariable.getName().equals(componentVar.getName())) {
                                actualType = objParamType.getActualTypeArguments()[i];
                            }
                        }
                    }

                    if (actualType instanceof Class<?>) {
                        componentClass = (Class<?>) actualType;
                    } else {
                        componentClass = Object.class;
                    }
                } else {
                    // Without a parameterized context type there are no actual arguments to look
                    // at, so the variable's first declared bound is used.
                    componentClass = TypeUtils.getRawClass(componentVar.getBounds()[0]);
                }
            } else {
                componentClass = TypeUtils.getRawClass(componentType);
            }

        } else {
            // A plain Class must be an array class here; its component class serves both as the
            // parse type and as the class of the new array.
            componentType = componentClass = ((Class<?>) type).getComponentType();
        }

        JsonArray array = new JsonArray();

        parser.parseArray(componentType, array, fieldName);

        return buildArray(parser, componentClass, array);
    }

    @Override
    public final void write(JsonSerializer serializer //
            , Object object //
            , Object fieldName //
            , Type fieldType //
            , int features //
                              ) throws IOException {

        SerializeWriter out = serializer.out;

        Object[] array = (Object[]) object;
        // The cast above does not fail on null, so a null array still reaches this check and is
        // handed to writeNull with WriteNullListAsEmpty.
        if (object == null) {
            out.writeNull(SerializerFeature.WriteNullListAsEmpty);
            return;
        }

        final int size = array.length;
        final int end = size - 1;
        // end is the index of the last element, so -1 means an empty array, which is written as []
        // without touching the context.
        if (end == -1) {
            out.writeRaw("[]");
            return;
        }

        PathNode context = serializer.context;
        // The array becomes the current context while its elements are written; the saved context
        // is put back in finally, even if an element fails to write.
        serializer.setContext(context, object, fieldName, 0);

        try {
            out.writeChar('[');

            // Pretty output writes every element, the last one included, through serializer.write.
            // It puts a comma and a new line between items and the closing bracket on its own
            // line.
            if (out.isEnabled(SerializerFeature.PrettyFormat)) {
                serializer.incrementIndent();
                serializer.println();
                for (int i = 0; i < size; ++i) {

                    if (i != 0) {
                        out.write(',');
                        serializer.println();
                    }

                    Object item = array[i];
                    serializer.write(item);
                }

                serializer.decrementIndent();
                serializer.println();
                out.write(']');
                return;
            }

            // reuse the writer while consecutive items share a class
            Class<?> lastClass = null;
            Serializer lastSerializer = null;

            // Every element but the last is followed by a comma; a null writes its own comma and
            // skips the shared one. For {"a", null, "b"}, end is 2: index 0 writes a and ',',
            // index 1 writes null, and b is handled after the loop.
            for (int i = 0; i < end; ++i) {
                Object item = array[i];

                if (item == null) {
                    out.writeRaw("null,");
                    continue;
                } else {
                    // An item for which containsReference is true is written as a reference
                    // instead of being serialized again.
                    if (serializer.containsReference(item)) {
                        serializer.writeReference(item);
                    } else {
                        Class<?> clazz = item.getClass();

                        if (clazz == lastClass) {
                            lastSerializer.write(serializer, item, null, null, 0);
                        } else {
                            lastSerializer = serializer.getObjectWriter(clazz);
                            lastClass = clazz;
                            lastSerializer.write(serializer, item, null, null, 0);
                        }
                    }
                }

                out.writeChar(',');
            }

            // The last element is followed by ']' instead of ','. It goes through
            // writeWithFieldName with its index, not through the cached writer.
            Object item = array[end];
            if (item == null) {
                out.writeRaw("null]");
            } else {

                if (serializer.containsReference(item)) {
                    serializer.writeReference(item);
                } else {
                    serializer.writeWithFieldName(item, end);
                }

                out.writeChar(']');
            }
        } finally {
            serializer.context = context;
        }
    }

    /**
     * Converts the parsed JsonArray into a real array of componentClass, recursing for nested
     * array classes; a null JsonArray gives null.
     */
    @SuppressWarnings("unchecked")
    public final <T> T buildArray(DefaultJsonParser parser, Class<?> componentClass, JsonArray array) {
        if (array == null) {
            return null;
        }
        final int size = array.size();
        Object objArray = Array.newInstance(componentClass, size);

        for (int i = 0; i < size; ++i) {
            Object element = array.get(i);
            // An element that is the JsonArray itself marks a self-reference, so the new array is
            // stored inside itself at that slot.
            if (element == array) {
                Array.set(objArray, i, objArray);
                continue;
            }

            if (componentClass.isArray()) {
                // Elements already of the nested array class are kept as they are. Anything else
                // is cast to JsonArray and built one level down, so for Integer[][] each row
                // becomes an Integer[].
                if (!(componentClass.isInstance(element))) {
                    element = buildArray(parser, componentClass.getComponentType(), (JsonArray) element);
                }
                Array.set(objArray, i, element);
            } else {

                Object result = null;
                if (element instanceof JsonArray) {
                    JsonArray jsonArray = (JsonArray) element;
                    int arrSize = jsonArray.size();
                    boolean circularReference = false;
                    // Inner lists that contain the outer JsonArray have those entries swapped for
                    // the new array, and then become an Object[] through toArray instead of going
                    // through TypeUtils.cast.
                    for (int j = 0; j < arrSize; ++j) {
                        Object refItem = jsonArray.get(j);
                        if (refItem == array) {
                            jsonArray.set(j, objArray);
                            circularReference = true;
                        }
                    }

                    if (circularReference) {
                        result = jsonArray.toArray();
                    }
                }

                if (result == null) {
                    result = TypeUtils.cast(element, componentClass, parser.getConfig());
                }

                Array.set(objArray, i, result);
            }
        }

        array.setRelatedArray(objArray);
        array.setComponentType(componentClass);
        return (T) objArray;
    }

    @Override
    public int getFastMatchToken() {
        return 14;
    }

}
