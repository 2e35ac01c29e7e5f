// Stand-in for RxHttp's generated BaseRxHttp (rxhttp 2.x, not served): sends the request through
// OkHttp on Schedulers.io() and parses the JSON body with Gson. A relative url is resolved against
// the system property tax.server.url. An HTTP error or a parse failure reaches onError; a failed
// request reads the cached body when RxHttpPlugins.setCache was called.
package rxhttp.wrapper.param;

import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Map;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;
import rxhttp.RxHttpPlugins;

public abstract class BaseRxHttp {
    protected final String url;

    BaseRxHttp(String url) {
        this.url = url;
    }

    abstract Request.Builder newRequest(HttpUrl url);

    Map<String, Object> params() {
        return Collections.emptyMap();
    }

    public <T> Observable<T> asClass(Class<T> type) {
        return Observable.fromCallable(() -> new Gson().fromJson(body(), type)).subscribeOn(Schedulers.io());
    }

    private String body() throws IOException {
        HttpUrl base = HttpUrl.get(System.getProperty("tax.server.url", "http://localhost:8765/"));
        HttpUrl full = base.resolve(url);
        if (full == null) throw new IOException("Bad url: " + url);
        File cache = RxHttpPlugins.cacheFile(full.toString(), params());
        Response response;
        try {
            response = RxHttp.client().newCall(newRequest(full).build()).execute();
        } catch (IOException e) {
            String cached = RxHttpPlugins.readCache(cache);
            if (cached == null) throw e;
            return cached;
        }
        try (Response r = response) {
            String body = r.body().string();
            if (RxHttp.debug) Log.d("RxHttp", full + " " + r.code() + " " + body);
            if (!r.isSuccessful()) throw new IOException("HTTP " + r.code() + " " + full);
            RxHttpPlugins.writeCache(cache, body);
            return body;
        }
    }
}
