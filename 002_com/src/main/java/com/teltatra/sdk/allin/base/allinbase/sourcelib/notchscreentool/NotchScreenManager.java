/*
 * Gathers bar sizes and notch data into one NotchScreenInfo and hands it to the callback on the
 * main thread, after the decor view has run its queued work. The singleton holds no state, so
 * concurrent requests for different activities don't interfere.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.impl.VivoNotchScreen;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool.utils.ScreenUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.RomUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the notch of an activity's screen: the vendor way on vivo, the display cutout elsewhere.
 * The answer comes once the window is laid out.
 */
public class NotchScreenManager {

    private static final NotchScreenManager sInstance = new NotchScreenManager();

    public static NotchScreenManager getInstance() {
        return sInstance;
    }

    private NotchScreenManager() {
    }

    public void getNotchInfo(final Activity activity, final INotchScreen.NotchScreenCallback callback) {
        // Any null here ends the call silently and the callback is never invoked, so callers must
        // not wait on it in that case.
        if (activity == null || activity.getWindow() == null || callback == null) {
            return;
        }
        final View decorView = activity.getWindow().getDecorView();
        // Posting to the decor view delays the reading until the view is attached, when
        // getRootWindowInsets can return real insets; read earlier, it would return null.
        decorView.post(new Runnable() {
            @Override
            public void run() {
                INotchScreen.NotchScreenInfo info = new INotchScreen.NotchScreenInfo();
                info.statusBarHeight = ScreenUtil.getStatusBarHeight(activity);
                info.navigationBarHeight = ScreenUtil.getNavigationBarHeight(activity);
                // Starts empty so callers get a list even when no branch finds a notch.
                info.notchRects = new ArrayList<>();
                if (RomUtil.isVivo()) {
                    VivoNotchScreen vivo = new VivoNotchScreen();
                    info.hasNotch = vivo.hasNotch(activity);
                    if (info.hasNotch) {
                        info.notchHeight = vivo.getNotchHeight(activity);
                        info.notchRects = vivo.getNotchRect(activity);
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and up without the vendor path, the cutout is read from the
                    // insets; below 28 no branch runs and the defaults stay.
                    WindowInsets insets = decorView.getRootWindowInsets();
                    DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
                    if (cutout != null) {
                        List<Rect> rects = cutout.getBoundingRects();
                        info.hasNotch = !rects.isEmpty();
                        // The larger of the top and left safe insets covers both orientations:
                        // portrait with top 80 and left 0 gives 80, and landscape with left 80
                        // also gives 80.
                        info.notchHeight = Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetLeft());
                        info.notchRects = rects;
                    }
                }
                callback.onResult(info);
            }
        });
    }
}
