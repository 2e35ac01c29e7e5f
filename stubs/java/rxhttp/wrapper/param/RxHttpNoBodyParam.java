// Stand-in for RxHttp's generated RxHttpNoBodyParam (rxhttp 2.x, not served): a GET request.
package rxhttp.wrapper.param;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class RxHttpNoBodyParam extends BaseRxHttp {

    RxHttpNoBodyParam(String url) {
        super(url);
    }

    @Override
    Request.Builder newRequest(HttpUrl url) {
        return new Request.Builder().url(url).get();
    }
}
