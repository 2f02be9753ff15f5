/*
 * Shows a cashier panel that lists payment options for one order, lets the user pick one and
 * starts payment, then reports the outcome to a UnifiedPayResultListener set with
 * setOnPayResultListener. initView first runs initData, which reads the KwaiPayParams and the
 * option list from the panel's Bundle and may append a scan-to-pay option. It then binds the
 * amount, the product name and a PayOptionAdapter over the same option list. Tapping a row updates
 * mSelectPayOption. The confirm button opens an AllinQrPayCashierPanel for QRCODE and hands other
 * providers to GateWayPayManager.startKsPay. Success closes the panel, back or close goes through
 * a quit-or-continue dialog, and each step sends an analytics event through KwaiPayReport.
 */
package com.teltatra.sdk.allin.plugin.pay.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.ToastManager;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameView;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.base.allinbase.views.view.AllinCommonDialog;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayReport;
import com.teltatra.sdk.allin.plugin.pay.bean.KwaiPayParams;
import com.teltatra.sdk.allin.plugin.pay.bean.PayOptionBean;
import com.teltatra.sdk.allin.plugin.pay.bean.PayResultModel;
import com.teltatra.sdk.allin.plugin.pay.gateway.GateWayPayManager;
import com.teltatra.sdk.allin.plugin.pay.interfaces.GatewayPayResultListener;
import com.teltatra.sdk.allin.plugin.pay.interfaces.QrPayResultListener;
import com.teltatra.sdk.allin.plugin.pay.interfaces.UnifiedPayResultListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AllinUnifiedCashierPanel extends KwaiFrameView {
    private static final String TAG = "AllinUnifiedCashierPanel";

    /**
     * Options in display order; this same list object is handed to the adapter, so its contents
     * are exactly what the list renders.
     */
    private final List<PayOptionBean> mPaymentOptions = new ArrayList<>();
    /**
     * Index of the chosen row; starts at 0 to match the adapter's default, so the first option is
     * both checked and selected.
     */
    private int mSelectedPosition = 0;

    /**
     * Price string from the pay params, shown with its decimal point moved two places left and
     * passed unchanged into the result extension.
     */
    private String mMoney;
    private String mSubject;
    /**
     * Currently chosen option; stays null when initData finds nothing at mSelectedPosition, and
     * then the confirm button does nothing.
     */
    private PayOptionBean mSelectPayOption;

    private TextView mBtnConfirmPay;

    private KwaiPayParams mPayParams;

    private UnifiedPayResultListener mUnifiedPayResultListener;

    public AllinUnifiedCashierPanel(Bundle bundle) {
        super(bundle);
    }

    @Override
    protected View onCreateRootView() {
        View rootView = LayoutInflater.from(getActivity()).inflate(ResUtil.getLayout(getActivity(), "allin_teltatra_pay_ks_cashier_widget"), null);
        return rootView;
    }

    @Override
    protected void initView() {
        // Must run before the views are bound, since the amount, the name and the list below read
        // the fields it fills.
        initData();

        View rootView = getRootView();
        ImageView mIbClose = rootView.findViewById(ResUtil.getId(getActivity(), "btn_close"));
        mIbClose.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                onBackPressed();
            }
        });

        TextView productAmountTv = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_product_amount"));
        // Moves the point two places left and drops trailing zeros, e.g. "1990" becomes 19.9 and
        // "10000" becomes 100; toPlainString keeps stripTrailingZeros from printing 1E+2.
        productAmountTv.setText("¥ " + new BigDecimal(mMoney).movePointLeft(2).stripTrailingZeros().toPlainString());

        TextView productNameTv = getRootView().findViewById(ResUtil.getId(getActivity(), "tv_product_name"));
        productNameTv.setText("商品：" + mSubject);

        ListView listView = rootView.findViewById(ResUtil.getId(getActivity(), "lv_payment_method"));
        PayOptionAdapter adapter = new PayOptionAdapter(getActivity(), mPaymentOptions);
        listView.setAdapter(adapter);
        // Keeps the panel's selection and the adapter's checked row in step, then reports which
        // provider was picked.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedPosition = position;
            adapter.setSelectedPosition(position);
            mSelectPayOption = mPaymentOptions.get(mSelectedPosition);

            Map<String, Object> params = new HashMap<>();
            params.put("pay_method", mSelectPayOption.getProvider());
            KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_channel_click", params);
        });

        mBtnConfirmPay = rootView.findViewById(ResUtil.getId(getActivity(), "btn_confirm_pay"));
        mBtnConfirmPay.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // With no selection the tap is ignored and no click event is reported.
                if (mSelectPayOption == null) {
                    return;
                }
                final String provider = mSelectPayOption.getProvider();
                // Scan-to-pay goes to a separate panel instead of the gateway.
                if ("QRCODE".equals(provider)) {
                    showQrPayPanel();
                } else {
                    // WeChat payment needs the app with this package name installed; without it
                    // the user is told to choose another method and no click is reported.
                    if ("WECHAT".equals(provider) && !ApkUtil.appInstalled(getActivity(), "com.tencent.mm")) {
                        ToastManager.showToast(getActivity(),  "微信未安装，请使用其他支付方式");
                        return;
                    }

                    // Disabled and relabeled while the gateway call is pending so a second payment
                    // cannot start; onPayFailed restores it.
                    mBtnConfirmPay.setEnabled(false);
                    mBtnConfirmPay.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_cashier_paying_text"));

                    final String paymentMethod = mSelectPayOption.getPaymentMethod();
                    Flog.d(TAG, "startKsPay provider=" + provider + " paymentMethod=" + paymentMethod);

                    GateWayPayManager.getInstance().startKsPay(getActivity(), provider, paymentMethod, mPayParams, new GatewayPayResultListener() {
                        @Override
                        public void onPaySuccess(String provider, String orderId, String merchantId) {
                            // On success the listener gets a PayResultModel built from this order,
                            // then the panel closes.
                            AllinUnifiedCashierPanel.this.onCallbackPaySuccess(provider, orderId, merchantId);
                            finish();
                        }

                        @Override
                        public void onPayFailed(int errCode, String errMsg) {
                            // On failure the panel stays open with the button re-enabled, and the
                            // error is shown as the message followed by the code in brackets.
                            mBtnConfirmPay.setEnabled(true);
                            mBtnConfirmPay.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_cashier_confirm_pay_text"));

                            ToastManager.showToast(getActivity(), errMsg + " [" + errCode + "]");
                        }
                    });
                }

                // Reached on both the QR and the gateway paths, but not after the early returns
                // above.
                Map<String, Object> params = new HashMap<>();
                params.put("pay_methods", provider);
                KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_pay_click", params);
            }
        });

        reportCashierShow();
    }

    /**
     * Reports the shown providers as a comma-joined string, e.g. ALIPAY,WECHAT,QRCODE, with the
     * first option as the preselected one; on an empty list get(0) throws, which is caught and
     * only logged.
     */
    private void reportCashierShow() {
        try {
            List<String> paymethods = new ArrayList<>();
            for (PayOptionBean bean : mPaymentOptions) {
                paymethods.add(bean.getProvider());
            }

            Map<String, Object> params = new HashMap<>();
            params.put("pay_methods", TextUtils.join(",", paymethods));
            params.put("selected_pay_method", mPaymentOptions.get(0).getProvider());

            KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_show", params);
        } catch (Exception e) {
            Flog.e(TAG, "reportCashierShow error", e);
        }
    }

    private void initData() {
        // Returns early when there are no params or no KwaiPayParams, leaving the list empty and
        // mSelectPayOption null.
        if (getParams() == null) {
            return;
        }

        Bundle bundle = getParams();
        mPayParams = (KwaiPayParams) bundle.getSerializable("pay_params_bean");
        if (mPayParams == null) {
            return;
        }

        mSubject = mPayParams.getProductName();
        mMoney = mPayParams.getPrice();

        JSONObject orderDataJson = mPayParams.getOrderDataJson();

        // Options passed in replace any existing ones; a missing list leaves the current contents
        // unchanged.
        ArrayList<PayOptionBean> payOptions = bundle.getParcelableArrayList("pay_options");
        if (payOptions != null) {
            mPaymentOptions.clear();
            mPaymentOptions.addAll(payOptions);
        }

        // optBoolean yields false when the key is absent, so the QR option is appended, as the
        // last entry, only when the order data turns it on.
        boolean enableScanToPay = orderDataJson.optBoolean("enableScanToPay");
        if (enableScanToPay){
            mPaymentOptions.add(new PayOptionBean("QRCODE", "扫码支付", ""));
        }

        // With no options at all the panel reports error 10015 and closes at once.
        if (mPaymentOptions.isEmpty()) {
            if (mUnifiedPayResultListener != null){
                mUnifiedPayResultListener.onPayFailed(10015, "没有可用的支付方式");
            }
            finish();
            return;
        }

        // The bounds check guards the initial pick; with the default 0 this selects the first
        // option.
        if (mSelectedPosition < mPaymentOptions.size()) {
            mSelectPayOption = mPaymentOptions.get(mSelectedPosition);
        }
    }

    /**
     * Opens the QR cashier on top of this panel with the same pay params and a back button, and
     * locks the confirm button until the QR panel reports back.
     */
    private void showQrPayPanel() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("show_back_btn", true);
        bundle.putSerializable("pay_params_bean", mPayParams);

        AllinQrPayCashierPanel qrPayCashierPanel = new AllinQrPayCashierPanel(bundle);
        qrPayCashierPanel.setOnQrPayResultListener(new QrPayResultListener() {

            @Override
            public void paySuccess(PayResultModel payResultModel) {
                if (mUnifiedPayResultListener != null){
                    mUnifiedPayResultListener.onPaySuccess(payResultModel);
                }
                finish();
            }

            @Override
            public void payFailed(int code, String message, boolean needCloseAll) {
                // needCloseAll forwards the failure and closes this panel too; otherwise the
                // failure stays local and the user can choose again.
                if (needCloseAll){
                    if (mUnifiedPayResultListener != null){
                        mUnifiedPayResultListener.onPayFailed(code, message);
                    }
                    finish();
                }

                // Runs on every failure so the button is usable again if this panel is still
                // shown.
                mBtnConfirmPay.setEnabled(true);
                mBtnConfirmPay.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_cashier_confirm_pay_text"));
            }
        });
        KwaiFrameViewManager.getInstance().add(getActivity(), qrPayCashierPanel);

        mBtnConfirmPay.setEnabled(false);
        mBtnConfirmPay.setText(LanguageUtil.getString(getActivity(), "allin_teltatra_cashier_paying_text"));
    }

    private void onCallbackPaySuccess(String provider, String orderId, String merchantId) {
        if (mUnifiedPayResultListener != null) {
            mUnifiedPayResultListener.onPaySuccess(generatePayResultModel(provider, orderId, merchantId));
        }
    }

    /**
     * Packs the order details into a JSON extension string, with provider filling both provider
     * and paymentType; a failing put is logged and the fields added so far are still used.
     */
    private PayResultModel generatePayResultModel(String provider, String orderId, String merchantId) {
        JSONObject ext = new JSONObject();
        try {
            ext.put("provider", provider);
            ext.put("paymentType", provider);
            ext.put("merchant_id", merchantId);
            ext.put("orderId", orderId);
            ext.put("price", mMoney);
            ext.put("productName", mSubject);
            ext.put("coinName", mPayParams.getCoinName());
            ext.put("productDesc", mPayParams.getProductDes());
            ext.put("productId", mPayParams.getProductId());
            ext.put("productNum", mPayParams.getProductNum());
            ext.put("serverId", mPayParams.getServerId());
        } catch (Exception e) {
            Flog.e(TAG, "generateExtension error", e);
        }

        PayResultModel payResultModel = new PayResultModel();
        payResultModel.setProductID(mPayParams.getProductId());
        payResultModel.setProductName(mPayParams.getProductName());
        payResultModel.setExtension(ext.toString());
        return payResultModel;
    }

    @Override
    protected void onBackPressed() {
        KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_cancel_click", null);
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        Map<String, Object> params = new HashMap<>();
        params.put("from_page", 1);
        KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_cancel_confirm_show", params);

        final String message = LanguageUtil.getString(getActivity(), "allin_kwai_gateway_qr_pay_confirm_dialog_message");
        final String quitPay = LanguageUtil.getString(getActivity(), "allin_kwai_gateway_qr_pay_confirm_dialog_quit_pay");
        final String continuePay = LanguageUtil.getString(getActivity(), "allin_kwai_gateway_qr_pay_confirm_dialog_continue_pay");
        // Quit reports type 2, closes the dialog, sends error 10001 to the listener and closes the
        // panel; continue reports type 1 and only closes the dialog.
        AllinCommonDialog commonDialog = new AllinCommonDialog.Builder()
                .setMessage(message)
                .setNegativeButton(quitPay, dialog -> {
                    Map<String, Object> p = new HashMap<>();
                    p.put("type", 2);
                    KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_cancel_confirm_click", p);

                    dialog.finish();

                    if (mUnifiedPayResultListener != null){
                        mUnifiedPayResultListener.onPayFailed(10001, "支付取消");
                    }
                    finish();
                })
                .setPositiveButton(continuePay, dialog -> {
                    Map<String, Object> p = new HashMap<>();
                    p.put("type", 1);
                    KwaiPayReport.reportPayResult("allin_sdk_pay_cashier_cancel_confirm_click", p);

                    dialog.finish();
                })
                .create();
        KwaiFrameViewManager.getInstance().add(getActivity(), commonDialog);
    }

    public void setOnPayResultListener(UnifiedPayResultListener payResultListener) {
        this.mUnifiedPayResultListener = payResultListener;
    }

    @Override
    protected String groupId() {
        return "pay_ks";
    }

    @Override
    protected String viewId() {
        return "cashier_panel";
    }

}
