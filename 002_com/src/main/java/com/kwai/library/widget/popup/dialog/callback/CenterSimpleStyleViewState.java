/*
 * Builds the dialog view for a popup. It inflates the given layout, then reads the KsDialogStyle
 * attributes of the given style to paint a rounded background and to recolour the title and
 * content. A colour of 0 means not set and keeps the layout's own. For the SINGLE button type, the
 * button row is switched to vertical orientation.
 */
package com.kwai.library.widget.popup.dialog.callback;

import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;
import com.kwai.library.widget.popup.common.Popup;
import com.kwai.library.widget.popup.common.PopupInterface;

/**
 * Inflates the centred standard layout and colours it from a {@code KsDialogStyle} style:
 * background, title and message colours; one button stretches over the row when the dialog
 * has a single button.
 */
public class CenterSimpleStyleViewState implements PopupInterface.OnViewStateCallback {

    public enum ButtonType {
        /** Exactly one of the two buttons has text. */
        SINGLE,
        /** Both or neither have text. */
        UNEXACT
    }

    private final int mStyleId;
    private final int mLayoutId;
    private final ButtonType mButtonType;

    public CenterSimpleStyleViewState(int styleId, int layoutId, ButtonType buttonType) {
        mStyleId = styleId;
        mLayoutId = layoutId;
        mButtonType = buttonType;
    }

    @Override
    public View onCreateView(Popup popup, LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(mLayoutId, container, false);
        // The attributes come from the given style resource; each colour that is missing reads as
        // 0.
        TypedArray typedArray = view.getContext().obtainStyledAttributes(mStyleId, R.styleable.KsDialogStyle);
        int background = typedArray.getColor(R.styleable.KsDialogStyle_dialogBg, 0);
        // A colour of 0 keeps the layout's background. Otherwise a GradientDrawable with the inner
        // corner radius replaces it.
        if (background != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(background);
            drawable.setCornerRadius(view.getResources().getDimension(R.dimen.dialog_corner_radius_inner));
            view.setBackground(drawable);
        }
        setColor(view.findViewById(R.id.title), typedArray.getColor(R.styleable.KsDialogStyle_titleColor, 0));
        setColor(view.findViewById(R.id.content), typedArray.getColor(R.styleable.KsDialogStyle_messageColor, 0));
        // Recycled once all the colours are read; the array must not be used after this.
        typedArray.recycle();
        LinearLayout buttons = view.findViewById(R.id.button_layout);
        // The button type comes from the constructor, not from the button texts, so the caller
        // must match it to the dialog's buttons.
        if (buttons != null && mButtonType == ButtonType.SINGLE) {
            buttons.setOrientation(LinearLayout.VERTICAL);
        }
        return view;
    }

    private static void setColor(View view, int color) {
        // Skips a view that is missing or not a TextView, and leaves the colour alone when it is
        // 0.
        if (view instanceof TextView && color != 0) {
            ((TextView) view).setTextColor(color);
        }
    }
}
