/*
 * Opens a url in a full-screen web view. A LaunchModel travels in the intent, either through
 * IntentBuilder or startWebViewActivity. onCreate reads the model, passes it through two config
 * interceptors, inflates the layout, wires the managers and loads the url. Lifecycle callbacks
 * then forward visibility, activity results, back presses and destruction to the web view or to
 * its page action manager.
 */
package com.kwai.yoda.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.kwai.yoda.R;
import com.kwai.yoda.bridge.YodaBaseWebView;
import com.kwai.yoda.interceptor.LaunchOptionConfigInterceptor;
import com.kwai.yoda.interceptor.LoadingConfigInterceptor;
import com.kwai.yoda.manager.DefaultComponentManager;
import com.kwai.yoda.manager.DefaultPageActionManager;
import com.kwai.yoda.model.LaunchModel;

/**
 * The activity a web page opens in: the page with its pull-to-refresh, error page and loading
 * page, and the default managers of page actions and view components.
 */
public class YodaWebViewActivity extends Activity {
  /**
   * The extra that holds the LaunchModel; the builders and onCreate must use the same key.
   */
  public static final String KEY_LAUNCH_MODEL = "model";

  protected YodaBaseWebView mWebView;
  protected LaunchModel mLaunchModel;

  /** Builds the intent that opens a url in this activity. */
  public static class IntentBuilder {
    private final Context mContext;
    private final String mUrl;
    private Class<? extends Activity> mActivityClass = YodaWebViewActivity.class;

    public IntentBuilder(Context context, String url) {
      mContext = context;
      mUrl = url;
    }

    public IntentBuilder setActivityClass(Class<? extends Activity> activityClass) {
      mActivityClass = activityClass;
      return this;
    }

    public Intent build() {
      Intent intent = new Intent(mContext, mActivityClass);
      intent.putExtra(KEY_LAUNCH_MODEL, new LaunchModel(mUrl));
      // A context that is not an activity has no task to start into, so Android requires
      // FLAG_ACTIVITY_NEW_TASK there.
      if (!(mContext instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      return intent;
    }
  }

  public static void startWebViewActivity(Activity activity, LaunchModel launchModel) {
    if (activity == null || launchModel == null || TextUtils.isEmpty(launchModel.getUrl())) {
      return;
    }
    Intent intent = new Intent(activity, YodaWebViewActivity.class);
    intent.putExtra(KEY_LAUNCH_MODEL, launchModel);
    activity.startActivity(intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // An intent without the extra, or with an empty url, finishes the activity before any view is
    // set.
    mLaunchModel = (LaunchModel) getIntent().getSerializableExtra(KEY_LAUNCH_MODEL);
    if (mLaunchModel == null || TextUtils.isEmpty(mLaunchModel.getUrl())) {
      finish();
      return;
    }
    // Launch option config runs first, then loading config runs on its result. Either may answer a
    // changed model, so the url loaded below is the one left after both.
    mLaunchModel = new LoadingConfigInterceptor().proceed(
        new LaunchOptionConfigInterceptor().proceed(mLaunchModel));
    setContentView(R.layout.yoda_web_activity);
    mWebView = findViewById(R.id.yoda_web_view);
    // mWebView exists by now, but setLaunchModel, the managers and loadUrl come after this hook,
    // so it cannot rely on them.
    onWebViewCreated();
    mWebView.setLaunchModel(mLaunchModel);
    View root = findViewById(R.id.yoda_root);
    // The page action manager gets this activity and the component manager gets the root view; the
    // last two manager slots stay null.
    mWebView.setManagerProvider(new YodaBaseWebView.ManagerProvider(
        new DefaultPageActionManager(this, mWebView),
        new DefaultComponentManager(root, mWebView), null, null));
    mWebView.loadUrl(mLaunchModel.getUrl());
  }

  /** Lets a subclass set up the web view and the launch model before the managers and the load. */
  protected void onWebViewCreated() {
  }

  public YodaBaseWebView getWebView() {
    return mWebView;
  }

  @Override
  protected void onResume() {
    super.onResume();
    if (mWebView != null) {
      mWebView.setShowing(true);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (mWebView != null) {
      mWebView.setShowing(false);
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Results reach the page action manager only when a provider and that manager exist; otherwise
    // only super sees them.
    if (mWebView != null && mWebView.getManagerProvider() != null
        && mWebView.getManagerProvider().getPageActionManager() != null) {
      mWebView.getManagerProvider().getPageActionManager().onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    // With a page action manager, back goes to closePage and super is never called, so whether the
    // activity finishes is up to that manager.
    if (mWebView != null && mWebView.getManagerProvider() != null
        && mWebView.getManagerProvider().getPageActionManager() != null) {
      mWebView.getManagerProvider().getPageActionManager().closePage("backOrClose");
      return;
    }
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // mWebView is still null when onCreate finished early on a missing model or url. The web view
    // is destroyed before super.onDestroy.
    if (mWebView != null) {
      mWebView.destroy();
    }
    super.onDestroy();
  }
}
