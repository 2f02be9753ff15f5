/*
 * Reads a sheet style's three colours once, lazily on the first apply, through the sheet's
 * context. It sets them on the sheet's title, bold title and button text views, and gives the item
 * colour to SheetItem through getItemTextColor. A theme of 0 means no style: nothing is read and
 * every colour stays 0.
 */
package com.kwai.library.widget.popup.sheet;

import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import com.kwai.library.widget.popup.R;

/**
 * The colours of a sheet style (a style with {@code KwaiSheet} attributes; 0 keeps the
 * layout's own), applied to the title and button of a sheet.
 */
public class StyleConfig {

    private final int mTheme;
    private int mTitleColor;
    private int mItemTextColor;
    private int mButtonTextColor;
    /**
     * Guards the one-time read, so the colours are cached for later applies.
     */
    private boolean mRead;

    public StyleConfig(int theme) {
        mTheme = theme;
    }

    private void read(KwaiSheet sheet) {
        // Until apply has run once, the colours are unread, so getItemTextColor returns 0.
        if (mRead || mTheme == 0) {
            return;
        }
        mRead = true;
        TypedArray array = sheet.getContext().obtainStyledAttributes(mTheme, R.styleable.KwaiSheet);
        mTitleColor = array.getColor(R.styleable.KwaiSheet_sheetTitleColor, 0);
        mItemTextColor = array.getColor(R.styleable.KwaiSheet_sheetItemTextColor, 0);
        mButtonTextColor = array.getColor(R.styleable.KwaiSheet_sheetButtonTextColor, 0);
        array.recycle();
    }

    public void apply(KwaiSheet sheet) {
        read(sheet);
        setColor(sheet.findViewById(R.id.tv_title), mTitleColor);
        setColor(sheet.findViewById(R.id.tv_title_bold), mTitleColor);
        setColor(sheet.findViewById(R.id.tv_button), mButtonTextColor);
    }

    public int getItemTextColor() {
        return mItemTextColor;
    }

    private static void setColor(View view, int color) {
        if (view instanceof TextView && color != 0) {
            ((TextView) view).setTextColor(color);
        }
    }
}
