/*
 * Singleton that routes key log items to reporting sinks. Outside a trace, each item is reported
 * at once. Inside a trace, items are queued while the config enables aggregate logging, and they
 * are sent later as one JSON array report. The queue is flushed when the trace ends with
 * reportAll, when a new trace starts, or when aggregation turns off mid-trace. Every report is
 * wrapped in the same envelope and goes to each sink whose PayManager flag is on.
 */
package com.velbeno.gateway.pay.logger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.utils.Gsons;
import com.velbeno.gateway.pay.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LogAggregator {

  private static final String TAG = "KwaiPaySdk";

  private final List<LogItem> logQueue = new ArrayList<>();
  private boolean isTracing;

  private LogAggregator() {
  }

  public static LogAggregator getInstance() {
    return Holder.INSTANCE;
  }

  /**
   * Starting over an open trace first flushes and reports the queued items, so they are not lost.
   */
  public void startTraceLog() {
    if (isTracing) {
      endTraceLog(true);
    }
    isTracing = true;
  }

  public void log(LogItem logItem) {
    if (!PayManager.getInstance().isEnableKeyLogger()) {
      return;
    }
    if (!isTracing) {
      report(logItem.tag, logItem.msg, logItem.paramJson);
      return;
    }
    if (enableAggregate()) {
      logQueue.add(logItem);
    } else {
      // Aggregation was switched off mid-trace, so the queued items are reported first to keep
      // them ahead of this one.
      if (!logQueue.isEmpty()) {
        aggregatedReport();
        clear();
      }
      report(logItem.tag, logItem.msg, logItem.paramJson);
    }
  }

  public void endTraceLog(boolean reportAll) {
    isTracing = false;
    // With reportAll false, the queued items are dropped without being reported.
    if (reportAll) {
      if (!logQueue.isEmpty()) {
        aggregatedReport();
      }
    }
    clear();
  }

  private void aggregatedReport() {
    // If any item fails to convert, the whole batch is skipped. The queue is still emptied by the
    // callers' clear.
    try {
      JsonArray jsonArray = new JsonArray();
      for (int i = 0; i < logQueue.size(); i++) {
        jsonArray.add(Gsons.KSPAY_GSON.toJsonTree(logQueue.get(i)));
      }
      if (jsonArray.size() > 0) {
        report(TAG, "pay aggregate log", jsonArray);
      }
    } catch (Exception ignored) {
    }
  }

  /**
   * Wraps the payload in an envelope with fixed business, biz and keyLogId values. The stat event,
   * local log and merchant debug sinks are each gated by their own flag.
   */
  private void report(String tag, String msg, JsonElement jsonElement) {
    try {
      JsonObject jsonObject = new JsonObject();
      jsonObject.addProperty("business", PayLogger.BUSINESS);
      jsonObject.addProperty("biz", PayLogger.BIZ);
      jsonObject.addProperty("keyLogId", PayLogger.KEY_LOG_ID);
      jsonObject.addProperty("msg", msg);
      jsonObject.addProperty("tag", tag);
      jsonObject.add("params", jsonElement);
      if (PayManager.getInstance().isEnableKeyLogger()) {
        PayLogger.addCustomStatEvent(PayLogger.SCENARIO_KEY, jsonObject.toString());
      }
      if (enableAggregate()) {
        LogUtils.i(jsonObject.toString());
      }
      if (PayManager.getInstance().isEnableMerchantDebugLogger()) {
        PayManager.getInstance().getMerchantDebugLoggerConfig().i(TAG, jsonObject.toString());
      }
    } catch (Exception e) {
    }
  }

  private void clear() {
    logQueue.clear();
  }

  private boolean enableAggregate() {
    // A missing pay config counts as aggregation disabled.
    return PayManager.getInstance().getKwaiPayConfig() != null &&
        PayManager.getInstance().getKwaiPayConfig().enableAggregateLog();
  }

  /**
   * Holder idiom: the instance is built on the first getInstance call.
   */
  private static final class Holder {
    private static final LogAggregator INSTANCE = new LogAggregator();
  }

}
