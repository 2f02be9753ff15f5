/*
 * Answers "screenSafeArea" by measuring the display-cutout insets and sending them to the page as
 * {"safeAreaInsets":{top,bottom,left,right}} through the callback named in the request. The
 * activity measured is the web view's context when that is an Activity, else the main activity
 * from ActivityLifeCycleManager. The request path reads only the cutout insets, which Android
 * provides from P onward. The two-argument getSafeArea instead estimates insets from status and
 * navigation bar heights before P, placing them with getRotationType and adjustForRotation.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.View;
import android.view.WindowInsets;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.utils.ScreenUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;

import org.json.JSONObject;

/**
 * Get the safe area of the screen
 */
public class ScreenSafeAreaBridge extends BaseBridge {

    @Override
    public String getBridgeName() {
        return "screenSafeArea";
    }

    @Override
    public void executeIFrameJS(AllinWebView allinWebView, Uri uri) {
        if (allinWebView == null|| uri ==null) {
            Flog.d(getBridgeName(), "allinWebView or uri is null");
            return;
        }
        Context context = allinWebView.getContext();
        Activity activity = context instanceof Activity ? (Activity) context :
                ActivityLifeCycleManager.ins().getMainActivity();
        // NoneUtil.isValidActivity decides whether the activity can be measured; when the check
        // fails the call ends and the page receives no reply.
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.d(getBridgeName(), "activity is null");
            return;
        }
        try {
            JSONObject jsonObject = getSafeArea(activity.getWindow().getDecorView());
            Flog.d(getBridgeName(), "getSafeArea data:" + jsonObject);
            String callback = uri.getQueryParameter("callback");
            // A missing or malformed callback name makes evaluateJavascript return without running
            // anything, so the page gets no answer.
            ScreenSafeAreaBridge.evaluateJavascript(allinWebView, callback, jsonObject, null);
        } catch (Exception e) {
            Flog.e(getBridgeName(), "getSafeArea exception:" + e.getMessage());
        }
    }

    private JSONObject getSafeArea(View decorView) {
        JSONObject data = new JSONObject();

        JSONObject safeArea = new JSONObject();
        // Below P, or while the decor view has no root insets yet, the inner object stays empty
        // and the page receives {"safeAreaInsets":{}}.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                safeArea = getSafeAreaFromCutout(rootWindowInsets.getDisplayCutout());
            }
        }
        try {
            data.put("safeAreaInsets", safeArea);
        } catch (Exception e) {
            Flog.e(getBridgeName(), "getSafeArea exception:" + e.getMessage());
        }
        return data;
    }

    private JSONObject getSafeArea(Context context, View decorView) {

        JSONObject data = new JSONObject();

        JSONObject safeArea = new JSONObject();

        // getRootWindowInsets exists only from M, so older versions go straight to the estimate
        // from bar heights.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            WindowInsets rootWindowInsets = decorView.getRootWindowInsets();
            if (rootWindowInsets != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    safeArea = getSafeAreaFromCutout(rootWindowInsets.getDisplayCutout());
                } else {
                    int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
                    int navigationBarHeight = ScreenUtil.getNavigationBarHeight(context);
                    safeArea = adjustForRotation(context, statusBarHeight, navigationBarHeight);
                }
            }
        } else {
            int statusBarHeight = ScreenUtil.getStatusBarHeight(context);
            int navigationBarHeight = ScreenUtil.getNavigationBarHeight(context);

            safeArea = adjustForRotation(context, statusBarHeight, navigationBarHeight);
        }
        try {
            data.put("safeAreaInsets", safeArea);
        } catch (Exception e) {
            Flog.e(getBridgeName(), "getSafeArea exception:" + e.getMessage());
        }
        return data;
    }

    private JSONObject getSafeAreaFromCutout(DisplayCutout displayCutout) {
        JSONObject safeAreaInsets = new JSONObject();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return safeAreaInsets;
        }
        // A null cutout, as on a screen without one, gives an empty object rather than four zeros.
        if (displayCutout != null) {
            try {
                // Each value is the pixel inset the system reports as unsafe on that edge; for
                // example an 80 px notch at the top gives top 80 and 0 on the other edges.
                safeAreaInsets.put("top", displayCutout.getSafeInsetTop());
                safeAreaInsets.put("bottom", displayCutout.getSafeInsetBottom());
                safeAreaInsets.put("left", displayCutout.getSafeInsetLeft());
                safeAreaInsets.put("right", displayCutout.getSafeInsetRight());
            } catch (Exception e) {
                Flog.e(getBridgeName(), "getDisplayCutout exception:" + e.getMessage());
            }
        }
        return safeAreaInsets;
    }

    /**
     * @return 0: portrait, 1: landscape, 2: reverse landscape, 3: reverse portrait
     */
    public int getRotationType(Context context) {
        // A null context, or no activity to fall back on, gives 1.
        if (context == null) {
            return 1;
        }
        Activity activity = context instanceof Activity ? (Activity) context :
                ActivityLifeCycleManager.ins().getMainActivity();
        if (activity == null) {
            return 1;
        }
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int orientation = activity.getResources().getConfiguration().orientation;
        // The configuration orientation picks portrait or landscape, and the display rotation only
        // tells the reverse case apart. Landscape at ROTATION_270 gives 2, landscape at
        // ROTATION_90 gives 1, and portrait at ROTATION_180 gives 3. Undefined or other
        // orientations fall through to 1.
        switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                if (rotation == Surface.ROTATION_270) {
                    return 2;
                }
                return 1;
            case Configuration.ORIENTATION_PORTRAIT:
                if (rotation == Surface.ROTATION_180) {
                    return 3;
                }
                return 0;
            default:
                break;
        }
        return 1;
    }

    private JSONObject adjustForRotation(Context context, int statusBarHeight, int navigationBarHeight) {
        int top = 0;
        int bottom = 0;
        int left = 0;
        int right = 0;
        // Each case puts the status bar height on one edge and the navigation bar height on the
        // opposite edge, leaving the other two at 0. With status 60 and navigation 120: type 1
        // gives left 60 and right 120, type 3 gives top 120 and bottom 60, and type 0 gives top 60
        // and bottom 120.
        switch (getRotationType(context)) {
            case 1:
                right = navigationBarHeight;
                left = statusBarHeight;
                break;
            case 2:
                left = navigationBarHeight;
                right = statusBarHeight;
                break;
            case 3:
                top = navigationBarHeight;
                bottom = statusBarHeight;
                break;
            default:
                bottom = navigationBarHeight;
                top = statusBarHeight;
                break;
        }
        JSONObject safeAreaInsets = new JSONObject();
        try {
            safeAreaInsets.put("top", top);
            safeAreaInsets.put("bottom", bottom);
            safeAreaInsets.put("left", left);
            safeAreaInsets.put("right", right);
        } catch (Exception e) {
            Flog.e(getBridgeName(), "getSafeArea exception:" + e.getMessage());
        }

        return safeAreaInsets;
    }
}
