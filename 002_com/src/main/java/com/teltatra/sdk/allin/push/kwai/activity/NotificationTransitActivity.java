/*
 * Relays a tap on a push notification: it starts the app's launch intent from KwaiPushUtil,
 * reports a CLICK action through NotificationUtil with the originContent extra (an empty string
 * when absent), and then closes itself.
 */
package com.teltatra.sdk.allin.push.kwai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.push.common.NotificationUtil;
import com.teltatra.sdk.allin.push.common.PushConstants;
import com.teltatra.sdk.allin.push.kwai.util.KwaiPushUtil;

public class NotificationTransitActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Flog.d("KwaiPush", "NotificationTransitActivity onCreate");
        try {
            Intent intent = getIntent();
            intent.getStringExtra("channel");
            String originContent = intent.getStringExtra("originContent");
            Intent launchIntent = KwaiPushUtil.getLaunchIntent(getApplicationContext());
            // Clear-top plus single-top reuses a running instance of the launch activity instead
            // of stacking a new copy.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(launchIntent);
            Flog.d("KwaiPush", "点击监听:" + launchIntent);
            NotificationUtil.onNotificationCallback(PushConstants.PushAction.CLICK,
                    originContent == null ? "" : originContent);
        } catch (Exception e) {
        }
        // Runs after the try block, so the activity closes even when launching or reporting threw.
        finish();
    }
}
