/*
 * Exposes an already open BufferedSource as a ResponseBody, reporting the length and optional
 * content type given at construction.
 */
package unnamed;

import javax.annotation.Nullable;

public final class StreamResponseBody extends ResponseBody {
    @Nullable
    public final String contentTypeValue;
    public final long contentLength;
    public final BufferedSource source;

    public StreamResponseBody(
            @Nullable String contentTypeValue, long contentLength, BufferedSource source) {
        this.contentTypeValue = contentTypeValue;
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override public long contentLength() {
        return contentLength;
    }

    @Override public MediaType contentType() {
        // A null stored type yields null; otherwise the string goes through MediaType.d on each
        // call.
        return contentTypeValue != null ? MediaType.d(contentTypeValue) : null;
    }

    @Override public BufferedSource source() {
        return source;
    }
}
