// Stand-in for RxHttp's generated RxHttp class (rxhttp 2.x, not served): request factories and the
// OkHttpClient every request goes through.
package rxhttp.wrapper.param;

import okhttp3.OkHttpClient;

public class RxHttp {
    private static OkHttpClient client;
    static boolean debug;

    public static void init(OkHttpClient okHttpClient) {
        client = okHttpClient;
    }

    /**
     * segmentPrint is ignored here, while RxHttp uses it to print long log lines in segments.
     */
    public static void setDebug(boolean debug, boolean segmentPrint) {
        RxHttp.debug = debug;
    }

    public static RxHttpFormParam postForm(String url, Object... formatArgs) {
        return new RxHttpFormParam(format(url, formatArgs));
    }

    public static RxHttpNoBodyParam get(String url, Object... formatArgs) {
        return new RxHttpNoBodyParam(format(url, formatArgs));
    }

    static synchronized OkHttpClient client() {
        if (client == null) client = new OkHttpClient();
        return client;
    }

    private static String format(String url, Object... formatArgs) {
        return formatArgs.length == 0 ? url : String.format(url, formatArgs);
    }
}
