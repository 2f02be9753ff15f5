/*
 * Holds style options for a game web page: the window style, whether to hide the toolbar, title
 * bar and progress bar, the share types, and the listener for share clicks. Every setter returns
 * this, so options can be chained in one expression. Nothing is validated, and each field keeps
 * its Java default (0, false or null) until it is set.
 */
package com.teltatra.sdk.allin.internaltools.webview.base;

import com.teltatra.sdk.allin.internaltools.webview.base.listener.WebViewShareItemClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * web页面样式处理工具类（顶部标题栏，右上角分享按钮，底部加载框等风格样式）
 */
public class GameStyleConfig {
    private int windowStyle = 0;
    private boolean hideToolBar;
    @Deprecated
    private boolean hideTitleBar;
    private boolean hideProcessBar;
    /**
     * Stays null until setShareList is called, so readers should go through getShareList, which
     * never returns null.
     */
    private List<String> shareList;
    private WebViewShareItemClickListener shareItemClickListener;

    public int getWindowStyle() {
        return windowStyle;
    }

    public GameStyleConfig setWindowStyle(int windowStyle) {
        this.windowStyle = windowStyle;
        return this;
    }

    public boolean isHideToolBar() {
        return hideToolBar;
    }

    public GameStyleConfig setHideToolBar(boolean hideToolBar) {
        this.hideToolBar = hideToolBar;
        return this;
    }

    @Deprecated
    public boolean isHideTitleBar() {
        return hideTitleBar;
    }

    @Deprecated
    public GameStyleConfig setHideTitleBar(boolean hideTitleBar) {
        this.hideTitleBar = hideTitleBar;
        return this;
    }

    public boolean isHideProcessBar() {
        return hideProcessBar;
    }

    public GameStyleConfig setHideProcessBar(boolean hideProcessBar) {
        this.hideProcessBar = hideProcessBar;
        return this;
    }

    public List<String> getShareList() {
        // A null list yields a new empty list on each call, so adding to that result does not
        // change this config; a list that was set is returned as is.
        return shareList == null ? new ArrayList<>() : shareList;
    }

    public GameStyleConfig setShareList(List<String> shareList) {
        this.shareList = shareList;
        return this;
    }

    public WebViewShareItemClickListener getShareItemClickListener() {
        return shareItemClickListener;
    }

    public GameStyleConfig setShareItemClickListener(WebViewShareItemClickListener shareItemClickListener) {
        this.shareItemClickListener = shareItemClickListener;
        return this;
    }
}
