// Stand-in for RxHttp's RxHttpPlugins (rxhttp 2.x, not served): the response cache that
// BaseRxHttp reads when the network request fails (the only CacheMode the app uses).
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;
import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpPlugins {
    private static File cacheDir;
    private static List<String> excludeCacheKeys = Collections.emptyList();

    public static void setCache(File directory, long maxSize, CacheMode cacheMode) {
        // maxSize and cacheMode are ignored, so this cache never evicts, unlike RxHttp's
        // size-bounded cache.
        cacheDir = directory;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeCacheKeys = Arrays.asList(keys);
    }

    /** Cache file for a request: url plus its params, without the excluded keys; null with no cache set. */
    public static File cacheFile(String url, Map<String, Object> params) {
        if (cacheDir == null) return null;
        Map<String, Object> key = new TreeMap<>(params);
        key.keySet().removeAll(excludeCacheKeys);
        return new File(cacheDir, ByteString.encodeUtf8(url + key).md5().hex());
    }

    public static String readCache(File file) throws IOException {
        if (file == null || !file.exists()) return null;
        try (BufferedSource source = Okio.buffer(Okio.source(file))) {
            return source.readUtf8();
        }
    }

    public static void writeCache(File file, String body) {
        if (file == null) return;
        file.getParentFile().mkdirs();
        try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
            sink.writeUtf8(body);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
