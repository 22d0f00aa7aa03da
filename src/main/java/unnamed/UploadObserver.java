/*
 * Passes a MultipartBody's type and length through unchanged. In writeTo it puts a ForwardingSink
 * between the body and OkHttp's sink; the sink adds up each chunk written and calls the callback
 * with the running total and the full length.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A multipart body that reports its upload progress: as OkHttp writes it, the callback is told
 * the bytes written so far and the whole length.
 */
public class UploadObserver extends RequestBody {
    private final MultipartBody body;
    private final ProgressCallback callback;

    public UploadObserver(MultipartBody body, ProgressCallback callback) {
        this.body = body;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write. MultipartBody answers -1 when a part's length is unknown, and the
        // callback then receives that -1 as the total.
        long all = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            // Starts at 0 on each writeTo, so a second write of the body reports from 0 again.
            private long current;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                current += byteCount;
                callback.onProgress(current, all);
            }
        });
        body.writeTo(counting);
        // Okio.buffer can hold back a partial segment. Without this flush the last bytes would not
        // reach sink, and the progress would stop short of the total.
        counting.flush();
    }
}
