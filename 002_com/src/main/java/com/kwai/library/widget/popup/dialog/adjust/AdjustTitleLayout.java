/*
 * Adjusts the title's bottom padding from the builder's content text and the title's line count.
 * No content text sets it to 0, a multi-line title gets the dialog_title_multi_line_padding_bottom
 * dimension, and a single-line title with content keeps its padding. Only the bottom padding
 * changes; the other three sides are copied back as they are.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.text.TextUtils;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.WidgetUtils;
import com.kwai.library.widget.popup.dialog.KSDialog;

/**
 * 用于调整当 dialog 标题居中、单行的时候，TextView 的上下对齐。
 */
public class AdjustTitleLayout implements AdjustStyle<KSDialog> {

    @Override
    public void apply(final KSDialog popup) {
        // 主要针对 居中的时候，单行字体与 TextView 上下居中对其。

        final TextView titleTextView = popup.getPopupView().findViewById(R.id.title);
        // TextUtils.isEmpty counts both null and empty content text as no content.
        if (titleTextView != null) {
            // 如果 body 中内容为空，需要重新设定内边距为 0 ，防止内边距过大。
            if (TextUtils.isEmpty(popup.getBuilder().getContentText())) {
                // getLineCount returns 0 before the title is laid out, so the multi-line case
                // applies only after layout.
                titleTextView.setPadding(titleTextView.getPaddingLeft(),
                        titleTextView.getPaddingTop(),
                        titleTextView.getPaddingRight(),
                        0);
            } else if (titleTextView.getLineCount() > 1) {
                // 当标题超出一行的时候，使用多行标题的底部内边距
                titleTextView.setPadding(titleTextView.getPaddingLeft(),
                        titleTextView.getPaddingTop(),
                        titleTextView.getPaddingRight(),
                        WidgetUtils.getDimensionPixelSize(R.dimen.dialog_title_multi_line_padding_bottom));
            }
        }
    }
}
