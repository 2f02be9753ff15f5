/*
 * Both tests call AllinPermission.requestPermission with a RequestParams built on a Robolectric
 * activity, and they record each SinglePermissionResult the callback gets into a list so the
 * assertions can compare its string form. Robolectric shows no system prompt, so each test answers
 * the request itself. It finds the fragment tagged "AllinPermissionInvisibleFragment" and calls
 * its onRequestPermissionsResult. The second test also taps the SDK dialogs through tapAndGetText
 * and checks the settings intent. Steps that post work are waited on with PluginTestSupport.await
 * or by idling the main looper.
 */
package com.teltatra.sdk.allin.plugin.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.plugin.PluginTestSupport;
import com.teltatra.sdk.allin.plugin.permission.callback.OnRequestPermissionCallback;
import com.teltatra.sdk.allin.plugin.permission.internal.entity.SinglePermissionResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Runtime permissions: without the SDK dialog, a declared permission the player grants comes back granted with code 1; a
 * permission the manifest does not declare is refused with 20705, a missing activity with 20700;
 * with the SDK dialogs, a permission denied for good is explained first and then guided to the
 * settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AllinPermissionTest {

    @Test
    public void grantedDeclaredPermissionAndRefusedRequests() {
        // setup() drives the activity through create, start and resume, so its fragment manager
        // can attach the fragment.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        OnRequestPermissionCallback callback = new OnRequestPermissionCallback() {
            @Override
            public void onSinglePermission(SinglePermissionResult result) {
                // Each result is recorded as "code:permission:isGranted", for example
                // "1:android.permission.CAMERA:true", and the final assertion matches these
                // entries in order.
                seen.add(result.code + ":" + result.permission + ":" + result.isGranted);
            }
        };

        // With useSdkDialog(false) no SDK dialog is shown. The test waits until a result arrives
        // or the fragment is attached, then asserts that nothing arrived, so the CAMERA request is
        // left pending on the fragment.
        AllinPermission.requestPermission(new RequestParams(activity).useSdkDialog(false)
                .permission(new PermissionUnit(Manifest.permission.CAMERA, "", ""))
                .setRequestPermissionCallback(callback));
        PluginTestSupport.await(() -> !seen.isEmpty() || activity.getFragmentManager().findFragmentByTag("AllinPermissionInvisibleFragment") != null);
        assertEquals("[]", seen.toString());
        // CAMERA is granted in the shadow application as well as in the array handed to the
        // fragment, so both sources agree that it is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Request code 1 and grant result 0 (PackageManager.PERMISSION_GRANTED) are delivered by
        // hand here.
        activity.getFragmentManager().findFragmentByTag("AllinPermissionInvisibleFragment")
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // Waits for the granted result, which may be delivered after this call returns.
        PluginTestSupport.await(() -> seen.size() == 1);

        // This request and the one with a null activity are expected to answer at once, with 20705
        // and 20700, because the assertion below follows with no await.
        AllinPermission.requestPermission(new RequestParams(activity).useSdkDialog(false)
                .permission(new PermissionUnit(Manifest.permission.READ_CONTACTS, "", ""))
                .setRequestPermissionCallback(callback));
        // The cast picks the Activity overload of the RequestParams constructor for the null
        // argument.
        AllinPermission.requestPermission(new RequestParams((Activity) null).useSdkDialog(false)
                .permission(new PermissionUnit(Manifest.permission.CAMERA, "", ""))
                .setRequestPermissionCallback(callback));
        assertEquals("[1:android.permission.CAMERA:true, 20705:android.permission.READ_CONTACTS:false, "
                + "20700:android.permission.CAMERA:false]", seen.toString());
    }

    /**
     * Searches every root view held by the shadow window manager for one that holds both views,
     * looked up by name through ResUtil.getId. It reads the text, clicks the button, then idles
     * the main looper so the click's follow-up runs. It returns null when no window matches.
     */
    private static String tapAndGetText(Activity activity, String buttonId, String textId) {
        String text = null;
        for (View root : ((ShadowWindowManagerImpl) shadowOf(activity.getWindowManager())).getViews()) {
            TextView shown = root.findViewById(ResUtil.getId(activity, textId));
            View button = root.findViewById(ResUtil.getId(activity, buttonId));
            // isShown passes over a root whose button is not visible, even if that root holds both
            // ids.
            if (shown != null && button != null && button.isShown()) {
                text = shown.getText().toString();
                button.performClick();
                // Only the first matching window is tapped.
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return text;
    }

    @Test
    public void deniedForGoodIsExplainedFirstThenGuidedToTheSettings() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        // Unlike the first test, this request does not call useSdkDialog(false). The test expects
        // an explanation dialog showing the first text of the PermissionUnit, and later a settings
        // guide showing the second.
        AllinPermission.requestPermission(new RequestParams(activity)
                .permission(new PermissionUnit(Manifest.permission.CAMERA, "Scan QR codes", "Allow the camera in settings"))
                .setRequestPermissionCallback(new OnRequestPermissionCallback() {
                    @Override
                    public void onSinglePermission(SinglePermissionResult result) {
                        seen.add(result.code + ":" + result.isGranted);
                    }
                }));
        // Runs the posted work that puts the explanation dialog on screen before tapAndGetText
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Scan QR codes", tapAndGetText(activity, "allin_permission_dialog_btn_ok", "allin_permission_dialog_tv_permission_desc"));
        // Grant result -1 (PackageManager.PERMISSION_DENIED) stands for the player refusing, and
        // the test expects the settings guide to follow.
        activity.getFragmentManager().findFragmentByTag("AllinPermissionInvisibleFragment")
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Allow the camera in settings", tapAndGetText(activity, "allin_permission_dialog_btn_ok",
                "allin_permission_dialog_tv_guide_to_settings"));
        // Tapping OK on the guide is expected to start the app details settings screen.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The empty list shows that the callback has not been called at this point, even after
        // both dialogs and the settings launch.
        assertEquals("[]", seen.toString());
    }
}
