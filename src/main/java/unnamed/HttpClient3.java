package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The presenters' HTTP client. It parses the answer with Gson into the type the callback names
 * (new ResponseCallback&lt;QueryClassBean&gt;() {...} gets a QueryClassBean; a callback without a
 * named type gets the raw text) and calls it back on the main thread.
 */
public class HttpClient3 {
    private static final HttpClient3 INSTANCE = new HttpClient3();
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient3 getInstance() {
        return INSTANCE;
    }

    /**
     * Posts body to url with token in the Authenticator-token header.
     */
    public <T> void sendBodyRequest(String url, RequestBody body, String token, ResponseCallback<T> callback) {
        Request.Builder builder = new Request.Builder().url(url).post(body);
        if (token != null) {
            builder.addHeader("Authenticator-token", token);
        }
        enqueue(builder.build(), callback);
    }

    /**
     * Sends a request of the given method ("GET", "POST", ...) with no body to url.
     */
    public <T> void sendRequest(String method, String url, ResponseCallback<T> callback) {
        boolean bodiless = "GET".equalsIgnoreCase(method) || "HEAD".equalsIgnoreCase(method);
        RequestBody body = bodiless ? null : RequestBody.create(null, new byte[0]);
        enqueue(new Request.Builder().url(url).method(method.toUpperCase(), body).build(), callback);
    }

    private <T> void enqueue(Request request, ResponseCallback<T> callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String json = response.body().string();
                if (response.code() != 200) {
                    mainHandler.post(() -> callback.onFailure("HTTP " + response.code()));
                    return;
                }
                Type type = resultType(callback);
                T result;
                try {
                    result = type == String.class ? (T) json : new Gson().fromJson(json, type);
                } catch (JsonParseException e) {
                    mainHandler.post(() -> callback.onFailure(e.getMessage()));
                    return;
                }
                mainHandler.post(() -> callback.onSuccess(result));
            }
        });
    }

    /**
     * The T the callback's class declares for ResponseCallback, or String when it names none.
     */
    static Type resultType(ResponseCallback<?> callback) {
        for (Type type : callback.getClass().getGenericInterfaces()) {
            if (type instanceof ParameterizedType
                    && ((ParameterizedType) type).getRawType() == ResponseCallback.class) {
                return ((ParameterizedType) type).getActualTypeArguments()[0];
            }
        }
        return String.class;
    }
}
