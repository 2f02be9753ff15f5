/*
 * Sets the right padding of the snackbar content view to 16dp when the close icon view exists and
 * the builder enables it, otherwise 19dp, keeping the other three paddings.
 */
package com.kwai.library.widget.popup.snackbar.style;

import android.view.View;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.snackbar.KwaiSnackBar;
import com.velbeno.utility.ViewUtil;

public class CloseIconStyle implements StyleInterceptor {


    @Override
    public void apply(KwaiSnackBar kwaiSnackBar) {
        if (kwaiSnackBar.getPopupView() == null) {
            return;
        }
        boolean hasIconClose = kwaiSnackBar.getPopupView().findViewById(R.id.iv_close) != null && kwaiSnackBar.getBuilder().isShowCloseIcon();
        int paddingEnd = ViewUtil.dip2px(kwaiSnackBar.getPopupView().getContext().getApplicationContext(),
                hasIconClose ? 16.0F : 19.0F);
        // The padding is computed first but applied only if the content view exists; otherwise
        // nothing changes.
        View contentView = kwaiSnackBar.getPopupView().findViewById(R.id.ll_snack_content);
        if (contentView == null) {
            return;
        }
        contentView.setPadding(contentView.getPaddingLeft(), contentView.getPaddingTop(), paddingEnd, contentView.getPaddingBottom());
    }
}
