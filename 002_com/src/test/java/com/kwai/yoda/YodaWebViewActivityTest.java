package com.kwai.yoda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.interceptor.LaunchOptionConfigInterceptor;
import com.kwai.yoda.kernel.loading.YodaLoadingView;
import com.kwai.yoda.manager.DefaultComponentManager;
import com.kwai.yoda.manager.DefaultPageActionManager;
import com.kwai.yoda.model.LaunchModel;
import com.kwai.yoda.v2.YodaWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * A page opened as the web activity opens it (launch options, web view, component manager and
 * page action manager over the activity's views): loading, error page and retry, page actions.
 * The views are made in code with the layout's ids, since the layout's pull-to-refresh view needs
 * resources this build does not compile.
 */
@RunWith(RobolectricTestRunner.class)
public class YodaWebViewActivityTest {
  private static final String URL = "http://127.0.0.1/pay/index.html";
  private Activity activity;
  private YodaBaseWebView webView;

  @Before
  public void setUp() {
    YodaTestEnv.start();
    String options = Uri.encode("{\"enableLoading\":true,\"loadingText\":\"Loading\"}");
    Intent intent = new YodaWebViewActivity.IntentBuilder(RuntimeEnvironment.getApplication(),
        URL + "?__launch_options__=" + options).build();
    LaunchModel model = new LaunchOptionConfigInterceptor().proceed(
        (LaunchModel) intent.getSerializableExtra(YodaWebViewActivity.KEY_LAUNCH_MODEL));
    activity = Robolectric.buildActivity(Activity.class).setup().get();
    FrameLayout root = new FrameLayout(activity);
    webView = new YodaBaseWebView(activity);
    root.addView(webView);
    LinearLayout error = new LinearLayout(activity);
    error.setId(R.id.error_layout);
    error.setVisibility(View.GONE);
    Button retry = new Button(activity);
    retry.setId(R.id.retry_btn);
    error.addView(retry);
    root.addView(error);
    YodaLoadingView loading = new YodaLoadingView(activity);
    loading.setId(R.id.yoda_loading_view);
    root.addView(loading);
    activity.setContentView(root);
    webView.setLaunchModel(model);
    webView.setManagerProvider(new YodaBaseWebView.ManagerProvider(
        new DefaultPageActionManager(activity, webView), new DefaultComponentManager(root, webView), null, null));
    webView.loadUrl(model.getUrl());
  }

  private void page(String namespace, String command, String params) {
    YodaBaseWebView.JsBridge bridge =
        (YodaBaseWebView.JsBridge) shadowOf(webView).getJavascriptInterface(YodaBaseWebView.JS_BRIDGE_NAME);
    bridge.invoke(namespace, command, params, "cb");
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void pageOpensWithLoadingPageThenErrorPageAndRetry() {
    assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(URL));
    YodaLoadingView loading = activity.findViewById(R.id.yoda_loading_view);
    assertEquals(View.VISIBLE, loading.getVisibility());
    assertEquals("Loading", loading.getText().toString());

    shadowOf(webView).getWebViewClient().onPageFinished(webView, URL);
    assertEquals(View.GONE, loading.getVisibility());

    ViewComponentCallerKt.showErrorPage(webView);
    View error = activity.findViewById(R.id.error_layout);
    assertEquals(View.VISIBLE, error.getVisibility());
    assertEquals(View.GONE, webView.getVisibility());

    activity.findViewById(R.id.retry_btn).performClick();
    assertEquals(View.GONE, error.getVisibility());
    assertEquals(View.VISIBLE, webView.getVisibility());
    assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith(URL));
  }

  @Test
  public void pageActionsOpenPageFileChooserAndClose() {
    page("webview", "open", "{\"url\":\"http://127.0.0.1/pay/result.html\"}");
    ShadowActivity shadow = shadowOf(activity);
    Intent opened = shadow.getNextStartedActivity();
    assertNotNull(opened);
    LaunchModel model = (LaunchModel) opened.getSerializableExtra(YodaWebViewActivity.KEY_LAUNCH_MODEL);
    assertEquals("http://127.0.0.1/pay/result.html", model.getUrl());

    final Uri[][] chosen = {null};
    WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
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
    webView.getManagerProvider().getPageActionManager().onActivityResult(request.requestCode,
        Activity.RESULT_CANCELED, null);
    assertNotNull(chosen[0]);
    assertEquals(0, chosen[0].length);

    assertFalse(activity.isFinishing());
    page("webview", "close", "{}");
    assertTrue(activity.isFinishing());
  }
}
