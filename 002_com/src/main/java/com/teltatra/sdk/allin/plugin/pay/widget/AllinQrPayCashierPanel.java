/*
 * Shows the QR payment cashier panel for one order. It reads the order from the bundle, displays
 * the amount and product, and hosts a QrcodePayView that loads the code and reports load and
 * payment events back here. Back, close, the confirm dialog and view dismissal each end in a
 * success or failure report to the result listener, followed by finish. When the panel cannot tell
 * from local state whether the order was paid, it asks the server once before reporting. The back
 * button is shown only when a page sits in front of this panel, and the close button shows
 * otherwise.
 */
package com.teltatra.sdk.allin.plugin.pay.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayManager;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayReport;
import com.teltatra.sdk.allin.plugin.pay.bean.KwaiPayParams;
import com.teltatra.sdk.allin.plugin.pay.bean.PayResultModel;
import com.teltatra.sdk.allin.plugin.pay.interfaces.QrPayCodeStatusListener;
import com.teltatra.sdk.allin.plugin.pay.interfaces.QrPayResultListener;
import com.teltatra.sdk.allin.plugin.pay.request.QrPayRequest;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AllinQrPayCashierPanel extends KwaiFrameView {

    /**
     * Delay in ms between a payment event from the QR view and the automatic success report and
     * close.
     */
    public static final long CLOSE_PAY_COUNTDOWN = 3000L;

    private static final String TAG = "QrPayPanel";

    /**
     * Read from the show_back_btn bundle flag; it picks whether back or close is visible, and
     * whether close finishes with no report.
     */
    private final boolean mHasFrontPage;
    private final KwaiPayParams mPayParams;

    private String mMerchantId;
    private String mOderId;
    private String mMoney;
    private String mSubject;

    /**
     * Starts true and is cleared only by a load failure; it decides the failure code and whether
     * closing asks for confirmation.
     */
    private boolean mLoadQRCodeSuccess = true;

    private TextView mQrPayTitle;

    private QrPayResultListener mQrPayResultListener;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Set when the QR view reports payment; from then on every exit path reports success instead
     * of failure.
     */
    private boolean mPaySuccess = false;

    public AllinQrPayCashierPanel(Bundle bundle) {
        super(bundle);
        this.mHasFrontPage = bundle.getBoolean("show_back_btn");
        this.mPayParams = (KwaiPayParams) bundle.getSerializable("pay_params_bean");

        // Without pay params, the order fields stay null.
        if (mPayParams == null) {
            return;
        }

        mMerchantId = mPayParams.getMerchantId();
        mOderId = mPayParams.getOrderId();
        mSubject = mPayParams.getProductName();
        mMoney = mPayParams.getPrice();
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
    }

    @Override
    protected View onCreateRootView() {
        return LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_pay_ks_qrcode_pay"), null);
    }

    @Override
    public void initView() {
        mQrPayTitle = getRootView().findViewById(ResUtil.getId(getActivity(), "qr_pay_title"));

        ImageView backButton = getRootView().findViewById(ResUtil.getId(getActivity(), "qr_pay_back_btn"));
        backButton.setVisibility(mHasFrontPage ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onBackPressed();
            }
        });

        ImageView closeButton = getRootView().findViewById(ResUtil.getId(getActivity(), "qr_pay_close_btn"));
        closeButton.setVisibility(mHasFrontPage ? View.GONE : View.VISIBLE);
        closeButton.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                KwaiPayReport.reportPayResult("allin_sdk_pay_qrcode_cancel_click", null);
                // Close checks in order: a paid order reports success; with a front page the panel
                // just finishes with no report; a loaded code asks the user to confirm; a failed
                // code reports failure at once with isLocalBackPress true.
                if (mPaySuccess) {
                    onPaySuccess();
                } else {
                    if (mHasFrontPage) {
                        finish();
                    } else {
                        if (mLoadQRCodeSuccess) {
                            showConfirmDialog();
                        } else {
                            onPayFail(true);
                        }
                    }
                }
            }
        });

        TextView amount = getRootView().findViewById(ResUtil.getId(getActivity(), "qr_pay_amount"));
        // The price string is divided by 100 and shown without trailing zeros: "1990" shows as "¥
        // 19.9" and "1000" as "¥ 10", where toPlainString avoids the exponent form 1E+1.
        amount.setText("¥ " + new BigDecimal(mMoney).movePointLeft(2).stripTrailingZeros().toPlainString());

        TextView subject = getRootView().findViewById(ResUtil.getId(getActivity(), "qr_pay_subject"));
        subject.setText("商品：" + mSubject);

        QrcodePayView qrcodePayView = getRootView().findViewById(ResUtil.getId(getActivity(), "qr_pay_view"));
        qrcodePayView.setOnQrPayCodeStatusListener(new QrPayCodeStatusListener() {
            @Override
            public void onQrCodeLoadSuccess() {
                mLoadQRCodeSuccess = true;
            }

            @Override
            public void onQrCodeLoadFailed(String errMessage) {
                mLoadQRCodeSuccess = false;
                mQrPayTitle.setText(LanguageUtil.getString(getActivity(), "allin_kwai_gateway_qr_pay_scan_failed_title"));
            }

            @Override
            public void onPaymentSuccess(String merchantId) {
                mPaySuccess = true;
                // The success report waits CLOSE_PAY_COUNTDOWN. If the user closes first,
                // onPaySuccess runs directly and finish removes this pending call.
                mHandler.postDelayed(() -> onPaySuccess(), CLOSE_PAY_COUNTDOWN);
            }

            @Override
            public void dismiss() {
                // Dismissal from the QR view never queries the server; it relies only on whether a
                // payment event has arrived.
                if (mPaySuccess) {
                    onPaySuccess();
                } else {
                    onPayFail(true);
                }
            }
        });
        qrcodePayView.setData(mOderId, mMerchantId);
        qrcodePayView.loadQrcode();

        KwaiPayReport.reportPayResult("allin_sdk_pay_qrcode_page_show", null);
    }

    @Override
    protected void onBackPressed() {
        KwaiPayReport.reportPayResult("allin_sdk_pay_qrcode_prev_click", null);

        if (mPaySuccess) {
            onPaySuccess();
        } else {
            // With no payment event seen, back asks the server for the order's status before
            // reporting, so a payment made just before leaving is still reported as success.
            requestQrPayStatus();
        }
    }

    private void showConfirmDialog() {
        // from_page 2 tags this dialog's show event; the click events below use type 2 for quit
        // and type 1 for continue.
        Map<String, Object> params = new HashMap<>();
        params.put("from_page", 2);
        KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_cancel_confirm_show", params);

        String message = LanguageUtil.getString(getActivity(), "allin_kwai_gateway_qr_pay_confirm_dialog_message");
        String quitPay = LanguageUtil.getString(getActivity(), "allin_kwai_gateway_qr_pay_confirm_dialog_quit_pay");
        String continuePay = LanguageUtil.getString(getActivity(), "allin_kwai_gateway_qr_pay_confirm_dialog_continue_pay");
        final AllinCommonDialog dialog = new AllinCommonDialog.Builder()
                .setMessage(message)
                .setNegativeButton(quitPay, view -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 2);
                    KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_cancel_confirm_click", map);
                    view.finish();
                    // Quitting closes the dialog and then checks the server, as back does;
                    // continuing only closes the dialog and leaves the panel open.
                    requestQrPayStatus();
                })
                .setPositiveButton(continuePay, view -> {
                    Map<String, Object> map = new HashMap<>();
                    map.put("type", 1);
                    KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_cancel_confirm_click", map);
                    view.finish();
                })
                .create();
        KwaiFrameViewManager.getInstance().add(getActivity(), dialog);
    }

    private void requestQrPayStatus() {
        String host = KwaiPayManager.getInstance().getKwaiPayConfig().getAllinPayHost();
        KwaiHttp.ins().create(QrPayRequest.class)
                .getQrPayStatus(host, mOderId)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>(){

                    @Override
                    public void onResponse(JSONObject json) {
                        // Uses the same rule as the presenter: code 1 with data 2 means paid. Any
                        // other reply, or a network failure, reports failure with isLocalBackPress
                        // false.
                        int state = json.optInt("code");
                        int paySuccess = json.optInt("data");
                        if (state == 1 && paySuccess == 2) {
                            onPaySuccess();
                        } else {
                            onPayFail(false);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException e) {
                        Flog.d(TAG, e.getMessage());
                        onPayFail(false);
                    }
                });
    }

    /**
     * isLocalBackPress is true when the user exits without a server check, and false after a
     * status query. The code is 10031 when the QR code failed to load, and 10001 for a user cancel
     * otherwise.
     */
    private void onPayFail(boolean isLocalBackPress) {
        ThreadUtil.executeUI(() -> {
            if (mQrPayResultListener != null) {
                if (!mLoadQRCodeSuccess) {
                    mQrPayResultListener.payFailed(10031, "二维码加载失败", isLocalBackPress);
                } else {
                    mQrPayResultListener.payFailed(10001, "用户取消二维码支付", isLocalBackPress);
                }
            }
            finish();
        });
    }

    /**
     * Builds a JSON extension of provider, order and product fields and hands it to the listener
     * with the product id and name. If a put fails, the error is logged and whatever was added so
     * far is still sent.
     */
    private void onPaySuccess() {
        // As in onPayFail, the listener call and finish go through ThreadUtil.executeUI, since
        // this method is reached from the network subscriber as well as from clicks and handler
        // runnables.
        ThreadUtil.executeUI(() -> {
            if (mQrPayResultListener != null) {
                JSONObject goodsInfo = new JSONObject();
                try {
                    goodsInfo.put("provider", "qr_pay");
                    goodsInfo.put("paymentType", "qr_pay");
                    goodsInfo.put("merchant_id", mMerchantId);
                    goodsInfo.put("orderId", mOderId);
                    goodsInfo.put("price", mMoney);
                    goodsInfo.put("productName", mSubject);
                    goodsInfo.put("coinName", mPayParams.getCoinName());
                    goodsInfo.put("productDesc", mPayParams.getProductDes());
                    goodsInfo.put("productId", mPayParams.getProductId());
                    goodsInfo.put("productNum", mPayParams.getProductNum());
                    goodsInfo.put("serverId", mPayParams.getServerId());
                } catch (Exception e) {
                    Flog.e(TAG, "generateExtension error", e);
                }
                PayResultModel resultBean = new PayResultModel();
                resultBean.setProductID(mPayParams.getProductId());
                resultBean.setProductName(mPayParams.getProductName());
                resultBean.setExtension(goodsInfo.toString());
                mQrPayResultListener.paySuccess(resultBean);
            }
            finish();
        });
    }

    @Override
    public void finish() {
        super.finish();

        // Clears the delayed success report, so finishing by any other path cannot fire it again
        // after close.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setOnQrPayResultListener(QrPayResultListener qrPayResultListener) {
        mQrPayResultListener = qrPayResultListener;
    }

    @Override
    protected String groupId() {
        return "pay_ks";
    }

    @Override
    protected String viewId() {
        return "qr_pay_panel";
    }
}
