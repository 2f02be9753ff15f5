/*
 * Model side of the QR-code pay contract, with two independent requests. requestQrcodeContent asks
 * the gateway host for a QR code through KwaiHttp's QrPayRequest and turns the GatewayQrPayBean
 * into callback success or failure. queryQrcodeStatus polls the allin pay host for an order's scan
 * status with its own OkHttp client. It parses the body as JSON and delivers it on the UI thread.
 * Both methods accept a null callback and then drop the result.
 */
package com.teltatra.sdk.allin.plugin.pay.models;

import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttpConfig;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiOKHttpManager;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Call;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Callback;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.OkHttpClient;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Request;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Response;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayManager;
import com.teltatra.sdk.allin.plugin.pay.contracts.QrcodePayContract;
import com.teltatra.sdk.allin.plugin.pay.gateway.bean.GatewayQrPayBean;
import com.teltatra.sdk.allin.plugin.pay.request.QrPayRequest;

import java.io.IOException;
import java.util.Collections;

import org.json.JSONObject;

public class QrcodePayModel implements QrcodePayContract.Model {

    private static final String TAG = "QrPay.QrcodeModel";


    @Override
    public void requestQrcodeContent(String orderId, String merchantId, QrcodePayContract.QrcodeContentCallback callback) {

        String host = KwaiPayManager.getInstance().getKwaiPayConfig().getGatewayPayHost();
        QrPayRequest request = KwaiHttp.ins().create(QrPayRequest.class);

        request.generatePayQr(host, orderId, merchantId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GatewayQrPayBean>() {
                    @Override
                    public void onResponse(GatewayQrPayBean response) {
                        if (callback == null) {
                            return;
                        }
                        if (response.isSuccess()) {
                            callback.onSuccess(response);
                        } else {
                            // A rejected bean becomes the fixed code 10062 carrying the server's
                            // msg. That msg may be null when the response has no "msg".
                            callback.onFailed(10062, response.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        if (callback != null) {
                            // Every transport failure keeps the exception's error code. The
                            // message is replaced with a fixed prompt to check the network and
                            // retry.
                            callback.onFailed(exception.getErrorCode(), "网络错误，请检查网络连接后重试");
                        }
                    }
                });
    }

    @Override
    public void queryQrcodeStatus(String outTradeNo, QrcodePayContract.QueryQrcodeStatusCallback callback) {

        KwaiHttpConfig.Builder httpConfigBuilder = new KwaiHttpConfig.Builder();
        // Each status query builds a separate client from this config and an empty map. It does
        // not use the KwaiHttp instance that requestQrcodeContent goes through.
        httpConfigBuilder.setCallTimeout(2);
        KwaiHttpConfig httpConfig = httpConfigBuilder.build();

        OkHttpClient client = KwaiOKHttpManager.ins().createOKHttpClient(httpConfig, Collections.emptyMap());

        String url = KwaiPayManager.getInstance().getKwaiPayConfig().getAllinPayHost() + "/api/order/scan/status?outTradeNo=" + outTradeNo;
        Request request = KwaiOKHttpManager.getDefaultRequestBuild()
                .url(url)
                .get()
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {

            // A transport failure is only logged. The callback is not called, so the caller gets
            // nothing for this poll.
            @Override
            public void onFailure(Call call, IOException e) {
                Flog.d(TAG, "requestUnionPlatformConfig onFailure:" + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status, an empty body or unparseable JSON all end without calling the
                // callback. Of these, only parse errors are logged.
                if (response.isSuccessful()) {
                    String body = response.body().string();
                    if (!TextUtils.isEmpty(body)) {
                        try {
                            JSONObject object = new JSONObject(body);
                            Flog.d(TAG, "queryQrcodeStatus response=" + object);
                            // Parsing runs on OkHttp's worker thread, and only the callback is
                            // posted to the UI thread. The null check happens at delivery time.
                            ThreadUtil.executeUI(() -> {
                                if (callback != null)
                                    callback.onResult(object);
                            });
                        } catch (Exception e) {
                            Flog.d(TAG, "服务端数据异常" + e.getMessage());
                        }
                    }
                }
            }
        });
    }


}
