/*
 * Declares the view, model, presenter and callback roles for the screen where a logged-in user
 * approves a scanned log-in code. The presenter drives the view's loading and result calls, and
 * the model returns the server outcome through AcceptCallback as a code and a message.
 */
package com.teltatra.sdk.allin.channel.ks.scan_qrcode.contracts;

public class ScanQrcodeAllowLoginContract {

    public interface View {

        void showLoadingView();

        void dismissLoadingView();

        void loginSuccess();

        void showToastTips(int result, String error_msg);

    }

    public interface Model {

        /**
         * 登录接口
         *
         * @param qrcode                扫码内容
         * @param bSupportsRefreshToken 是否保存token
         * @param callback              接口回调
         */
        void requestScanAccept(String qrcode, boolean bSupportsRefreshToken, AcceptCallback callback);

    }

    public interface Presenter {

        /**
         * 登录接口
         *
         * @param qrcode                扫码内容
         * @param bSupportsRefreshToken 是否保存token
         */
        void requestScanAccept(String qrcode, boolean bSupportsRefreshToken);

    }

    public interface AcceptCallback {

        void onResult(int result, String errorMsg);

    }

}
