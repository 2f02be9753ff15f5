/*
 * Widens the tap area of the popup's close icon. Once the icon has been laid out, its hit rect is
 * grown by mHotspot pixels on every side and installed as a TouchDelegate on the icon's parent, so
 * taps near the icon reach it. The default size comes from the widget_popup_close_icon_hotspot
 * dimension.
 */
package com.kwai.library.widget.popup.dialog.adjust;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.dialog.KSDialog;
import com.velbeno.gifshow.util.CommonUtil;

/**
 * 调整扩大 关闭 icon 的热区
 */
public class AdjustCloseIconHotspotStyle implements AdjustStyle<KSDialog> {

    /**
     * Extra touch margin in pixels added to each side of the icon.
     */
    protected int mHotspot;

    public AdjustCloseIconHotspotStyle(int hotspot) {
        mHotspot = hotspot;
    }

    public AdjustCloseIconHotspotStyle() {
        this(CommonUtil.dimen(R.dimen.widget_popup_close_icon_hotspot));
    }

    @Override
    public void apply(final KSDialog dialog) {
        final View popupView = dialog.getPopupView();
        if (popupView == null) {
            return;
        }

        final ImageView imageView = popupView.findViewById(R.id.close);
        if (imageView == null) {
            return;
        }

        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The hit rect is valid only after layout, and the listener is removed so the
                // delegate is built once.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                Rect rect = new Rect();
                imageView.getHitRect(rect);
                // For example, a hit rect of (100,20)-(148,68) with mHotspot 12 becomes
                // (88,8)-(160,80).
                rect.right += mHotspot;
                rect.left -= mHotspot;
                rect.top -= mHotspot;
                rect.bottom += mHotspot;
                // rect左右上下都放大mHotspot个像素
                ((View) imageView.getParent()).setTouchDelegate(new TouchDelegate(rect, imageView));
            }
        });
    }
}
