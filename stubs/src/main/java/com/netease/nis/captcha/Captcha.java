// Stand-in for the NetEase captcha SDK (com.netease.nis.captcha): validate() passes at once
// (no-sense mode) and hands the listener a validate token made from the captcha id, then closes.
package com.netease.nis.captcha;

public class Captcha {
    public enum CloseType {
        USER_CLOSE, TIP_CLOSE, VERIFY_SUCCESS_CLOSE
    }

    private static final Captcha INSTANCE = new Captcha();
    private CaptchaConfiguration configuration;
    private int count;

    public static Captcha getInstance() {
        return INSTANCE;
    }

    public Captcha init(CaptchaConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }

    /**
     * Passes in any mode, at once; the captcha SDK shows its check and answers later.
     */
    public void validate() {
        CaptchaListener l = configuration.listener;
        l.onReady();
        count++;
        l.onValidate("true", configuration.captchaId + "-validate-" + count, "ok");
        l.onClose(CloseType.VERIFY_SUCCESS_CLOSE);
    }
}
