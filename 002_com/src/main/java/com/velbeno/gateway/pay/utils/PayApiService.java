/*
 * Retrofit interface of the two order calls, both sent as form-encoded POSTs. Each returns an
 * Observable of the GatewayPayResponse envelope, and Gson fills its data as CreatePayOrderResponse
 * or QueryPayResponse. ServiceUtils builds the implementation against the pay host.
 */
package com.velbeno.gateway.pay.utils;

import com.velbeno.gateway.pay.response.CreatePayOrderResponse;
import com.velbeno.gateway.pay.response.GatewayPayResponse;
import com.velbeno.gateway.pay.response.QueryPayResponse;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The pay server's order calls; a null field is left out of the form.
 */
public interface PayApiService {

  /**
   * The paths have no leading '/', so they resolve under the base URL's own path rather than at
   * the host root. Callers pass positional strings, so two swapped arguments would send values
   * under the wrong form keys with no compile error.
   */
  @FormUrlEncoded
  @POST("pay/gateway/order/create")
  Observable<GatewayPayResponse<CreatePayOrderResponse>> createPayOder(
      @Field("token") String token,
      @Field("merchant_id") String merchantId,
      @Field("out_order_no") String outOrderNo,
      @Field("provider") String provider,
      @Field("payment_method") String paymentMethod,
      @Field("channel_type") String channelType,
      @Field("bank_card_token") String bankCardToken,
      @Field("bank_card_pay_type") String bankCardPayType,
      @Field("verify_password_token") String verifyPasswordToken,
      @Field("card_type_code") String cardTypeCode,
      @Field("bank_code") String bankCode,
      @Field("family_card_no") String familyCardNo,
      @Field("activity_discount_code") String activityDiscountCode,
      @Field("client_type") String clientType,
      @Field("fast_payment_info") String fastPaymentInfo,
      @Field("verify_token") String verifyToken,
      @Field("bio_token_type") String bioTokenType,
      @Field("verify_token_type") String verifyTokenType,
      @Field("sign_policy_info") String signPolicyInfo,
      @Field("pay_extra") String payExtra,
      @Field("attach") String attach,
      @Field("pay_attach") String payAttach);

  /**
   * Takes only the token and the two order ids, and the order's state comes back in the
   * QueryPayResponse data.
   */
  @FormUrlEncoded
  @POST("pay/gateway/order/query")
  Observable<GatewayPayResponse<QueryPayResponse>> queryPayResult(
      @Field("token") String token,
      @Field("merchant_id") String merchantId,
      @Field("out_order_no") String outOrderNo);
}
