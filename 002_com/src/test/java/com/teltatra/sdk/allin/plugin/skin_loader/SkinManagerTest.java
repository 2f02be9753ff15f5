/*
 * Feeds the skin loader a corrupt file and checks two outcomes: the failure is reported as a hive
 * event, and the layout lookup through ResUtil still returns the app's own id. The reported helper
 * scans the stored hive rows. The test polls it with PluginTestSupport.await because the event is
 * written some time after loadSkin returns.
 */
package com.teltatra.sdk.allin.plugin.skin_loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ContentValues;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.hive.db.DBHelper;
import com.teltatra.sdk.allin.plugin.hive.internal.HiveTrackerInternal;
import com.teltatra.sdk.allin.plugin.skin_loader.utils.SkinUtils;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Dynamic skins with the skin loader that the start installs in the SDK's resource lookups: a file in
 * the skin folder that is no skin package is refused (reported as such) and the lookups keep the
 * app's own resources.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class SkinManagerTest {

    @BeforeClass
    public static void startServer() {
        AllinTestServer.start();
    }

    /**
     * Looks through the rows DBHelper.query(1000) returns for one whose event column equals event
     * and whose data column contains text. It answers false when no row matches, including when
     * nothing is stored yet.
     */
    private static boolean reported(String event, String text) {
        for (ContentValues row : DBHelper.getInstance().query(1000)) {
            if (event.equals(row.getAsString("event")) && row.getAsString("data").contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void invalidSkinPackageIsRefusedAndLookupsKeepTheAppsResources() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        int appLayout = activity.getResources().getIdentifier("allin_teltatra_common_tips_dialog", "layout", activity.getPackageName());
        // A zero id would mean no such layout exists, and the equality checks below would then
        // pass on two zeros.
        assertNotEquals(0, appLayout);
        // Baseline before any skin is loaded: ResUtil gives the same id the app's own resources
        // give.
        assertEquals(appLayout, ResUtil.getLayout(activity, "allin_teltatra_common_tips_dialog"));

        // The file goes into the folder SkinUtils resolves for the .AllInSdk/skins path, under a
        // skin-like name. Its plain-text content cannot parse as a package.
        File skin = new File(SkinUtils.getSkinDir(activity, ".AllInSdk/skins"), "street-v1-20250808");
        Files.write(skin.toPath(), "not a package".getBytes());
        // The hive queue takes events once its thread is up.
        PluginTestSupport.await(() -> HiveTrackerInternal.get().isInit());
        // Loading waits until the hive tracker is initialised, so the failure event is queued and
        // not dropped.
        SkinManager.getInstance().loadSkin(activity, skin);
        PluginTestSupport.await(() -> reported("allin_sdk_skin_load_result", "skin file is invalid"));
        // After the refused load the lookup must still equal the baseline id, so a failed skin
        // leaves resource lookups as they were.
        assertEquals(appLayout, ResUtil.getLayout(activity, "allin_teltatra_common_tips_dialog"));
    }
}
