/*
 * Stateless helpers of the pay flow. They share only the KSPAY_GSON instance and read the pay
 * config through PayManager's singleton, and no call keeps state for the next one.
 */
package com.velbeno.gateway.pay.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velbeno.gateway.pay.api.KwaiPayConfig;
import com.velbeno.gateway.pay.api.PayManager;
import com.velbeno.gateway.pay.params.PaymentInfo;

import java.util.List;
import java.util.Map;

public final class GatewayPayUtils {

  private GatewayPayUtils() {
  }

  /**
   * Values become JSON through Gson; a value Gson cannot write is kept as its text.
   */
  public static JsonObject mapToJsonObject(Map<String, Object> map) {
    JsonObject jsonObject = new JsonObject();
    // A null map gives an empty object, never null, so callers can always add to the result or
    // serialize it.
    if (map == null) {
      return jsonObject;
    }
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      Object value = entry.getValue();
      JsonElement element;
      try {
        // A JsonElement value goes in unchanged. Other values go through toJsonTree, which turns a
        // null value into JsonNull.
        element = value instanceof JsonElement ? (JsonElement) value
            : Gsons.KSPAY_GSON.toJsonTree(value);
      } catch (Exception e) {
        // When serializing a value throws an Exception, for example for a type Gson cannot
        // reflect, that entry becomes a JSON string of its String.valueOf text, so one bad value
        // does not lose the whole map.
        element = Gsons.KSPAY_GSON.toJsonTree(String.valueOf(value));
      }
      jsonObject.add(entry.getKey(), element);
    }
    return jsonObject;
  }

  public static String getUrlWithoutQuery(String url) {
    if (url == null) {
      return null;
    }
    int end = url.length();
    int query = url.indexOf('?');
    if (query >= 0) {
      end = query;
    }
    // The cut is at whichever of '?' or '#' comes first. For example, "a/b?q#f" and "a/b#f?q" both
    // give "a/b", and a URL with neither comes back whole.
    int fragment = url.indexOf('#');
    if (fragment >= 0 && fragment < end) {
      end = fragment;
    }
    return url.substring(0, end);
  }

  public static boolean listIsEmpty(List<?> list) {
    return list == null || list.isEmpty();
  }

  /**
   * Native PAP pay needs native 2.0 on; a union pay (bank card) order also needs its own switch.
   */
  public static boolean enableNativePapPay(PaymentInfo paymentInfo) {
    KwaiPayConfig config = PayManager.getInstance().getKwaiPayConfig();
    // No config, no payment info, or native 2.0 switched off each turn native PAP pay off.
    if (config == null || paymentInfo == null || !config.enableNative2_0()) {
      return false;
    }
    // The provider name is compared without case, and every other provider needs only the native
    // 2.0 switch.
    if ("UNIONPAY".equalsIgnoreCase(paymentInfo.getProvider())) {
      return config.enableUnionPapNative2_0();
    }
    return true;
  }
}
