/*
 * The Douyin platform plugin for the share framework. onAppCreate reads the client key from
 * config, initializes the SDK with it and marks the plugin unusable when the key is missing, empty
 * or the word none. While that flag is set, init, share and isSupportPlatform refuse to work.
 * share checks that the app is installed, that ShareInfo is not null and that the media list is
 * not empty before handing off to DouyinShareManager. Every result goes to ShareManager.onResult.
 */
package com.teltatra.sdk.allin.plugin.share.douyin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.DouYinOpenConfig;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.info.MediaInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.platform.AppLifecycleShare;

import java.util.List;
import java.util.Map;

public class ShareDouyin implements AppLifecycleShare {

  private static final String TAG = ShareDouyin.class.getSimpleName();

  private boolean isPluginParamEmpty;

  public ShareDouyin() {
    // just empty
  }

  @Override
  public void onAppCreate(Context context, Map<String, Object> config) {
    // String.valueOf turns a missing key into the text null, so the raw map value is also checked
    // for null. The SDK is initialized with the key even when the flag is set.
    String douyinClientKey = String.valueOf(config.get("douyin_client_key"));
    if (config.get("douyin_client_key") == null || TextUtils.isEmpty(douyinClientKey) || douyinClientKey.equalsIgnoreCase("none")) {
      isPluginParamEmpty = true;
    }
    DouYinOpenApiFactory.init(new DouYinOpenConfig(douyinClientKey));

  }

  @Override
  public void init(Context context) {
    if (isPluginParamEmpty) {
      Flog.e(TAG, "cancel init, share plugin params cannot be empty");
      return;
    }
    DouyinShareManager.getInstance().init();
  }

  @Override
  public int getPlatformType() {
    return ShareConstants.SharePlatform.DOUYIN.getType();
  }

  @Override
  public void share(Context context, ShareInfo shareInfo, Map<String, Object> extPrams) {
    if (isPluginParamEmpty) {
      onResult(30005, "share plugin params cannot be empty");
      return;
    }
    share(shareInfo);
  }

  private void share(ShareInfo shareInfo) {
    DouyinShareManager manager = DouyinShareManager.getInstance();
    // The most recently tracked activity is used both for the installed check and as the activity
    // the share starts from.
    Activity activity = ActivityLifeCycleManager.ins().getLastActivity();
    boolean isAppInstalled = manager.isAppInstalled(DouYinOpenApiFactory.create(activity));
    if (!isAppInstalled) {
      onResult(30003, "app not install");
      return;
    }

    if (shareInfo == null) {
      onResult(30002, "failed to share, shareInfo cannot be null");
      return;
    }

    List<String> mediaList = null;
    if (shareInfo instanceof MediaInfo) {
      mediaList = ((MediaInfo) shareInfo).getMediaList();
    }

    if (mediaList == null || mediaList.isEmpty()) {
      onResult(30002, "mediaList cannot be empty while share to Douyin");
      return;
    }

    // No listener is passed, so the result reaches the caller only through ShareManager.onResult.
    manager.share(activity, mediaList, shareInfo.getShareType(), null);
  }

  private void onResult(int code, String msg) {
    ShareManager.getInstance().onResult(code, msg);
  }

  @Override
  public boolean isSupportPlatform(Context context, Map<String, Object> config) {
    if (isPluginParamEmpty) {
      Flog.e(TAG, "share plugin params cannot be empty");
      return false;
    }

    // Support requires a configured key and an installed Douyin app. The config argument is not
    // read.
    DouYinOpenApi douyinApi = DouYinOpenApiFactory.create(ActivityLifeCycleManager.ins().getLastActivity());
    boolean isSupport = DouyinShareManager.getInstance().isAppInstalled(douyinApi);

    String msg = "isSupport: " + isSupport;
    Flog.d(TAG, msg);
    return isSupport;
  }

  @Override
  public void attachBaseContext(Context context, Map<String, Object> config) {
    // empty, not support
  }

  @Override
  public Object invoke(String command, Object... data) {
    //empty, not support
    return null;
  }

}
