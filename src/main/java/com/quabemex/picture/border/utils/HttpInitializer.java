/*
 * Sets up RxHttp once for the app on top of an OkHttp client. The client keeps cookies in a
 * directory under the external cache and uses 10-second connect, read and write timeouts. Debug
 * logging is switched on. A 100000-byte response cache is configured that is used when the network
 * request fails.
 */
package com.quabemex.picture.border.utils;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

public class HttpInitializer {

    public static void init(Application application) {

        File cookieDir = new File(application.getExternalCacheDir(), "RxHttpCookie");
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cookieJar(new CookieStore(cookieDir))
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);

        // The client is built before RxHttp.init receives it, so builder changes after this line have no
        // effect.
        OkHttpClient client = builder.build();
        RxHttp.init(client);

        RxHttp.setDebug(true, true);

        File httpCacheDir = new File(application.getExternalCacheDir(), "RxHttpCache");
        long cacheMaxSize = 100000;
        // With this mode a request goes to the network first and reads the cache only when that
        // fails.
        RxHttpPlugins.setCache(httpCacheDir, cacheMaxSize, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);

        // Excluding the "time" parameter from cache keys lets requests that differ only in that
        // value share one cache entry.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
