/*
 * Overlays a translucent spinner on an activity's content view: show builds and attaches it, and
 * removeSelf detaches it, whether called directly or by a tap on a cancelable one.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.teltatra.sdk.allin.base.allinbase.utils.NoneUtil;

/**
 * A spinner over the whole activity that blocks touches below it. A cancelable one goes away on a
 * tap.
 */
public class LoadingView extends FrameLayout {

    public LoadingView(Context context, boolean cancelable) {
        super(context);
        // The 0x66 alpha makes the black about 40% opaque.
        setBackgroundColor(Color.parseColor("#66000000"));
        // Being clickable, the overlay takes every touch, so the content below cannot be tapped
        // while it shows.
        setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (cancelable) {
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelf();
                }
            });
        }
    }

    /**
     * Null when the activity is gone.
     */
    public static LoadingView show(Activity activity, boolean cancelable) {
        if (!NoneUtil.isValidActivity(activity)) {
            return null;
        }
        LoadingView view = new LoadingView(activity, cancelable);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Added last, so it is drawn above the existing content and fills it.
        content.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return view;
    }

    public void removeSelf() {
        ViewGroup parent = (ViewGroup) getParent();
        // A second call finds no parent and does nothing.
        if (parent != null) {
            parent.removeView(this);
        }
    }
}
