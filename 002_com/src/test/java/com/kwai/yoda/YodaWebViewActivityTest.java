/*
 * Opens YodaWebViewActivity with launch options in its intent and drives it as a page and a user
 * would. Bridge calls go through page(), which drains the main looper so their effects and
 * callback scripts can be checked, and lastScript() reads the page's last evaluated script. The
 * tests cover the loading view, the error layout and retry through an IDCRouter that switches
 * host, the webview open and close actions, the file chooser, toast, dialog, pull down and the
 * transition animation. setUp rebuilds the container and a fresh activity before every test.
 */
package com.kwai.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebViewClient;
import android.webkit.WebChromeClient;

import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.kwai.middleware.azeroth.Azeroth2;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.idc.IDCManager;
import com.kwai.yoda.kernel.idc.IDCRouter;
import com.kwai.yoda.kernel.loading.YodaLoadingView;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.v2.YodaWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

/**
 * A page opened in the web activity (launch options, web view, component manager and page action
 * manager over the activity's layout): loading, error page and retry on the switched data-centre
 * host, toast, dialog, transition, pull down, and the page actions.
 */
@RunWith(RobolectricTestRunner.class)
public class YodaWebViewActivityTest {
  /**
   * Base page url; the activity loads it with the launch options appended as a query.
   */
  private static final String URL = "http://127.0.0.1/pay/index.html";
  private YodaWebViewActivity activity;
  private YodaBaseWebView webView;

  @Before
  public void setUp() {
    YodaTestEnv.start();
    // enableLoading shows the loading view when the page opens, and loadingText is the text it
    // shows; the first test checks both.
    String options = Uri.encode("{\"enableLoading\":true,\"loadingText\":\"Loading\"}");
    Intent intent = new YodaWebViewActivity.IntentBuilder(RuntimeEnvironment.getApplication(),
        URL + "?__launch_options__=" + options).build();
    // setup runs the activity through create, start and resume, so the page has already started
    // loading when the test begins.
    activity = Robolectric.buildActivity(YodaWebViewActivity.class, intent).setup().get();
    webView = activity.getWebView();
  }

  /**
   * Calls a bridge function as the page would, under the fixed callback id cb. It then drains the
   * main looper so UI changes and the callback script are in place when it returns.
   */
  private void page(String namespace, String command, String params) {
    YodaBaseWebView.JsBridge bridge =
        (YodaBaseWebView.JsBridge) shadowOf(webView).getJavascriptInterface(YodaBaseWebView.JS_BRIDGE_NAME);
    bridge.invoke(namespace, command, params, "cb");
    shadowOf(Looper.getMainLooper()).idle();
  }

  private String lastScript() {
    return shadowOf(webView).getLastEvaluatedJavascript();
  }

  @Test
  public void pageOpensWithLoadingPageThenErrorPageAndRetryOnAnotherDataCentre() {
    // The loaded url is URL followed by the launch options query.
    assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(URL));
    YodaLoadingView loading = activity.findViewById(R.id.yoda_loading_view);
    assertEquals(View.VISIBLE, loading.getVisibility());
    assertEquals("Loading", loading.getText().toString());

    // Finishing the page hides the loading view.
    shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
    assertEquals(View.GONE, loading.getVisibility());

    // The app's data-centre router: a failed load moves the main host to its other line.
    final String[] line = {"127.0.0.1"};
    IDCManager.INSTANCE.setIDCRouter(new IDCRouter() {
      @Override
      public void switchHostWithMainHost(String type, String host, boolean isHttps, String path,
          int httpCode, int resultCode, Exception e) {
        line[0] = "localhost";
      }

      @Override
      public String getCurrentHostWithMainHost(String mainHost, String path) {
        return line[0];
      }
    });
    // The allow list is needed so that the /pay url is eligible for the host switch at all.
    Azeroth2.getSwitchStore().setValue("yoda_idc_allow_white_list", "{\"127.0.0.1\":[{\"path\":\"/pay\"}]}");
    // A connection error on the main frame shows the error layout and hides the web view.
    shadowOf(webView).getWebViewClient().onReceivedError(webView, YodaTestEnv.request(URL, new HashMap<>()),
        new WebResourceError() {
          @Override public int getErrorCode() { return WebViewClient.ERROR_CONNECT; }
          @Override public CharSequence getDescription() { return "refused"; }
        });
    View error = activity.findViewById(R.id.error_layout);
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals(View.GONE, webView.getVisibility());

    // Retry hides the error, shows the web view and reloads the page on the host the router now
    // names, localhost, with path and query kept.
    activity.findViewById(R.id.retry_btn).performClick();
    assertEquals(View.GONE, error.getVisibility());
    assertEquals(View.VISIBLE, webView.getVisibility());
    assertTrue(shadowOf(webView).getLastLoadedUrl(),
        shadowOf(webView).getLastLoadedUrl().startsWith("http://localhost/pay/index.html?"));
    // Cleared so the allow list does not carry over into later tests.
    Azeroth2.getSwitchStore().setValue("yoda_idc_allow_white_list", null);
  }

  @Test
  public void pageActionsOpenPageFileChooserAndClose() {
    // webview.open starts a new activity whose intent carries a LaunchModel under
    // KEY_LAUNCH_MODEL, holding the requested url.
    page("webview", "open", "{\"url\":\"http://127.0.0.1/pay/result.html\"}");
    ShadowActivity shadow = shadowOf(activity);
    Intent opened = shadow.getNextStartedActivity();
    assertNotNull(opened);
    LaunchModel model = (LaunchModel) opened.getSerializableExtra(YodaWebViewActivity.KEY_LAUNCH_MODEL);
    assertEquals("http://127.0.0.1/pay/result.html", model.getUrl());

    final Uri[][] chosen = {null};
    WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
    // The chrome client starts a picker for result with request code 200. A cancelled pick still
    // answers the callback, with an empty array rather than null, so the page gets a reply either
    // way.
    chrome.onShowFileChooser(webView, (ValueCallback<Uri[]>) value -> chosen[0] = value,
        new WebChromeClient.FileChooserParams() {
          @Override public int getMode() { return MODE_OPEN; }
          @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
          @Override public boolean isCaptureEnabled() { return false; }
          @Override public CharSequence getTitle() { return null; }
          @Override public String getFilenameHint() { return null; }
          @Override public Intent createIntent() { return null; }
        });
    ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
    assertEquals(200, request.requestCode);
    shadow.receiveResult(request.intent, Activity.RESULT_CANCELED, null);
    assertNotNull(chosen[0]);
    assertEquals(0, chosen[0].length);

    // When there is history, back steps back once in the web view and the activity stays open;
    // webview.close is what finishes it.
    shadowOf(webView).setCanGoBack(true);
    activity.onBackPressed();
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    page("webview", "close", "{}");
    assertTrue(activity.isFinishing());
  }

  /** A picked file whose path can't be resolved still answers the page, with no files. */
  @Test
  public void fileChooserAnswersWhenThePickedFileHasNoPath() {
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
    final Uri[][] chosen = {null};
    PageActionCallerKt.openFileChooser(webView, "image/*", false, value -> chosen[0] = value, null);
    ShadowActivity shadow = shadowOf(activity);
    // RESULT_OK carrying only a media content uri as its data.
    shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://media/external/images/media/7")));
    assertNotNull(chosen[0]);
    assertEquals(0, chosen[0].length);
  }

  @Test
  public void pageShowsToastAndDialogAndPullsDown() throws Exception {
    // A success toast shows its text in the toast_text view from the popup library.
    page("ui", "showToast", "{\"type\":\"success\",\"text\":\"Saved\"}");
    TextView toast = ShadowToast.getLatestToast().getView()
        .findViewById(com.kwai.library.widget.popup.R.id.toast_text);
    assertEquals("Saved", toast.getText().toString());

    page("ui", "showDialog", "{\"title\":\"Pay now?\",\"positiveText\":\"Pay\"}");
    // The dialog is found through the window's decor view; its positive button shows positiveText.
    View positive = activity.getWindow().getDecorView()
        .findViewById(com.kwai.library.widget.popup.R.id.positive);
    assertEquals("Pay", ((TextView) positive).getText().toString());
    // Clicking the positive button answers the page's callback with result 1 and target confirm.
    positive.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(lastScript(), lastScript().contains("\"result\":1") && lastScript().contains("\"target\":\"confirm\""));

    SwipeRefreshLayout refresh = activity.findViewById(R.id.yoda_refresh_layout);
    // Pull down starts disabled and is turned on by setPullDown with behavior enable.
    assertFalse(refresh.isEnabled());
    page("ui", "setPullDown", "{\"behavior\":\"enable\"}");
    assertTrue(refresh.isEnabled());
    // The user's pull: the layout shows its spinner and tells its listener.
    refresh.setRefreshing(true);
    // The layout's listener field is private, so it is read by reflection to run the refresh the
    // way a real pull would. The page then gets a page-pull-down event.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(lastScript(), lastScript().contains("\"page-pull-down\""));
    // stopPullDown ends the spinner that setRefreshing turned on above.
    page("ui", "stopPullDown", "{}");
    assertFalse(refresh.isRefreshing());
  }

  @Test
  public void pageShowsTransitionAnimationThatHidesItselfLater() throws Exception {
    page("ui", "hideTransitionAnimation", "{\"url\":\"" + URL + "\",\"filePath\":\"x\"}");
    // Hiding before anything has been shown answers with result 125208, not 1.
    assertTrue(lastScript(), lastScript().contains("\"result\":125208"));

    File dir = new File(activity.getFilesDir(), "transition");
    assertTrue(dir.mkdirs());
    // A minimal Lottie file of 30 frames at 30 fps with no layers, written to the folder the page
    // then names as filePath.
    Files.write(new File(dir, "data.json").toPath(), ("{\"v\":\"5.7.4\",\"fr\":30,\"ip\":0,\"op\":30,"
        + "\"w\":10,\"h\":10,\"nm\":\"t\",\"ddd\":0,\"assets\":[],\"layers\":[]}").getBytes(StandardCharsets.UTF_8));
    shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
    page("ui", "showTransitionAnimation", "{\"url\":\"" + URL + "\",\"filePath\":\"" + dir + "\"}");
    assertEquals(View.VISIBLE, activity.findViewById(R.id.yoda_animation_lottie).getVisibility());

    // Played to its middle, the animation waits for the page to hide it, or hides itself after 5 s.
    long deadline = System.currentTimeMillis() + 30000;
    // Loops for up to 30 s, moving the main looper clock on by 100 ms each round so the animation
    // and its 5 s timer advance; the sleep leaves time for work done off the test thread.
    while (!lastScript().contains("\"hide_transition_animation_finished\"")) {
      assertTrue("no hide, last script: " + lastScript(), System.currentTimeMillis() < deadline);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
      Thread.sleep(50);
    }
    // The finished event names timer, so the hide came from the timeout and not from the page.
    assertTrue(lastScript(), lastScript().contains("timer"));
    assertEquals(View.GONE, activity.findViewById(R.id.yoda_animation_lottie).getVisibility());
  }
}
