/*
 * A compound view that inflates a layout holding an image and a text, shows its checked state
 * through the image's selected flag, and switches both icon and hint text between a today and a
 * week variant. All constructors lead into init, which finds the child views and drawables by
 * resource name and starts the view unchecked in today mode. When the week drawable cannot be
 * loaded, the view uses the today drawable instead. A click listener installed through
 * setOnCheckableListener flips the state before reporting the new value to the caller.
 */
package com.teltatra.sdk.allin.plugin.galtazo.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

public class CheckableTextView extends LinearLayout {

    private static final String TAG = "CheckableTextView";
    /**
     * Date-type values accepted by setTextByDateType and setImageResourceByDateType. Any other
     * value leaves both the icon and the text unchanged.
     */
    private static final int TODAY_TYPE = 1;
    private static final int WEEK_TYPE = 2;
    private TextView textView;
    private ImageView imageView;
    private Drawable todayCheckDrawable;
    private Drawable weekCheckDrawable;

    public CheckableTextView(Context context) {
        this(context, null);
    }

    public CheckableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Kept apart from the image's selected flag, so isChecked still answers correctly when the
     * image view was not found.
     */
    private boolean isChecked = false;

    private void init(Context context, AttributeSet attrs) {
        // Inflating with this view as root and attachToRoot true makes the layout's children
        // direct children of this LinearLayout, so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(ResUtil.getLayout(context, "allin_teltatra_quick_jump_checkable_textview"), this, true);
        imageView = findViewById(ResUtil.getId(context, this, "jump_item_img_allow_show"));
        textView = findViewById(ResUtil.getId(context, this, "jump_item_tv_allow_show"));

        try {
            int todayRes = ResUtil.getDrawable(getContext(), "allin_teltatra_quick_jump_today_check_bg");
            // Only a nonzero id is loaded. Otherwise the field stays null, and the catch below
            // turns any failure in the lookup into a log line.
            if (todayRes != 0) {
                todayCheckDrawable = getResources().getDrawable(todayRes);
            }
        } catch (Exception ex) {
            Flog.e(TAG, "get todayCheckDrawable failed", ex);
        }
        try {
            int weekRes = ResUtil.getDrawable(getContext(), "allin_teltatra_quick_jump_week_check_bg");
            if (weekRes != 0) {
                weekCheckDrawable = getResources().getDrawable(weekRes);
            }
        } catch (Exception ex) {
            Flog.e(TAG, "get todayCheckDrawable failed", ex);
        }
        // Week mode reuses whatever today drawable was loaded, which may be null, so both modes
        // show the same icon when the week resource is absent.
        if (weekCheckDrawable == null) {
            weekCheckDrawable = todayCheckDrawable;
        }
        // Starts unchecked in today mode. setTextByDateType also sets the today icon, so no
        // separate image call is needed.
        setChecked(false);
        setTextByDateType(TODAY_TYPE);

    }


    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
        if (imageView != null) {
            imageView.setSelected(isChecked);
        }
    }


    /**
     * 根据 date 类型，设置 check icon
     *
     * @param dateType
     */
    public void setImageResourceByDateType(int dateType) {
        if (imageView == null) {
            return;
        }
        if (dateType == TODAY_TYPE) {
            imageView.setImageDrawable(todayCheckDrawable);
        } else if (dateType == WEEK_TYPE) {
            imageView.setImageDrawable(weekCheckDrawable);
        }
    }


    /**
     * 根据 date 类型，设置提示文本
     *
     * @param dateType
     */
    public void setTextByDateType(int dateType) {
        // The icon is updated before the text null check, so it still changes when the text view
        // is missing.
        setImageResourceByDateType(dateType);
        if (textView == null) {
            return;
        }
        if (dateType == TODAY_TYPE) {
            setText(getContext().getString(ResUtil.getString(getContext(), "allin_teltatra_quick_jump_check_today_hint")));
        } else if (dateType == WEEK_TYPE) {
            setText(getContext().getString(ResUtil.getString(getContext(), "allin_teltatra_quick_jump_check_week_hint")));
        }
    }

    public boolean isChecked() {
        return isChecked;
    }


    private void setText(String text) {
        if (textView == null) {
            return;
        }
        textView.setText(text);
    }

    public void setOnCheckableListener(OnCheckableListener listener) {
        // Replaces any click listener set earlier on this view. The state is toggled before the
        // callback, so the listener receives the new value: clicking an unchecked view reports
        // true.
        setOnClickListener(view -> {
            setChecked(!isChecked);
            listener.onClick(CheckableTextView.this, isChecked);
        });
    }

    public interface OnCheckableListener {
        void onClick(CheckableTextView checkBox, boolean isChecked);
    }

}
