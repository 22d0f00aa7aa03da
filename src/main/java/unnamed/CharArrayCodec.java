/*
 * Reads a char[] from the parser. A string or integer token is converted from its text directly;
 * anything else is parsed first and then converted according to its kind.
 */
package unnamed;

import java.lang.reflect.Type;
import java.util.Collection;

public class CharArrayCodec implements Deserializer {

    @SuppressWarnings("unchecked")
    public static <T> T toCharArray2(DefaultJsonParser parser) {
        JSONLexer lexer = parser.lexer;

        // 4: string token, 2: integer token, 16: comma
        if (lexer.token() == 4) {
            String strVal = lexer.stringVal();
            lexer.nextToken(16);
            return (T) strVal.toCharArray();
        } else if (lexer.token() == 2) {
            // An integer keeps its decimal text, so 42 becomes {'4','2'}.
            Number strVal = lexer.integerValue();
            lexer.nextToken(16);
            return (T) strVal.toString().toCharArray();
        }

        Object obj = parser.parse();

        if (obj instanceof String) {
            String str = (String) obj;
            return (T) str.toCharArray();
        } else if (obj instanceof Collection) {
            boolean accept = true;
            Collection<String> strList = (Collection<String>) obj;
            // every element must be a string exactly one character long
            for (Object item : strList) {
                if (item instanceof String) {
                    String strItem = (String) item;
                    if (strItem.length() != 1) {
                        accept = false;
                        break;
                    }
                } else {
                    accept = false;
                    break;
                }
            }
            if (!accept) {
                throw new JsonException("can not cast to char[]");
            }
            // A collection that passes the check maps element by element: ["a","b"] gives
            // {'a','b'} and an empty one gives an empty array, while ["ab"] or [1] throws above.
            char[] chars = new char[strList.size()];
            int i = 0;
            for (String item : strList) {
                char ch = item.charAt(0);
                chars[i++] = ch;
            }

            return (T) chars;
        } else if (obj == null) {
            return null;
        }

        // Any other parsed value, such as a map or a boolean, contributes the characters of its
        // JSON text.
        return (T) StringUtils.toJsonString(obj).toCharArray();
    }

    @Override
    public <T> T deserialize(DefaultJsonParser parser, Type type, Object fieldName) {
        return toCharArray2(parser);
    }

    @Override
    public int getFastMatchToken() {
        return 4;
    }

}
