// Stand-in for RxHttp (not served): real HTTP over the OkHttpClient given to init, the body parsed with Gson, on Schedulers.io().
// Routing here: the servers the app talks to can't be had, a stand-in account server runs on this machine. Relative URLs resolve
// against the system property rxhttp.baseUrl (default http://127.0.0.1:8866/); absolute URLs whose host is listed in the system
// property rxhttp.standInHosts (comma-separated, default api.weixin.qq.com) are sent to rxhttp.baseUrl with the same path and query.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public abstract class RxHttp {

    private static OkHttpClient client;
    private static boolean debug;

    private final String method;
    private final String url;
    protected final Map<String, Object> params = new LinkedHashMap<>();

    RxHttp(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(format(url, formatArgs));
    }

    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(format(url, formatArgs));
    }

    public RxHttp add(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(RxHttpPlugins.request(method, url, params, this::execute), type))
                .subscribeOn(Schedulers.io());
    }

    /** Builds the request for the routed URL. */
    abstract Request buildRequest(HttpUrl httpUrl);

    private String execute() throws IOException {
        if (client == null) client = new OkHttpClient();
        Request request = buildRequest(route(url));
        try (Response response = client.newCall(request).execute()) {
            String body = response.body().string();
            if (debug) Log.d("RxHttp", request.method() + " " + request.url() + " " + params + " -> " + response.code() + " " + body);
            if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " for " + request.url());
            return body;
        }
    }

    private static HttpUrl route(String url) {
        HttpUrl baseUrl = HttpUrl.get(System.getProperty("rxhttp.baseUrl", "http://127.0.0.1:8866/"));
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) return baseUrl.resolve(url);
        if (!Arrays.asList(System.getProperty("rxhttp.standInHosts", "api.weixin.qq.com").split(",")).contains(httpUrl.host())) return httpUrl;
        return baseUrl.newBuilder().encodedPath(httpUrl.encodedPath()).encodedQuery(httpUrl.encodedQuery()).build();
    }

    private static String format(String url, Object... formatArgs) {
        return formatArgs == null || formatArgs.length == 0 ? url : String.format(url, formatArgs);
    }
}
