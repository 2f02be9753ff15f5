/*
 * Brings up the local server, then the middleware and the web container the way the app does, for
 * tests that need a working container. start inits the middleware with fixed device values and the
 * server as its only plain-HTTP API host, then calls the container's minimumInit and then init.
 * request builds the WebResourceRequest that tests hand to a web view client, with the headers
 * they choose.
 */
package com.kwai.yoda;

import android.app.Application;
import android.net.Uri;
import android.webkit.WebResourceRequest;

import org.robolectric.RuntimeEnvironment;

import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.DefaultInitCommonParams;
import com.kwai.middleware.azeroth.configs.InitCameraSdkParams;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.network.BaseApiParams;
import com.kwai.middleware.azeroth.network.InitApiRequesterParams;
import com.velbeno.utility.GlobalConfig;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import stubs.server.AllinServer;
import stubs.server.LocalServer;

/**
 * Test setup of the web container: the middleware initialised as the app does, with the app's
 * device values and its API hosts pointed at the local server, then the container's init.
 */
public final class YodaTestEnv {
  /**
   * The address the local server answers on; it is also the only cookie host and the only bridge
   * rule host given to init.
   */
  public static final String HOST = "127.0.0.1";

  private YodaTestEnv() {
  }

  /**
   * Tests call this in their setup; it returns the server so they can inspect the requests it
   * received.
   */
  public static LocalServer start() {
    LocalServer server = AllinServer.start();
    final Application app = RuntimeEnvironment.getApplication();
    final String apiHost = HOST + ":" + server.port();
    Azeroth.get().init(new InitParams() {
      @Override
      public InitCommonParams getCommonParams() {
        return new DefaultInitCommonParams() {
          @Override
          public Application getContext() {
            return RuntimeEnvironment.getApplication();
          }

          @Override
          public String getProductName() {
            // Comes back as the kpn cookie and inside the project id of load events, as the other
            // tests check.
            return "gamecloud";
          }

          @Override
          public String getDeviceId() {
            // Comes back as the did cookie on cookie hosts.
            return "device-1";
          }

          @Override
          public String getUserId() {
            return "user-1";
          }

          @Override
          public String getChannel() {
            return "test";
          }
        };
      }

      @Override
      public InitCameraSdkParams getCameraSdkParams() {
        // No camera SDK params are supplied to the middleware.
        return null;
      }

      @Override
      public InitApiRequesterParams getApiRequesterParams() {
        return new InitApiRequesterParams() {
          @Override
          public List<String> getHosts() {
            return Collections.singletonList(apiHost);
          }

          @Override
          public boolean enableSecuritySig3() {
            return false;
          }

          @Override
          public boolean useStandardSSLSocketFactory() {
            return true;
          }

          @Override
          public boolean useHttps() {
            return false;
          }

          @Override
          public BaseApiParams getApiParams() {
            return new BaseApiParams() {
              @Override
              public void processCookieMap(Map<String, String> cookieMap) {
                // The token cookie that pages on cookie hosts receive, with the value t-1.
                cookieMap.put("token", "t-1");
              }
            };
          }

          @Override
          public void handlePrivacy(String url, Map<String, String> privacyParams) {
          }

          @Override
          public List<Interceptor> getCustomApiInterceptors() {
            return null;
          }

          @Override
          public void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder) {
          }

          @Override
          public String apiTraceContext() {
            return null;
          }
        };
      }

      @Override
      public long sdkConfigRequestBkgIntervalMs() {
        return 0;
      }
    });
    // As the pay gateway does at its start, before it inits the container.
    GlobalConfig.setApplicationContext(app);
    Yoda.get().minimumInit(app);
    Yoda.get().init(new YodaInitConfig.Builder()
        .setColdStartRequest(false)
        .setRequestConfigTimeInterval(0)
        .setCookieHosts(() -> Collections.singletonList(HOST))
        .setBridgeHostRules(() -> Collections.singletonMap(HOST, Collections.singletonList(".*")))
        .build());
    return server;
  }

  /** A page's main-frame GET request. */
  public static WebResourceRequest request(String url, Map<String, String> headers) {
    // The headers map is returned as given, so a Range header put in it reaches the interceptor.
    return new WebResourceRequest() {
      @Override public Uri getUrl() { return Uri.parse(url); }
      // Always a main-frame GET with no redirect and no gesture, like a page being opened.
      @Override public boolean isForMainFrame() { return true; }
      @Override public boolean isRedirect() { return false; }
      @Override public boolean hasGesture() { return false; }
      @Override public String getMethod() { return "GET"; }
      @Override public Map<String, String> getRequestHeaders() { return headers; }
    };
  }
}
