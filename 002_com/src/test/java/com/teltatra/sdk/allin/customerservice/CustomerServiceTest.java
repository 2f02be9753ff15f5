package com.teltatra.sdk.allin.customerservice;

import android.os.Looper;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.data.AllinSDKGameData;
import com.teltatra.sdk.allin.core.data.AllinSDKUserData;
import com.teltatra.sdk.allin.core.eventbus.KwaiEventBus;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The customService module: the VIP service is offered after a logged-in role update that the
 * server confirms; pages are refused before login.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class CustomerServiceTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    @Test
    public void vipServiceIsOfferedOnceTheServerConfirmsTheRole() throws Exception {
        AllinTestApp.launchAndAgree();
        AllinDataManager.getInstance().clear();
        assertFalse(AllinSDK.invokeBool("customService", "isVipCustomService", null));

        AllinSDKUserData user = new AllinSDKUserData();
        user.parseJson(new JSONObject("{\"game_id\":\"g42\",\"game_token\":\"t42\"}"));
        AllinDataManager.getInstance().updateUserData(user);
        AllinSDKGameData role = new AllinSDKGameData();
        role.roleId = "r7";
        role.updateTiming = "0";
        AllinDataManager.getInstance().updateGameData(role);
        KwaiEventBus.buildEvent().setTag("platform_role_update").post();

        boolean vip = false;
        for (int i = 0; i < 100 && !vip; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            vip = AllinSDK.invokeBool("customService", "isVipCustomService", null);
        }
        assertTrue(vip);
    }

    @Test
    public void pagesAreRefusedBeforeLoginOrWithoutAConfiguredPage() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        AllinDataManager.getInstance().clear();
        assertFalse(AllinSDK.invokeBool("customService", "isSupportCustomServicePage", null));
        AllinSDK.invoke("customService", "showCustomServicePage", new java.util.HashMap<>());
        assertTrue(activity.getResults().toString(), activity.getResults().toString().contains(
                "customService/showCustomServicePage {\"code\":70000,"));
    }
}
