/*
 * Shows caller-supplied items in a GridView above a cancel text, in a dialog pinned full-width to
 * the bottom of the screen. The setters only store values and return the builder for chaining.
 * Nothing is inflated until create(), which reads every stored value at that point. Cancel taps,
 * outside touches and back presses share one path that notifies the optional cancel listener and
 * then dismisses, while grid taps go to the optional item listener and then dismiss.
 */
package com.kwai.library.widget.dialog.grid;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.kwai.library.widget.dialog.KwaiDialog;
import com.kwai.library.widget.dialog.R;
import com.kwai.library.widget.dialog.util.MultiWindowDialogShowHelper;
import com.kwai.library.widget.listadapter.GenericListAdapter;

/**
 * 网格式的alert dialog， 带一个取消的TextView
 */
public final class QGridAlertDialogBuilder {

    private Context mContext;
    private ListAdapter mListAdapter;
    /**
     * Column count used when setNumColumns is never called.
     */
    private int mNumColumns = 3;
    /**
     * Reassigned by each create(), so it refers to the grid of the most recently created dialog.
     */
    GridView mAlertDialogGrid;
    AdapterView.OnItemClickListener mOnItemClickListener;
    private boolean mIsFullscreenWindow;
    private DialogInterface.OnCancelListener mOnCancelListener;

    public QGridAlertDialogBuilder(Context context) {
        mContext = context;
    }

    public QGridAlertDialogBuilder setAdapter(ListAdapter adapter) {
        mListAdapter = adapter;
        return this;
    }

    public QGridAlertDialogBuilder setNumColumns(int number) {
        mNumColumns = number;
        return this;
    }

    public QGridAlertDialogBuilder setGridItemClick(AdapterView.OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
        return this;
    }

    public QGridAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener onCancelListener) {
        mOnCancelListener = onCancelListener;
        return this;
    }

    public QGridAlertDialogBuilder setFullscreenWindow() {
        mIsFullscreenWindow = true;
        return this;
    }

    /**
     * Each call inflates a new layout and builds a new dialog, so one builder can produce several
     * independent dialogs.
     */
    public Dialog create() {
        View ctView = LayoutInflater.from(mContext).inflate(R.layout.qgrid_alert_dialog, null);
        final Dialog dialog = new KwaiDialog(mContext, R.style.Theme_ListAlertDialog);
        mAlertDialogGrid = (GridView) ctView.findViewById(R.id.alert_dialog_grid);

        final View.OnClickListener cancelClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCancelListener != null) {
                    mOnCancelListener.onCancel(dialog);
                }
                dialog.dismiss();
            }
        };

        // 为了兼容分屏模式，改用 wrapper
        if (mIsFullscreenWindow) {
            // 分屏模式换新 wrapper，点击 wrapper 时取消
            View wrappedContent = MultiWindowDialogShowHelper.wrapContentViewForDialog(mContext, ctView);
            // If the helper returns the content view itself, there is no wrapper to listen on;
            // otherwise a tap on the wrapper area cancels, just like the cancel text.
            if (wrappedContent != ctView) {
                wrappedContent.setOnClickListener(cancelClickListener);
            }
            dialog.setContentView(wrappedContent);
        } else {
            // 普通模式正常设置
            dialog.setContentView(ctView);
        }

        dialog.setCanceledOnTouchOutside(true);

        // This calls the cancel listener directly and then dismisses, instead of cancelling the
        // dialog, so the listener runs once on this path.
        ctView.findViewById(R.id.alert_dialog_cancle_tv).setOnClickListener(cancelClickListener);

        mAlertDialogGrid.setNumColumns(mNumColumns);
        mAlertDialogGrid.setAdapter(mListAdapter);
        // The dialog is dismissed after forwarding even when no item listener is set, so any grid
        // tap closes it.
        mAlertDialogGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(parent, view, position, id);
                }
                dialog.dismiss();
            }
        });

        Window dialogWindow = dialog.getWindow();
        if (dialogWindow != null) {
            dialogWindow.setWindowAnimations(R.style.Theme_DialogSlide);
            WindowManager.LayoutParams wl = dialogWindow.getAttributes();
            // The width, margin and gravity assignments below run after the helper, so they
            // override anything it set for those fields.
            if (mIsFullscreenWindow) {
                MultiWindowDialogShowHelper.fixWindowParam(mContext, wl);
            }
            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.horizontalMargin = 0;
            wl.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // Back presses and outside touches reach here and get the same notify-then-dismiss
        // behaviour as the cancel text; onClick ignores its view argument, so null is passed.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                cancelClickListener.onClick(null);
            }
        });

        return dialog;
    }

    /**
     * Returns the shown dialog so the caller can dismiss it later.
     */
    public Dialog show() {
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }


    /**
     * Each item is an Integer array read by index: 0 is a text resource, 1 a color resource, 2 a
     * drawable shown above the text. Missing indexes and values not above zero are skipped, so
     * {R.string.x, 0, R.drawable.y} sets the text and icon but keeps the layout's default color.
     */
    public static class SimpleAdapter extends GenericListAdapter<Integer[]> {

        protected Context mContext;

        public SimpleAdapter(Context context) {
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Integer[] info = getItem(position);
            View view = convertView;
            if (view == null) {
                view = LayoutInflater.from(mContext).inflate(R.layout.qgrid_alert_dialog_item, parent, false);
            }

            if (info != null) {
                TextView textView = (TextView) view.findViewById(R.id.qgrid_alert_dialog_item_text);
                if (info.length >= 1 && info[0] > 0) {
                    textView.setText(info[0]);
                }
                if (info.length >= 2 && info[1] > 0) {
                    textView.setTextColor(mContext.getResources().getColor(info[1]));
                }
                if (info.length >= 3 && info[2] > 0) {
                    textView.setCompoundDrawablesWithIntrinsicBounds(0, info[2], 0, 0);
                }
            }
            return view;
        }

        /**
         * Ids equal positions, so the id passed to the item click listener matches its position.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }
    }
}
