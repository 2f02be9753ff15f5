/*
 * Shows short text or custom views as overlay windows on the current activity, one at a time.
 * Every public show method wraps its drawing work in a Runnable and queues it together with a
 * duration. processNextMessage hands the head of the queue to a main-looper Handler, but only
 * while no toast is in flight. The Handler runs the Runnable, waits that duration plus 500 ms,
 * then clears isProcessing and pulls the next entry. Each Runnable resolves an Activity (the given
 * context, or else the last tracked one), adds its view through that Activity's WindowManager and
 * schedules the view's removal.
 */
package com.teltatra.sdk.allin.base.allinbase.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;
import com.teltatra.sdk.allin.base.allinbase.views.view.KwaiTextView;

import java.util.LinkedList;
import java.util.Queue;

public class ToastManager {

    /**
     * Display times in milliseconds. LENGTH_LONG is used only by the full-width toast. Each value
     * serves both as the removal delay and, plus 500 ms, as the gap before the next queued toast.
     */
    private static final int LENGTH_LONG = 3500;
    private static final int LENGTH_SHORT = 2000;
    /**
     * Width cap multiplier in createToastView: the text view may grow to NUM times the text size
     * plus both horizontal paddings.
     */
    public static final int NUM = 20;
    private static final String TAG = "ToastManager";
    /**
     * Pending toasts in arrival order. The queue is only touched inside the synchronized
     * enqueueToast and processNextMessage, so all access is serialized on the class lock.
     */
    private static final Queue<Message> mToastQueue = new LinkedList<>();
    /**
     * True from the moment a message is handed to the Handler until its post-display delay ends.
     * While it is set, processNextMessage leaves the queue alone, which keeps toasts from
     * overlapping.
     */
    private static volatile boolean isProcessing = false;

    /**
     * Runs each queued Runnable on the main looper, so views are built and added on the main
     * thread whatever thread called the show method.
     */
    private static final Handler sMainHandler =
            new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    Runnable run = ((Runnable) msg.obj);
                    if (run != null) {
                        run.run();
                        // The next toast is released only after this one's duration plus 500 ms.
                        // For a short toast that is 2000 + 500 = 2500 ms; for a full toast it is
                        // 3500 + 500 = 4000 ms. This leaves a half-second gap after the view's own
                        // removal, which is scheduled at the bare duration.
                        int delay = msg.arg1 + 500;
                        sMainHandler.postDelayed(() -> {
                            isProcessing = false;
                            processNextMessage();
                        }, delay);
                    } else {
                        // A message without a Runnable still releases the flag, through a post
                        // rather than a direct call, so the queue keeps draining.
                        sMainHandler.post(() -> {
                            isProcessing = false;
                            processNextMessage();
                        });
                    }
                }
            };

    /**
     * Returns at once. The text view is built only when this entry reaches the head of the queue,
     * and it is shown centered for LENGTH_SHORT.
     */
    public static void showToast(final Context context, final String message) {
        enqueueToast(() -> showDefaultToastView(context, message), LENGTH_SHORT);
    }

    /**
     * This and the next two deprecated variants queue exactly the same default toast as
     * showToast(Context, String).
     */
    @Deprecated
    public static void showToast(
            final Context context, final String message, int streamType) {
        enqueueToast(() -> showDefaultToastView(context, message), LENGTH_SHORT);
    }

    @Deprecated
    public static void showToastPop(final Context context, final String message) {
        enqueueToast(() -> showDefaultToastView(context, message), LENGTH_SHORT);
    }

    @Deprecated
    public static void showToastInterval(
            final Context context, final String message) {
        enqueueToast(() -> showDefaultToastView(context, message), LENGTH_SHORT);
    }

    /**
     * Text toast placed by caller-supplied window parameters. An empty message or null
     * layoutParams makes the queued Runnable log an error and show nothing.
     */
    public static void showCustomizeToast(
            final Context context,
            final String message,
            LayoutParams layoutParams) {
        enqueueToast(() -> showCustomizeToastView(context, message, layoutParams), LENGTH_SHORT);
    }

    /**
     * Shows a caller-built view with the default centered window parameters, then detaches it
     * again after LENGTH_SHORT.
     */
    public static void showCustomizeToast(
            final Context context,
            final View toastView) {
        enqueueToast(() -> showCustomizeViewNow(context, toastView), LENGTH_SHORT);
    }

    public static void showCustomizeToast(
            final Context context,
            final View toastView,
            LayoutParams layoutParams) {
        enqueueToast(() -> showCustomizeToastView(context, toastView, layoutParams), LENGTH_SHORT);
    }

    /**
     * The window parameters are built here on the calling thread, before queuing, so the top
     * offset is read from this context's resources at call time.
     */
    public static void showWelComeToast(Context context, String message) {
        LayoutParams layoutParams = createWelcomeLayoutParams(context);
        enqueueToast(() -> showCustomizeToastView(context, message, layoutParams), LENGTH_SHORT);
    }

    /**
     * A toast 80% of the display wide, shown and spaced using LENGTH_LONG instead of LENGTH_SHORT.
     */
    public static void showFullToast(final Context context, final String message) {
        enqueueToast(() -> showCustomizeFullToastView(context, message), LENGTH_LONG);
    }

    /**
     * Packs the Runnable into obj and the duration into arg1 of a pooled Message, appends it, and
     * immediately tries to dispatch. Dispatch only proceeds if nothing is in flight.
     */
    private static synchronized void enqueueToast(Runnable run, int duration) {
        // 创建消息
        Message msg = Message.obtain();
        msg.obj = run;
        msg.arg1 = duration;
        mToastQueue.add(msg);
        processNextMessage();
    }

    /**
     * Dispatches at most one message per call. The flag is set before sending, so a concurrent
     * enqueue cannot send a second one; only the Handler clears it, after the display delay.
     */
    private static synchronized void processNextMessage() {
        // 如果当前有正在发送的消息，先不处理
        if (isProcessing) {
            return;
        }
        if (!mToastQueue.isEmpty()) {
            isProcessing = true;
            Message msgToSend = mToastQueue.poll();
            if (msgToSend != null) {
                sMainHandler.sendMessage(msgToSend);
            } else {
                isProcessing = false;
            }
        }
    }

    /**
     * No empty-message check on this path. The view is built from the passed context first, and
     * showDefaultToastWindow drops it silently if no valid activity is found.
     */
    private static void showDefaultToastView(Context context, String message) {
        TextView toastView = createToastView(context, message);
        if (toastView == null) {
            return;
        }
        // A non-Activity context falls back to the most recently tracked activity, whose
        // WindowManager will host the window.
        Activity activity = context instanceof Activity ? (Activity) context :
                ActivityLifeCycleManager.ins().getLastActivity();
        showDefaultToastWindow(activity, toastView);
    }

    private static void showCustomizeToastView(
            Context context,
            String message,
            LayoutParams layoutParams) {
        if (TextUtils.isEmpty(message)) {
            Flog.e(TAG, "showCustomizeToastView message is empty");
            return;
        }

        if (layoutParams == null) {
            Flog.e(TAG, "showCustomizeToastView params is null");
            return;
        }

        Activity activity = (context instanceof Activity) ? (Activity) context :
                ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.e(TAG, "showCustomizeToastView activity is null or finishing");
            return;
        }

        TextView toastView = createToastView(context, message);
        if (toastView == null) {
            return;
        }

        // Adding through the Activity's WindowManager attaches this TYPE_APPLICATION window to
        // that activity's window.
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(toastView, layoutParams);

        // The getParent check skips views that are already detached, for example when the window
        // went away first, because removeView on a detached view throws.
        ThreadUtil.executeUIDelay(() -> {
            if (windowManager != null && toastView != null && toastView.getParent() != null) {
                windowManager.removeView(toastView);
            }
        }, LENGTH_SHORT);
    }

    private static void showCustomizeViewNow(
            Context context,
            View toastView) {
        if (toastView == null) {
            Flog.e(TAG, "showCustomizeToastView toastView is null");
            return;
        }
        Activity activity = (context instanceof Activity) ? (Activity) context :
                ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            return;
        }

        // The default centered window parameters are used whatever layout params the view already
        // carries.
        LayoutParams layoutParams = createLayoutParams();

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(toastView, layoutParams);

        ThreadUtil.executeUIDelay(() -> {
            if (windowManager != null && toastView != null && toastView.getParent() != null) {
                windowManager.removeView(toastView);
            }
        }, LENGTH_SHORT);
    }

    private static void showCustomizeToastView(
            Context context,
            View toastView,
            LayoutParams layoutParams) {
        if (toastView == null) {
            Flog.e(TAG, "showCustomizeToastView toastView is null");
            return;
        }

        Activity activity = (context instanceof Activity) ? (Activity) context :
                ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            return;
        }
        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(toastView, layoutParams);

        ThreadUtil.executeUIDelay(() -> {
            if (windowManager != null && toastView != null && toastView.getParent() != null) {
                windowManager.removeView(toastView);
            }
        }, LENGTH_SHORT);
    }

    /**
     * Builds the styled bubble: white centered text sized from a dimension resource, paddings from
     * two more, a width cap and the toast background. Any Throwable, such as a missing resource,
     * is logged and turned into null, and every caller treats null as "show nothing".
     */
    private static TextView createToastView(Context context, String message) {
        try {
            KwaiTextView toastView = new KwaiTextView(context);
            toastView.setText(message);
            toastView.setGravity(Gravity.CENTER);
            toastView.setTextColor(Color.WHITE);
            int textSize =
                    context
                            .getResources()
                            .getDimensionPixelSize(
                                    ResUtil.getDimen(context, "allin_teltatra_28px"));
            // Applied in raw pixels because getDimensionPixelSize has already converted the
            // resource value.
            toastView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            int paddingH =
                    context
                            .getResources()
                            .getDimensionPixelSize(
                                    ResUtil.getDimen(context, "allin_teltatra_24px"));
            int paddingV =
                    context
                            .getResources()
                            .getDimensionPixelSize(
                                    ResUtil.getDimen(context, "allin_teltatra_16px"));
            toastView.setPadding(paddingH, paddingV, paddingH, paddingV);
            ViewGroup.LayoutParams params =
                    new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            toastView.setLayoutParams(params);
            toastView.setKwaiFont("allin_teltatra_font_hansanscn", 0);
            // Caps the width so that long text wraps. With a text size of 30 px and horizontal
            // padding of 20 px, the limit is 30 * 20 + 2 * 20 = 640 px.
            toastView.setMaxWidth(textSize * NUM + paddingH * 2);

            toastView.setBackgroundResource(
                    ResUtil.getDrawable(context, "allin_teltatra_global_toast_bg"));

            // Requests hidden, immersive system bars for as long as this view is attached.
            toastView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            return toastView;
        } catch (Throwable th) {
            Flog.e(TAG, "createToastView error", th);
        }
        return null;
    }

    /**
     * Validates the activity and the view, adds the window with centered parameters and schedules
     * removal after LENGTH_SHORT.
     */
    private static void showDefaultToastWindow(Activity activity, TextView toastView) {
        if (!NoneUtil.isValidActivity(activity)) {
            return;
        }
        if (toastView == null) {
            return;
        }

        WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(toastView, createLayoutParams());

        ThreadUtil.executeUIDelay(() -> {
            if (windowManager != null && toastView != null && toastView.getParent() != null) {
                windowManager.removeView(toastView);
            }
        }, LENGTH_SHORT);
    }

    /**
     * A centered wrap-content window that takes neither focus nor touches, so input keeps reaching
     * the activity underneath. It also keeps the screen on while shown and may lay out beyond the
     * screen limits.
     */
    private static LayoutParams createLayoutParams() {
        LayoutParams params = new LayoutParams();

        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_FULLSCREEN;
        params.format = PixelFormat.TRANSPARENT;
        params.type = LayoutParams.TYPE_APPLICATION;
        // From Android P onward, the window may extend into short-edge display cutouts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return params;
    }

    /**
     * Uses the same flags as createLayoutParams, but anchors the window to the top of the screen
     * with a y offset taken from a dimension resource.
     */
    private static LayoutParams createWelcomeLayoutParams(Context context) {
        LayoutParams params = new LayoutParams();
        params.width = LayoutParams.WRAP_CONTENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.TOP;
        try {
            params.y = context.getResources().getDimensionPixelSize(ResUtil.getDimen(context, "allin_teltatra_153px"));
        } catch (Exception e) {
            params.y = DimensionUtil.dp2px(70f);
        }
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_FULLSCREEN;
        params.format = PixelFormat.TRANSPARENT;
        params.type = LayoutParams.TYPE_APPLICATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return params;
    }

    private static void showCustomizeFullToastView(
            Context context,
            String message) {
        if (TextUtils.isEmpty(message)) {
            Flog.e(TAG, "showCustomizeToastView message is empty");
            return;
        }

        Activity activity = (context instanceof Activity) ? (Activity) context :
                ActivityLifeCycleManager.ins().getLastActivity();
        if (!NoneUtil.isValidActivity(activity)) {
            Flog.e(TAG, "showCustomizeToastView activity is null or finishing");
            return;
        }

        TextView toastView = createToastView(context, message);
        if (toastView == null) {
            return;
        }

        // Unlike the other show paths, the window add is wrapped here, so a WindowManager failure
        // is logged rather than propagating out of the Handler.
        try {
            LayoutParams layoutParams = createFullLayoutParams(context);

            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(toastView, layoutParams);

            ThreadUtil.executeUIDelay(() -> {
                if (windowManager != null && toastView != null && toastView.getParent() != null) {
                    windowManager.removeView(toastView);
                }
            }, LENGTH_LONG);
        } catch (Exception e) {
            Flog.e(TAG, "showCustomizeFullToastView error", e);
        }
    }

    private static LayoutParams createFullLayoutParams(Context context) {
        Resources r = context.getResources();
        // 80% of the current display width, truncated by the cast: 1080 px gives 864 px, and 1081
        // px gives 864.8, truncated to 864.
        int width = (int) (r.getDisplayMetrics().widthPixels * 0.8);

        LayoutParams params = new LayoutParams();

        params.width = width;
        params.height = LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
                | LayoutParams.FLAG_NOT_TOUCHABLE
                | LayoutParams.FLAG_KEEP_SCREEN_ON
                | LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | LayoutParams.FLAG_FULLSCREEN;
        params.format = PixelFormat.TRANSPARENT;
        params.type = LayoutParams.TYPE_APPLICATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            params.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        return params;
    }
}
