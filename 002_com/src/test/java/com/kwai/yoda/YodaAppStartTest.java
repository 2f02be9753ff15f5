package com.kwai.yoda;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kwai.middleware.azeroth.Azeroth2;
import com.kwai.yoda.kernel.YodaV2;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The container as the app's start inits it: the pay gateway's Yoda.get().minimumInit(null) and
 * init with the default config, in a JVM of its own (the container inits once per process).
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowNativeActivity.class)
public class YodaAppStartTest {
  @BeforeClass
  public static void startServer() {
    AllinTestServer.start();
  }

  @Test
  public void appStartInitsTheContainerThroughThePayGateway() {
    AllinTestApp.launchAndAgree();
    assertTrue(YodaV2.INSTANCE.getHasInit());
    assertNotNull(YodaV2.INSTANCE.getBridgeHolder().getYodaFunction("tool", "checkAppInstalled"));
    assertNotNull(Yoda.get().getOfflinePackageHandler());
    // the launcher started before the container's first look at the app's life
    assertTrue(Azeroth2.INSTANCE.isAppInForeground());
  }
}
