/*
 * Reads KsPayResultModel from JSON text with the shared Gson. The response form parses pay_result
 * through the string form and then patches the model, so it gives null whenever the string form
 * does.
 */
package com.velbeno.gateway.pay.utils;

import com.velbeno.gateway.pay.params.KsPayResultModel;
import com.velbeno.gateway.pay.response.CreatePayOrderResponse;
import com.velbeno.utility.TextUtils;

public final class KsPayResultModelParser {

  private KsPayResultModelParser() {
  }

  /**
   * The model in payResult, or null when it is empty or no JSON object.
   */
  public static KsPayResultModel parseFrom(String payResult) {
    if (TextUtils.isEmpty(payResult)) {
      return null;
    }
    // Malformed text makes Gson throw. The exception is caught and logged, so bad server data
    // gives null instead of a crash.
    try {
      return Gsons.KSPAY_GSON.fromJson(payResult, KsPayResultModel.class);
    } catch (Exception e) {
      LogUtils.e("KsPayResultModelParser parse failed: " + e.getMessage());
      return null;
    }
  }

  /**
   * The response's pay_result; its pay code and message default to the response's code and msg.
   */
  public static KsPayResultModel parseFrom(CreatePayOrderResponse response) {
    if (response == null) {
      return null;
    }
    KsPayResultModel model = parseFrom(response.mPayResult);
    if (model != null) {
      // Fields are filled only when empty, so the values inside pay_result win. For example,
      // pay_result "{}" with code SUCCESS gives mPayCode SUCCESS and mPayMsg equal to the
      // response's msg.
      if (TextUtils.isEmpty(model.mPayCode)) {
        model.mPayCode = response.mCode;
      }
      if (TextUtils.isEmpty(model.mPayMsg)) {
        model.mPayMsg = response.mMsg;
      }
    }
    return model;
  }
}
