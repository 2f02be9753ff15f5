/*
 * Three constants that carry no data of their own.
 */
package com.kwai.library.widget.popup.dialog;

/**
 * Width to height ratios of a dialog's top icon.
 */
public enum DialogIconSizeEnum {
    RATIO_DEFAULT,
    RATIO_1_1,
    RATIO_16_9
}
