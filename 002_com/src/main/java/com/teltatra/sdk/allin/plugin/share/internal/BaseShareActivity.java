/*
 * Sets up a share screen: on creation it goes full screen without a title bar, reads the share
 * request, platform and app identity from the launching intent, then calls the subclass hooks
 * onCreateAPI and onShare in that order.
 */
package com.teltatra.sdk.allin.plugin.share.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;

public abstract class BaseShareActivity extends Activity {

  protected static final String KEY_SHARE_INFO = "share_info";
  protected static final String KEY_PLATFORM_TYPE = "platform_type";
  protected static final String KEY_APP_ID = "app_id";
  protected static final String KEY_APP_NAME = "app_name";

  protected String appId;
  protected String appName;
  protected int platform;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before any content view is set, so this runs ahead of the
    // subclass hooks that may set one.
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(
        WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    Intent intent = getIntent();
    // With no intent, neither hook runs and the fields keep their defaults.
    if (intent == null) {
      return;
    }
    ShareInfo shareInfo = (ShareInfo) intent.getSerializableExtra(KEY_SHARE_INFO);
    // A missing platform extra gives 0, the UNKNOWN type.
    this.platform = intent.getIntExtra(KEY_PLATFORM_TYPE, 0);
    this.appId = intent.getStringExtra(KEY_APP_ID);
    this.appName = intent.getStringExtra(KEY_APP_NAME);
    onCreateAPI(savedInstanceState);
    // A missing share request still lets onCreateAPI run; only onShare is skipped and an error is
    // logged.
    if (shareInfo != null) {
      onShare(shareInfo);
    } else {
      Flog.e("BaseShareActivity", "shareInfo cannot be null, do nothing for share");
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  protected abstract void onCreateAPI(Bundle savedInstanceState);

  protected abstract void onShare(ShareInfo shareInfo);

}
