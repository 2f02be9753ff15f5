/*
 * Fills a dialog's inflated views from its Builder when the popup is shown. Texts, buttons, the
 * close button, the icon and the list are bound by id, and then each adjust style runs on the
 * finished views. Builder holds every setting, plus state that the list adapters read and write:
 * the shown dialog, the items and the chosen row indices. Its setters return a cast generic type,
 * so subclass builders can chain calls without casting. The Builder constructor sets the dialog
 * popup type, a same-type exclusion, a dimmed colour background and the fade-scale animators from
 * DialogUtils.
 */
package com.kwai.library.widget.popup.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;
import com.kwai.library.widget.popup.dialog.adjust.AdjustStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The standard dialog: title, content, icon, an optional list and the positive/negative
 * buttons, filled into whatever layout the style's view callback inflates (views found by id;
 * absent ones are skipped). Adjust styles run after the views are filled.
 */
public class KSDialog extends Popup {

    /** A dialog button's click. */
    public interface ButtonCallback {
        void onClick(KSDialog dialog, View view);
    }

    /** A tap on a list row. */
    public interface ListCallback {
        void onSelection(KSDialog dialog, View itemView, int position);
    }

    public KSDialog(Builder builder) {
        super(builder);
    }

    public Builder getBuilder() {
        // The constructor accepts only a KSDialog.Builder, so the inherited mBuilder holds one.
        return (Builder) mBuilder;
    }

    @Override
    protected void onShowPopup(Bundle savedInstanceState) {
        Builder builder = getBuilder();
        // The dialog is recorded before any binding, so list adapters and callbacks that fire
        // later can reach it through the builder.
        builder.mDialog = this;
        bindText(R.id.title, builder.mTitleText);
        TextView content = bindText(R.id.content, builder.mContentText);
        // A gravity of 0 means not set, so the layout's own gravity stays.
        if (content != null && builder.mContentGravity != 0) {
            content.setGravity(builder.mContentGravity);
        }
        bindButton(R.id.positive, builder.mPositiveText, builder.mPositiveCallback);
        bindButton(R.id.negative, builder.mNegativeText, builder.mNegativeCallback);
        View close = findViewById(R.id.close);
        if (close != null) {
            // The close button cancels rather than dismisses, tagging the close as a button close.
            close.setOnClickListener(v -> cancelPopup(PopupInterface.CLOSE_TYPE_BUTTON));
        }
        View icon = findViewById(R.id.icon);
        // instanceof also rejects null, so a layout without an icon view is skipped.
        if (icon instanceof ImageView) {
            if (builder.mIconScaleType != null) {
                ((ImageView) icon).setScaleType(builder.mIconScaleType);
            }
            // A placeholder of 0 means none, and the icon keeps whatever the layout gives it.
            if (builder.mIconPlaceHolder != 0) {
                ((ImageView) icon).setImageResource(builder.mIconPlaceHolder);
            }
        }
        View list = findViewById(R.id.recycler_view);
        // The list is set up only when the layout has a RecyclerView and an adapter was given;
        // list items on their own show nothing.
        if (list instanceof RecyclerView && builder.mAdapter != null) {
            ((RecyclerView) list).setLayoutManager(new LinearLayoutManager(getContext()));
            ((RecyclerView) list).setAdapter(builder.mAdapter);
        }
        // Styles run last and in the order they were added, so they see, and may override,
        // everything bound above.
        for (AdjustStyle<KSDialog> style : builder.mAdjustStyles) {
            style.apply(this);
        }
    }

    /**
     * Returns null when the id is missing or is not a TextView. An empty or null text hides the
     * view; otherwise the text is set and the view shown, so a button with no text disappears.
     */
    private TextView bindText(int id, CharSequence text) {
        View view = findViewById(id);
        if (!(view instanceof TextView)) {
            return null;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            ((TextView) view).setText(text);
            view.setVisibility(View.VISIBLE);
        }
        return (TextView) view;
    }

    private void bindButton(int id, CharSequence text, ButtonCallback callback) {
        TextView button = bindText(id, text);
        if (button == null) {
            return;
        }
        // The callback runs before the dismiss check, and mAutoDismiss is read at click time, so
        // changing it after show still takes effect.
        button.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClick(this, v);
            }
            if (getBuilder().mAutoDismiss) {
                dismiss(PopupInterface.CLOSE_TYPE_BUTTON);
            }
        });
    }

    /**
     * The unchecked casts to T let a subclass builder keep its own type through a chain; a cast
     * fails only if the caller asks for a type this builder isn't.
     */
    @SuppressWarnings("unchecked")
    public static class Builder extends Popup.Builder {
        protected CharSequence mTitleText;
        protected CharSequence mContentText;
        protected CharSequence mPositiveText;
        protected CharSequence mNegativeText;
        protected ButtonCallback mPositiveCallback;
        protected ButtonCallback mNegativeCallback;
        protected int mContentGravity;
        protected int mTipIconResId;
        /**
         * True by default, so a button tap closes the dialog after its callback runs.
         */
        protected boolean mAutoDismiss = true;
        /**
         * onShowPopup runs these in insertion order.
         */
        protected final List<AdjustStyle<KSDialog>> mAdjustStyles = new ArrayList<>();
        protected RecyclerView.Adapter mAdapter;
        protected int mListItemLayout;
        /**
         * setListItems replaces this list wholesale; the list adapters read it for the row count
         * and the row text.
         */
        protected List<CharSequence> mListItems = new ArrayList<>();
        protected ListCallback mListCallback;
        /**
         * Set in onShowPopup, and null until the dialog is first shown.
         */
        protected KSDialog mDialog;
        /**
         * The list adapters change this same list, so the chosen rows survive rebinds.
         */
        protected final List<Integer> mSelectedIndices = new ArrayList<>();
        protected ImageView.ScaleType mIconScaleType;
        protected int mIconPlaceHolder;
        /**
         * Four entries: top-left, top-right, bottom-right, bottom-left; all 0 by default.
         */
        protected int[] mIconRadius = new int[4];
        protected boolean mDelayLoadImage;
        /** The icon's size ratio; null leaves the layout's own size. */
        public DialogIconSizeEnum mDialogIconSizeInter;

        public Builder(Activity activity) {
            super(activity);
            mPopupType = "popup_type_dialog";
            mExcluded = PopupInterface.Excluded.SAME_TYPE;
            ColorDrawable dim = new ColorDrawable(Color.BLACK);
            dim.setAlpha(76);
            mBackground = dim;
            mInAnimatorCallback = DialogUtils.getDefaultInAnimator();
            mOutAnimatorCallback = DialogUtils.getDefaultOutAnimator();
        }

        @Override
        public KSDialog build() {
            return new KSDialog(this);
        }

        /**
         * Adds rather than replaces, so several styles can stack.
         */
        public <T extends Builder> T addAdjustStyles(AdjustStyle<KSDialog> adjustStyle) {
            mAdjustStyles.add(adjustStyle);
            return (T) this;
        }

        public <T extends Builder> T setTitleText(CharSequence titleText) {
            mTitleText = titleText;
            return (T) this;
        }

        public String getTitleText() {
            // Returns a String, which drops any styling spans; null stays null.
            return mTitleText == null ? null : mTitleText.toString();
        }

        public <T extends Builder> T setContentText(CharSequence contentText) {
            mContentText = contentText;
            return (T) this;
        }

        public CharSequence getContentText() {
            return mContentText;
        }

        public <T extends Builder> T setContentGravity(int gravity) {
            mContentGravity = gravity;
            return (T) this;
        }

        public <T extends Builder> T setPositiveText(CharSequence positiveText) {
            mPositiveText = positiveText;
            return (T) this;
        }

        public CharSequence getPositiveText() {
            return mPositiveText;
        }

        public <T extends Builder> T setNegativeText(CharSequence negativeText) {
            mNegativeText = negativeText;
            return (T) this;
        }

        public CharSequence getNegativeText() {
            return mNegativeText;
        }

        public <T extends Builder> T onPositive(ButtonCallback callback) {
            mPositiveCallback = callback;
            return (T) this;
        }

        public <T extends Builder> T onNegative(ButtonCallback callback) {
            mNegativeCallback = callback;
            return (T) this;
        }

        public <T extends Builder> T setAutoDismiss(boolean autoDismiss) {
            mAutoDismiss = autoDismiss;
            return (T) this;
        }

        public int getTipIconResId() {
            return mTipIconResId;
        }

        public <T extends Builder> T setIconScaleType(ImageView.ScaleType scaleType) {
            mIconScaleType = scaleType;
            return (T) this;
        }

        public <T extends Builder> T setIconPlaceHolder(int placeHolderRes) {
            mIconPlaceHolder = placeHolderRes;
            return (T) this;
        }

        /** Corner radii of the icon, as dimension resource ids (0 for none). */
        public <T extends Builder> T setIconRadius(int topLeft, int topRight, int bottomRight, int bottomLeft) {
            // A new array replaces the old one, so earlier radii are discarded.
            mIconRadius = new int[] {topLeft, topRight, bottomRight, bottomLeft};
            return (T) this;
        }

        public <T extends Builder> T setDelayLoadImage(boolean delayLoadImage) {
            mDelayLoadImage = delayLoadImage;
            return (T) this;
        }

        public RecyclerView.Adapter getAdapter() {
            return mAdapter;
        }

        public <T extends Builder> T setAdapter(RecyclerView.Adapter adapter) {
            mAdapter = adapter;
            return (T) this;
        }

        public int getListItemLayout() {
            return mListItemLayout;
        }

        public <T extends Builder> T setListItemLayout(int listItemLayout) {
            mListItemLayout = listItemLayout;
            return (T) this;
        }

        public <T extends Builder> T setListItems(CharSequence... items) {
            // Copies the varargs into a fresh ArrayList, so the list stays mutable and later
            // writes to the caller's array don't show in it.
            mListItems = new ArrayList<>(Arrays.asList(items));
            return (T) this;
        }

        public List<CharSequence> getListItems() {
            return mListItems;
        }

        public <T extends Builder> T onListItemClick(ListCallback callback) {
            mListCallback = callback;
            return (T) this;
        }

        public ListCallback getListCallback() {
            return mListCallback;
        }

        /** The dialog showing this builder's views, once shown. */
        public KSDialog getDialog() {
            return mDialog;
        }

        /** The rows chosen in a single or multiple choice list. */
        public List<Integer> getSelectedIndices() {
            // Returns the live list, not a copy, so callers and adapters share it.
            return mSelectedIndices;
        }
    }
}
