package com.teltatra.sdk.allin.plugin.privacy_cn;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.plugin.privacy_cn.sp.PrivacyStateManager;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The privacy agreement as the privacy module shows it at launch: a refusal brings the second
 * confirm, whose "agree" reopens the agreement; agreeing there stores consent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class PrivacyManagerTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void refusalAsksAgainAndAgreementIsStored() {
        // Consent given by earlier tests in this sandbox is withdrawn first.
        PrivacyStateManager.getInstance().setPrivacyState(RuntimeEnvironment.getApplication(), false);
        AllinDemoActivity activity = AllinTestApp.launch();
        assertFalse(PrivacyManager.getIns().getPrivacyState(activity));
        assertTrue(AllinTestApp.tap(activity, "tv_privacy_negative"));
        assertTrue(AllinTestApp.tap(activity, "tv_positive"));
        assertTrue(AllinTestApp.tap(activity, "tv_privacy_positive"));
        assertTrue(PrivacyManager.getIns().getPrivacyState(activity));
        assertTrue(activity.getResults().toString(), activity.getResults().toString().contains("privacy/showPrivacy"));
    }
}
