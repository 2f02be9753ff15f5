/*
 * Places another callback's view inside the standard bottom-panel container layout. That
 * container's root gets the bottom-animation id and sits in a FrameLayout with the popup
 * background, or translucent black when none is set. Creation and destruction are forwarded to the
 * wrapped callback, which receives the inner fl_container_layout as its parent.
 */
package com.kwai.library.widget.popup.dialog.callback;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;

@Deprecated
public class OnCustomerProxyStateCallback implements PopupInterface.OnViewStateCallback {

    private final PopupInterface.OnViewStateCallback mOnViewStateCallback;

    public OnCustomerProxyStateCallback(PopupInterface.OnViewStateCallback onViewStateCallback) {
        this.mOnViewStateCallback = onViewStateCallback;
    }

    @Override
    public View onCreateView(Popup popup, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout bottomDialogContainer = new FrameLayout(container.getContext());
        ViewGroup bottomDialogParent = (ViewGroup) inflater.inflate(R.layout.bottom_panel_dialog_container_layout, container, false);
        bottomDialogParent.setId(R.id.widget_popup_bottom_anim_view);
        bottomDialogContainer.addView(bottomDialogParent);
        // The wrapped callback sees this inner frame as its container, not the popup's own
        // container.
        ViewGroup layoutContainer = (ViewGroup) bottomDialogParent.findViewById(R.id.fl_container_layout);
        View view = mOnViewStateCallback.onCreateView(popup, inflater, layoutContainer, savedInstanceState);
        // The view is added only if the wrapped callback left it detached. Adding a view that
        // already has a parent throws IllegalStateException.
        if (view.getParent() == null) {
            layoutContainer.addView(view);
        }
        container.setBackground(null);
        if (popup.getPopupBackground() != null) {
            bottomDialogContainer.setBackground(popup.getPopupBackground());
        } else {
            // Same fallback as the plain bottom callback: black at alpha 76 of 255, about 30%
            // opacity.
            ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
            colorDrawable.setAlpha(76);
            bottomDialogContainer.setBackground(colorDrawable);
        }
        return bottomDialogContainer;
    }

    @Override
    public void onDestroyView(Popup popup) {
        // Teardown goes straight to the wrapped callback, since this wrapper holds no state of its
        // own.
        mOnViewStateCallback.onDestroyView(popup);
    }
}
