// Stand-in for RxHttp's CookieStore (rxhttp 2.x, not served): an OkHttp CookieJar keeping the
// cookies of each host in one file (one Set-Cookie line per cookie) in the given directory.
package rxhttp.wrapper.cookie;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class CookieStore implements CookieJar {
    private final File directory;

    public CookieStore(File directory) {
        this.directory = directory;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        Map<String, Cookie> kept = new LinkedHashMap<>();
        for (Cookie cookie : read(url)) kept.put(cookie.name(), cookie);
        for (Cookie cookie : cookies) kept.put(cookie.name(), cookie);
        directory.mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(new File(directory, url.host())))) {
            for (Cookie cookie : kept.values()) {
                if (cookie.expiresAt() > System.currentTimeMillis()) sink.writeUtf8(cookie + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        for (Cookie cookie : read(url)) {
            if (cookie.expiresAt() > System.currentTimeMillis() && cookie.matches(url)) result.add(cookie);
        }
        return result;
    }

    private List<Cookie> read(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        File file = new File(directory, url.host());
        if (!file.exists()) return cookies;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            for (String line; (line = source.readUtf8Line()) != null; ) {
                Cookie cookie = Cookie.parse(url, line);
                if (cookie != null) cookies.add(cookie);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return cookies;
    }
}
