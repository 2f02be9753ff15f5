/*
 * Launches without agreeing and walks both refusal dialogs, then checks that nothing started:
 * Robolectric's process shadow records the kill, the data manager records no agreement and the
 * crash reporter is not initialised. A refusal passed to PrivacyManager afterwards checks the
 * answer the waiting init gives the game.
 */
package com.teltatra.sdk.allin.privacy;

import android.os.Process;

import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.plugin.privacy_cn.PrivacyManager;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;
import com.uqm.crashsight.crashreport.CrashReport;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Init without consent: the launch's init waits on the privacy consent, starts no module while
 * it is refused, and answers a refusal with platform/init -1003.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PrivacyRefusalTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void refusalStartsNoModuleAndAnswersPlatformInitMinus1003() {
        AllinDemoActivity activity = AllinTestApp.launch();
        assertTrue(AllinTestApp.tap(activity, "tv_privacy_negative"));
        // The first refusal only leads to a second confirm, so the process is still alive here.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // The second confirm's refusal ends the process.
        assertTrue(AllinTestApp.tap(activity, "tv_negative"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        // The consent flag stays false after a full refusal.
        assertFalse(AllinDataManager.getInstance().isPrivacyAgree());
        assertFalse(CrashReport.isInited());

        // A refusal the privacy plugin reports to the waiting init is answered to the game.
        PrivacyManager.getIns().setPrivacyState(activity, false);
        AllinTestApp.idle();
        assertTrue(activity.getResults().toString(), activity.getResults().contains(
                "platform/init {\"code\":-1003,\"msg\":\"privacy refused, allinsdk module forbid\",\"data\":{}}"));
        // Even after the refusal is answered, the crash reporter stays uninitialised.
        assertFalse(CrashReport.isInited());
    }
}
