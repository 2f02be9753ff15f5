/*
 * Runs the checks and lookups before a purchase and ends by creating a server order. pay rejects
 * rapid repeats, logged-out users and an empty product id. selectProduct then finds the product in
 * the cached list, fetching the list through the pay template when the cache is empty, and asks
 * the template for channel extra data. Finally createOrder posts everything to the pay host. Each
 * step hands off asynchronously, and every outcome reaches the same ICallback, either as the
 * filled PayModel or as a code and message. The single instance keeps no state between calls.
 */
package com.teltatra.sdk.allin.platform.allin;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.platform.PlatformCode;
import com.teltatra.sdk.allin.platform.PlatformTemplate;
import com.teltatra.sdk.allin.platform.allin.beans.InternalProductDetail;
import com.teltatra.sdk.allin.platform.allin.pay.PayModel;
import com.teltatra.sdk.allin.platform.listener.ICallback;
import com.teltatra.sdk.allin.platform.request.ICreateOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Turns the game's pay params into a PayModel: checks them, picks the product from the product
 * list and creates the server order.
 */
public class PayManager {
    private static final String TAG = "PayManager";

    private PayManager() {
    }

    private static final class Holder {
        private static final PayManager INS = new PayManager();
    }

    public static PayManager INS() {
        return Holder.INS;
    }

    public void pay(Map<String, Object> params, PlatformTemplate payTemplate, ICallback<PayModel> callback) {
        // Checked first, so a repeated tap is refused before login state or params are examined.
        if (SingleClickUtils.isFastClick("platform", "pay")) {
            callback.onError(PlatformCode.CODE_PAY_FREQUENTLY, "pay too frequently");
            return;
        }
        if (!AllinDataManager.getInstance().isLoginSuccess()) {
            callback.onError(PlatformCode.CODE_UN_LOGIN, "user un login");
            return;
        }
        final PayModel payModel = new PayModel(params);
        if (TextUtils.isEmpty(payModel.getPayProductId())) {
            callback.onError(PlatformCode.CODE_PAY_PARAMS_ERROR, "productId is empty");
            return;
        }
        List<InternalProductDetail> products = ProductListManager.getInstance().getInternalProductDetails();
        // A null cache and an empty cache are treated alike: both fall through to the fetch below.
        if (products != null && !products.isEmpty()) {
            selectProduct(payModel, products, payTemplate, callback);
            return;
        }
        // No list yet: fetch it the same way getProductList does, then go on.
        payTemplate.getProductListWithCallback(new ICallback<List<InternalProductDetail>>() {
            @Override
            public void onSuccess(List<InternalProductDetail> result) {
                selectProduct(payModel, result, payTemplate, callback);
            }

            @Override
            public void onError(int code, String msg) {
                // The template's own error code is dropped and replaced with
                // PAY_ERROR_PRODUCT_IS_EMPTY; its message is kept in the text.
                callback.onError(PlatformCode.PAY_ERROR_PRODUCT_IS_EMPTY, "get product list error: " + msg);
            }
        });
    }

    private void selectProduct(PayModel payModel, List<InternalProductDetail> products, PlatformTemplate payTemplate, ICallback<PayModel> callback) {
        // Also guards the fetched list, since a successful fetch can still return null or an empty
        // list.
        if (products == null || products.isEmpty()) {
            callback.onError(PlatformCode.PAY_ERROR_PRODUCT_IS_EMPTY, "product list is empty");
            return;
        }
        InternalProductDetail selected = null;
        for (InternalProductDetail product : products) {
            // Exact, case-sensitive match on product id, and the first matching entry wins if ids
            // repeat. Calling equals on the pay id is fine here because pay has already rejected a
            // null or empty id.
            if (payModel.getPayProductId().equals(product.getProductId())) {
                selected = product;
                break;
            }
        }
        if (selected == null) {
            callback.onError(PlatformCode.CODE_PAY_PAY_PRODUCT_NOT_EXIST, "product not exist: " + payModel.getPayProductId());
            return;
        }
        payModel.setSelectProductDetail(selected);
        // The channel list is computed from the same list the product was chosen from, which may
        // be the freshly fetched list rather than the cache.
        payModel.setSupportedPayChannelList(ProductListManager.getInstance()
                .getSupportedPayChannelList(payModel.getPayProductId(), products));
        // createOrder runs inside the template's callback, so order creation waits until the
        // channel hands over its extra data.
        payTemplate.getChannelOrderExtraData(extraData -> createOrder(payModel, extraData, callback));
    }

    private void createOrder(PayModel payModel, Map<String, String> extraData, ICallback<PayModel> callback) {
        Map<String, String> body = new HashMap<>();
        body.put("app_id", AllinDataManager.getInstance().getAppId());
        body.put("game_id", AllinDataManager.getInstance().getUserData().getSdkUserId());
        body.put("game_token", AllinDataManager.getInstance().getUserData().getSdkToken());
        body.put("channel", AllinDataManager.getInstance().getChannel());
        body.put("product_id", payModel.getPayProductId());
        body.put("currency_type", payModel.getPayCurrencyType());
        body.put("role_id", payModel.getPayRoleId());
        body.put("server_id", payModel.getPayServerId());
        body.put("notify_url", payModel.getPayNotifyUrl());
        body.put("extension", payModel.getPayExtension());
        body.put("sign", payModel.getPaySign());
        body.put("third_party_trade_no", payModel.getPayThirdPartyTradeNo());
        // Extra data is merged last, so a channel key equal to a standard one, such as "channel",
        // replaces the standard value.
        if (extraData != null) {
            body.putAll(extraData);
        }
        KwaiHttp.ins().create(ICreateOrder.class).createOrder(AllinHostConstant.getINS().getHostPay(), body)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jsonObject) {
                        int result = jsonObject.optInt("result");
                        JSONObject data = jsonObject.optJSONObject("data");
                        // Success requires result 1 and a data object. Otherwise the server's
                        // result becomes the error code; for example, result 0 with no error_msg
                        // gives onError(0, "").
                        if (result != 1 || data == null) {
                            callback.onError(result, jsonObject.optString("error_msg"));
                            return;
                        }
                        // The whole data object is stored on the model in its string form before
                        // success is reported.
                        payModel.setOrderData(data.toString());
                        Flog.d(TAG, "createOrder orderId=" + payModel.getOrderId());
                        callback.onSuccess(payModel);
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        callback.onError(PlatformCode.CODE_PAY_EXCEPTION_ERROR, "create order error: " + e.getMessage());
                    }
                });
    }
}
