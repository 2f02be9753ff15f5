/*
 * TitleBarConfig is a plain, mutable settings holder for the web view's title bar. Every setter
 * stores one value and returns the same object, so calls can be chained. The defaults are: bar
 * enabled, title visible, normal typeface, white background, back button shown, close button
 * hidden, not covering, and no drawable names. In the shown code, SimpleTitleBarWebView reads
 * these values only once, in initTitleBar, so changes made after that are not applied.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.styleable.simple;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * TitleBar配置
 */
public class TitleBarConfig {
    /**
     * TITLE是否显示，默认 true
     */
    private boolean mTitleBarEnabled = true;

    /**
     * title 默认显示
     */
    private boolean mTitleVisible = true;
    /**
     * title字体风格, 默认系统字体
     */
    private int mTitleTypeface = Typeface.NORMAL;

    /**
     * 背景色，默认 白色
     */
    private int mTitleBarColor = Color.WHITE;

    /**
     * 是否显示title关闭按钮，默认不显示
     */
    private boolean mTitleCloseBtnVisible = false;

    /**
     * 是否显示title返回按钮，默认显示
     */
    private boolean mTitleBackBtnVisible = true;

    /**
     * title bar 是否 遮盖 webview，默认 false， true：webview会显示在 title bar的下方 <br>
     */
    private boolean mTitleBarCoveringWebView = false;

    /**
     * title关闭按钮图片name
     */
    private String mTitleCloseBtnDrawableName;

    /**
     * title返回按钮图片name
     */
    private String mTitleBackBtnDrawableName;

    /**
     * A new instance holds the defaults set in the field initialisers. No value is required before
     * use.
     */
    public TitleBarConfig() {
    }

    public boolean isTitleBarCoveringWebView() {
        return mTitleBarCoveringWebView;
    }

    /**
     * When true, the title bar is placed in the web view's FrameLayout and its bottom line is
     * hidden. When false, it goes into the root LinearLayout.
     */
    public TitleBarConfig setTitleBarCoveringWebView(boolean coveringWebView) {
        this.mTitleBarCoveringWebView = coveringWebView;
        return this;
    }

    public boolean isTitleBarEnabled() {
        return mTitleBarEnabled;
    }

    /**
     * Passing false still builds and attaches the bar, but its visibility is set to GONE.
     */
    public TitleBarConfig setTitleBarEnabled(boolean titleBarEnabled) {
        this.mTitleBarEnabled = titleBarEnabled;
        return this;
    }

    public boolean isTitleCloseBtnVisible() {
        return mTitleCloseBtnVisible;
    }

    /**
     * This sets only the initial state; the observer callback onCloseButtonVisibilityChanged can
     * change the close button's visibility later.
     */
    public TitleBarConfig setTitleCloseBtnVisible(boolean visible) {
        this.mTitleCloseBtnVisible = visible;
        return this;
    }

    public boolean isTitleBackBtnVisible() {
        return mTitleBackBtnVisible;
    }

    public TitleBarConfig setTitleBackBtnVisible(boolean visible) {
        this.mTitleBackBtnVisible = visible;
        return this;
    }

    public boolean isTitleVisible() {
        return mTitleVisible;
    }

    public TitleBarConfig setTitleVisible(boolean titleVisible) {
        this.mTitleVisible = titleVisible;
        return this;
    }

    /**
     * see :{@link Typeface#NORMAL}、{@link Typeface#BOLD}、{@link Typeface#ITALIC}、{@link Typeface#BOLD_ITALIC}
     */
    public int getTitleTypeface() {
        return mTitleTypeface;
    }

    /**
     * see :{@link Typeface#NORMAL}、{@link Typeface#BOLD}、{@link Typeface#ITALIC}、{@link Typeface#BOLD_ITALIC}
     */
    public TitleBarConfig setTitleTypeface(int titleTypeface) {
        // The value is not checked against the four Typeface style constants; it is passed on
        // unchanged.
        this.mTitleTypeface = titleTypeface;
        return this;
    }

    public int getTitleBarColor() {
        return mTitleBarColor;
    }

    /**
     * This is an ARGB colour int handed straight to setBackgroundColor, so an alpha of 0 makes the
     * bar transparent.
     */
    public TitleBarConfig setTitleBarColor(int titleBarColor) {
        this.mTitleBarColor = titleBarColor;
        return this;
    }

    public String getTitleCloseBtnDrawableName() {
        return mTitleCloseBtnDrawableName;
    }

    /**
     * The value is a resource name string, null by default, passed as-is to the title bar's
     * setCloseImageResourceId.
     */
    public TitleBarConfig setTitleCloseBtnDrawableName(String idStr) {
        this.mTitleCloseBtnDrawableName = idStr;
        return this;
    }

    public String getTitleBackBtnDrawableName() {
        return mTitleBackBtnDrawableName;
    }

    /**
     * As with the close button, the name is null unless set, and is forwarded unchanged to
     * setBackImageResourceId.
     */
    public TitleBarConfig setTitleBackBtnDrawableName(String idStr) {
        this.mTitleBackBtnDrawableName = idStr;
        return this;
    }
}
