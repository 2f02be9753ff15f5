/*
 * A process-wide entry point that checks a share request given as a map, turns it into a ShareInfo
 * for the named platform and hands it to that platform's IShare implementation from
 * SharePlatformManager. The lifecycle hooks simply forward to SharePlatformManager. init stores
 * the context and config that later support checks and trace ids read. Each share call replaces
 * the stored listener and start time of an earlier one. onResult, which platform implementations
 * such as the Douyin plugin call when they finish, reports to that listener and logs the elapsed
 * time.
 */
package com.teltatra.sdk.allin.plugin.share;

import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.gson.Gson;
import com.teltatra.sdk.allin.plugin.share.internal.AllInShareListener;
import com.teltatra.sdk.allin.plugin.share.internal.ShareConstants;
import com.teltatra.sdk.allin.plugin.share.internal.ShareInitConfig;
import com.teltatra.sdk.allin.plugin.share.internal.ShareReport;
import com.teltatra.sdk.allin.plugin.share.internal.info.MediaInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.PicInfo;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;
import com.teltatra.sdk.allin.plugin.share.internal.platform.IShare;
import com.teltatra.sdk.allin.plugin.share.internal.platform.SharePlatformManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareManager {

  private static final String TAG = "ShareManager";

  private ShareInitConfig mShareInitConfig;
  private AllInShareListener mShareListener;
  private Context mContext;

  private long shareStartTime;

  private ShareManager() {}

  /**
   * The nested holder creates the singleton on the first getInstance call, and class
   * initialization guarantees a single instance across threads.
   */
  private static class Holder {
    private static final ShareManager INS = new ShareManager();
  }

  public static ShareManager getInstance() {
    return Holder.INS;
  }

  public void attachBaseContext(Context context, Map<String, Object> config) {
    SharePlatformManager.ins().attachBaseContext(context, config);
  }

  public void onAppCreate(Context context, Map<String, Object> config) {
    SharePlatformManager.ins().onAppCreate(context, config);
  }

  public void init(Context context, ShareInitConfig shareInitConfig) {
    this.mContext = context;
    this.mShareInitConfig = shareInitConfig;
    Flog.d(TAG, "init share manager, initConfig = " + new Gson().toJson(shareInitConfig));
    SharePlatformManager.ins().init(context);
  }

  public Context getContext() {
    return mContext;
  }

  public ShareInitConfig getInitConfig() {
    return mShareInitConfig;
  }

  private int transformPlatformToType(String platform) {
    return ShareConstants.SharePlatform.searchTypeByName(platform);
  }

  public void share(Map<String, Object> params, AllInShareListener shareListener) {
    // Stored before any validation, so every early failure below is delivered to this listener
    // through onResult.
    this.mShareListener = shareListener;

    if (params == null) {
      onResult(30002, "fail: invalid params");
      return;
    }

    // A missing key yields an empty name. Any other value goes through String.valueOf before the
    // enum lookup.
    String sharePlatform = params.containsKey("platform") ? String.valueOf(params.get("platform")) : "";
    int platform = transformPlatformToType(sharePlatform);

    Map<String, Object> shareDataMap = null;
    // A shareData value that is not a Map makes the cast throw ClassCastException. The catch
    // leaves the map null, so that case is reported below as invalid params.
    try {
      if (params.containsKey("shareData")) {
        shareDataMap = (Map<String, Object>) params.get("shareData");
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (shareDataMap == null) {
      onResult(30002, "fail: invalid params");
      Flog.e(TAG, "invalid params = " + new Gson().toJson(params));
      return;
    }

    if (platform == ShareConstants.SharePlatform.UNKNOWN.getType()) {
      onResult(30002, "fail: invalid platform");
      Flog.e(TAG, "invalid params = " + new Gson().toJson(params));
      return;
    }

    ShareInfo shareInfo = ShareInfo.parseInfo(platform, shareDataMap);

    // Type-specific checks: media shares need at least one entry, and picture shares need a
    // non-empty image URL. Other ShareInfo types pass straight through.
    if (shareInfo instanceof MediaInfo) {
      List<String> mediaList = ((MediaInfo) shareInfo).getMediaList();
      if (mediaList == null || mediaList.isEmpty()) {
        onResult(30002, "mediaList cannot be empty, please check your params");
        return;
      }

    } else if (shareInfo instanceof PicInfo) {
      String imageUrl = ((PicInfo) shareInfo).getImageUrl();
      if (TextUtils.isEmpty(imageUrl)) {
        onResult(30002, "image cannot be empty, please check your params");
        return;
      }
    }

    ShareReport.reportThirdShareCall(platform, shareInfo);

    // The duration that onResult reports is measured from this point, which is reached only after
    // validation passes.
    this.shareStartTime = System.currentTimeMillis();

    IShare impl = SharePlatformManager.ins().getPlatform(platform);
    if (impl != null) {
      // No result is returned here. The platform implementation calls onResult when it completes,
      // and null is passed as the third argument.
      impl.share(ActivityLifeCycleManager.ins().getLastActivity(), shareInfo, null);
    } else {
      onResult(30000, "fail: invalid platform");
      Flog.e(TAG, "failed to share to platform: " + platform);
    }
  }

  public String getTraceId() {
    // Uses a fixed prefix when init has not supplied a config. For example, device id abc at
    // millisecond 1000 gives abc_1000.
    String deviceId = mShareInitConfig != null ? mShareInitConfig.getDeviceId() : "000x";
    String traceId = deviceId + "_" + System.currentTimeMillis();
    Flog.d(TAG, "traceId = " + traceId);
    return traceId;
  }

  public boolean isSupportSharePlatform(Map<String, Object> params) {
    // Resolves the platform name the same way share does, with a missing key becoming an empty
    // name.
    int platform = transformPlatformToType(params.containsKey("platform") ? String.valueOf(params.get("platform")) : "");
    boolean isSupport = isSupportSharePlatform(platform);
    return isSupport;
  }

  private boolean isSupportSharePlatform(int platform) {
    boolean isSupport = false;
    IShare impl = SharePlatformManager.ins().getPlatform(platform);
    if (impl != null) {
      // A platform without a registered implementation counts as unsupported. Registered ones are
      // asked with a fresh empty config map.
      isSupport = impl.isSupportPlatform(getContext(), new HashMap<>());
    }
    return isSupport;
  }

  public List<ShareConstants.SharePlatform> getSupportPlatformList() {
    ShareReport.reportGetShareTypeCall();
    List<ShareConstants.SharePlatform> result = new ArrayList<>();
    ShareConstants.SharePlatform[] values = ShareConstants.SharePlatform.values();
    // Checks every enum constant, including UNKNOWN, and keeps declaration order in the returned
    // list.
    for (ShareConstants.SharePlatform sharePlatform : values) {
      boolean isSupport = isSupportSharePlatform(sharePlatform.getType());
      if (isSupport) {
        result.add(sharePlatform);
      }
    }
    ShareReport.reportGetShareTypeResult(result);
    return result;
  }

  /**
   * A null message becomes empty, so the listener and the report never receive null.
   */
  public void onResult(int code, String msg) {
    if (msg == null) {
      msg = "";
    }
    if (mShareListener != null) {
      mShareListener.onResult(code, msg);
    }
    // Elapsed milliseconds since shareStartTime was last set in share.
    long duration = System.currentTimeMillis() - shareStartTime;
    ShareReport.reportThirdShareResult(code, msg, duration);
    Flog.d(TAG, "code:" + code + " msg:" + msg + " duration: " + duration);
  }

  public String getPluginName() {
    return "share";
  }

  public String getPluginVersion() {
    return "3.7.0";
  }

}
