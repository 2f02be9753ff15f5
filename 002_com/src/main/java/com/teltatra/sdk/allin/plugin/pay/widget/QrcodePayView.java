/*
 * Displays a payment QR code for one order and switches between the code, a load-failure panel, an
 * expiry overlay with a refresh action, and a pay-success panel. The caller sets the order and
 * merchant ids with setData, may register a status listener, then calls loadQrcode, which passes
 * the request to the presenter built with this view. The contract methods below change the
 * display, report an event through KwaiPayReport and notify the listener if one is set. When the
 * view is detached, the presenter's onDestroy is called.
 */
package com.teltatra.sdk.allin.plugin.pay.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickListener;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.LanguageUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.widget.AllinLoadingViewManager;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayReport;
import com.teltatra.sdk.allin.plugin.pay.contracts.QrcodePayContract;
import com.teltatra.sdk.allin.plugin.pay.interfaces.QrPayCodeStatusListener;
import com.teltatra.sdk.allin.plugin.pay.presenters.QrcodePayPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QrcodePayView extends LinearLayout implements QrcodePayContract.View {

    private static final String TAG = "QrcodePayView";

    private ImageView mIvPayQrcode;
    private QrcodePayPresenter mPresenter;
    /**
     * Order id from setData, used both to request the code and to start status queries; it is null
     * until setData runs.
     */
    private String mOderId;
    private String mMerchantId;
    private RelativeLayout mQRPayContent;
    private TextView mAlipayIcon;
    private View mIconPadding;
    private TextView mWechatIcon;
    private TextView mPayTips;
    private TextView mLoadQRCodeFailedMessage;
    private TextView mBackToGame;
    /**
     * The failure, success and refresh views stay null until their stubs are first inflated, so
     * every use checks for null or inflates first.
     */
    private View mQRCodeLoadInflate;
    private View mPaySuccessInflate;
    private View mRefreshQrcodeView;
    /**
     * An inflated ViewStub is removed from its parent and cannot be inflated again, so the expiry
     * methods check getParent before inflating.
     */
    private ViewStub mQrcodeRefreshStub;
    private QrPayCodeStatusListener mQrPayCodeStatusListener;

    public QrcodePayView(Context context) {
        this(context, null);
    }

    public QrcodePayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QrcodePayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing attachToRoot true makes the layout's views children of this LinearLayout, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_pay_ks_qrcode_pay_view"), this, true);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mQRPayContent = findViewById(ResUtil.getId(context, "qr_pay_content"));
        mIvPayQrcode = findViewById(ResUtil.getId(context, "iv_pay_qrcode"));
        mQrcodeRefreshStub = findViewById(ResUtil.getId(context, "vs_qrcode_refresh"));
        mAlipayIcon = findViewById(ResUtil.getId(context, "qr_pay_alipay_icon"));
        mIconPadding = findViewById(ResUtil.getId(context, "icon_padding"));
        mWechatIcon = findViewById(ResUtil.getId(context, "qr_pay_wechat_icon"));
        mPayTips = findViewById(ResUtil.getId(context, "qr_pay_tip"));
        mLoadQRCodeFailedMessage = findViewById(ResUtil.getId(context, "load_qr_code_failed_message"));
        // The failure message and the back button stay hidden until the failure or success state
        // shows them.
        mLoadQRCodeFailedMessage.setVisibility(GONE);
        mBackToGame = findViewById(ResUtil.getId(context, "qr_pay_back_to_game"));
        mBackToGame.setVisibility(GONE);
        mBackToGame.setOnClickListener(new SingleClickListener() {
            @Override
            protected void onSingleClick(View v) {
                // 返回游戏
                KwaiPayReport.reportPayResult("allin_sdk_pay_qrcode_return_click", null);
                // Without a listener, the click only sends the report and nothing is dismissed.
                if (mQrPayCodeStatusListener != null) {
                    mQrPayCodeStatusListener.dismiss();
                }
            }
        });
        mPresenter = new QrcodePayPresenter(this);
    }

    /**
     * Call this before loadQrcode; otherwise null ids are passed to the presenter.
     */
    public void setData(String oderId, String merchantId) {
        this.mOderId = oderId;
        this.mMerchantId = merchantId;
    }

    public void loadQrcode() {
        mPresenter.requestQrcodeContent(mOderId, mMerchantId);
    }

    public void setOnQrPayCodeStatusListener(QrPayCodeStatusListener listener) {
        mQrPayCodeStatusListener = listener;
    }

    @Override
    public void showLoadingView() {
        AllinLoadingViewManager.getInstance().showLoadingView();
    }

    @Override
    public void dismissLoadingView() {
        AllinLoadingViewManager.getInstance().dismissLoadingView();
    }

    @Override
    public int getQrcodeSize() {
        // Converts the dimension resource to pixels; the cast truncates any fraction.
        return (int) getResources().getDimension(ResUtil.getDimen(getContext(), "allin_teltatra_200px"));
    }

    @Override
    public void showQrcode(Bitmap qrcodeBitmap, List<String> supportPays) {
        // Hides any refresh overlay or success panel left from an earlier state, so a reloaded
        // code is not covered.
        if (mRefreshQrcodeView != null) {
            mRefreshQrcodeView.setVisibility(GONE);
        }
        if( mPaySuccessInflate != null) {
            mPaySuccessInflate.setVisibility(GONE);
        }
        // Status queries start only when a bitmap arrives. The icons, the listener call and the
        // success report with result 1 run even when the bitmap is null.
        if (qrcodeBitmap != null && mIvPayQrcode != null) {
            mIvPayQrcode.setImageBitmap(qrcodeBitmap);
            mPresenter.startQueryQrcodeStatus(mOderId);
        }
        showPayIcon(supportPays);
        if (mQrPayCodeStatusListener != null) {
            mQrPayCodeStatusListener.onQrCodeLoadSuccess();
        }

        // 扫码请求成功上报事件
        Map<String, Object> extraParams = new HashMap<>();
        extraParams.put("result", 1);
        KwaiPayReport.reportPayResult("allin_sdk_pay_qrcode_load_result", extraParams);
    }

    private void showPayIcon(List<String> supportPays) {
        // With a null or empty list, the icons and the tip keep their current state.
        if (supportPays == null || supportPays.isEmpty()) {
            return;
        }
        List<String> payWay = new ArrayList<>();
        if (supportPays.contains("ALIPAY")) {
            payWay.add("支付宝");
            mAlipayIcon.setVisibility(VISIBLE);
        } else {
            mAlipayIcon.setVisibility(GONE);
        }
        if (supportPays.contains("WECHAT")) {
            payWay.add("微信");
            mWechatIcon.setVisibility(VISIBLE);
        } else {
            mWechatIcon.setVisibility(GONE);
        }
        // 只有一种支付方式时隐藏图标间隔
        if (payWay.size() == 2) {
            mAlipayIcon.setVisibility(VISIBLE);
        } else {
            mIconPadding.setVisibility(GONE);
        }
        // The matching labels are joined with "/". ["ALIPAY","WECHAT"] gives "支付宝/微信" and
        // ["WECHAT"] gives "微信". Unknown codes are skipped, so if none match, an empty string is
        // inserted into the localized template.
        String tips = String.format(LanguageUtil.getString(getContext(), "allin_kwai_gateway_qr_pay_scan_tips"), TextUtils.join("/", payWay));
        mPayTips.setText(tips);
    }

    @Override
    public void showQrcodeFailed(int code, String errorMsg) {
        // The try block means a layout or resource error is logged instead of thrown to the
        // presenter.
        try {
            // The stub is looked up on every call but inflated only the first time; after that,
            // the saved view is reused.
            ViewStub viewStub = findViewById(ResUtil.getId(getContext(), "qr_code_load_failed_stub"));
            if (mQRCodeLoadInflate == null) {
                mQRCodeLoadInflate = viewStub.inflate();
            }
            mQRCodeLoadInflate.setVisibility(VISIBLE);
            if( mPaySuccessInflate != null) {
                mPaySuccessInflate.setVisibility(GONE);
            }
            mQRPayContent.setVisibility(GONE);
            mPayTips.setVisibility(GONE);
            mBackToGame.setVisibility(VISIBLE);
            mLoadQRCodeFailedMessage.setVisibility(VISIBLE);
            mLoadQRCodeFailedMessage.setText(errorMsg);
            if (mQrPayCodeStatusListener != null) {
                mQrPayCodeStatusListener.onQrCodeLoadFailed(errorMsg);
            }

            // 加载二维码失败上报
            Map<String, Object> extraParams = new HashMap<>();
            // Unlike a successful load, which reports result 1, a failure reports the given code
            // and message.
            extraParams.put("result", code);
            extraParams.put("error_msg", errorMsg);
            KwaiPayReport.reportPayResult("allin_sdk_pay_qrcode_load_result", extraParams);
        } catch (Exception e) {
            Flog.e(TAG, "showQrcodeFailed error", e);
        }
    }

    @Override
    public void showLocalQrcodeExpired() {
        if (mRefreshQrcodeView == null && mQrcodeRefreshStub.getParent() != null) {
            mRefreshQrcodeView = mQrcodeRefreshStub.inflate();
        }
        if (mRefreshQrcodeView != null) {
            mRefreshQrcodeView.setVisibility(VISIBLE);
            // A new click listener replaces the old one each time the code expires.
            mRefreshQrcodeView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    // 界面隐藏，二维码仍在，只刷新轮询接口，等待校验是否支付成功
                    mRefreshQrcodeView.setVisibility(GONE);
                    if (mQrPayCodeStatusListener != null) {
                        // Only polling restarts here and the bitmap is kept, so the listener is
                        // told the code is usable again.
                        mQrPayCodeStatusListener.onQrCodeLoadSuccess();
                    }
                    if (mIvPayQrcode != null) {
                        mPresenter.startQueryQrcodeStatus(mOderId);
                    }
                }
            });
        }
    }

    @Override
    public void showServerQrcodeExpired() {
        if (mRefreshQrcodeView == null && mQrcodeRefreshStub.getParent() != null) {
            mRefreshQrcodeView = mQrcodeRefreshStub.inflate();
        }
        if (mRefreshQrcodeView != null) {
            mRefreshQrcodeView.setVisibility(VISIBLE);
            mRefreshQrcodeView.setOnClickListener(new SingleClickListener() {
                @Override
                protected void onSingleClick(View view) {
                    // 二维码和轮询都失效，重新获取二维码和刷新轮询
                    mPresenter.requestQrcodeContent(mOderId, mMerchantId);
                }
            });
        }
    }

    @Override
    public void showPaySuccessView() {
        try {
            ViewStub viewStub = findViewById(ResUtil.getId(getContext(), "qr_pay_success_stub"));
            if (mPaySuccessInflate == null) {
                mPaySuccessInflate = viewStub.inflate();
            }
            mPaySuccessInflate.setVisibility(VISIBLE);
            mQRPayContent.setVisibility(GONE);
            mPayTips.setVisibility(GONE);
            mBackToGame.setVisibility(VISIBLE);
            KwaiPayReport.reportPayResult("allin_sdk_pay_qrcode_pay_success", null);// 支付成功上报
            if (mQrPayCodeStatusListener != null) {
                // The listener receives the merchant id, not the order id.
                mQrPayCodeStatusListener.onPaymentSuccess(mMerchantId);
            }
        } catch (Exception e) {
            Flog.e(TAG, "showPaySuccessView error", e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The same presenter instance remains in mPresenter after onDestroy.
        super.onDetachedFromWindow();
        mPresenter.onDestroy();
    }
}
