/*
 * Shared constants for gateway payment: an int success code, string result codes, and the key
 * names for the gateway order id and input parameters.
 */
package com.teltatra.sdk.allin.plugin.pay.gateway.params;

public class KwaiGatewayPayConstant {

    public static final int SUCCESS = 1;
    public static final String CODE_RESULT_ERROR = "RESULT_ERROR";
    public static final String CODE_UNKNOWN = "UNKNOWN";
    public static final String CODE_SUCCESS = "SUCCESS";
    public static final String CODE_FAILURE = "FAILURE";
    public static final String CODE_CANCEL = "CANCEL";

    public static final String KEY_GATEWAY_ORDER_ID = "gateway_order_id";
    public static final String KEY_GATEWAY_INPUT_PARAMS = "gateway_input_params";
}
