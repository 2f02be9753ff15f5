/*
 * Gives static access to application resources. getContext finds the process's application once by
 * reflection and caches it in a static field. Every other helper goes through getContext, so the
 * first call to any of them triggers that look-up. The Safe helpers catch a missing resource and
 * answer an empty string or null, while getDimensionPixelSize lets that exception through.
 * runOnViewGlobalLayout hooks a one-shot listener onto a view's tree observer.
 */
package com.kwai.library.widget.popup.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Resource look-ups through the application context that answer empty instead of throwing.
 */
public class WidgetUtils {

    /**
     * Filled by the first getContext call and never reset afterwards.
     */
    private static Context sContext;

    private WidgetUtils() {
    }

    /** The application context: the process's current application, looked up once. */
    public static Context getContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (ReflectiveOperationException e) {
                // Any reflective failure becomes an unchecked exception, so the Safe helpers catch
                // only a missing id, not a failed context look-up.
                throw new IllegalStateException("no application to take resources from", e);
            }
        }
        return sContext;
    }

    public static Resources getResources() {
        return getContext().getResources();
    }

    public static CharSequence getTextSafe(int resId) {
        try {
            return getResources().getText(resId);
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught; a missing id gives an empty string
            // instead of an exception.
            return "";
        }
    }

    public static String getStringSafe(int resId, Object... formatArgs) {
        try {
            return getResources().getString(resId, formatArgs);
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    public static Drawable getDrawableSafe(int resId) {
        try {
            return getResources().getDrawable(resId, getContext().getTheme());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /**
     * Unlike the Safe helpers, a missing id throws NotFoundException here.
     */
    public static int getDimensionPixelSize(int resId) {
        return getResources().getDimensionPixelSize(resId);
    }

    /** Runs the runnable once, after the view's next layout. */
    public static void runOnViewGlobalLayout(final View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before running, so the runnable fires once even
                // though global layout events repeat on every layout pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                runnable.run();
            }
        });
    }
}
