/*
 * Each test launches the demo activity through AllinTestApp with consent given. It sends
 * "share"/"share" calls through AllinSDK.invoke with a params map of "platform" and "shareData",
 * and reads the replies the demo activity collects in getResults. The QQ and Weibo tests install
 * the platform package in the shadow package manager and follow the started intent into the
 * platform's share activity, built with Robolectric. They then check the success reply and what
 * the static fields Tencent.lastShareParams and WBAPIFactory.lastMessage hold.
 */
package com.teltatra.sdk.allin.plugin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.teltatra.sdk.allin.core.AllinSDK;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.share.qq.QQShareActivity;
import com.teltatra.sdk.allin.plugin.share.qq.QQShareManager;
import com.teltatra.sdk.allin.plugin.share.weibo.WeiboShareActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Share through the share module: requests without share data or with an empty picture are
 * refused (30002), a named platform the tree does not hold answers 30000; a web page shared to
 * an installed QQ or Weibo goes through the platform's share activity and succeeds.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class ShareManagerTest {

    /**
     * Starts AllinTestServer once, before any test in the class launches the demo activity.
     */
    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    /**
     * Returns, as a string, only the replies added during this one call. shareData is left out
     * when null, so the no-data case has no key at all rather than a null value.
     */
    private static String share(AllinDemoActivity activity, String platform, Map<String, Object> shareData) {
        Map<String, Object> params = new HashMap<>();
        params.put("platform", platform);
        if (shareData != null) {
            params.put("shareData", shareData);
        }
        // The size before the call marks where this call's replies begin. For example, before = 3
        // and a size of 4 afterwards gives subList(3, 4), the one new reply.
        int before = activity.getResults().size();
        AllinSDK.invoke("share", "share", params);
        // Idling lets replies posted to the main thread reach the list before it is read.
        AllinTestApp.idle();
        return activity.getResults().subList(before, activity.getResults().size()).toString();
    }

    @Test
    public void invalidRequestsAndAbsentPlatformsEndInTheirCodes() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // No shareData at all is expected to give 30002 together with the "share/share" path.
        String noData = share(activity, "qq", null);
        assertTrue(noData, noData.contains("share/share") && noData.contains("30002"));

        Map<String, Object> picture = new HashMap<>();
        // shareType 3 with a title but no image key is expected to be refused with 30002.
        picture.put("shareType", 3);
        picture.put("title", "t");
        String noImage = share(activity, "weibo", picture);
        assertTrue(noImage, noImage.contains("30002"));

        Map<String, Object> web = new HashMap<>();
        web.put("shareType", 1);
        web.put("url", "https://example.invalid/page");
        // The web data here is complete, so only the platform name "facebook" can cause the
        // expected 30000.
        String absent = share(activity, "facebook", web);
        assertTrue(absent, absent.contains("30000"));
    }

    @Test
    public void webShareToAnInstalledQqGoesThroughItsActivityAndSucceeds() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // A PackageInfo carrying Tencent.QQ_PACKAGE makes QQ appear installed. The test then waits
        // until QQShareManager has built its API object before sharing.
        PackageInfo qq = new PackageInfo();
        qq.packageName = Tencent.QQ_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(qq);
        PluginTestSupport.await(() -> QQShareManager.getInstance().getQQApi() != null);

        Map<String, Object> web = new HashMap<>();
        web.put("shareType", 1);
        web.put("title", "Join me");
        web.put("url", "https://example.invalid/invite?c=42");
        web.put("image", "https://example.invalid/invite.png");
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "qq");
        params.put("shareData", web);
        AllinSDK.invoke("share", "share", params);
        AllinTestApp.idle();
        // The next started activity is expected to be QQShareActivity, and the failure message
        // carries the replies so far.
        Intent handedOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(activity.getResults().toString(), handedOn != null && QQShareActivity.class.getName().equals(handedOn.getComponent().getClassName()));
        // Robolectric does not launch the activity itself, so it is built from the handed-on
        // intent and setup drives its lifecycle; the success reply is expected after this.
        Robolectric.buildActivity(QQShareActivity.class, handedOn).setup();
        AllinTestApp.idle();

        // Replies are matched as text, so this looks for the method path followed by JSON starting
        // with code 1.
        assertTrue(activity.getResults().toString(), activity.getResults().toString().contains("share/share {\"code\":1,"));
        // The url and image of the share data are expected under targetUrl and imageUrl in the
        // params Tencent last received.
        assertEquals("https://example.invalid/invite?c=42", Tencent.lastShareParams.getString("targetUrl"));
        assertEquals("https://example.invalid/invite.png", Tencent.lastShareParams.getString("imageUrl"));
    }

    @Test
    public void webShareToAnInstalledWeiboGoesThroughItsActivityAndSucceeds() {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = WBAPIFactory.WEIBO_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(weibo);

        Map<String, Object> web = new HashMap<>();
        web.put("shareType", 1);
        web.put("title", "Join me");
        web.put("content", "Level 30 reached");
        web.put("url", "https://example.invalid/invite?c=43");
        Map<String, Object> params = new HashMap<>();
        params.put("platform", "weibo");
        params.put("shareData", web);
        // Instead of waiting for an API object, this waits until isSupportSharePlatform answers
        // true for the same params once the package is installed.
        PluginTestSupport.await(() -> AllinSDK.invokeBool("share", "isSupportSharePlatform", params));
        AllinSDK.invoke("share", "share", params);
        AllinTestApp.idle();
        Intent handedOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(activity.getResults().toString(), handedOn != null && WeiboShareActivity.class.getName().equals(handedOn.getComponent().getClassName()));
        Robolectric.buildActivity(WeiboShareActivity.class, handedOn).setup();
        // The success reply is awaited here rather than checked after a single idle, as it may
        // arrive later.
        PluginTestSupport.await(() -> activity.getResults().toString().contains("share/share {\"code\":1,"));
        // The title is expected on the WebpageObject held as the media object of the message the
        // Weibo API last received.
        assertEquals("Join me", ((WebpageObject) WBAPIFactory.lastMessage.mediaObject).title);
    }
}
