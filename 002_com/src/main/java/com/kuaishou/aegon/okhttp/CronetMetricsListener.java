/*
 * Receives request metrics and socket details for an OkHttp call that went through the native
 * network stack.
 */
package com.kuaishou.aegon.okhttp;

import aegon.chrome.net.RequestFinishedInfo;
import okhttp3.Call;

/**
 * Told the network stack's metrics of an OkHttp call that it carried.
 */
public interface CronetMetricsListener {
  void onCronetMetrics(Call call, RequestFinishedInfo.Metrics metrics, String socketInfo);
}
