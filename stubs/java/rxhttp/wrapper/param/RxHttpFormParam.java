// Stand-in for RxHttp's generated RxHttpFormParam (rxhttp 2.x, not served): a form-encoded POST.
package rxhttp.wrapper.param;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class RxHttpFormParam extends BaseRxHttp {
    private final Map<String, Object> params = new LinkedHashMap<>();

    RxHttpFormParam(String url) {
        super(url);
    }

    public RxHttpFormParam add(String key, Object value) {
        // A second add with the same key replaces the first in this stub, while RxHttp's add
        // appends another pair and its set replaces.
        params.put(key, value);
        return this;
    }

    @Override
    Map<String, Object> params() {
        return params;
    }

    @Override
    Request.Builder newRequest(HttpUrl url) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue() == null ? "" : e.getValue().toString());
        }
        return new Request.Builder().url(url).post(form.build());
    }
}
