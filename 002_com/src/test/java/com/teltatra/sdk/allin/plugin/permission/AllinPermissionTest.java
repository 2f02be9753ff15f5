package com.teltatra.sdk.allin.plugin.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;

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

/**
 * Runtime permissions: without the SDK dialog, a declared permission the player grants comes back granted with code 1; a
 * permission the manifest does not declare is refused with 20705, a missing activity with 20700.
 */
@RunWith(RobolectricTestRunner.class)
public class AllinPermissionTest {

    @Test
    public void grantedDeclaredPermissionAndRefusedRequests() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> seen = new ArrayList<>();
        OnRequestPermissionCallback callback = new OnRequestPermissionCallback() {
            @Override
            public void onSinglePermission(SinglePermissionResult result) {
                seen.add(result.code + ":" + result.permission + ":" + result.isGranted);
            }
        };

        AllinPermission.requestPermission(new RequestParams(activity).useSdkDialog(false)
                .permission(new PermissionUnit(Manifest.permission.CAMERA, "", ""))
                .setRequestPermissionCallback(callback));
        PluginTestSupport.await(() -> !seen.isEmpty() || activity.getFragmentManager().findFragmentByTag("AllinPermissionInvisibleFragment") != null);
        assertEquals("[]", seen.toString());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.getFragmentManager().findFragmentByTag("AllinPermissionInvisibleFragment")
                .onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        PluginTestSupport.await(() -> seen.size() == 1);

        AllinPermission.requestPermission(new RequestParams(activity).useSdkDialog(false)
                .permission(new PermissionUnit(Manifest.permission.READ_CONTACTS, "", ""))
                .setRequestPermissionCallback(callback));
        AllinPermission.requestPermission(new RequestParams((Activity) null).useSdkDialog(false)
                .permission(new PermissionUnit(Manifest.permission.CAMERA, "", ""))
                .setRequestPermissionCallback(callback));
        assertEquals("[1:android.permission.CAMERA:true, 20705:android.permission.READ_CONTACTS:false, "
                + "20700:android.permission.CAMERA:false]", seen.toString());
    }
}
