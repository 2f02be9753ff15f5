/*
 * A bottom sheet popup with a title area, a RecyclerView list and a bottom button, configured
 * through the nested Builder. applyStyle fills defaults: a simple adapter when none is set, the
 * item layout, a StyleConfig from the theme, and a CustomerStyleAdjustStyle first in line. It also
 * installs OnBottomViewStateCallback with the sheet list layout, whose root carries the animation
 * id the Builder points at. On show, onShowPopup applies the StyleConfig, sets up the titles,
 * button and list in a fixed order, then runs each AdjustStyle. The title initializers set
 * mIsShowTittle, which the title line and container initializers then read.
 */
package com.kwai.library.widget.popup.sheet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupAnimatorFactory;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.common.WidgetUtils;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;
import com.kwai.library.widget.popup.dialog.callback.OnBottomViewStateCallback;
import com.kwai.library.widget.popup.sheet.adjust.CustomerStyleAdjustStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class KwaiSheet extends Popup implements View.OnClickListener {

    public static class Builder extends Popup.Builder {

        public CharSequence mTitleText;

        public CharSequence mBoldTitleText;

        public CharSequence mButtonText;

        public StyleConfig mStyleConfig;

        public KSSheetInterface.ButtonCallback mCancelCallback;

        public List<SheetItem> mListItems;

        public RecyclerView.Adapter<? extends RecyclerView.ViewHolder> mAdapter;

        /**
         * Set by build, so getSheet returns the last sheet built from this Builder and null before
         * any build.
         */
        public KwaiSheet mSheet;

        /**
         * Applied in list order after the built-in view setup, so their changes win. applyStyle
         * puts its own style at index 0.
         */
        public List<AdjustStyle<KwaiSheet>> mAdjustStyles;

        /**
         * When true, the bottom button cancels the sheet before mCancelCallback runs.
         */
        public boolean mAutoDismiss = true;

        public KSSheetInterface.ItemCallback mItemCallback;

        @Deprecated
        public int mSheetItemLayout = -1;
        public boolean mIsShowDefaultItemDecoration = true;
        public KSSheetInterface.ItemViewStateCallback mItemViewStateCallback;

        public Builder(Activity activity) {
            super(activity);
            mAdjustStyles = new ArrayList<>();
            mPopupType = "popup_type_dialog";
            mExcluded = PopupInterface.Excluded.SAME_TYPE;
            // The default backdrop is black at alpha 76 of 255, about 30% opacity.
            mBackground = new ColorDrawable(Color.BLACK);
            mBackground.setAlpha(76);
            setInAnimatorProvider(PopupAnimatorFactory::createBottomDialogInAnimator);
            setOutAnimatorProvider(PopupAnimatorFactory::createBottomDialogOutAnimator);
        }

        @Override
        public KwaiSheet build() {
            mSheet = new KwaiSheet(this);
            return mSheet;
        }

        public <T extends Builder> T addAdjustStyles(AdjustStyle<KwaiSheet> adjustStyle) {
            mAdjustStyles.add(adjustStyle);
            // Returns this cast to whatever Builder subtype the caller's context expects, so
            // chained calls keep subclass methods. A mismatched type fails with ClassCastException
            // at the call site.
            return (T) this;
        }

        public <T extends Builder> T addAdjustStyles(int index, AdjustStyle<KwaiSheet> adjustStyle) {
            // Uses List.add(index, ...), so an index outside 0..size throws
            // IndexOutOfBoundsException.
            mAdjustStyles.add(index, adjustStyle);
            return (T) this;
        }

        public <T extends Builder> T addAdjustStyles(List<AdjustStyle<KwaiSheet>> adjustStyle) {
            mAdjustStyles.addAll(adjustStyle);
            return (T) this;
        }

        public <T extends Builder> T setTitleText(int titleRes, Object... formatArgs) {
            // Formats the string resource with the arguments, which yields a plain String.
            // setTitleText(int) instead keeps styled text through getText.
            return setTitleText(mActivity.getString(titleRes, formatArgs));
        }

        public <T extends Builder> T setItemCallback(KSSheetInterface.ItemCallback listener) {
            this.mItemCallback = listener;
            return (T) this;
        }

        public <T extends Builder> T onCancel(KSSheetInterface.ButtonCallback listener) {
            this.mCancelCallback = listener;
            return (T) this;
        }

        public KwaiSheet getSheet() {
            return mSheet;
        }

        public boolean isAutoDismiss() {
            return mAutoDismiss;
        }

        public <T extends Builder> T setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return (T) this;
        }

        public <T extends Builder> T setListItem(@ArrayRes int itemArray) {
            // Reads a text array resource through WidgetUtils resources, then wraps each entry
            // like the CharSequence overloads.
            return setListItem(WidgetUtils.getResources().getTextArray(itemArray));
        }

        public <T extends Builder> T setListItem(CharSequence... itemArray) {
            return setListItem(Arrays.asList(itemArray));
        }

        public <T extends Builder> T setListItem(List<CharSequence> itemArray) {
            // Replaces any earlier items with fresh SheetItems, one per text. A null list throws
            // NullPointerException in the loop.
            mListItems = new ArrayList<>();
            for (CharSequence item : itemArray) {
                mListItems.add(new SheetItem(item));
            }
            return (T) this;
        }

        public <T extends Builder> T setListItems(List<SheetItem> itemArray) {
            // Keeps the caller's list itself, so changes the caller makes to it later show up
            // here.
            mListItems = itemArray;
            return (T) this;
        }

        public List<AdjustStyle<KwaiSheet>> getAdjustStyles() {
            return mAdjustStyles;
        }

        public CharSequence getTitleText() {
            return mTitleText;
        }

        public CharSequence getBoldTitleText() {
            return mBoldTitleText;
        }

        public <T extends Builder> T setTitleText(int titleRes) {
            return setTitleText(mActivity.getText(titleRes));
        }

        public <T extends Builder> T setTitleText(CharSequence titleText) {
            this.mTitleText = titleText;
            return (T) this;
        }

        public <T extends Builder> T setBoldTitleText(CharSequence boldTitleText) {
            this.mBoldTitleText = boldTitleText;
            return (T) this;
        }

        public <T extends Builder> T setButtonText(int buttonText) {
            return setButtonText(mActivity.getText(buttonText));
        }

        public <T extends Builder> T setButtonText(CharSequence buttonText) {
            this.mButtonText = buttonText;
            return (T) this;
        }

        @Deprecated
        public <T extends Builder> T setSheetItemLayout(int layoutRes) {
            mSheetItemLayout = layoutRes;
            return (T) this;
        }

        public <T extends Builder> T setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
            mAdapter = adapter;
            return (T) this;
        }

        public <T extends Builder> T setShowDefaultItemDecoration(boolean isShow) {
            mIsShowDefaultItemDecoration = isShow;
            return (T) this;
        }

        public <T extends Builder> T setStyleConfig(int theme) {
            // Replaces any earlier StyleConfig; onShowPopup applies it before the views are set
            // up.
            mStyleConfig = new StyleConfig(theme);
            return (T) this;
        }
    }

    /**
     * Only the two title initializers set this, each when its title ends up visible. The line and
     * container initializers read it, so they must run after both title ones.
     */
    public boolean mIsShowTittle = false;

    protected KwaiSheet(Builder builder) {
        super(builder);
    }

    @Override
    protected boolean isSupportFitSystemBarChange() {
        return false;
    }

    @Override
    protected void onShowPopup(Bundle savedInstanceState) {
        // StyleConfig runs first so the view setup works on the themed views. AdjustStyles run
        // last, so their changes override everything above.
        if (getBuilder().mStyleConfig != null) {
            getBuilder().mStyleConfig.apply(this);
        }
        initBoldTitleView();
        initTitleView();
        initTitleSpaceView();
        initTitleLineView();
        initTitleContainerView();
        initButtonView();
        initRecyclerView();
        for (AdjustStyle<KwaiSheet> style : getBuilder().mAdjustStyles) {
            style.apply(this);
        }
    }

    @Override
    public final void onClick(View v) {
        Builder builder = getBuilder();
        int id = v.getId();

        if (id == R.id.tv_button) {
            // With auto-dismiss on, the sheet is cancelled before the callback. With it off,
            // closing is left to the callback.
            if (builder.mAutoDismiss) {
                cancelPopup(3);
            }
            if (builder.mCancelCallback != null) {
                builder.mCancelCallback.onClick(this, v);
            }
        }
    }

    public Builder getBuilder() {
        return (Builder) mBuilder;
    }

    private void initBoldTitleView() {
        Builder builder = getBuilder();
        final TextView boldTitleView = (TextView) findViewById(R.id.tv_title_bold);
        if (boldTitleView == null) {
            return;
        }

        // Shown when the Builder has text or the layout already supplies some, and Builder text
        // replaces layout text. E.g. a null Builder text with empty layout text hides it and
        // leaves mIsShowTittle untouched.
        boolean shouldShowBoldTitle = !TextUtils.isEmpty(builder.mBoldTitleText)
                || !TextUtils.isEmpty(boldTitleView.getText());
        if (!shouldShowBoldTitle) {
            boldTitleView.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(builder.mBoldTitleText)) {
            boldTitleView.setText(builder.mBoldTitleText);
        }
        boldTitleView.getPaint().setFakeBoldText(true);
        boldTitleView.setVisibility(View.VISIBLE);
        mIsShowTittle = true;
    }

    private void initTitleView() {
        Builder builder = getBuilder();
        final TextView titleView = (TextView) findViewById(R.id.tv_title);
        if (titleView == null) {
            return;
        }

        // Same rule as the bold title: Builder text first, layout text as fallback, hidden when
        // both are empty.
        boolean shouldShowTitle = !TextUtils.isEmpty(builder.mTitleText)
                || !TextUtils.isEmpty(titleView.getText());
        if (!shouldShowTitle) {
            titleView.setVisibility(View.GONE);
            return;
        }
        if (!TextUtils.isEmpty(builder.mTitleText)) {
            titleView.setText(builder.mTitleText);
        }
        titleView.setVisibility(View.VISIBLE);
        mIsShowTittle = true;
    }

    private void initTitleSpaceView() {
        View spaceView = findViewById(R.id.title_space);
        if (spaceView == null) {
            return;
        }
        TextView boldTitleView = (TextView) findViewById(R.id.tv_title_bold);
        View titleView = findViewById(R.id.tv_title);
        // The spacer shows only when both titles are visible, separating them; with one or no
        // title it is gone.
        boolean showSpace = boldTitleView != null && boldTitleView.getVisibility() == View.VISIBLE &&
                titleView != null && titleView.getVisibility() == View.VISIBLE;
        spaceView.setVisibility(showSpace ? View.VISIBLE : View.GONE);
    }

    private void initTitleLineView() {
        View line = findViewById(R.id.v_title_line);
        if (line == null) {
            return;
        }
        // Visible when either title showed, otherwise gone.
        line.setVisibility(mIsShowTittle ? View.VISIBLE : View.GONE);
    }

    private void initTitleContainerView() {
        View container = findViewById(R.id.container_title);
        if (container == null) {
            return;
        }
        container.setVisibility(mIsShowTittle ? View.VISIBLE : View.GONE);
    }

    private void initButtonView() {
        Builder builder = getBuilder();
        TextView textView = (TextView) findViewById(R.id.tv_button);
        if (textView == null) {
            return;
        }
        // Builder text shows the button. Without it, the button stays visible only if the layout
        // already gave it text.
        if (!TextUtils.isEmpty(builder.mButtonText)) {
            textView.setText(builder.mButtonText);
            textView.setVisibility(View.VISIBLE);
        } else {
            boolean oldVisibility = !TextUtils.isEmpty(textView.getText());
            textView.setVisibility(oldVisibility ? View.VISIBLE : View.GONE);
        }
        if (textView.getVisibility() == View.VISIBLE) {
            // Only a visible button gets the click listener that runs onClick's cancel logic.
            textView.setOnClickListener(this);
        }
        textView.getPaint().setFakeBoldText(true);
    }

    private void initRecyclerView() {
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        if (mRecyclerView == null) {
            return;
        }
        Builder builder = getBuilder();
        // A vertical LinearLayoutManager is set on each show. A null mAdapter leaves the list
        // empty, which applyStyle avoids by supplying SheetListSimpleAdapter.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(builder.mAdapter);
    }

    /**
     * 将一套自定义的样式传递给窗口。
     *
     * @param theme 需要的自定义样式
     * @return 设置好样式的Builder
     */
    public static <T extends Builder> T applyStyle(int theme, T builder) {
        // A caller's adapter is kept; otherwise SheetListSimpleAdapter is built from this Builder.
        // The item layout likewise keeps a custom value and falls back to sheet_list_item_view.
        RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter = builder.mAdapter == null ?
                new SheetListSimpleAdapter(builder) : builder.mAdapter;
        return (T) builder.setAdapter(adapter)
                .setSheetItemLayout(builder.mSheetItemLayout == -1 ?
                        R.layout.sheet_list_item_view : builder.mSheetItemLayout)
                .setStyleConfig(theme)
                .addAdjustStyles(0, new CustomerStyleAdjustStyle())
                .setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setOnViewStateCallback(new OnBottomViewStateCallback(R.layout.sheet_list_layout_view));
    }

    /**
     * Only installs the caller's layout inside the bottom wrapper, adding no adapter, StyleConfig
     * or AdjustStyle. Each initializer returns early when its view id is missing from that layout.
     */
    public static <T extends Builder> T applyCustomer(T builder, int layoutId) {
        return (T) builder.setPopupAnimViewId(R.id.widget_popup_bottom_anim_view)
                .setOnViewStateCallback(new OnBottomViewStateCallback(layoutId));
    }
}
