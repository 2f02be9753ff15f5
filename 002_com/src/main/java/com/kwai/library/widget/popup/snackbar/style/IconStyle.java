/*
 * Shapes the snackbar icon. When the icon view is a CompatImageView, it becomes a circle if the
 * builder asks for one. Otherwise all four corners get the builder's icon radius.
 */
package com.kwai.library.widget.popup.snackbar.style;

import android.view.View;

import com.facebook.drawee.generic.RoundingParams;
import com.kwai.library.widget.compatimageview.CompatImageView;
import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.snackbar.KwaiSnackBar;

public class IconStyle implements StyleInterceptor {


    @Override
    public void apply(KwaiSnackBar kwaiSnackBar) {
        if (kwaiSnackBar.getPopupView() == null) {
            return;
        }
        View icon = kwaiSnackBar.getPopupView().findViewById(R.id.iv_icon);
        // A missing icon, or one of any other view type, is left untouched.
        if (icon instanceof CompatImageView) {
            if (kwaiSnackBar.getBuilder().isIconCircle()) {
                ((CompatImageView) icon).getHierarchy().setRoundingParams(RoundingParams.asCircle());
            } else {
                ((CompatImageView) icon).setCompatRoundRadius((int) kwaiSnackBar.getBuilder().getIconRadius(),
                        (int) kwaiSnackBar.getBuilder().getIconRadius(),
                        (int) kwaiSnackBar.getBuilder().getIconRadius(),
                        (int) kwaiSnackBar.getBuilder().getIconRadius());
            }
        }
    }
}
