// Stand-in for RxHttp (not served): a CookieJar keeping cookies per host in memory and in a file per host in the given dir.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class CookieStore implements CookieJar {

    private final File dir;
    private final Map<String, List<Cookie>> cookies = new HashMap<>();

    public CookieStore(File dir) {
        this.dir = dir;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> newCookies) {
        List<Cookie> hostCookies = load(url);
        for (Cookie cookie : newCookies) {
            for (Iterator<Cookie> it = hostCookies.iterator(); it.hasNext(); ) {
                Cookie old = it.next();
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) it.remove();
            }
            hostCookies.add(cookie);
        }
        dir.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(dir, url.host())))) {
            for (Cookie cookie : hostCookies) sink.writeUtf8(cookie + "\n");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        for (Cookie cookie : load(url)) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) matching.add(cookie);
        }
        return matching;
    }

    /** The host's cookies, read from its file the first time. */
    private List<Cookie> load(HttpUrl url) {
        List<Cookie> hostCookies = cookies.get(url.host());
        if (hostCookies == null) {
            hostCookies = new ArrayList<>();
            File file = new File(dir, url.host());
            if (file.exists()) {
                try (BufferedSource source = Okio.buffer(Okio.source(file))) {
                    for (String line; (line = source.readUtf8Line()) != null; ) {
                        Cookie cookie = Cookie.parse(url, line);
                        if (cookie != null) hostCookies.add(cookie);
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
            cookies.put(url.host(), hostCookies);
        }
        return hostCookies;
    }
}
