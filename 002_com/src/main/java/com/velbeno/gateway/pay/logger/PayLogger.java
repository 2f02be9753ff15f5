/*
 * Front end for the SDK's logging. v, i, d and w format tag, message and parameters into a JSON
 * string for LogUtils. k builds a timestamped LogItem, prints it, and hands it to LogAggregator. e
 * adds throwable details to the parameters, sends the item to the aggregator, prints it, and adds
 * a custom stat event when the sentry flag is on. The public constants also form the envelope that
 * LogAggregator reports under.
 */
package com.velbeno.gateway.pay.logger;

import android.text.TextUtils;

import com.google.common.collect.ImmutableMap;
import com.google.gson.JsonObject;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.logger.CustomStatEvent;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.utils.GatewayPayUtils;
import com.velbeno.gateway.pay.utils.Gsons;
import com.velbeno.gateway.pay.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public class PayLogger {
  public static final String KEY_LOG_ID = "KSPAY_KEY_LOG";
  public static final String SCENARIO_KEY = "CLIENT_KEY_BIZSCENERIO";
  public static final String BUSINESS = "KSPaySdk";
  public static final String BIZ = "pay";
  private static final String ERROR_KEY = "ClientBusinessErrorLog";

  public static void v(String tag, String msg, Map<String, Object> extraParams) {
    LogUtils.v(emptyIfNull(getMsg(tag, msg, extraParams)));
  }

  public static void i(String tag, String msg) {
    i(tag, msg, null);
  }

  public static void i(String tag, String msg, String key, Object value) {
    // ImmutableMap.of rejects null keys and duplicate keys. Null values are turned into the string
    // "null" first, so they get through.
    i(tag, msg, ImmutableMap.of(key, emptyIfNull(value)));
  }

  public static void i(String tag, String msg, String key1, Object value1, String key2,
      Object value2) {
    i(tag, msg, ImmutableMap.of(key1, emptyIfNull(value1), key2, emptyIfNull(value2)));
  }

  public static void i(String tag, String msg, Map<String, Object> extraParams) {
    LogUtils.i(emptyIfNull(getMsg(tag, msg, extraParams)));
  }

  public static void d(String tag, String msg, Map<String, Object> extraParams) {
    LogUtils.d(emptyIfNull(getMsg(tag, msg, extraParams)));
  }

  public static void w(String tag, String msg, Map<String, Object> extraParams) {
    LogUtils.w(emptyIfNull(getMsg(tag, msg, extraParams)));
  }

  public static void k(String tag, String msg) {
    k(tag, msg, null);
  }

  public static void k(String tag, String msg, String key, Object value) {
    k(tag, msg, ImmutableMap.of(key, emptyIfNull(value)));
  }

  public static void k(String tag, String msg, String key1, Object value1, String key2,
      Object value2) {
    k(tag, msg, ImmutableMap.of(key1, emptyIfNull(value1), key2, emptyIfNull(value2)));
  }

  public static void k(String tag, String msg, Map<String, Object> extraParams) {
    // The item is always printed locally. The aggregator forwards it only when the key logger is
    // enabled.
    LogItem logItem = getLogItem(tag, msg, extraParams);
    LogUtils.i(Gsons.KSPAY_GSON.toJson(logItem));

    LogAggregator.getInstance().log(logItem);
  }

  public static void e(String tag, String msg) {
    e(tag, msg, null, null);
  }

  public static void e(String tag, String msg, Map<String, Object> extraParams) {
    e(tag, msg, null, extraParams);
  }

  public static void e(String tag, String msg, Throwable throwable) {
    e(tag, msg, throwable, null);
  }

  public static void e(String tag, String msg, Throwable throwable,
      Map<String, Object> extraParams) {
    // An empty message is replaced by the throwable's text. The parameters are copied into a
    // HashMap because the overloads pass an ImmutableMap, which would throw on put.
    if (throwable != null) {
      if (TextUtils.isEmpty(msg)) {
        msg = throwable.toString();
      }
      if (extraParams == null) {
        extraParams = new HashMap<>(4);
      } else {
        extraParams = new HashMap<>(extraParams);
      }
      extraParams.put("Throwable", throwable.toString());
      extraParams.put("StackTrace", getStackTrace(throwable));
    }

    // The error goes to the aggregator and always to LogUtils.e. Only the stat event depends on
    // the sentry flag.
    LogAggregator.getInstance().log(getLogItem(tag, msg, extraParams));

    String message = getMsg(tag, msg, extraParams);
    LogUtils.e(message);
    if (PayManager.getInstance().isEnableSentryLogger()) {
      addCustomStatEvent(ERROR_KEY, message);
    }
  }

  public static void e(String tag, String msg, Throwable throwable, String key1, Object value1,
      String key2, Object value2, String key3, Object value3) {
    // Repeating a key among the three pairs makes ImmutableMap.of throw instead of logging.
    e(tag, msg, throwable, ImmutableMap.of(key1, emptyIfNull(value1), key2, emptyIfNull(value2), key3,
        emptyIfNull(value3)));
  }

  public static void e(String tag, String msg, Throwable throwable, String key1, Object value1,
      String key2, Object value2) {
    e(tag, msg, throwable, ImmutableMap.of(key1, emptyIfNull(value1), key2, emptyIfNull(value2)));
  }

  public static void e(String tag, String msg, Throwable throwable, String key, Object value) {
    e(tag, msg, throwable, ImmutableMap.of(key, emptyIfNull(value)));
  }

  public static void addCustomStatEvent(String key, String value) {
    // The event's biz is the fixed "ESHOP", not the BIZ constant. Common params come from
    // LogUtils.
    Azeroth.get().getLogger().addCustomStatEvent(CustomStatEvent.builder()
        .commonParams(LogUtils.getCommonParams())
        .key(key)
        .value(value)
        .biz("ESHOP")
        .build());
  }

  private static String getMsg(String tag, String msg, Map<String, Object> extraParams) {
    return getMsg(tag, msg, extraParams, null);
  }

  /**
   * The timestamp has millisecond precision in the China locale, from a formatter built fresh on
   * each call. paramJson stays unset when there are no parameters.
   */
  private static LogItem getLogItem(String tag, String msg, Map<String, Object> extraParams) {
    LogItem logItem = new LogItem();
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS", Locale.CHINA);
    logItem.ts = format.format(new Date());
    logItem.tag = tag;
    logItem.msg = msg;
    if (extraParams != null) {
      logItem.paramJson = GatewayPayUtils.mapToJsonObject(extraParams);
    }
    return logItem;
  }

  /**
   * keyLogId is added only when non-empty. If building fails partway, the fields added so far are
   * still returned.
   */
  public static String getMsg(String tag, String msg, Map<String, Object> extraParams,
      String keyLogId) {
    JsonObject result = new JsonObject();
    try {
      result.addProperty("business", BUSINESS);
      result.addProperty("biz", BIZ);
      result.addProperty("tag", tag);
      result.addProperty("msg", msg);
      if (extraParams != null) {
        result.add("params", GatewayPayUtils.mapToJsonObject(extraParams));
      }
      if (!TextUtils.isEmpty(keyLogId)) {
        result.addProperty("keyLogId", keyLogId);
      }
    } catch (Exception ignored) {
    }

    return result.toString();
  }

  /**
   * Keeps at most the first ten frames, keyed "1" to "10", each prefixed "at ". A 25-frame trace
   * yields keys 1 through 10 only. Any failure returns what was collected so far.
   */
  private static JSONObject getStackTrace(Throwable throwable) {
    JSONObject result = new JSONObject();
    try {
      StackTraceElement[] stackTrace = throwable.getStackTrace();
      int count = 0;
      for (StackTraceElement traceElement : stackTrace) {
        if (count >= 10) {
          break;
        }
        count += 1;
        result.put(String.valueOf(count), "at " + traceElement);
      }
    } catch (Throwable ignored) {
    }
    return result;
  }

  /**
   * A null value becomes the four-letter string "null", not an empty string.
   */
  public static String emptyIfNull(Object value) {
    return value == null ? "null" : value.toString();
  }
}
