/*
 * Declares, without any implementation, the contracts of a view–model–presenter split for a
 * QR-code payment screen. The presenter is given a provider and payment method, and asks the model
 * for QR content. The model answers through QrcodeContentCallback with either a GatewayQrPayBean
 * or a failure code and message. Payment status is queried by order id, and the result arrives as
 * a JSONObject through QueryQrcodeStatusCallback. The view exposes loading, the QR bitmap with its
 * tip lines, failure, expiry on the client or the server, and success.
 */
package com.teltatra.sdk.allin.plugin.pay.contracts;

import android.graphics.Bitmap;

import com.teltatra.sdk.allin.plugin.pay.gateway.bean.GatewayQrPayBean;

import java.util.List;

import org.json.JSONObject;

/**
 * 二维码支付契约类
 */
public class QrcodePayContract {

    public interface View {

        void showLoadingView();

        void dismissLoadingView();

        void showQrcode(Bitmap bitmap,List<String> tips);

        void showQrcodeFailed(int code, String message);

        int getQrcodeSize();

        //客户端生成的二维码过期了，需重新生成二维码
        void showLocalQrcodeExpired();

        //服务器判定二维码过期（支付页面过期）
        void showServerQrcodeExpired();

        // 显示支付成功视图
        void showPaySuccessView();
    }


    public interface Model {

        void requestQrcodeContent(String provider, String paymentMethod, QrcodeContentCallback callback);

        /**
         * 查询支付结果
         * @param callback 查询完成Obj json
         */
        void queryQrcodeStatus(String orderId, QrcodePayContract.QueryQrcodeStatusCallback callback);

    }

    public interface Presenter {

        void requestQrcodeContent(String provider, String paymentMethod);

        //开始扫码轮询
        void startQueryQrcodeStatus(String orderId);

        void onDestroy();
    }

    public interface QrcodeContentCallback {

        /**
         * Delivers the gateway's QR payment data when the content request succeeds.
         */
        void onSuccess(GatewayQrPayBean result);

        /**
         * Delivers a numeric error code and a message instead of a result.
         */
        void onFailed(int code, String message);

    }

    public interface QueryQrcodeStatusCallback {

        /**
         * @param data 查询结果
         */
        void onResult(JSONObject data);

    }
}
