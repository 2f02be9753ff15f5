/*
 * Shows views over an activity, either by adding them straight to the activity's decor view or,
 * when popup mode is on, by hosting them in a separate window. In popup mode each attached view
 * gets a ViewHolder, stored under the view's hashCode. That holder points to a WindowHolder, which
 * owns a FrameLayout root and an IWindow: a PopupWindow on API 23 and above, or a full-screen
 * Dialog on 22 and below. Plain views of one activity share one WindowHolder in windowMap, while
 * movable or expandable views each get their own WindowHolder, listed in topWindowMap. Detach and
 * update follow the mode current at call time, so setUsePop should be settled before views are
 * attached.
 */
package com.teltatra.sdk.allin.base.allinbase.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Callers use the instance from getInstance, and WindowHolder reaches the maps through getInstance
 * too, so a second instance would not share that bookkeeping.
 */
@Deprecated
public class ViewManager {
    private static final String TAG = ViewManager.class.getSimpleName();
    /**
     * Screen size is read once, from the first context passed to init, and this class never
     * refreshes it; it bounds dragging and sizes full-screen updates.
     */
    private static boolean mFirstAttach;
    private static int mWidth;
    private static int mHeight;
    /**
     * Keyed by activity hashCode; holds the one shared window for that activity's non-expandable
     * views.
     */
    private final Map<Integer, WindowHolder> windowMap = new HashMap<>();
    /**
     * Keyed by view hashCode, so two views with equal hashCode share one entry, and the later
     * attach replaces the earlier.
     */
    private final Map<Integer, ViewHolder> viewKeys = new HashMap<>();
    /**
     * Each activity key maps to a list of separate top windows, one added per expandable attach.
     */
    private final Map<Integer, List<WindowHolder>> topWindowMap = new HashMap<>();
    /**
     * Starts false, so attaching goes to the decor view until setUsePop(true) is called.
     */
    private boolean mUsePop;

    public static class HolderInstance {
        /**
         * The instance is created when this holder class is first loaded, on the first getInstance
         * call, and the JVM's class initialization makes that creation happen once.
         */
        private static final ViewManager manager = new ViewManager();

        private HolderInstance() {

        }
    }

    public static ViewManager getInstance() {
        return HolderInstance.manager;
    }

    private void init(Context context) {
        // Only the first call measures the screen; later contexts are ignored.
        if (!mFirstAttach) {
            mFirstAttach = true;
            mWidth = DimensionUtil.getScreenWidth(context);
            mHeight = DimensionUtil.getScreenHeight(context);
        }
    }

    public boolean attachActivity(Activity act, View view) {
        return attachActivity(act, view, false, false);
    }

    /**
     * attach child to activity
     *
     * @param act       activity
     * @param view      您需要add的child
     * @param canMove   view是否允许任意移动
     * @param canExpand 是否为顶层window
     */
    public boolean attachActivity(Activity act, View view, boolean canMove, boolean canExpand) {
        if (act == null) return false;

        // Direct mode keeps no bookkeeping, which is why detaching in this mode just removes the
        // view from whatever parent it has.
        if (!usePopup()) {
            ViewGroup decorView = (ViewGroup) act.getWindow().getDecorView();
            decorView.addView(view);
            Flog.d(TAG, "add view default:" + view);
            return true;
        }

        Flog.d(TAG, view + "  " + act + " " + canMove + "  " + canExpand);

        init(act);
        // A movable view always gets its own top window; for example, attach(act, v, true, false)
        // behaves like attach(act, v, true, true).
        if (canMove) {
            canExpand = true;
        }

        int actKey = act.hashCode();

        WindowHolder holder = null;

        // Only non-expandable attaches reuse an existing holder, so attaching v1 and v2 plainly
        // puts both in one window, while two expandable attaches on the same activity create two
        // windows.
        if (!canExpand) {
            holder = windowMap.get(actKey);
        }

        if (holder == null) {
            holder = new WindowHolder();
            holder.activityWeakReference = new WeakReference<>(act);
            holder.actKey = actKey;

            if (canExpand) {
                List<WindowHolder> value = topWindowMap.get(actKey);
                if (value == null) {
                    value = new ArrayList<>();
                    topWindowMap.put(actKey, value);
                }
                value.add(holder);
            } else {
                windowMap.put(actKey, holder);
            }
        }

        holder.isTopWindow = canExpand;
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.view = view;
        viewHolder.canMove = canMove;
        viewHolder.actKey = actKey;
        viewHolder.window = holder;
        // The view is registered before show runs, so it stays in viewKeys even when show returns
        // false.
        viewKeys.put(view.hashCode(), viewHolder);
        // Returns false when the activity is gone or finishing, or when creating or showing the
        // window throws.
        return holder.show(viewHolder);
    }

    public boolean detachedActivity(Activity act, View view) {
        if (!usePopup()) {
            ViewParent parent = view.getParent();
            if (parent instanceof ViewGroup)
                ((ViewGroup) parent).removeView(view);
            Flog.d(TAG, "detached view default");
            return true;
        }

        // A view not attached in popup mode returns false here.
        ViewHolder holder = viewKeys.remove(view.hashCode());
        if (holder != null) {
            WindowHolder window = holder.window;
            boolean succeed = window.detached(holder);
            // Removes the shared activity window once its last view has left; top windows are
            // unregistered inside detached instead.
            if (window.holderList.isEmpty() && !window.isTopWindow) {
                windowMap.remove(holder.actKey);
            }
            return succeed;
        }
        return false;
    }

    public void setUsePop(boolean usePop) {
        Flog.d(TAG, "setUsePop:" + usePop);
        mUsePop = usePop;
    }

    public boolean usePopup() {
        return mUsePop;
    }

    public boolean update(final View view, boolean isFullScreen) {
        // Only views attached in popup mode can be updated; others return false.
        ViewHolder holder = viewKeys.get(view.hashCode());
        if (holder != null) {
            WindowHolder window = holder.window;
            // The flag belongs to the whole window, so it affects every view sharing it and
            // switches dragging off or on.
            window.isFullScreen = isFullScreen;
            return window.update(holder);
        }
        return false;
    }

    public static class WindowHolder {
        /**
         * Holds every view shown in this window; the window is dismissed when this list becomes
         * empty.
         */
        public final List<ViewHolder> holderList = new ArrayList<>();
        public int actKey;
        public WeakReference<Activity> activityWeakReference;
        private float rawX, rawY;
        private float mLocationX, mLocationY;
        private boolean isTopWindow;
        private IWindow window;
        private ViewGroup root;
        private boolean isFullScreen = true;
        /**
         * Lets the first ACTION_DOWN on a movable window be consumed without dragging.
         */
        private boolean firstTouch = true;

        public boolean detached(ViewHolder holder) {
            ViewParent parent = holder.view.getParent();
            // The view is only pulled out if this window's root is its parent; the holder is
            // dropped from the list either way, and the method returns true.
            if (parent != null && parent.equals(root)) {
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(holder.view);
                }
            }
            holderList.remove(holder);
            if (holderList.isEmpty()) {
                if (window != null) {
                    window.dismiss();
                }
                if (isTopWindow) {
                    List<WindowHolder> holders = ViewManager.getInstance().topWindowMap.get(actKey);
                    if (holders == null) {
                        return true;
                    }
                    // Only this holder leaves the activity's list; the list entry itself is
                    // dropped once no top windows remain.
                    holders.remove(this);
                    if (!holders.isEmpty()) {
                        return true;
                    } else {
                        ViewManager.getInstance().topWindowMap.remove(actKey);
                    }
                } else {
                    ViewManager.getInstance().windowMap.remove(actKey);
                }
            }
            return true;
        }

        public boolean show(ViewHolder holder) {
            if (activityWeakReference.get() == null || activityWeakReference.get().isFinishing())
                return false;
            try {

                // The root and window are built on the first show only, so the window's size comes
                // from the first view's layout params; later views are just added to the same
                // root.
                if (root == null) {
                    root = new FrameLayout(activityWeakReference.get());
                    WindowManager.LayoutParams layoutParams = null;
                    // On API 22 and below a full-screen dialog is used, and layoutParams stays
                    // null.
                    if (Build.VERSION.SDK_INT <= 22) {
                        window = new FullScreenDialog(activityWeakReference.get());
                    } else {
                        ViewGroup.LayoutParams ps = holder.view.getLayoutParams();
                        // resolveParams may alter the view's own params (zeroing margins,
                        // centering gravity) and may change isFullScreen.
                        layoutParams = resolveParams(ps);
                        if (ps == null) {
                            ps = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                        }
                        // Without layout params the popup matches its parent; clipping is disabled
                        // so the window may extend past the screen edges.
                        window = new Popup(root, ps.width, ps.height);
                        ((PopupWindow) window).setFocusable(true);
                        ((PopupWindow) window).setTouchable(true);
                        ((PopupWindow) window).setOutsideTouchable(false);
                        ((PopupWindow) window).setClippingEnabled(false);
                    }
                    window.showAtLocation(activityWeakReference.get().getWindow().getDecorView(), layoutParams);
                }

                holderList.add(holder);
                // Only a movable top window gets the drag interceptor; while isFullScreen is true
                // it returns false, so touches reach the content normally.
                if (isTopWindow && holder.canMove) {
                    window.setTouchInterceptor(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            if (isFullScreen) {
                                return false;
                            }
                            return adapterLocation(v, event);
                        }
                    });
                    // Dragging windows are made non-focusable, which overrides the
                    // setFocusable(true) applied when the popup was created.
                    window.setFocusable(false);
                    window.setOutsideTouchable(false);
                }
                root.addView(holder.view);

                window.setContentView(root);
                return true;
            } catch (Exception e) {
                Flog.d("view_", String.format("show view fail:%s", holder.view));
                return false;
            }
        }

        public boolean update(ViewHolder holder) {
            // Full screen moves the window to the top left and sizes it to the stored screen size;
            // otherwise it uses the view's own width and height; the dialog implementation ignores
            // both.
            if (holder.window.isFullScreen) {
                mLocationX = 0;
                mLocationY = 0;
                window.update((int) 0, (int) 0, mWidth, mHeight);
            } else {
                ViewGroup.LayoutParams ps = holder.view.getLayoutParams();
                if (ps instanceof FrameLayout.LayoutParams) {
                    ((FrameLayout.LayoutParams) ps).setMargins(0, 0, 0, 0);
                }
                mLocationX = 0;
                mLocationY = 0;
                window.update((int) 0, (int) 0, ps.width, ps.height);
            }
            return true;
        }

        private WindowManager.LayoutParams resolveParams(ViewGroup.LayoutParams ps) {
            // The popup takes the gravity of the view's FrameLayout params, while the view itself
            // is re-centered with zero margins inside the root.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            if (ps instanceof FrameLayout.LayoutParams) {
                FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) ps;
                layoutParams.gravity = p.gravity;
                p.setMargins(0, 0, 0, 0);
                p.gravity = Gravity.CENTER;
            }
            if (ps == null || ps.width <= 0) {
                return layoutParams;
            }
            // For example, with mWidth 1080, a width of 1080 sets full screen and 600 clears it; a
            // width of 0, a negative value such as MATCH_PARENT, or missing params leave the flag
            // as it was (initially true).
            isFullScreen = ps.width >= ViewManager.mWidth;
            return layoutParams;
        }

        private boolean inRangeOfView(View view, MotionEvent ev) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            return !(ev.getX() < x ||
                    ev.getX() > (x + view.getWidth()) ||
                    ev.getY() < y ||
                    ev.getY() > (y + view.getHeight()));

        }

        private boolean adapterLocation(View v, MotionEvent ev) {
            // Each ACTION_DOWN records the finger and the window's current screen position, so a
            // drag continues from where the window really is.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                rawX = ev.getRawX();
                rawY = ev.getRawY();
                int[] location = new int[2];
                window.getContentView().getLocationOnScreen(location);
                mLocationX = location[0];
                mLocationY = location[1];
                // Only the very first ACTION_DOWN is consumed; later downs fall through and return
                // false.
                if (firstTouch) {
                    firstTouch = false;
                    return true;
                }
            }

            if (MotionEvent.ACTION_MOVE == ev.getAction()) {
                // Moves by the finger's change since the last event; for example, a window at x 50
                // with the finger moving from raw x 100 to 130 goes to x 80.
                float cdx = ev.getRawX() - rawX;
                float cdy = ev.getRawY() - rawY;

                rawX = ev.getRawX();
                rawY = ev.getRawY();
                mLocationX += cdx;
                mLocationY += cdy;
                // Position is clamped to 0 through the stored screen size on each axis; moving the
                // finger from 100 to 0 when the window is at 50 gives -50, which clamps to 0.
                if (mLocationY <= 0) {
                    mLocationY = 0;
                }
                if (mLocationX <= 0) {
                    mLocationX = 0;
                }
                if (mLocationY >= mHeight) {
                    mLocationY = mHeight;
                }
                if (mLocationX >= mWidth) {
                    mLocationX = mWidth;
                }
                // -1 keeps the current width and height
                window.update((int) mLocationX, (int) mLocationY, -1, -1);
                return true;
            }
            return false;
        }
    }

    public static class Popup extends PopupWindow implements IWindow {

        public Popup(ViewGroup contentView, int width, int height) {
            super(contentView, width, height);
        }

        @Override
        public void showAtLocation(View parent, WindowManager.LayoutParams params) {
            // Gravity and offsets come from resolveParams; a default LayoutParams is used when
            // none were built.
            if (params == null) {
                params = new WindowManager.LayoutParams();
            }
            super.showAtLocation(parent, params.gravity, params.x, params.y);
        }

        @Override
        public void dismiss() {
            // ignore dismiss requests triggered directly from dispatchKeyEvent
            StackTraceElement[] stackTrace = new Exception().getStackTrace();
            // Index 0 of the trace is this method itself, so index 1 is its direct caller.
            if (stackTrace != null && stackTrace.length >= 2) {
                if ("dispatchKeyEvent".equals(stackTrace[1].getMethodName())) {
                    return;
                }
            }
            super.dismiss();
        }
    }

    /**
     * Used below API 23; it ignores the touch, focus and update calls, so windows shown this way
     * cannot be dragged or resized.
     */
    public static class FullScreenDialog extends Dialog implements IWindow {

        public FullScreenDialog(Context context) {
            // The base Theme plus the settings in onCreate give a titleless, full-screen,
            // transparent window without dimming.
            super(context, android.R.style.Theme);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setLayout(
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1.0f;
            lp.dimAmount = 0.0f;
            lp.format = PixelFormat.TRANSPARENT;
            getWindow().setAttributes(lp);
        }

        @Override
        public View getContentView() {
            // Returns the root of the dialog window's view tree so that WindowHolder can read a
            // screen location from it.
            return getWindow().getDecorView().getRootView();
        }

        @Override
        public void setTouchInterceptor(View.OnTouchListener interceptor) {
        }

        @Override
        public void update(int x, int y, int width, int height) {

        }

        @Override
        public void setFocusable(boolean focusable) {
        }

        @Override
        public void setOutsideTouchable(boolean outside) {

        }

        @Override
        public void showAtLocation(View parent, WindowManager.LayoutParams params) {
            // The anchor and params are ignored; the dialog just shows at its own full-screen
            // layout.
            super.show();
        }
    }

    public static class ViewHolder {
        /**
         * Links one attached view to the window hosting it and its activity key, so detach and
         * update can find both from the view alone.
         */
        public View view;
        public boolean canMove;
        public int actKey;
        public WindowHolder window;
    }

    public interface IWindow {
        /**
         * PopupWindow and Dialog already supply several of these methods, so each implementation
         * only adds or overrides the ones its base class lacks.
         */
        void setContentView(View view);

        void setTouchInterceptor(View.OnTouchListener touchInterceptor);

        void dismiss();

        View getContentView();

        void setFocusable(boolean arg0);

        void setOutsideTouchable(boolean arg0);

        void showAtLocation(View parent, WindowManager.LayoutParams params);

        void update(int x, int y, int width, int height);
    }
}
