package com.teltatra.sdk.allin.plugin.share;

import static org.junit.Assert.assertTrue;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Share through the share module: requests without share data or with an empty picture are
 * refused (30002), a named platform the tree does not hold answers 30000.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class ShareManagerTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    private static String share(AllinDemoActivity activity, String platform, Map<String, Object> shareData) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        if (shareData != null) {
            params.put("shareData", shareData);
        }
        int before = activity.getResults().size();
        AllinSDK.invoke("share", "share", params);
        AllinTestApp.idle();
        return activity.getResults().subList(before, activity.getResults().size()).toString();
    }

    @Test
    public void invalidRequestsAndAbsentPlatformsEndInTheirCodes() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        String noData = share(activity, "qq", null);
        assertTrue(noData, noData.contains("share/share") && noData.contains("30002"));

        Map<String, Object> picture = new HashMap<>();
        picture.put("shareType", 3);
        picture.put("title", "t");
        String noImage = share(activity, "weibo", picture);
        assertTrue(noImage, noImage.contains("30002"));

        Map<String, Object> web = new HashMap<>();
        web.put("shareType", 1);
        web.put("url", "https://example.invalid/page");
        String absent = share(activity, "facebook", web);
        assertTrue(absent, absent.contains("30000"));
    }
}
