/*
 * Converts between int orientation codes and constants. valueInstance scans values() in order and
 * falls back to Default, so an unknown code such as 5 or -1 behaves like 0.
 */
package com.teltatra.sdk.allin.plugin.galtazo.internal.webview;

/**
 * Orientation asked of the quick-jump web page: 0 keeps the current one, 1 portrait, 2 landscape.
 */
public enum AllInWebViewOrientation {
    Default(0),
    Portrait(1),
    Landscape(2);

    private final int value;

    AllInWebViewOrientation(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static AllInWebViewOrientation valueInstance(int value) {
        for (AllInWebViewOrientation orientation : values()) {
            if (orientation.value == value) {
                return orientation;
            }
        }
        return Default;
    }
}
