// Stand-in for RxHttp (not served): the response cache; with REQUEST_NETWORK_FAILED_READ_CACHE a good body is stored and read back when the network fails.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpPlugins {

    private static File cacheDir;
    private static long cacheMaxSize;
    private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static List<String> excludeCacheKeys = Collections.emptyList();

    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        cacheMaxSize = maxSize;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = Arrays.asList(keys);
    }

    /** Runs the network call under the cache mode; the cache key is the method, URL and params less the excluded keys. */
    public static String request(String method, String url, Map<String, Object> params, Callable<String> network) throws Exception {
        if (cacheMode != CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE) return network.call();
        Map<String, Object> keyParams = new LinkedHashMap<>(params);
        keyParams.keySet().removeAll(excludeCacheKeys);
        File file = new File(cacheDir, ByteString.encodeUtf8(method + " " + url + " " + keyParams).md5().hex());
        String body;
        try {
            body = network.call();
        } catch (IOException e) {
            if (!file.exists()) throw e;
            try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                return source.readUtf8();
            }
        }
        cacheDir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeUtf8(body);
        }
        trimCache();
        return body;
    }

    /** Deletes the oldest files while the cache is over its size. */
    private static void trimCache() {
        File[] files = cacheDir.listFiles();
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        long size = 0;
        for (File file : files) {
            size += file.length();
            if (size > cacheMaxSize) file.delete();
        }
    }
}
