/*
 * Handles a tap on a local notification posted by NotificationHelper.showNotification. It starts
 * the app's own launcher activity, reports a click for the pushId extra, passes the payload extra
 * (an empty string when absent) to NotificationUtil as a CLICK action, and then finishes.
 */
package com.teltatra.sdk.allin.push.local;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.push.common.NotificationUtil;
import com.teltatra.sdk.allin.push.common.PushConstants;

public class LocalNotificationTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flog.d("LocalPush", "NotificationTransitActivity onCreate");
        try {
            Intent intent = getIntent();
            String payLoad = intent.getStringExtra("payload");
            PackageManager packageManager = this.getPackageManager();
            String packName = this.getPackageName();
            // getLaunchIntentForPackage returns null when the package has no launcher activity;
            // the resulting exception falls into the catch and skips both reports.
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packName);
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
            Flog.d("LocalPush", "点击监听:" + launchIntent);
            // A missing pushId extra is reported as 0.
            LocalPushImpl.getInstance().reportClick(intent.getIntExtra("pushId", 0));
            NotificationUtil.onNotificationCallback(PushConstants.PushAction.CLICK,
                    payLoad == null ? "" : payLoad);
        } catch (Exception e) {
        }
        finish();
    }
}
