/*
 * Gives every module entry no-op app hooks, abstract identity and call methods, and forwarding of
 * activity lifecycle steps. Each step rebuilds its target list: the module's own template alone
 * when it returns one, otherwise all of its plugins. A module with a template therefore never
 * forwards to its plugins here, and a module with neither does nothing. A subclass that overrides
 * a step replaces this forwarding unless it calls super.
 */
package com.teltatra.sdk.allin.core.wrapper;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.teltatra.sdk.allin.core.base.OnWrapperListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of every module entry that BaseWrapperManager loads by name. The lifecycle steps go to the
 * module's own template (getWrapperLifecycleTemplate) when it has one, else to each of its
 * plugins (getImplList).
 */
public abstract class BaseCoreWrapper {

    public void attachBaseContext(Application app, Context base, String config) {
    }

    public void appOnCreate(Context context) {
    }

    public void init(Map<String, String> params, OnWrapperListener listener) {
    }

    public abstract Object callFunction(String funcName, Map<String, Object> params);

    public abstract String getWrapperName();

    public abstract String getWrapperVersion();

    public List<WrapperLifecycleTemplate> getImplList() {
        return new ArrayList<>();
    }

    /**
     * Returning null means the module has no template of its own, and lifecycle steps go to
     * getImplList instead.
     */
    public abstract WrapperLifecycleTemplate getWrapperLifecycleTemplate();

    /**
     * Builds a new list on every call, so the targets reflect the module's state at that step.
     */
    private List<WrapperLifecycleTemplate> lifecycleTargets() {
        List<WrapperLifecycleTemplate> targets = new ArrayList<>();
        WrapperLifecycleTemplate template = getWrapperLifecycleTemplate();
        if (template != null) {
            targets.add(template);
        } else if (getImplList() != null) {
            targets.addAll(getImplList());
        }
        return targets;
    }

    public void onStart() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            // Targets run in list order, and an exception from one stops the rest of that step.
            t.onStart();
        }
    }

    public void onResume() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onResume();
        }
    }

    public void onPause() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onPause();
        }
    }

    public void onStop() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onStop();
        }
    }

    public void onRestart() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onRestart();
        }
    }

    public void onNewIntent(Intent intent) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onNewIntent(intent);
        }
    }

    /**
     * Forwarded to every target without filtering by requestCode, so each plugin has to check its
     * own codes.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onConfigurationChanged(newConfig);
        }
    }

    public void onDestroy() {
        for (WrapperLifecycleTemplate t : lifecycleTargets()) {
            t.onDestroy();
        }
    }
}
