/*
 * Holds a row's text, its own colour and a tappable flag; the colour look-up falls back to the
 * style's item colour.
 */
package com.kwai.library.widget.popup.sheet;

/**
 * One row of an action sheet: its text, and whether it can be tapped. A text colour of 0 takes
 * the sheet style's item colour.
 */
public class SheetItem implements SheetItemStyleInter {

    public CharSequence mText;
    public int mTextColor;
    public boolean mEnableClick = true;

    public SheetItem(CharSequence text) {
        mText = text;
    }

    @Override
    public int getItemTextColor(StyleConfig config) {
        // With mTextColor 0 and a config, the config's item colour is returned. A non-zero own
        // colour always wins. With no config, the own colour is returned, which may be 0.
        return mTextColor != 0 || config == null ? mTextColor : config.getItemTextColor();
    }

    @Override
    public int getItemTextColor() {
        return mTextColor;
    }

    @Override
    public boolean isEnableClick() {
        return mEnableClick;
    }
}
