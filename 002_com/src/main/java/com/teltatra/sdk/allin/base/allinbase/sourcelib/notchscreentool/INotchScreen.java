/*
 * Declares the per-device notch queries and the result type that NotchScreenManager fills. Its
 * callback gets one NotchScreenInfo whose fields stay at their defaults (false, 0) when no notch
 * is found.
 */
package com.teltatra.sdk.allin.base.allinbase.sourcelib.notchscreentool;

import android.app.Activity;
import android.graphics.Rect;

import java.util.List;

/**
 * One way of reading a screen's notch.
 */
public interface INotchScreen {

    boolean hasNotch(Activity activity);

    void setDisplayInNotch(Activity activity);

    List<Rect> getNotchRect(Activity activity);

    int getNotchHeight(Activity activity);

    interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    class NotchScreenInfo {
        public boolean hasNotch;
        public int notchHeight;
        public int statusBarHeight;
        public int navigationBarHeight;
        public List<Rect> notchRects;
    }
}
