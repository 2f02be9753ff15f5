/*
 * Two page requests the host dialog must handle: going back and closing.
 */
package com.dh.platform.web;

/**
 * 网页通过 JS 桥请求的界面操作
 */
public interface WebInteraction {
    void onBack();

    void webClose();
}
