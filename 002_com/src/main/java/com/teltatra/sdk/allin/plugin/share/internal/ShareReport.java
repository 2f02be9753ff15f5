/*
 * Builds analytics events for the share plugin and sends them through Reporter, tagged with the
 * plugin name and version taken from the ShareManager singleton. The call events and the
 * share-type result event carry the current trace id from that singleton, while the share result
 * event carries a result code, message and duration instead.
 */
package com.teltatra.sdk.allin.plugin.share.internal;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.plugin.share.ShareManager;
import com.teltatra.sdk.allin.plugin.share.internal.info.ShareInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareReport {

  //第三方分享
  public static final String EVENT_THIRD_SHARE_CALL = "allin_sdk_thirdShare_call";
  public static final String EVENT_THIRD_SHARE_RESULT = "allin_sdk_thirdShare_result";
  public static final String EVENT_GET_SHARE_TYPE_CALL = "allin_sdk_getsharetype_call";
  public static final String EVENT_GET_SHARE_TYPE_RESULT = "allin_sdk_getsharetype_result";


  public static void report(String event, Map<String, Object> params) {
    Reporter.report(ShareManager.getInstance().getPluginName(),
        ShareManager.getInstance().getPluginVersion(), event, params);
  }

  /**
   * 第三方分享请求
   *
   * @param shareType 渠道
   * @param data      分享内容
   */
  public static void reportThirdShareCall(int shareType, ShareInfo data) {
    Map<String, Object> map = new HashMap<>();
    map.put("traceId", ShareManager.getInstance().getTraceId());
    // Values are stored as strings, e.g. platform 2 becomes "2".
    map.put("sharePlatform", String.valueOf(shareType));
    // Without share data, only the trace id and platform are sent.
    if (data != null) {
      map.put("shareType", String.valueOf(data.getShareType()));
      map.put("shareModel", data.toString());
    }
    report(EVENT_THIRD_SHARE_CALL, map);
  }

  /**
   * 第三方分享结果
   *
   * @param code    分享结果码，成功上报1，取消上报0，其它原样上报
   * @param errMsg  错误信息
   * @param timeGap 接口耗时
   */
  public static void reportThirdShareResult(int code, String errMsg, long timeGap) {
    Map<String, Object> map = new HashMap<>();
    // Only cancel is remapped: 1 stays "1", 30001 becomes "0", and any other code such as 30003 is
    // sent as "30003".
    if (code == ShareConstants.Code.SUCCESS) {
      map.put("result", "1");
    } else if (code == ShareConstants.Code.SHARE_CANCEL) {
      map.put("result", "0");
    } else {
      map.put("result", String.valueOf(code));
    }
    // A null message is stored as a null value, which HashMap allows.
    map.put("errorMsg", errMsg);
    map.put("time", String.valueOf(timeGap));
    report(EVENT_THIRD_SHARE_RESULT, map);
  }

  /**
   * 获取所有支持的分享渠道 请求上报
   */
  public static void reportGetShareTypeCall() {
    Map<String, Object> map = new HashMap<>();
    map.put("traceId", ShareManager.getInstance().getTraceId());
    report(EVENT_GET_SHARE_TYPE_CALL, map);
  }

  /**
   * 获取所有支持的分享渠道 结果上报
   */
  public static void reportGetShareTypeResult(List<ShareConstants.SharePlatform> sharePlatforms) {
    List<Integer> types = new ArrayList<>();
    // Null entries are skipped; a null list itself throws NullPointerException here.
    for (ShareConstants.SharePlatform platform : sharePlatforms) {
      if (platform != null){
        types.add(platform.getType());
      }
    }
    Map<String, Object> map = new HashMap<>();
    map.put("traceId", ShareManager.getInstance().getTraceId());
    // The ids are sent as the list's text form, e.g. "[2, 3, 8]".
    map.put("sharePlatform", types.toString());
    report(EVENT_GET_SHARE_TYPE_RESULT, map);
  }

}
