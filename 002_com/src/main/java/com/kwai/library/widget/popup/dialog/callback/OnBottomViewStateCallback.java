/*
 * Builds a bottom popup's view by inflating the given layout, giving its root the fixed
 * bottom-animation id and wrapping it in a new FrameLayout. The wrapper gets the popup's
 * background, or translucent black when the popup has none.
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

/**
 * 底部弹框自定义布局：主布局设置固定id，外层背景默认为半透明黑色
 */
public class OnBottomViewStateCallback implements PopupInterface.OnViewStateCallback {

    private final int mLayoutId;

    public OnBottomViewStateCallback(int layoutId) {
        this.mLayoutId = layoutId;
    }

    @Override
    public View onCreateView(Popup popup, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout bottomDialogContainer = new FrameLayout(container.getContext());
        // Inflated with attachToRoot false, so the wrapper becomes its parent. The layout root
        // must be a ViewGroup or the cast throws ClassCastException.
        ViewGroup adjustView = (ViewGroup) inflater.inflate(mLayoutId, container, false);
        adjustView.setId(R.id.widget_popup_bottom_anim_view);
        bottomDialogContainer.addView(adjustView);
        // The container loses its own background so only the wrapper's dim shows.
        container.setBackground(null);
        if (popup.getPopupBackground() != null) {
            bottomDialogContainer.setBackground(popup.getPopupBackground());
        } else {
            ColorDrawable colorDrawable = new ColorDrawable(Color.BLACK);
            // Alpha 76 of 255 is roughly 30% opacity.
            colorDrawable.setAlpha(76);
            bottomDialogContainer.setBackground(colorDrawable);
        }
        return bottomDialogContainer;
    }

}
