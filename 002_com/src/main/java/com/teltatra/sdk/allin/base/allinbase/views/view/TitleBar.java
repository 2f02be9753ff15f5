/*
 * Builds a fixed title bar in code: square back and close image buttons at the two ends, a
 * single-line title centred in the bar and a one-pixel grey line along the bottom. Each button
 * gets a TitleBarClickListener carrying this bar and a kind number, and dispatchBackClick and
 * dispatchCloseClick forward to whichever listener the host set last. Setters change text, icons,
 * visibility and font after construction.
 */
package com.teltatra.sdk.allin.base.allinbase.views.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltatra.sdk.allin.base.allinbase.utils.DimensionUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.FontUtil;
import com.teltatra.sdk.allin.base.allinbase.utils.res.ResUtil;

/**
 * A web container's title bar: back button, centred title, close button and a bottom line.
 */
public class TitleBar extends RelativeLayout {

    private final ImageView mBack;
    private final TextView mTitle;
    private final ImageView mClose;
    private final View mBottomLine;
    /**
     * Null until set; the dispatch methods ignore taps made before then.
     */
    private View.OnClickListener mOnClickBackListener;
    private View.OnClickListener mOnClickCloseListener;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 44 dp converted to pixels sets both the square buttons and the title height.
        int size = DimensionUtil.dp2px(44);
        mBack = new ImageView(context);
        LayoutParams backParams = new LayoutParams(size, size);
        // START and END rules mirror the two buttons in right-to-left layouts.
        backParams.addRule(ALIGN_PARENT_START);
        backParams.addRule(CENTER_VERTICAL);
        addView(mBack, backParams);
        // Kind 0 is given to the back button's listener, kind 1 to the close button's.
        mBack.setOnClickListener(new TitleBarClickListener(this, 0));

        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextColor(Color.BLACK);
        mTitle.setSingleLine(true);
        // A single line with an end ellipsis keeps a long title to one row.
        mTitle.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, size);
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mTitle, titleParams);

        mClose = new ImageView(context);
        LayoutParams closeParams = new LayoutParams(size, size);
        closeParams.addRule(ALIGN_PARENT_END);
        closeParams.addRule(CENTER_VERTICAL);
        addView(mClose, closeParams);
        mClose.setOnClickListener(new TitleBarClickListener(this, 1));

        mBottomLine = new View(context);
        mBottomLine.setBackgroundColor(Color.LTGRAY);
        // A height of 1 is in raw pixels, not dp.
        LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(mBottomLine, lineParams);
    }

    /**
     * Package-level entry for a back tap; it does nothing while no back listener is set.
     */
    static void dispatchBackClick(TitleBar titleBar, View view) {
        if (titleBar.mOnClickBackListener != null) {
            titleBar.mOnClickBackListener.onClick(view);
        }
    }

    /**
     * The same for a close tap and the close listener.
     */
    static void dispatchCloseClick(TitleBar titleBar, View view) {
        if (titleBar.mOnClickCloseListener != null) {
            titleBar.mOnClickCloseListener.onClick(view);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public String getTitle() {
        // Never null: an empty string stands in for missing text.
        return mTitle.getText() == null ? "" : mTitle.getText().toString();
    }

    public void setTitleVisibility(int visibility) {
        mTitle.setVisibility(visibility);
    }

    /**
     * A Typeface style (Typeface.BOLD or NORMAL), in the SDK's font.
     */
    public void setTitleTypeface(int style) {
        mTitle.setTypeface(FontUtil.getTypeface(getContext(), style));
    }

    public void setBackVisibility(int visibility) {
        mBack.setVisibility(visibility);
    }

    /**
     * The back button's drawable, by name.
     */
    public void setBackImageResourceId(String drawableName) {
        // An empty name skips the lookup; when the id is 0 the current image stays.
        int id = TextUtils.isEmpty(drawableName) ? 0 : ResUtil.getDrawable(getContext(), drawableName);
        if (id != 0) {
            mBack.setImageResource(id);
        }
    }

    public void setCloseVisibility(int visibility) {
        mClose.setVisibility(visibility);
    }

    /**
     * Works like setBackImageResourceId, for the close button.
     */
    public void setCloseImageResourceId(String drawableName) {
        int id = TextUtils.isEmpty(drawableName) ? 0 : ResUtil.getDrawable(getContext(), drawableName);
        if (id != 0) {
            mClose.setImageResource(id);
        }
    }

    public void setOnClickBackListener(View.OnClickListener listener) {
        // Replaces any earlier listener; null turns the back tap into a no-op.
        mOnClickBackListener = listener;
    }

    public void setOnClickCloseListener(View.OnClickListener listener) {
        mOnClickCloseListener = listener;
    }

    public void setBottomLineVisibility(int visibility) {
        mBottomLine.setVisibility(visibility);
    }
}
