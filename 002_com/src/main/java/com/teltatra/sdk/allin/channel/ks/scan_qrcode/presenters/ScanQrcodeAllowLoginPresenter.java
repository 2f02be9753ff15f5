/*
 * Connects the approval screen to its model. It shows the loading state, asks the model to accept
 * the code, and on the callback hides the loading state and sends the result either to
 * loginSuccess or to an error toast. The model is created in the constructor, so each presenter
 * owns its own instance.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode.presenters;

import com.teltatra.sdk.allin.channel.ks.scan_qrcode.contracts.ScanQrcodeAllowLoginContract;
import com.teltatra.sdk.allin.channel.ks.scan_qrcode.models.ScanQrcodeAllowLoginModel;

public class ScanQrcodeAllowLoginPresenter implements ScanQrcodeAllowLoginContract.Presenter {

    private final static String TAG = "AutoLoginPresenter";

    private final ScanQrcodeAllowLoginContract.View mView;
    private final ScanQrcodeAllowLoginContract.Model mModel;

    public ScanQrcodeAllowLoginPresenter(ScanQrcodeAllowLoginContract.View view) {
        mView = view;
        mModel = new ScanQrcodeAllowLoginModel();
    }

    @Override
    public void requestScanAccept(String qrcode, boolean bSupportsRefreshToken) {
        if (mView != null)
            mView.showLoadingView();
        mModel.requestScanAccept(qrcode, bSupportsRefreshToken, new ScanQrcodeAllowLoginContract.AcceptCallback() {
            @Override
            public void onResult(int result, String errorMsg) {
                // With no view, the result is dropped and the loading state is left as it is.
                if (null == mView) {
                    return;
                }

                mView.dismissLoadingView();

                // Only 1 counts as success. For example, the 0 read from a body with no result
                // goes to showToastTips.
                if (result == 1) {
                    mView.loginSuccess();
                } else {
                    mView.showToastTips(result, errorMsg);
                }
            }
        });
    }
}
