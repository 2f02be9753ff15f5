// Stand-in for the QQ Connect SDK (com.tencent.tauth), which no registry serves: only the members the share plugin calls.

package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Installed when the QQ app's package is present. A share records its params and answers done
 * at once (no QQ app to hand them to); results passed back through onActivityResultData are read
 * from the intent's "result" extra: "cancel" or an error text, else complete.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;

    private static boolean sPermissionGranted;
    /** The params of the last share, and whether it went to QZone. */
    public static Bundle lastShareParams;
    public static boolean lastShareToQzone;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, false, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, true, listener);
    }

    private void share(Bundle params, boolean qzone, IUiListener listener) {
        lastShareParams = params;
        lastShareToQzone = qzone;
        if (listener != null) {
            listener.onComplete(null);
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        String result = data == null ? null : data.getStringExtra("result");
        if (resultCode == Activity.RESULT_CANCELED || "cancel".equals(result)) {
            listener.onCancel();
        } else if (result != null && !"complete".equals(result)) {
            listener.onError(new UiError(-1, result, null));
        } else {
            listener.onComplete(null);
        }
        return true;
    }
}
