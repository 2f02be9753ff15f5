/*
 * A radio-style tab label built on IconifyTextViewNew. It reads size limits, text size and color
 * from the IconifyRadioButton styleable. setUseLiveIcon, setNumber and setReminderNum drive the
 * inherited show and hide badge calls. setNumber and setReminderNum share mNumber, so a value
 * stored by one makes the other skip an equal value. While the live icon is on, setNumber does
 * nothing, but setReminderNum still runs.
 */
package com.kwai.library.widget.textview;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.velbeno.gifshow.widget.AdjustingTextSizeFinder;
import com.velbeno.utility.Utils;
import com.velbeno.utility.ViewUtil;

public class IconifyRadioButtonNew extends IconifyTextViewNew implements AdjustingTextSizeFinder.AdjustableView {
    /**
     * Both limits come from irb_maxTextSize and irb_minTextSize, stay 0 when the attribute is
     * absent, and are returned by the getters below.
     */
    private float mMaxTextSize;
    private float mMinTextSize;
    /**
     * Holds the last count accepted by setNumber or setReminderNum. It starts at 0, so a first
     * call with 0 changes nothing.
     */
    private int mNumber;
    private boolean mUseLiveIcon;

    public IconifyRadioButtonNew(Context context) {
        this(context, null);
    }

    public IconifyRadioButtonNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconifyRadioButtonNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IconifyRadioButton);
        mMaxTextSize = (float) a.getDimensionPixelSize(R.styleable.IconifyRadioButton_irb_maxTextSize, 0);
        mMinTextSize = (float) a.getDimensionPixelSize(R.styleable.IconifyRadioButton_irb_minTextSize, 0);
        mMaxTextWidth = a.getDimensionPixelSize(R.styleable.IconifyRadioButton_max_text_width, 0);
        mAutoTextSize = a.getBoolean(R.styleable.IconifyRadioButton_auto_text_size, false);
        // Falls back to 17dp converted to pixels when irb_textSize is not set.
        setTextSize(a.getDimensionPixelSize(R.styleable.IconifyRadioButton_irb_textSize, ViewUtil.dip2px(context, 17.0f)));
        ColorStateList tint = a.getColorStateList(R.styleable.IconifyRadioButton_irb_textColor);
        // Without irb_textColor the label uses one orange color resource, so it has no
        // state-dependent colors.
        if (tint == null) {
            setTextColor(context.getResources().getColor(R.color.widget_textview_color_orange));
        } else {
            setTextColor(tint);
        }
        setTypeface(Typeface.DEFAULT_BOLD);
        a.recycle();
    }

    public float getMaxTextSize() {
        return mMaxTextSize;
    }

    public float getMinTextSize() {
        return mMinTextSize;
    }

    public void setUseLiveIcon(boolean useLiveIcon) {
        // Only a real change does anything. Turning it on replaces the red dot with the image
        // badge; turning it off only hides the image.
        if (mUseLiveIcon != useLiveIcon) {
            mUseLiveIcon = useLiveIcon;
            if (mUseLiveIcon) {
                hideRedDotNotify();
                showImageNotify();
            } else {
                hideImageNotify();
            }
        }
    }

    public void setNumber(int number) {
        // A zero count hides both the dot and the image. Any other value, negative included, shows
        // the dot in place of the image.
        if (!mUseLiveIcon && mNumber != number) {
            mNumber = number;
            if (number == 0) {
                hideRedDotNotify();
                hideImageNotify();
                return;
            }
            hideImageNotify();
            showRedDotNotify();
        }
    }

    public void setReminderNum(int num, boolean runOnUi) {
        if (mNumber != num) {
            mNumber = num;
            // With runOnUi the hide goes through Utils.runOnUiThreadDelay with a 1000 ms delay;
            // otherwise it happens at once on the calling thread.
            if (num <= 0) {
                if (runOnUi) {
                    Utils.runOnUiThreadDelay(new Runnable() {
                        public void run() {
                            IconifyRadioButtonNew.this.hideNumberNotify();
                        }
                    }, 1000);
                } else {
                    hideNumberNotify();
                }
            } else if (num < 10) {
                setNotifyNumberAndMarginLeft(String.valueOf(num), ViewUtil.dip2px(getContext(), 4.0f));
                showNumberNotify();
            } else {
                setNotifyNumberAndMarginLeft(num > 99 ? "99+" : String.valueOf(num), ViewUtil.dip2px(getContext(), 2.0f));
                showNumberNotify();
            }
            invalidate();
        }
    }

    public void setChecked(boolean checked) {
        refreshDrawableState();
    }
}
