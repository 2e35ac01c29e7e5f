// Stand-in for RxHttp's CacheMode (rxhttp 2.x, not served): the one mode the app sets.
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Request the network; read the cached response only when the request fails. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
