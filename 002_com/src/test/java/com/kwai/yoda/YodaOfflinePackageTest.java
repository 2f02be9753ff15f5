/*
 * Runs the offline package path against the local server. WebRoutes offers a zip,
 * requestPackageInfo asks for updates, and the test waits for the hybrid-updated event that the
 * page gets once the package is installed. After that, the web view client's
 * shouldInterceptRequest serves matching urls from the package, using the status, type and headers
 * in its manifest, and ranges once they are switched on. A second update offers a patch that
 * cannot be applied, to check the fall back to the full package. The md5 check is also tested on
 * its own, with a zip written to disk.
 */
package com.kwai.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebResourceResponse;

import com.kwai.middleware.azeroth.Azeroth2;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.offline.OfflinePackageHandler;
import com.kwai.yoda.offline.ZipMd5CheckFunction;
import com.kwai.yoda.offline.log.PatchFailError;
import com.kwai.yoda.store.db.offline.OfflinePackageRequestInfoDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.server.LocalServer;
import stubs.server.routes.WebRoutes;

/** Offline packages: update request, download, md5 check, unzip, manifest, then pages served from them. */
@RunWith(RobolectricTestRunner.class)
public class YodaOfflinePackageTest {
  /**
   * Body of the packaged index page; its length is the total in the Content-Range checked below.
   */
  private static final String HTML = "<!DOCTYPE html><html>offline page</html>";
  /**
   * Kept so the test can look at which paths the server was asked for.
   */
  private LocalServer server;
  private YodaBaseWebView webView;

  @Before
  public void setUp() {
    server = YodaTestEnv.start();
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    webView = new YodaBaseWebView(activity);
  }

  /**
   * Builds a package zip in memory: a _manifest_.json keyed by host plus path, and the page stored
   * under the same path as its key.
   */
  private static byte[] packageZip(String html) throws Exception {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
      zip.putNextEntry(new ZipEntry("_manifest_.json"));
      zip.write(("{\"127.0.0.1/app/index.html\":{\"Status\":200,\"Content-Type\":\"text/html; charset=utf-8\","
          + "\"headers\":{\"Cache-Control\":\"no-cache\"}}}").getBytes(StandardCharsets.UTF_8));
      zip.putNextEntry(new ZipEntry("127.0.0.1/app/index.html"));
      zip.write(html.getBytes(StandardCharsets.UTF_8));
    }
    return bytes.toByteArray();
  }

  /** Asks for package updates and waits until the page is told that package "app" is at that version. */
  private void update(OfflinePackageHandler handler, int version) throws Exception {
    // Runs any main-looper task that falls due within the next millisecond before the request is
    // sent.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
    assertTrue(handler.requestPackageInfo());
    // Polls for up to 20 s. Each round drains the main looper so a posted update script gets
    // evaluated, and the sleep gives the download time to finish.
    long deadline = System.currentTimeMillis() + 20000;
    while (true) {
      shadowOf(Looper.getMainLooper()).idle();
      String script = shadowOf(webView).getLastEvaluatedJavascript();
      // Matches the package id and the version, so an event for the old version does not end the
      // wait.
      if (script != null && script.contains("hybrid-updated") && script.contains("\"hyId\":\"app\"")
          && script.contains("\"currentVersion\":" + version)) {
        break;
      }
      if (System.currentTimeMillis() > deadline) {
        fail("package not installed, last script: " + script);
      }
      Thread.sleep(50);
    }
  }

  @Test
  public void packageIsDownloadedInstalledAndServesPages() throws Exception {
    WebRoutes.offerPackage("app", 3, packageZip(HTML));
    OfflinePackageHandler handler = Yoda.get().getOfflinePackageHandler();
    assertNotNull(handler);
    update(handler, 3);
    assertEquals(3, handler.getMatchInfo("app").version);

    LaunchModel model = new LaunchModel("http://127.0.0.1/app/index.html");
    // Binds the page to package app through its launch model before any of its requests are
    // intercepted.
    model.setHyIds(Collections.singletonList("app"), 0);
    webView.setLaunchModel(model);
    WebResourceResponse page = shadowOf(webView).getWebViewClient()
        .shouldInterceptRequest(webView, YodaTestEnv.request("http://127.0.0.1/app/index.html", new HashMap<>()));
    assertNotNull(page);
    // The manifest's Content-Type of text/html; charset=utf-8 gives mime type text/html, and the
    // manifest's headers become the response headers.
    assertEquals("text/html", page.getMimeType());
    assertEquals("no-cache", page.getResponseHeaders().get("Cache-Control"));
    assertEquals(HTML, new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));

    // Turns on range serving. bytes=0-8 asks for the first nine bytes and gets 206 with
    // Content-Range bytes 0-8/40, where 40 is HTML.length().
    Azeroth2.getSwitchStore().setValue("offline_range_enable", "true");
    WebResourceResponse part = shadowOf(webView).getWebViewClient().shouldInterceptRequest(webView,
        YodaTestEnv.request("http://127.0.0.1/app/index.html", Collections.singletonMap("Range", "bytes=0-8")));
    assertEquals(206, part.getStatusCode());
    assertEquals("bytes 0-8/" + HTML.length(), part.getResponseHeaders().get("Content-Range"));

    // A url with no entry in the package is not intercepted; null leaves that request to the
    // network.
    assertNull(shadowOf(webView).getWebViewClient()
        .shouldInterceptRequest(webView, YodaTestEnv.request("http://127.0.0.1/app/other.html", new HashMap<>())));

    // Version 4 comes as a patch to version 3: the app has no diff tool, so the patch fails and the
    // full package of version 4 is fetched instead.
    WebRoutes.offerPackage("app", 4, packageZip("<!DOCTYPE html><html>page 4</html>"));
    WebRoutes.offerPatch("app", 3, "bsdiff patch".getBytes(StandardCharsets.UTF_8));
    update(handler, 4);
    // The server log shows that both the patch and the full version 4 package were requested.
    assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(WebRoutes.PATH_PATCH + "app/4")));
    assertTrue(server.requests().stream().anyMatch(r -> r.path.equals(WebRoutes.PATH_PACKAGE + "app/4")));
    assertEquals(1, handler.getMatchInfo("app").installMode);
    // The same url now serves the version 4 page, so the new package took the old one's place.
    page = shadowOf(webView).getWebViewClient()
        .shouldInterceptRequest(webView, YodaTestEnv.request("http://127.0.0.1/app/index.html", new HashMap<>()));
    assertEquals("<!DOCTYPE html><html>page 4</html>", new String(page.getData().readAllBytes(), StandardCharsets.UTF_8));
  }

  @Test
  public void downloadWithWrongMd5IsRejected() throws Exception {
    File file = File.createTempFile("pkg", ".zip");
    try (FileOutputStream out = new FileOutputStream(file)) {
      out.write(packageZip(HTML));
    }
    OfflinePackageRequestInfoDB info = new OfflinePackageRequestInfoDB();
    info.hyId = "app";
    try {
      // apply is given 5L, and the md5 passed in differs from the zip's own, so the call has to
      // throw.
      new ZipMd5CheckFunction(file, "0123456789abcdef0123456789abcdef", info).apply(5L);
      fail("md5 mismatch accepted");
    } catch (Exception expected) {
      assertTrue(expected instanceof PatchFailError);
      // The rejected check leaves downloadCostTime on the request info at 0.
      assertEquals(0L, info.downloadCostTime);
    }
  }
}
