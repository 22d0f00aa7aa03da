package unnamed;

public abstract class CharContextRunner implements SerializeFilter {
    public static final ThreadLocal<JsonSerializer> contextLocal = new ThreadLocal<>();
    public static final ThreadLocal<Character> charLocal = new ThreadLocal<>();

    // Exposes the serializer and the character to process() for the duration of the call.
    public final char runWithContext(JsonSerializer serializer, Object obj, char c) {
        // process() may replace charLocal to change the returned char. Only contextLocal is reset
        // afterwards, and process() must not leave charLocal null.
        contextLocal.set(serializer);
        charLocal.set(c);
        process(obj);
        contextLocal.set(null);
        return charLocal.get().charValue();
    }

    public abstract void process(Object obj);
}
