/*
 * Adapts an OkHttp Cache to the InternalCache interface by forwarding each of its six calls
 * unchanged to the wrapped instance, adding no logic of its own.
 */
package okhttp3;

import java.io.IOException;

import okhttp3.internal.cache.CacheRequest;
import okhttp3.internal.cache.CacheStrategy;
import okhttp3.internal.cache.InternalCache;

/**
 * It is declared in the okhttp3 package so it can call Cache methods that are not public outside
 * that package.
 */
public class WebInternalCache implements InternalCache {

    private final Cache mCache;

    /**
     * The cache is stored as given. A null cache is not checked here and would throw on the first
     * forwarded call.
     */
    public WebInternalCache(Cache cache) {
        mCache = cache;
    }

    @Override
    public Response get(Request request) throws IOException {
        return mCache.get(request);
    }

    @Override
    public CacheRequest put(Response response) throws IOException {
        return mCache.put(response);
    }

    @Override
    public void remove(Request request) throws IOException {
        mCache.remove(request);
    }

    @Override
    public void update(Response cached, Response network) {
        mCache.update(cached, network);
    }

    @Override
    public void trackConditionalCacheHit() {
        mCache.trackConditionalCacheHit();
    }

    @Override
    public void trackResponse(CacheStrategy cacheStrategy) {
        mCache.trackResponse(cacheStrategy);
    }
}
