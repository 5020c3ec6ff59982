/*
 * Sends blocking HTTP requests through one shared OkHttpClient and returns each reply body as
 * text. Every public method first passes its URL through url(), which can swap the fixed hosts for
 * one named by a system property. execute() then runs the call and turns any reply outside 2xx
 * into an IOException. GET and DELETE send their parameters in the query string, POST sends them
 * as a form body, and the JSON methods send the string as given. Every call blocks, so it must run
 * off the Android main thread.
 */
package app.http;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** Blocking HTTP calls for the request tasks: each returns the reply body and throws on failure. */
public class HttpUtil {
    public static final String HOST = "203.0.113.10";
    public static final String ESTIMATE_HOST = "api.heartestimate.example";
    public static final String OSS_ENDPOINT = "oss-cn-shanghai.aliyuncs.com";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * A single client lets all calls share pooled connections; a connect longer than 10 s, or a
     * wait between reads longer than 20 s, ends in an IOException.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();

    /**
     * The fixed hosts stay the defaults; the system property heartffrapp.host points the backend, the estimate
     * service (port 8080) and the object storage endpoint (path-style, http://<host>:8080) at that host.
     */
    public static String url(String u) {
        String host = System.getProperty("heartffrapp.host");
        return host == null || host.isEmpty() || u == null ? u
                : u.equals(OSS_ENDPOINT) ? "http://" + host + ":8080"
                : u.replace(HOST, host).replace("//" + ESTIMATE_HOST + "/", "//" + host + ":8080/");
    }

    public static String get(String url, Map<String, String> params) throws IOException {
        return execute(new Request.Builder().url(withQuery(url, params)).get().build());
    }

    public static String post(String url, Map<String, String> params) throws IOException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // A null value is sent as an empty string, because FormBody.Builder.add throws on
                // null.
                form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        return execute(new Request.Builder().url(url(url)).post(form.build()).build());
    }

    public static String delete(String url, Map<String, String> params) throws IOException {
        return execute(new Request.Builder().url(withQuery(url, params)).delete().build());
    }

    public static String postJson(String url, String json) throws IOException {
        // The charset in JSON makes RequestBody.create encode the text as UTF-8.
        return execute(new Request.Builder().url(url(url)).post(RequestBody.create(JSON, json)).build());
    }

    public static String putJson(String url, String json) throws IOException {
        return execute(new Request.Builder().url(url(url)).put(RequestBody.create(JSON, json)).build());
    }

    private static HttpUrl withQuery(String url, Map<String, String> params) {
        // HttpUrl.get throws IllegalArgumentException for a URL that cannot be parsed or is not
        // http or https, and that is not an IOException.
        HttpUrl.Builder b = HttpUrl.get(url(url)).newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // addQueryParameter percent-encodes both key and value, so callers pass plain
                // text.
                b.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        return b.build();
    }

    private static String execute(Request request) throws IOException {
        try (Response response = client.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                // Only the status code and URL go into the message; the body of a failed reply is
                // not read.
                throw new IOException("HTTP " + response.code() + " " + request.url());
            }
            // string() reads the whole reply into memory. The try-with-resources block closes the
            // response on every path, which returns the connection to the pool.
            return response.body().string();
        }
    }
}
