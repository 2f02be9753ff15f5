/*
 * Headless fragment that PermissionBuilder attaches to reach the framework's permission and
 * activity-result callbacks; it stores the builder and task of the latest call and routes each
 * callback back to them.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import android.app.Fragment;
import android.content.Intent;
import android.os.Build;

import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ChainTask;

import java.util.Set;

/**
 * A fragment without view that asks the system for permissions and opens the settings page on
 * behalf of a PermissionBuilder, and hands the answers back to it.
 */
public class InvisibleFragment extends Fragment {
    /**
     * These request codes tell the two round trips apart in the result callbacks.
     */
    static final int REQUEST_PERMISSIONS = 1;
    static final int REQUEST_SETTINGS = 2;

    private PermissionBuilder pb;
    private ChainTask task;

    void requestNow(PermissionBuilder pb, Set<String> permissions, ChainTask task) {
        this.pb = pb;
        this.task = task;
        // Runtime permissions start at Android M; below that the task finishes and the builder's
        // sets stay unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(permissions.toArray(new String[0]), REQUEST_PERMISSIONS);
        } else {
            task.finish();
        }
    }

    void forwardNow(PermissionBuilder pb, Intent intent, ChainTask task) {
        this.pb = pb;
        this.task = task;
        try {
            startActivityForResult(intent, REQUEST_SETTINGS);
        } catch (Exception e) {
            // When no activity can take the intent, the grants are rechecked at once, so the chain
            // never waits for a result that cannot arrive.
            pb.onSettingsResult(task);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSIONS && pb != null && task != null) {
            pb.onRequestResult(permissions, grantResults, task);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SETTINGS && pb != null && task != null) {
            pb.onSettingsResult(task);
        }
    }
}
