/*
 * Drives a QR code payment screen for one order. It asks the model for a code, renders the code to
 * a bitmap and shows it through the view, then polls the order's scan status every two seconds
 * until payment succeeds or a code expires. Two independent countdowns run on a main-looper
 * handler: a local one that starts with polling, and a server one sized from the interval the
 * gateway returns. All timers share the flags and handler callbacks, so each stop sets its flag
 * first and then removes its runnable. Callers request the code and start status polling as
 * separate calls.
 */
package com.teltatra.sdk.allin.plugin.pay.presenters;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.plugin.pay.KwaiPayManager;
import com.teltatra.sdk.allin.plugin.pay.contracts.QrcodePayContract;
import com.teltatra.sdk.allin.plugin.pay.gateway.bean.GatewayQrPayBean;
import com.teltatra.sdk.allin.plugin.pay.models.QrcodePayModel;
import com.teltatra.sdk.allin.plugin.qrcode.allin.QrCodeManager;

import java.util.List;

public class QrcodePayPresenter implements QrcodePayContract.Presenter {

    private static final String TAG = "QrPay.QrcodePresenter";

    /**
     * Local expiry used when the pay config is in debug mode: 60,000 ms.
     */
    private static final long QRCODE_STAGING_EXPIRED = 1000L * 60;

    /**
     * Default local expiry: 1000 * 60 * 15 = 900,000 ms, or fifteen minutes.
     */
    private static final long QRCODE_ONLINE_EXPIRED = 1000L * 60 * 15;

    /**
     * Delay between status polls, 2,000 ms, counted from when each poll is sent rather than from
     * when it is answered.
     */
    private static final long SCAN_QRCODE_INTERVAL = 1000L * 2;

    private final QrcodePayContract.View mView;

    private final QrcodePayContract.Model mModel;

    /**
     * Bound to the main looper, so every countdown and poll runnable runs on the main thread.
     */
    private final Handler mHandler;

    private long mQrcodeLocalExpired = QRCODE_ONLINE_EXPIRED;
    /**
     * Server expiry in milliseconds, set from each successful code response; zero until then.
     */
    private long mQrcodeServerExpired;

    private Runnable fakeQrcodeExpiredRunnable;
    private Runnable realQrcodeExpiredRunnable;
    private Runnable heartbeatRunnable;

    /**
     * The poll runnable checks this before reposting itself, so clearing it ends the loop even
     * when a poll is already running.
     */
    private boolean isHeartbeatRunning = false;
    private boolean isStopLocalQrcodeExpiry = false;
    private boolean isStopServerQrcodeExpiry = false;

    public QrcodePayPresenter(QrcodePayContract.View view) {
        this.mView = view;
        this.mModel = new QrcodePayModel();
        this.mHandler = new Handler(Looper.getMainLooper());
        if (KwaiPayManager.getInstance().getKwaiPayConfig().getDebug()) {
            mQrcodeLocalExpired = QRCODE_STAGING_EXPIRED;
        }
    }

    @Override
    public void requestQrcodeContent(String orderId, String merchantId) {
        // Falls back to 200 dp, converted to pixels for the encoder, when there is no view to ask.
        int qrcodeSize = DimensionUtil.dp2px(200.0F);
        if (mView != null) {
            mView.showLoadingView();
            qrcodeSize = mView.getQrcodeSize();
        }

        // Cancels the previous local and server countdowns before a new code is requested, so an
        // old timer cannot expire the refreshed code.
        stopLocalQrcodeExpiryCountdown();
        stopServerQrcodeExpiryCountdown();

        final int finalQrcodeSize = qrcodeSize;

        mModel.requestQrcodeContent(orderId, merchantId, new QrcodePayContract.QrcodeContentCallback() {
            @Override
            public void onSuccess(GatewayQrPayBean qrcodeInfo) {
                // An encoder exception is logged and leaves the bitmap null, so it takes the same
                // 10031 failure path as an encoder that returns null.
                Bitmap bitmap = null;
                try {
                    bitmap = QrCodeManager.getInstance().encodeQrcode(
                            qrcodeInfo.getQrcodeUrl(), finalQrcodeSize, finalQrcodeSize);
                } catch (Exception e) {
                    Flog.e(TAG, "encodeQrcode " + e.getMessage());
                }

                if (bitmap == null) {
                    showQrcodeFailed(10031, "二维码加载失败");
                    return;
                }

                // The gateway interval is in seconds; for example, 300 becomes 300,000 ms. A zero
                // or negative value means no server countdown.
                mQrcodeServerExpired = qrcodeInfo.getQrcodeInterval() * 1000L;

                showQrcodeSuccess(bitmap, qrcodeInfo.getQrcodeSupportProviders());
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                showQrcodeFailed(errCode, errMsg);
            }
        });
    }

    @Override
    public void startQueryQrcodeStatus(final String orderId) {
        // The runnable is built once and reused by later calls, so it keeps the order id captured
        // on the first call.
        if (heartbeatRunnable == null) {
            heartbeatRunnable = new Runnable() {
                @Override
                public void run() {
                    requestQueryQrcodeStatus(orderId);
                    if (isHeartbeatRunning) {
                        mHandler.postDelayed(this, SCAN_QRCODE_INTERVAL);
                    }
                }
            };
        }
        startLocalQrcodeExpiryCountdown();
        startHeartbeat();
    }

    private void requestQueryQrcodeStatus(String orderId) {
        mModel.queryQrcodeStatus(orderId, rsp -> {
            int code = rsp.optInt("code");
            int paySuccess = rsp.optInt("data");
            // Payment counts only when the response has code 1 and data 2. optInt yields 0 for a
            // missing key, so such a response counts as unpaid and polling continues.
            if (code == 1 && paySuccess == 2) {
                if (mView != null) {
                    stopLocalQrcodeExpiryCountdown();
                    stopServerQrcodeExpiryCountdown();
                    stopHeartbeat();
                    mView.showPaySuccessView();
                }
            }
        });
    }

    private void showQrcodeSuccess(Bitmap bitmap, List<String> qrcodeSupportProviders) {
        if (mView != null) {
            mView.dismissLoadingView();
            mView.showQrcode(bitmap, qrcodeSupportProviders);

            // The server countdown starts only after the code is on screen, so its length runs
            // from display, not from the request.
            startServerQrcodeExpiryCountdown();
        }
    }

    private void showQrcodeFailed(int errCode, String errMsg) {
        if (mView != null) {
            mView.dismissLoadingView();
            mView.showQrcodeFailed(errCode, errMsg);
        }
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            // Passing null clears every pending runnable on this handler: both countdowns and the
            // next poll.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void startLocalQrcodeExpiryCountdown() {
        isStopLocalQrcodeExpiry = false;
        if (fakeQrcodeExpiredRunnable == null) {
            fakeQrcodeExpiredRunnable = () -> {
                // The flag catches a run already dequeued when stop was called. On expiry, polling
                // stops and the view shows the local-expiry state.
                if (!isStopLocalQrcodeExpiry && mView != null) {
                    stopHeartbeat();
                    mView.showLocalQrcodeExpired();
                }
            };
        }
        mHandler.postDelayed(fakeQrcodeExpiredRunnable, mQrcodeLocalExpired);
    }

    private void startServerQrcodeExpiryCountdown() {
        isStopServerQrcodeExpiry = false;
        // Skipped when the response gave no positive interval, which leaves only the local
        // countdown.
        if (mQrcodeServerExpired > 0) {
            if (realQrcodeExpiredRunnable == null) {
                realQrcodeExpiredRunnable = () -> {
                    if (!isStopServerQrcodeExpiry && mView != null) {
                        stopHeartbeat();
                        mView.showServerQrcodeExpired();
                    }
                };
            }
            mHandler.postDelayed(realQrcodeExpiredRunnable, mQrcodeServerExpired);
        }
    }

    private void stopLocalQrcodeExpiryCountdown() {
        isStopLocalQrcodeExpiry = true;
        if (mHandler == null) {
            return;
        }
        if (fakeQrcodeExpiredRunnable != null) {
            mHandler.removeCallbacks(fakeQrcodeExpiredRunnable);
        }
    }

    private void stopServerQrcodeExpiryCountdown() {
        isStopServerQrcodeExpiry = true;
        if (mHandler == null) {
            return;
        }
        if (realQrcodeExpiredRunnable != null) {
            mHandler.removeCallbacks(realQrcodeExpiredRunnable);
        }
    }

    private void startHeartbeat() {
        isHeartbeatRunning = true;
        if (mHandler != null && heartbeatRunnable != null) {
            mHandler.post(heartbeatRunnable);
        }
    }

    private void stopHeartbeat() {
        isHeartbeatRunning = false;
        if (mHandler != null && heartbeatRunnable != null) {
            mHandler.removeCallbacks(heartbeatRunnable);
        }
    }
}
