/*
 * Publishes analytics events to Rubas and builds the dimension maps they carry. Each publish is
 * also sent through PayLogger.k, so the same event enters the key-log and aggregation path.
 * Dimension maps are built from a payment result or a PaymentInfo. The toMap overloads add one to
 * three extra pairs on top of the PaymentInfo dimensions.
 */
package com.velbeno.gateway.pay.logger;

import com.kwai.soc.arch.rubas.base.Rubas;
import com.velbeno.gateway.pay.params.KsPayResultModel;
import com.velbeno.gateway.pay.params.PaymentInfo;
import com.velbeno.gifshow.util.IfNotNull;
import com.velbeno.utility.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class RubasUtils {
  public static void publish(String eventName, Map<String, Object> dimension) {
    Rubas.publish(eventName, dimension);

    // The event is mirrored as a key log under tag "Rubas", with the event name as the message and
    // the dimensions as its parameters.
    PayLogger.k("Rubas", eventName, dimension);
  }

  public static Map<String, Object> getDimensionMap(KsPayResultModel result, String merchantId, String cashierType) {
    // merchant_id comes from the argument. provider, payment_method and channel_type are always
    // put, read through IfNotNull.map. cashier_type is added only when non-empty.
    Map<String, Object> dimension = new HashMap<>();
    dimension.put("merchant_id", merchantId);
    dimension.put("provider", IfNotNull.map(result, r -> r.mProvider));
    dimension.put("payment_method", IfNotNull.map(result, r -> r.mPaymentMethod));
    dimension.put("channel_type", IfNotNull.map(result, r -> r.mChannelType));
    if (!TextUtils.isEmpty(cashierType)) {
      dimension.put("cashier_type", cashierType);
    }
    return dimension;
  }

  public static Map<String, Object> getDimensionMap(PaymentInfo paymentInfo, String cashierType) {
    // Same keys as the result-based overload, but the merchant id is read from paymentInfo too.
    Map<String, Object> dimension = new HashMap<>();
    dimension.put("merchant_id", IfNotNull.map(paymentInfo, p -> p.mMerchantId));
    dimension.put("provider", IfNotNull.map(paymentInfo, p -> p.mProvider));
    dimension.put("payment_method", IfNotNull.map(paymentInfo, p -> p.mPaymentMethod));
    dimension.put("channel_type", IfNotNull.map(paymentInfo, p -> p.mChannelType));
    if (!TextUtils.isEmpty(cashierType)) {
      dimension.put("cashier_type", cashierType);
    }
    return dimension;
  }

  public static Map<String, Object> toMap(PaymentInfo paymentInfo, String key1, Object value1) {
    // A null cashier type leaves cashier_type out. Extra pairs are put last, so a key such as
    // "provider" overwrites the derived value.
    Map<String, Object> dimension = getDimensionMap(paymentInfo, null);
    dimension.put(key1, value1);
    return dimension;
  }

  public static Map<String, Object> toMap(PaymentInfo paymentInfo, String key1, Object value1, String key2, Object value2) {
    Map<String, Object> dimension = getDimensionMap(paymentInfo, null);
    dimension.put(key1, value1);
    dimension.put(key2, value2);
    return dimension;
  }

  public static Map<String, Object> toMap(PaymentInfo paymentInfo, String key1, Object value1, String key2, Object value2, String key3, Object value3) {
    Map<String, Object> dimension = getDimensionMap(paymentInfo, null);
    dimension.put(key1, value1);
    dimension.put(key2, value2);
    dimension.put(key3, value3);
    return dimension;
  }
}
