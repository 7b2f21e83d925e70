// Stand-in for RxHttp (not served): the cache modes the app uses (package spelled as the real library spells it).
package rxhttp.wrapper.cahce;

public enum CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
