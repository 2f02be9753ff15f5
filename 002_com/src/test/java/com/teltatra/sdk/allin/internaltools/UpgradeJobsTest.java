/*
 * Publishes a version entry on a local server, then either launches the demo app so its init check
 * sees the entry, or calls startUpgrade directly. Each test then checks the listener answer, the
 * dialog's buttons, the activity a button starts, or the upgrade-completed flag in
 * AllinDataManager. The server is shared by the whole class. After each test the entry is
 * withdrawn and the flag is set back to true, so the next test starts without a pending upgrade.
 */
package com.teltatra.sdk.allin.internaltools;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.taptap.sdk.update.TapTapUpdate;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.filedownloader.services.FileDownloadService;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.demo.AllinDemoActivity;
import com.teltatra.sdk.allin.testing.AllinTestApp;
import com.teltatra.sdk.allin.testing.AllinTestServer;
import com.teltatra.sdk.allin.testing.ShadowNativeActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import stubs.server.LocalServer;
import stubs.server.routes.ToolsRoutes;

import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.await;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.call;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.count;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.map;
import static com.teltatra.sdk.allin.internaltools.ToolsTestSupport.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The upgrade check (/channel/version) that the SDK runs at init and the game through startUpgrade, with the modes
 * and dialogs of a newer version of the app's own package.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowNativeActivity.class)
public class UpgradeJobsTest {
    /**
     * Started once in startServer; its baseUrl forms the download link that the tests expect the
     * dialogs to open.
     */
    private static LocalServer sServer;

    @BeforeClass
    public static void startServer() {
        sServer = AllinTestServer.start();
    }

    @After
    public void withdrawVersion() {
        ToolsRoutes.clearPublishedVersion();
        AllinDataManager.getInstance().setUpgradeCompletedStatus(true);
    }

    /** Publishes a newer version of the app before the launch, whose own check then offers it. */
    private static AllinDemoActivity launchOffering(boolean force, int mode) {
        // Published before the launch so that the check run at init already sees it.
        ToolsRoutes.publishVersion(RuntimeEnvironment.getApplication().getPackageName(), 999, force, mode,
                sServer.baseUrl() + "/download/game.apk", 0);
        // Only these modes get the extra fallback link; in the tests mode 5 opens that link, while
        // mode 2 still opens the download URL.
        if (mode == 5 || mode == 2) {
            ToolsRoutes.publishFallback("mygame://update", 3);
        }
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // Returns only once a dialog is on screen, so the callers can read
        // ShadowDialog.getLatestDialog() straight away.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return activity;
    }

    private static View view(Dialog dialog, String idName) {
        // The id is resolved by name through ResUtil in the dialog's context; an unknown name
        // gives a lookup that finds no view.
        return dialog.findViewById(ResUtil.getId(dialog.getContext(), idName));
    }

    @Test
    public void upgradeCheckRefusesAnotherPackageAndOffersANewerVersionOfItsOwn() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        ToolsRoutes.publishVersion("com.other.game", 998, false, 3, "http://127.0.0.1/page", 0);
        // Answers with code 1 are skipped, so a success left over from the launch's own check
        // cannot be taken for this one; the other package must give 20046.
        assertEquals(20046, startUpgrade(activity, r -> r.optInt("code") != 1).getInt("code"));

        ToolsRoutes.publishVersion(activity.getPackageName(), 998, false, 3, "http://127.0.0.1/page", 0);
        // Matching on the version skips earlier answers that still describe no upgrade.
        JSONObject result = startUpgrade(activity, r -> r.optJSONObject("data").optInt("version") == 998);
        assertEquals(result.toString(), 1, result.getInt("code"));
        JSONObject data = result.getJSONObject("data");
        assertTrue(data.getBoolean("isUpgrade"));
        assertTrue(data.getBoolean("sdkHandled"));
        assertFalse(data.getBoolean("force"));
    }

    @Test
    public void anUpgradeTypeWithoutAHandlerIsLeftToTheGame() throws Exception {
        AllinDemoActivity activity = AllinTestApp.launchAndAgree();
        // Mode 0 is the case the SDK answers with sdkHandled false.
        ToolsRoutes.publishVersion(activity.getPackageName(), 998, false, 0, "http://127.0.0.1/page", 0);
        JSONObject result = startUpgrade(activity, r -> r.optJSONObject("data").optInt("version") == 998);
        assertFalse(result.toString(), result.getJSONObject("data").getBoolean("sdkHandled"));
    }

    /**
     * The game's startUpgrade and the first answer after it that the check gives; answers of checks sent before the
     * version was published (the launch's own) may still arrive in between.
     */
    private static JSONObject startUpgrade(AllinDemoActivity activity, Predicate<JSONObject> wanted) throws Exception {
        // Answers already logged before this call are never examined.
        int before = count(activity, "onAppUpgradeListener");
        activity.call("commonComp", "startUpgrade", null);
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            // Every await pass rescans from before up to the current count and stops at the first
            // match; with before = 1 and three answers logged, indices 1 and 2 are parsed.
            for (int i = before; found[0] == null && i < count(activity, "onAppUpgradeListener"); i++) {
                // Wrapped because BooleanSupplier cannot throw the checked exception that next
                // declares.
                JSONObject answer = uncheckedNext(activity, i);
                // Storing null for an unwanted answer keeps the loop going to the next index.
                found[0] = wanted.test(answer) ? answer : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static JSONObject uncheckedNext(AllinDemoActivity activity, int index) {
        try {
            return next(activity, "onAppUpgradeListener", index);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void forcedUpgradeHoldsBackLoginAndItsDialogOpensTheBrowser() throws Exception {
        AllinDemoActivity activity = launchOffering(true, 3);
        // The size is taken before the login, so the first new line is the login's answer.
        int before = activity.getResults().size();
        activity.call("platform", "login", map());
        await(() -> activity.getResults().size() > before);
        // While the forced dialog is up, the login must answer with code 10041 instead of going
        // ahead.
        assertTrue(activity.getResults().get(before), activity.getResults().get(before).startsWith("platform/login {\"code\":10041"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // A forced upgrade offers no close button.
        assertEquals(View.GONE, view(dialog, "normal_update_close_btn").getVisibility());
        view(dialog, "normal_update_confirm_btn").performClick();
        // The confirm click starts a view intent for the published download URL.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(sServer.baseUrl() + "/download/game.apk", browser.getDataString());
        // The forced dialog stays open and the flag stays false, so login remains held back.
        assertTrue(dialog.isShowing());
        assertFalse(AllinDataManager.getInstance().getUpgradeCompletedStatus());
    }

    @Test
    public void optionalStoreUpgradeFallsBackToItsDefaultModeAndClosingReleasesLogin() throws Exception {
        AllinDemoActivity activity = launchOffering(false, 2);
        // The flag is false even for an optional upgrade while its dialog is showing.
        assertFalse(AllinDataManager.getInstance().getUpgradeCompletedStatus());
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog, "normal_update_confirm_btn").performClick();
        assertEquals(sServer.baseUrl() + "/download/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        view(dialog, "normal_update_close_btn").performClick();
        // The work posted by the close button runs here, before the dialog and flag are checked.
        AllinTestApp.idle();
        assertFalse(dialog.isShowing());
        assertTrue(AllinDataManager.getInstance().getUpgradeCompletedStatus());
    }

    @Test
    public void customProtocolUpgradeOpensTheGamesOwnLink() throws Exception {
        AllinDemoActivity activity = launchOffering(false, 5);
        view(ShadowDialog.getLatestDialog(), "normal_update_confirm_btn").performClick();
        assertEquals("mygame://update", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void storeSdkUpgradeOpensTheStorePageAndItsCancelReleasesLogin() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.taptap";
        // Makes a package with this name appear installed before the launch; both mode 4 tests set
        // it up.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        launchOffering(true, 4);
        assertFalse(AllinDataManager.getInstance().getUpgradeCompletedStatus());
        view(ShadowDialog.getLatestDialog(), "tv_taptap_update_confirm").performClick();
        // Ending the store flow with cancel is what sets the completed flag back to true.
        TapTapUpdate.cancel();
        assertTrue(AllinDataManager.getInstance().getUpgradeCompletedStatus());
    }

    @Test
    public void theGamesStoreUpdateStillAnswersAfterTheSdksStorePrompt() throws Exception {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.taptap";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        AllinDemoActivity activity = launchOffering(false, 4);
        view(ShadowDialog.getLatestDialog(), "tv_taptap_update_confirm").performClick();
        // The game's own updateTapTapGame call must still get code 1 after the SDK's prompt.
        assertEquals(1, call(activity, "updateTapTapGame", null).getInt("code"));
    }

    @Test
    public void apkUpgradeDownloadsThePackageAndRefusesToInstallAForeignOne() throws Exception {
        AllinDemoActivity activity = launchOffering(true, 1);
        // The download service is built in-process and returned as the binder for bindService, so
        // the download runs inside the test.
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(activity.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(activity, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        view(ShadowDialog.getLatestDialog(), "normal_update_confirm_btn").performClick();
        // The downloaded file is refused at install, and the SDK reports that with this toast.
        await(() -> "install cancel ,apk illegal".equals(ShadowToast.getTextOfLatestToast()));
        boolean fetched = false;
        for (LocalServer.Request request : sServer.requests()) {
            // The |= keeps fetched true once any recorded request matches the download path.
            fetched |= request.path.equals("/download/game.apk");
        }
        assertTrue(fetched);
    }
}
