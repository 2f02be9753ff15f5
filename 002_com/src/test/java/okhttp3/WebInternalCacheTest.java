/*
 * Checks WebInternalCache, an adapter from OkHttp's internal cache interface to a disk Cache. A
 * client built with it answers a second GET of a cacheable resource from disk, and a new adapter
 * over the same Cache can read the stored response directly. The class sits in package okhttp3 so
 * it can set the builder's internalCache field.
 */
package okhttp3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.LocalServer;

public class WebInternalCacheTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A client given the adapter as its cache answers a repeated GET from disk, not the server. */
    @Test
    public void repeatedGetIsServedFromTheCache() throws Exception {
        // Counts real server hits; an answer from the cache never reaches this handler.
        AtomicInteger hits = new AtomicInteger();
        LocalServer server = new LocalServer().route("/page.js", request -> {
            hits.incrementAndGet();
            return LocalServer.Response.of(200, "application/javascript", "var paid = true;".getBytes());
        }).start();
        try {
            // One megabyte in a temporary folder that the rule deletes after the test.
            Cache cache = new Cache(folder.newFolder("web"), 1 << 20);
            // The page is cacheable for ten minutes, as a web server would say.
            OkHttpClient.Builder builder = new OkHttpClient.Builder().addNetworkInterceptor(chain ->
                    chain.proceed(chain.request()).newBuilder().header("Cache-Control", "max-age=600").build());
            builder.internalCache = new WebInternalCache(cache);
            OkHttpClient client = builder.build();
            Request request = new Request.Builder().url(server.baseUrl() + "/page.js").build();
            for (int i = 0; i < 2; i++) {
                // The body is read fully and the response closed before the next call, which lets
                // OkHttp finish writing the cache entry.
                try (Response response = client.newCall(request).execute()) {
                    assertEquals("var paid = true;", response.body().string());
                }
            }
            assertEquals(1, hits.get());
            // A new adapter over the same Cache finds the entry, so the stored data lives in the
            // Cache rather than in an adapter.
            try (Response cached = new WebInternalCache(cache).get(request)) {
                assertNotNull(cached);
            }
            assertEquals(1, cache.hitCount());
        } finally {
            server.stop();
        }
    }
}
