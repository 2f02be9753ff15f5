/*
 * Checks that the SDK reports the emulator device type when asked after launch. The local server
 * starts before the test, the app launches with consent agreed, and only then is the build
 * fingerprint replaced and the device type read through commonComp's string call.
 */
package com.teltatra.sdk.allin.plugin.simulator_checker;

import static org.junit.Assert.assertEquals;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;

/**
 * The emulator check as the game asks for the device type: an emulator's build fingerprint makes
 * the device type "1".
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class SimulatorCheckerTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void emulatorFingerprintMakesTheDeviceTypeOne() {
        AllinTestApp.launchAndAgree();
        // The fingerprint changes only after the launch, so the check has to read it when the
        // question comes, not once during start.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        assertEquals("1", AllinSDK.invokeString("commonComp", "getDeviceType", null));
    }
}
