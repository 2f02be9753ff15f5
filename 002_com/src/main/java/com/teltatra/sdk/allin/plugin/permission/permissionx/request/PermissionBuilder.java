/*
 * Holds the state of one permission request and acts as the hub its chain tasks call into. Tasks
 * ask it to request permissions or open settings pages, and it routes both through a reused
 * invisible fragment. The fragment calls back onRequestResult or onSettingsResult, which update
 * the shared granted and denied sets and then resume or pause the task. request runs the full
 * chain, while startForwardToSettings sorts the permissions by their current state and runs only
 * the settings task.
 */
package com.teltatra.sdk.allin.plugin.permission.permissionx.request;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.permission.AllinPermission;
import com.teltatra.sdk.allin.plugin.permission.permissionx.PermissionX;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.ForwardSettingsCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.callback.RequestCallback;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.BaseTask;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ChainTask;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.ForwardToSettingsTask;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.RequestLocationPermission;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.RequestNormalPermissions;
import com.teltatra.sdk.allin.plugin.permission.permissionx.request.task.RequestNotificationPermission;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * One permission request: runs the chain normal permissions → fine location → notifications,
 * asking the system through an invisible fragment, and hands the granted and denied lists to the
 * callback at the end of the chain.
 */
public class PermissionBuilder {
    private static final String TAG = AllinPermission.TAG;
    /**
     * The invisible fragment is found again under this tag, so repeated calls reuse one instance
     * and endTask can remove it.
     */
    private static final String FRAGMENT_TAG = "AllinPermissionInvisibleFragment";

    public Activity parentActivity;
    private final Fragment fragment;
    public Set<String> normalPermissions;
    public Set<String> specialPermissions;
    /**
     * Shared across the whole chain; both sets keep insertion order and hold no duplicates, and
     * the result handlers move a permission from one set to the other rather than keeping it in
     * both.
     */
    public Set<String> grantedPermissions = new LinkedHashSet<>();
    public Set<String> deniedPermissions = new LinkedHashSet<>();
    public RequestCallback requestCallback;
    public ForwardSettingsCallback forwardSettingsCallback;
    /**
     * False by default, so denied permissions end the step without offering the settings page.
     */
    private boolean forwardSettingsAfterDenied;

    public PermissionBuilder(Activity activity, Fragment fragment, Set<String> normalPermissions, Set<String> specialPermissions) {
        // Falls back to the fragment's activity. When no activity results and no fragment was
        // passed, getInvisibleFragment logs, and each step finishes without asking.
        this.parentActivity = activity != null ? activity : (fragment != null ? fragment.getActivity() : null);
        this.fragment = fragment;
        this.normalPermissions = normalPermissions;
        this.specialPermissions = specialPermissions;
    }

    /**
     * When set, permissions still denied after the system dialog go to onForwardToSettings.
     */
    public PermissionBuilder setForwardSettingsAfterDenied(boolean forwardSettingsAfterDenied) {
        this.forwardSettingsAfterDenied = forwardSettingsAfterDenied;
        return this;
    }

    public void request(RequestCallback callback) {
        requestCallback = callback;
        // Only the first task is started; the order normal, then location, then notification comes
        // from the next links set here.
        BaseTask normal = new RequestNormalPermissions(this);
        BaseTask location = new RequestLocationPermission(this);
        BaseTask notification = new RequestNotificationPermission(this);
        normal.next = location;
        location.next = notification;
        normal.start();
    }

    /**
     * Opens the settings page for the given permissions and reports what is granted on return.
     */
    public void startForwardToSettings(ForwardSettingsCallback callback) {
        forwardSettingsCallback = callback;
        Set<String> all = new LinkedHashSet<>(normalPermissions);
        all.addAll(specialPermissions);
        // POST_NOTIFICATIONS is dropped here, so this call never sorts it into either set.
        all.remove(Manifest.permission.POST_NOTIFICATIONS);
        // The current grant state decides the first split, so onSettingsResult later only has to
        // recheck the denied set.
        for (String permission : all) {
            if (PermissionX.isGranted(parentActivity, permission)) {
                grantedPermissions.add(permission);
            } else {
                deniedPermissions.add(permission);
            }
        }
        new ForwardToSettingsTask(this).start();
    }

    public boolean shouldRequestNotificationPermission() {
        return specialPermissions.contains(Manifest.permission.POST_NOTIFICATIONS);
    }

    public void requestNormalPermissionNow(Set<String> permissions, ChainTask chainTask) {
        InvisibleFragment invisibleFragment = getInvisibleFragment();
        if (invisibleFragment == null) {
            // Without a fragment nothing can be asked, so the step ends at once and the chain
            // moves on.
            chainTask.finish();
            return;
        }
        invisibleFragment.requestNow(this, permissions, chainTask);
    }

    public void requestLocationPermissionNow(ChainTask chainTask) {
        Set<String> permissions = new LinkedHashSet<>();
        // Only fine location is asked for, as a one-element set sent through the same path as
        // normal permissions.
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        requestNormalPermissionNow(permissions, chainTask);
    }

    /**
     * Notifications are switched on in the app's notification settings; the chain goes on when
     * the player comes back.
     */
    public void requestNotificationPermissionNow(ChainTask chainTask) {
        Intent intent;
        // From Android O the app's own notification settings page can be opened directly; earlier
        // versions get the app details page instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, parentActivity.getPackageName());
        } else {
            intent = appDetailsIntent();
        }
        startSettings(intent, chainTask);
    }

    public void forwardToSettingsNow(ChainTask chainTask) {
        startSettings(appDetailsIntent(), chainTask);
    }

    private Intent appDetailsIntent() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package URI built with Uri.fromParts points the details page at this app.
        intent.setData(Uri.fromParts("package", parentActivity.getPackageName(), null));
        return intent;
    }

    private void startSettings(Intent intent, ChainTask chainTask) {
        InvisibleFragment invisibleFragment = getInvisibleFragment();
        if (invisibleFragment == null) {
            chainTask.finish();
            return;
        }
        invisibleFragment.forwardNow(this, intent, chainTask);
    }

    /**
     * Called by the invisible fragment with the system's answer to a request.
     */
    void onRequestResult(String[] permissions, int[] grantResults, ChainTask chainTask) {
        List<String> stillDenied = new ArrayList<>();
        // Both arrays are walked only up to the shorter length. For example, [CAMERA,
        // RECORD_AUDIO] with [GRANTED, DENIED] moves CAMERA into granted and puts RECORD_AUDIO
        // into denied and stillDenied.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            String permission = permissions[i];
            if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                grantedPermissions.add(permission);
                deniedPermissions.remove(permission);
            } else {
                // A permission granted earlier in the chain but refused now is moved back to
                // denied.
                grantedPermissions.remove(permission);
                deniedPermissions.add(permission);
                stillDenied.add(permission);
            }
        }
        // With stillDenied holding RECORD_AUDIO, forwarding on and a callback set, the chain
        // pauses until the ForwardScope is answered; otherwise the task finishes right away.
        if (!stillDenied.isEmpty() && forwardSettingsAfterDenied && requestCallback != null) {
            requestCallback.onForwardToSettings(chainTask.getForwardScope(), stillDenied);
        } else {
            chainTask.finish();
        }
    }

    /**
     * Called by the invisible fragment when the player comes back from the settings page.
     */
    void onSettingsResult(ChainTask chainTask) {
        // Iterates over a copy because matching entries are removed from deniedPermissions inside
        // the loop; here permissions only ever move from denied to granted.
        for (String permission : new ArrayList<>(deniedPermissions)) {
            if (PermissionX.isGranted(parentActivity, permission)) {
                grantedPermissions.add(permission);
                deniedPermissions.remove(permission);
            }
        }
        chainTask.finish();
    }

    /**
     * Removes the invisible fragment once the request is over.
     */
    public void endTask() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            return;
        }
        Fragment existed = manager.findFragmentByTag(FRAGMENT_TAG);
        if (existed != null) {
            // commitAllowingStateLoss lets the removal go through even after the activity has
            // saved its state.
            manager.beginTransaction().remove(existed).commitAllowingStateLoss();
        }
    }

    private FragmentManager getFragmentManager() {
        // Inside a fragment, the child manager keeps the invisible fragment tied to that fragment;
        // the child manager needs API 17, so older versions use the activity's manager.
        if (fragment != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return fragment.getChildFragmentManager();
        }
        return parentActivity != null ? parentActivity.getFragmentManager() : null;
    }

    private InvisibleFragment getInvisibleFragment() {
        FragmentManager manager = getFragmentManager();
        if (manager == null) {
            Flog.e(TAG, "no activity to request permissions from");
            return null;
        }
        Fragment existed = manager.findFragmentByTag(FRAGMENT_TAG);
        // An instance left by an earlier request is reused.
        if (existed instanceof InvisibleFragment) {
            return (InvisibleFragment) existed;
        }
        InvisibleFragment invisibleFragment = new InvisibleFragment();
        manager.beginTransaction().add(invisibleFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        // Runs the add right away so the fragment is attached before requestPermissions or
        // startActivityForResult is called on it.
        manager.executePendingTransactions();
        return invisibleFragment;
    }
}
