/*
 * Adapts the Deserializer convert call to the abstract convertInternal, passing a null target URL
 * and zero flags.
 */
package unnamed;

import java.lang.reflect.Type;

public abstract class AbstractTypeConverter implements Deserializer {

    @Override
    public <T> T convert(DefaultJsonParser defaultJsonParser, Type type, Object field) {
        return convertInternal(defaultJsonParser, type, field, null, 0);
    }

    public abstract <T> T convertInternal(
            DefaultJsonParser parser, Type type, Object field, String targetUrl, int flags);
}
