/*
 * Builds a bottom-anchored list dialog from settings that accumulate in fields through chained
 * setters, each returning this. create() inflates a light or dark layout, sets up the cancel row
 * and title, binds mItems through an anonymous GenericListAdapter with two row types, then adjusts
 * the window to full width at the bottom. show() calls create() and shows the result; when
 * ImmersiveUtils.isImmersive reports the dialog window, it holds the window unfocusable during
 * show(). DialogListData carries each row's text, colors, optional button, red dot, enabled flag
 * and style, and its constructors resolve resources through GlobalConfig.CONTEXT. A row click
 * reports data.mId, or the position when mId is not positive, to the
 * DialogInterface.OnClickListener, then asks OnViewStateCallback whether to keep the dialog open.
 */
package com.kwai.library.widget.dialog.list;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.kwai.library.widget.dialog.KwaiDialog;
import com.kwai.library.widget.dialog.R;
import com.kwai.library.widget.dialog.util.MultiWindowDialogShowHelper;
import com.kwai.library.widget.listadapter.GenericListAdapter;
import com.kwai.library.widget.textview.SizeAdjustableTextView;
import com.velbeno.utility.AnimationUtils;
import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.ImmersiveUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class QListAlertDialogBuilder {
    /**
     * The adapter binds this same list and reads it directly, and getItems returns it as is, so
     * changes made before create() are what the dialog shows.
     */
    List<DialogListData> mItems = new ArrayList<>();
    private CharSequence mTitle;
    private float mTitleSize;
    private int mTitleColor;
    /**
     * When non-null, create() reads indexes 0 to 3 as left, top, right and bottom padding, so the
     * array needs at least four entries.
     */
    private int[] mTitlePadding;
    /**
     * Zero means unset, and create() then keeps the layout's own line limit.
     */
    private int mMaxLine;
    private int mMaxWidth; // 最大的可用宽度
    /**
     * Applied only when mMaxLine or mMaxWidth is non-zero.
     */
    private TextUtils.TruncateAt mTruncateAt = TextUtils.TruncateAt.END;
    private CharSequence mCancelText;
    /**
     * Receives row clicks, and also cancel-row taps when no cancel listener is set; in that case
     * which is R.string.widget_dialog_cancel.
     */
    DialogInterface.OnClickListener mOnClickListener;
    private DialogInterface.OnCancelListener mOnCancelListener;
    private View.OnClickListener mOnTitleClickListener;
    /**
     * Notified on every row bind and every row click; its onViewClick result can keep the dialog
     * open.
     */
    OnViewStateCallback mViewStateCallback;
    Context mContext;

    private boolean mCancelViewVisible = true;
    private boolean mIsDarkStyle;
    /**
     * -1 means unset: only values above 0 touch the window's dim, and values above 1 are clamped
     * to 1.
     */
    private float mDimAmount = -1;

    private boolean mIsFocusableIm;
    private boolean mIsFullscreenWindow;

    /**
     * The context inflates layouts, resolves title strings, and is checked for an Activity whose
     * window is immersive.
     */
    public QListAlertDialogBuilder(Context context) {
        mContext = context;
    }

    public QListAlertDialogBuilder setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    /**
     * The string is resolved here, so the id must be valid when this is called, not later at
     * create().
     */
    public QListAlertDialogBuilder setTitle(int id) {
        mTitle = mContext.getString(id);
        return this;
    }

    public QListAlertDialogBuilder setOnTitleClickListener(View.OnClickListener onTitleClickListener) {
        mOnTitleClickListener = onTitleClickListener;
        return this;
    }

    /**
     * A size or color of 0 counts as unset and keeps the layout value, so color 0 cannot be
     * applied; the size goes through TextView.setTextSize(float), which uses sp units.
     */
    public QListAlertDialogBuilder setTitleParams(float size, int color, int[] padding) {
        mTitleSize = size;
        mTitleColor = color;
        mTitlePadding = padding;
        return this;
    }

    /**
     * A zero maxLine or maxWidth leaves that limit alone. truncateAt is applied only when at least
     * one of the two is non-zero, and a null truncateAt turns ellipsizing off.
     */
    public QListAlertDialogBuilder setTitleMaxLine(int maxLine, int maxWidth, TextUtils.TruncateAt truncateAt) {
        mMaxLine = maxLine;
        mMaxWidth = maxWidth;
        mTruncateAt = truncateAt;
        return this;
    }

    public QListAlertDialogBuilder setCancelText(CharSequence text) {
        mCancelText = text;
        return this;
    }

    /**
     * which is the row's mId when positive, otherwise its position. For a cancel-row tap it is
     * R.string.widget_dialog_cancel, and only when no cancel listener is set.
     */
    public QListAlertDialogBuilder setOnClickListener(DialogInterface.OnClickListener listener) {
        mOnClickListener = listener;
        return this;
    }

    public QListAlertDialogBuilder setOnViewStateCallback(OnViewStateCallback callback) {
        mViewStateCallback = callback;
        return this;
    }

    /**
     * Also installed as the dialog's own cancel listener, so it runs on back press and outside
     * touch as well as on a cancel-row tap.
     */
    public QListAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mOnCancelListener = listener;
        return this;
    }

    /**
     * Dark style changes the layout, the row backgrounds, and the text color of rows that still
     * use DEFAULT_COLOR_RES_ID.
     */
    public QListAlertDialogBuilder setDarkStyle(boolean isDarkStyle) {
        mIsDarkStyle = isDarkStyle;
        return this;
    }

    /**
     * @param isFocusableIm 为true时会调用window.setFlags(FLAG_ALT_FOCUSABLE_IM, FLAG_ALT_FOCUSABLE_IM)
     */
    public QListAlertDialogBuilder setFlagAltFocusableIm(boolean isFocusableIm) {
        mIsFocusableIm = isFocusableIm;
        return this;
    }

    /**
     * Uses a fullscreen window; the content view is wrapped by MultiWindowDialogShowHelper.
     */
    public QListAlertDialogBuilder setFullscreenWindow() {
        // create() also passes the window params to MultiWindowDialogShowHelper.fixWindowParam
        // before its own width and gravity settings, so those settings take precedence.
        mIsFullscreenWindow = true;
        return this;
    }

    /**
     * Only the row is hidden; back press and outside touch still cancel, because create() leaves
     * the dialog cancelable.
     */
    public QListAlertDialogBuilder setCancelViewVisible(boolean visible) {
        mCancelViewVisible = visible;
        return this;
    }

    /**
     * List 类型的弹窗
     */
    public QListAlertDialogBuilder setItems(int[] itemResIds) {
        // Appends rather than replaces; each id becomes a row with the default color, and an id
        // that is not positive gives a row with null text and mId -1.
        for (int i = 0; i < itemResIds.length; i++) {
            mItems.add(new DialogListData(itemResIds[i]));
        }
        return this;
    }

    /**
     * List 类型的弹窗
     */
    public QListAlertDialogBuilder setItems(DialogListData[] itemList) {
        // Appends the given objects themselves, so one object added twice becomes two rows sharing
        // state.
        for (int i = 0; i < itemList.length; i++) {
            mItems.add(itemList[i]);
        }
        return this;
    }

    public QListAlertDialogBuilder addItems(Collection<DialogListData> items) {
        mItems.addAll(items);
        return this;
    }

    public QListAlertDialogBuilder addItem(DialogListData dialogListItem) {
        mItems.add(dialogListItem);
        return this;
    }

    /**
     * Clearing first makes the list end up holding exactly itemList.
     */
    public QListAlertDialogBuilder replaceAllItems(DialogListData[] itemList) {
        mItems.clear();
        return setItems(itemList);
    }

    /**
     * 设置弹窗背景变黑的比例
     * @param dimAmount  0 ~ 1 的范围
     */
    public QListAlertDialogBuilder setDimAmount(float dimAmount) {
        // For example, 1.5 becomes 1.0 in create(); 0 or a negative value leaves the theme's dim
        // untouched.
        mDimAmount = dimAmount;
        return this;
    }

    public List<DialogListData> getItems() {
        return mItems;
    }

    public DialogInterface.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }

    public View.OnClickListener getOnTitleClickListener() {
        return mOnTitleClickListener;
    }

    public DialogInterface.OnCancelListener getOnCancelListener() {
        return mOnCancelListener;
    }

    public interface OnViewStateCallback {
        /**
         * Called when an item view is created or rebound in the adapter's getView().
         */
        default void onViewCreate(int position, View view, DialogListData data) {}

        /**
         * Called after OnClickListener.onClick.
         * @param position - list_view position
         * @param view - cell
         * @param data - default cell data
         * @return true - keep the dialog open.
         */
        default boolean onViewClick(int position, View view, DialogListData data) {
            // Returning false lets an enabled row dismiss the dialog after the click listener has
            // run.
            return false;
        }
    }

    /**
     * Each call builds a new dialog and new views from the current field values; the same builder
     * can call it again after changes.
     */
    public Dialog create() {
        // The layout is picked by mIsDarkStyle; title, list and cancel views are all looked up in
        // this view afterwards.
        View contentView = LayoutInflater.from(mContext)
                .inflate(mIsDarkStyle
                                ? R.layout.qlist_alert_dialog_dark
                                : R.layout.qlist_alert_dialog,
                        null);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.alert_dialog_cancle_tv);
        if (!TextUtils.isEmpty(mCancelText)) {
            tvCancel.setText(mCancelText);
        }
        // Fake bold is applied whether or not custom cancel text was set.
        tvCancel.getPaint().setFakeBoldText(true);

        // Declared final so the cancel handler and item click listener can capture it.
        final KwaiDialog dialog = new KwaiDialog(mContext, R.style.Theme_ListAlertDialog);
        // Dismisses first, then notifies exactly one listener. Dialog.dismiss() does not fire the
        // OnCancelListener, so the cancel listener is not called twice here.
        View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel(dialog);
                } else if (mOnClickListener != null) {
                    mOnClickListener.onClick(dialog, R.string.widget_dialog_cancel);
                }
            }
        };


        if (mIsFullscreenWindow) {
            View newContentView = MultiWindowDialogShowHelper.wrapContentViewForDialog(mContext, contentView);
            // wrapContentViewForDialog可能导致contentView与wrappedView不一致
            if (newContentView != contentView) {
                // When the helper returns a different wrapper view, taps on the wrapper outside
                // the content behave like the cancel row.
                newContentView.setOnClickListener(cancelClickListener);
            }
            dialog.setContentView(newContentView);
        } else {
            dialog.setContentView(contentView);
        }

        // Both are looked up in the inflated view rather than the wrapper, so they resolve the
        // same way in both window modes.
        TextView tvTitle = (TextView) contentView.findViewById(R.id.alert_dialog_title_tv);
        ListView mList = (ListView) contentView.findViewById(R.id.alert_dialog_list);

        // The title's visibility set here is read later by setItemBackgroundDark to choose the
        // first row's background.
        if (TextUtils.isEmpty(mTitle)) {
            tvTitle.setVisibility(View.GONE);
            contentView.findViewById(R.id.alert_dialog_title_divider).setVisibility(View.GONE);
        } else {
            tvTitle.setText(mTitle);

            if (mMaxLine != 0 || mMaxWidth != 0) {
                if (mMaxLine != 0) {
                    tvTitle.setMaxLines(mMaxLine);
                }
                if (mMaxWidth != 0) {
                    // The width is written into the existing params in pixels. No layout pass is
                    // requested, so it takes effect when the dialog first lays out.
                    final ViewGroup.LayoutParams layoutParams = tvTitle.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.width = mMaxWidth;
                    }
                }
                tvTitle.setEllipsize(mTruncateAt);
            }

            if (mTitleSize != 0) {
                tvTitle.setTextSize(mTitleSize);
            }

            if (mTitleColor != 0) {
                tvTitle.setTextColor(mTitleColor);
            }

            if (mTitlePadding != null) {
                tvTitle.setPadding(
                        mTitlePadding[0],
                        mTitlePadding[1],
                        mTitlePadding[2],
                        mTitlePadding[3]);
            }
        }

        // This runs even when the title is hidden; a null listener clears any click listener.
        tvTitle.setOnClickListener(mOnTitleClickListener);
        tvCancel.setOnClickListener(cancelClickListener);

        if (!mCancelViewVisible) {
            tvCancel.setVisibility(View.GONE);
        }

        // With no items, no adapter is set and the dialog shows only the title and cancel row.
        if (mItems != null && mItems.size() > 0) {
            GenericListAdapter<DialogListData> adapter = new GenericListAdapter<DialogListData>(mItems) {
                @Override
                public int getViewTypeCount() {
                    // Matches the two style values handled in getView; ListView requires every
                    // getItemViewType result to be 0 or 1 here, so DialogListData.style must stay
                    // in that range.
                    return 2;
                }

                @Override
                public int getItemViewType(int position) {
                    // Reads the builder's list directly; it is the same list given to the adapter,
                    // so both see the same row at each position.
                    return QListAlertDialogBuilder.this.mItems.get(position).style;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    // getItem comes from GenericListAdapter. Layouts are inflated only for a null
                    // convertView, and recycled views of the same type are rebound, so every field
                    // set below must be set on each bind.
                    DialogListData data = getItem(position);
                    // Views are inflated only when no convertView is given. Both new and recycled
                    // views are bound to the current item.
                    int itemType = getItemViewType(position);
                    // Any style other than 0 or 1 falls to default, which returns convertView
                    // without binding it.
                    switch (itemType) {
                        case 0:
                            if (convertView == null) {
                                convertView = LayoutInflater
                                        .from(mContext)
                                        .inflate(R.layout.qlist_alert_dialog_item, parent, false);
                            }
                            initNormalStyleData(position, convertView, data);
                            break;
                        case 1:
                            if (convertView == null) {
                                convertView = LayoutInflater
                                        .from(mContext)
                                        .inflate(R.layout.qlist_alert_dialog_two_row_item, parent, false);
                            }
                            // Two-row items reuse the normal binding for main text, button, red
                            // dot, background and callback, then add the subtitle parts.
                            initNormalStyleData(position, convertView, data);
                            initTwoRowStyleExtraDada(position, convertView, data);
                            break;
                        default:
                            break;
                    }

                    return convertView;
                }

                private void initTwoRowStyleExtraDada(int i, View convertView, DialogListData data) {
                    if (data == null) {
                        return;
                    }
                    TextView viewTwo = (TextView) convertView.findViewById(R.id.qlist_alert_dialog_sub_item_text);
                    ImageView editImageView = (ImageView) convertView.findViewById(R.id.qlist_edit_imageview);
                    View itemView = convertView.findViewById(R.id.content_layout);

                    // The subtitle text is always set, so a recycled view never keeps an earlier
                    // row's subtitle.
                    viewTwo.setText(data.mSubText);
                    // The edit icon shows only for a non-zero drawable id; otherwise it is hidden
                    // so a reused view drops an earlier icon.
                    if (data.mEditImageViewId != 0){
                        editImageView.setVisibility(View.VISIBLE);
                        editImageView.setImageResource(data.mEditImageViewId);
                    }else {
                        editImageView.setVisibility(View.GONE);
                    }

                    // With no color resource, the raw mSubTextColor is used; its default of -1 is
                    // 0xFFFFFFFF, which is opaque white.
                    if (data.mSubTextColorResId > 0) {
                        viewTwo.setTextColor(convertView.getResources().getColor(data.mSubTextColorResId));
                    } else {
                        viewTwo.setTextColor(data.mSubTextColor);
                    }

                    // Only set when a dimension resource is given. getDimension returns pixels,
                    // which is why the unit is COMPLEX_UNIT_PX.
                    if (data.mSubTextSizeResId > 0) {
                        viewTwo.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                                viewTwo.getResources().getDimension(data.mSubTextSizeResId));
                    }

                    if (viewTwo instanceof SizeAdjustableTextView) {
                        ((SizeAdjustableTextView)viewTwo).setTextSizeAdjustable(data.mSubTextSizeAdjustView);
                    }

                    // The height is used as pixels and only when positive; a recycled view keeps a
                    // height set earlier unless the new row sets one.
                    if (data.mTwoRowItemHeight > 0 && itemView.getLayoutParams() != null) {
                        itemView.getLayoutParams().height  = data.mTwoRowItemHeight;
                    }

                    if (viewTwo.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewTwo.getLayoutParams();
                        float density = viewTwo.getContext().getResources().getDisplayMetrics().density;
                        // The dp value is converted to pixels with rounding: the default 5 dp at
                        // density 3.0 gives 5 * 3 + 0.5 = 15.5, truncated to 15 px.
                        marginLayoutParams.topMargin = (int) (data.mSubTextViewMarginTopDp * density + 0.5F);
                    }
                }

                private void initNormalStyleData(int i, View convertView, DialogListData data) {
                    if (data != null) {
                        TextView textView = (TextView) convertView.findViewById(R.id.qlist_alert_dialog_item_text);
                        textView.setText(data.mText);

                        // getDimension returns pixels, hence COMPLEX_UNIT_PX; without a resource,
                        // the layout size or an earlier bind's size stays.
                        if (data.mTextSizeResId > 0) {
                            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getResources().getDimension(data.mTextSizeResId));
                        }

                        // The dark check comes first, so in dark style a row still on the default
                        // color resource gets the dark-theme text color; explicit colors are kept.
                        if (mIsDarkStyle && data.mTextColorResId == DialogListData.DEFAULT_COLOR_RES_ID) {
                            textView.setTextColor(convertView.getResources().getColor(R.color.text_black_dark_v2));
                        } else if (data.mTextColorResId > 0) {
                            textView.setTextColor(convertView.getResources().getColor(data.mTextColorResId));
                        } else {
                            textView.setTextColor(data.mTextColor);
                        }

                        // The action button is shown only when mBtnText is non-empty and is hidden
                        // otherwise, so recycled views drop stale buttons.
                        Button btn = (Button) convertView.findViewById(R.id.qlist_alert_dialog_item_btn);
                        if (!TextUtils.isEmpty(data.mBtnText)) {
                            btn.setText(data.mBtnText);
                            btn.setVisibility(View.VISIBLE);
                        } else {
                            btn.setVisibility(View.GONE);
                        }

                        View redDotView = convertView.findViewById(R.id.red_dot);
                        if (data.mIsNeedRedDot) {
                            redDotView.setVisibility(View.VISIBLE);
                        } else {
                            redDotView.setVisibility(View.GONE);
                        }
                    }

                    // The background depends on position and getCount(), so it is reapplied on
                    // every bind.
                    if (mIsDarkStyle) {
                        setItemBackgroundDark(i, convertView, data.mIsEnable);
                    } else {
                        setItemBackgroundLight(i, convertView, data.mIsEnable);
                    }

                    if (mViewStateCallback != null) {
                        mViewStateCallback.onViewCreate(i, convertView, data);
                    }
                }

                // In dark style, row 0 gets the top drawable unless it is the only row and the
                // title is visible; every other row gets the center drawable. With 3 rows: row 0
                // top, rows 1 and 2 center.
                private void setItemBackgroundDark(int i, View convertView, boolean isEnable) {
                    int resId = 0;
                    if (i == 0) {
                        if (i == getCount() - 1) {
                            if (tvTitle.getVisibility() == View.VISIBLE) {
                                resId = R.drawable.popup_center_bg_dark;
                            } else {
                                resId = R.drawable.popup_top_bg_dark;
                            }
                        } else {
                            resId = R.drawable.popup_top_bg_dark;
                        }
                    } else if (i == getCount() - 1) {
                        resId = R.drawable.popup_center_bg_dark;
                    } else {
                        resId = R.drawable.popup_center_bg_dark;
                    }

                    if (resId == 0) {
                        return;
                    }

                    // An enabled row gets the drawable resource with its state handling. A
                    // disabled row gets getCurrent(), the drawable for its current state only, so
                    // presses do not change its look.
                    if (isEnable) {
                        convertView.setBackgroundResource(resId);
                    } else {
                        convertView.setBackground(convertView.getResources().getDrawable(resId).getCurrent());
                    }
                }

                // In light style, row 0 always gets the top drawable and every later row gets the
                // center drawable.
                private void setItemBackgroundLight(int i, View convertView, boolean isEnable) {
                    int resId = 0;
                    if (i == 0) {
                        if (i == getCount() - 1) {
                            if (tvTitle.getVisibility() == View.VISIBLE) {
                                resId = R.drawable.popup_top_bg;
                            } else {
                                resId = R.drawable.popup_top_bg;
                            }
                        } else {
                            resId = R.drawable.popup_top_bg;
                        }
                    } else if (i == getCount() - 1) {
                        resId = R.drawable.popup_center_bg;
                    } else {
                        resId = R.drawable.popup_center_bg;
                    }

                    if (isEnable) {
                        convertView.setBackgroundResource(resId);
                    } else {
                        convertView.setBackground(convertView.getResources().getDrawable(resId).getCurrent());
                    }
                }
            };

            mList.setAdapter(adapter);
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position >= 0 && position < mItems.size()) {
                        DialogListData data = mItems.get(position);
                        if (mOnClickListener != null) {
                            // For example, a row built from a string resource reports that
                            // resource id; a row built from a CharSequence has mId -1 and reports
                            // its position, such as 2.
                            mOnClickListener.onClick(dialog, data.mId > 0 ? data.mId : position);
                        }

                        // The click listener has already run, even for disabled rows; a true
                        // return from onViewClick keeps the dialog open and skips the enabled
                        // check.
                        if (mViewStateCallback != null && mViewStateCallback.onViewClick(position, view, data)) {
                            return;
                        }

                        // Disabled rows never dismiss the dialog, though the click was already
                        // reported.
                        if (!data.mIsEnable) {
                            return;
                        }
                    }
                    // Reached for enabled rows and for positions outside mItems, which dismiss
                    // without notifying anyone.
                    dialog.dismiss();
                }
            });
        }

        AnimationUtils.overrideDialogEnterAnimFromBottom(contentView);

        Window window = dialog.getWindow();
        if (window != null) {
            // The exit animation comes from this style; the enter animation is overridden on the
            // content view by AnimationUtils just above.
            window.setWindowAnimations(R.style.Theme_SlideOut);
            WindowManager.LayoutParams params = window.getAttributes();

            // Must run before the width and gravity lines below, which would otherwise be
            // overwritten by the helper.
            if (mIsFullscreenWindow) {
                MultiWindowDialogShowHelper.fixWindowParam(mContext, params);
            }

            // The window spans the full width and sits at the bottom, with no horizontal margin.
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.horizontalMargin = 0;
            params.gravity = Gravity.BOTTOM | Gravity.CENTER;

            // When the host Activity's window is immersive, ImmersiveUtils applies immersive mode
            // to the dialog's window as well.
            if (mContext instanceof Activity && ImmersiveUtils.isImmersive(((Activity) mContext).getWindow())) {
                new ImmersiveUtils(dialog.getWindow()).enterImmersive();
            }

            // Only a positive amount turns on FLAG_DIM_BEHIND; the value is clamped to at most
            // 1.0.
            if (mDimAmount > 0) {
                params.dimAmount = Math.min(mDimAmount, 1.0f);
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }

        // FLAG_ALT_FOCUSABLE_IM is set on both mask and value, which changes how this window
        // relates to the input method.
        if (mIsFocusableIm) {
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM, WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }

        dialog.setCancelable(true); //返回键是否能取消Dialog
        dialog.setCanceledOnTouchOutside(true); //点对话框外部区域是否能取消Dialog
        // The same listener the cancel row calls directly; here the dialog calls it for back press
        // and outside-touch cancellation.
        dialog.setOnCancelListener(mOnCancelListener);
        return dialog;
    }

    /**
     * Returns the dialog even when show() threw, in which case it may not be on screen.
     */
    public Dialog show() {
        Dialog dialog = create();

        if (ImmersiveUtils.isImmersive(dialog.getWindow())) {
            // The window is added while it cannot take focus, and becomes focusable again once
            // show() returns.
            dialog.getWindow().setFlags(8, 8); // Window.setFlags(FLAG_NOT_FOCUSABLE, FLAG_NOT_FOCUSABLE)
            // Exceptions from show() are printed and swallowed, so callers get no failure signal.
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs whether or not show() succeeded, restoring focusability so the dialog can
            // receive input.
            dialog.getWindow().clearFlags(8);
        } else {
            try {
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dialog;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Holds one row's content. Text and colors from resource ids are resolved when the object is
     * built, while text size and the sub-text color resource are resolved later, when the row is
     * bound.
     */
    public static class DialogListData {
        CharSequence mText = null;
        CharSequence mBtnText = null;
        int mTextColor;
        /**
         * -1 means no color resource, so binding uses the raw mTextColor; the resource-id
         * constructors replace it with DEFAULT_COLOR_RES_ID when none is given.
         */
        int mTextColorResId = -1;
        int mImage;
        int mTextSizeResId = -1;
        /**
         * -1, or any value that is not positive, makes a click report the row position instead.
         */
        int mId = -1;
        /**
         * A drawable id for the two-row layout's edit icon; 0 hides the icon.
         */
        int mEditImageViewId;
        Object mTag = null;

        boolean mIsEnable = true;

        // 两行样式条目的高度，大于0时生效
        int mTwoRowItemHeight;

        // 添加默认颜色资源id，以标识其颜色资源id
        static final int DEFAULT_COLOR_RES_ID = R.color.dialog_text_black_color_v2;

        public static DialogListData newNormalItem(int resId) {
            return new DialogListData(resId);
        }

        /**
         * 警示型的文字提示
         */
        public static DialogListData newWarningItem(int resId) {
            // Uses the same warning color as newAlertItem.
            return new DialogListData(resId, -1, R.color.dialog_list_item_warning_v2);
        }

        /**
         * 警示型的文字提示
         */
        public static DialogListData newAlertItem(int resId) {
            return new DialogListData(resId, -1, R.color.dialog_list_item_warning_v2);
        }

        /***
         *  主推操作提示型的文字标题
         */
        public static DialogListData newPrimaryItem(int resId) {
            return new DialogListData(resId, -1, R.color.widget_list_item_primary);
        }

        /**
         * Builds a disabled row with gray text: a click on it is still reported, but it never
         * dismisses the dialog.
         */
        public static DialogListData newDisableItem(int resId) {
            return DialogListDataBuilder
                    .newBuilder()
                    .setEnable(false)
                    .setMainTextResId(resId)
                    .setTextColorResId(R.color.widget_dialog_color_gray_v2)
                    .build();
        }

        /**
         * 0 selects the single-row layout and 1 the two-row layout; the value is used directly as
         * the adapter view type.
         */
        int style = 0;
        CharSequence mSubText = null;
        int mSubTextResId = -1;
        /**
         * -1 is opaque white when used as a color, which applies whenever mSubTextColorResId is
         * not set.
         */
        int mSubTextColor = -1;
        int mSubTextColorResId = -1;
        int mSubTextSizeResId = -1;
        /**
         * Given in dp and turned into pixels, with rounding, at bind time.
         */
        int mSubTextViewMarginTopDp = 5;
        boolean mSubTextSizeAdjustView = true;
        boolean mIsNeedRedDot;

        @Deprecated
        public DialogListData(int resId) {
            // Delegates with btnResId -1 (no button), so the row gets the default color resource.
            this(resId, -1, DEFAULT_COLOR_RES_ID);
        }

        @Deprecated
        public DialogListData(int resId, int textColorResId) {
            this(resId, -1, textColorResId);
        }

        @Deprecated
        public DialogListData(CharSequence resString) {
            // Passing -1 as the color selects the default color and DEFAULT_COLOR_RES_ID.
            this(resString, null, -1);
        }

        @Deprecated
        public DialogListData(int resId, int btnResId, int textColorResId) {
            // Every lookup goes through GlobalConfig.CONTEXT, which must be set before any
            // DialogListData is built.
            Context context = GlobalConfig.CONTEXT;
            // A resId that is not positive leaves mText null and mId -1, so the row shows no text
            // and reports its position on click.
            if (resId > 0) {
                mText = context.getText(resId);
                mId = resId;
            }
            if (btnResId > 0) {
                mBtnText = context.getText(btnResId);
            }
            // A color resource that is not positive falls back to sDefaultColor and
            // DEFAULT_COLOR_RES_ID; that resource id also turns on the dark-text override.
            if (textColorResId > 0) {
                mTextColor = context.getResources().getColor(textColorResId);
                mTextColorResId = textColorResId;
            } else {
                mTextColor = sDefaultColor;
                mTextColorResId = DEFAULT_COLOR_RES_ID;
            }
        }

        @Deprecated
        public DialogListData(int resId, int btnResId, int textColorResId, boolean isNeedRedDot) {
            // Apart from the red-dot flag, this builds the row exactly like the three-argument
            // constructor.
            mIsNeedRedDot = isNeedRedDot;
            Context context = GlobalConfig.CONTEXT;
            if (resId > 0) {
                mText = context.getText(resId);
                mId = resId;
            }
            if (btnResId > 0) {
                mBtnText = context.getText(btnResId);
            }
            if (textColorResId > 0) {
                mTextColor = context.getResources().getColor(textColorResId);
                mTextColorResId = textColorResId;
            } else {
                mTextColor = sDefaultColor;
                mTextColorResId = DEFAULT_COLOR_RES_ID;
            }
        }

        @Deprecated
        public DialogListData(CharSequence text, CharSequence btnText, int textColor) {
            mText = text;
            mBtnText = btnText;
            // Only -1 selects the default color, so opaque white (0xFFFFFFFF, also -1) cannot be
            // passed here. Any other value is used as given, and mTextColorResId stays -1 so
            // binding applies the raw color.
            if (textColor == -1) {
                mTextColor = sDefaultColor;
                mTextColorResId = DEFAULT_COLOR_RES_ID;
            } else {
                mTextColor = textColor;
            }
        }

        @Deprecated
        public DialogListData() {

        }

        @Deprecated
        public DialogListData setId(int id){
            // A positive id replaces the row position as the value reported to the click listener.
            mId = id;
            return this;
        }

        @Deprecated
        public DialogListData setTextSizeResId(int textSizeResId) {
            // A dimension resource read at bind time in pixels; -1 keeps the layout's size.
            this.mTextSizeResId = textSizeResId;
            return this;
        }

        public int getId(){
            return mId;
        }


        /**
         * @param state 0 为普通样式，1 为两行样式
         */
        @Deprecated
        public void setStyle(int state) {
            // Only 0 and 1 are valid because the value is used as the adapter's view type.
            this.style = state;
        }

        @Deprecated
        public DialogListData setImageSpan(int img) {
            mImage = img;
            return this;
        }

        public Object getTag() {
            return mTag;
        }

        public DialogListData setTag(Object tag) {
            mTag = tag;
            return this;
        }

        /**
         * Resolved once, when the class first initializes, so GlobalConfig.CONTEXT must already be
         * set at that point.
         */
        private static int sDefaultColor = GlobalConfig.CONTEXT.getResources().getColor(DialogListData.DEFAULT_COLOR_RES_ID);

        public DialogListData setEnable(boolean enable){
            // A disabled row gets a fixed background and a click on it never dismisses the dialog,
            // though listeners still hear about it.
            mIsEnable = enable;
            return this;
        }
    }

}
