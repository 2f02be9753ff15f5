package com.dh.platform.listener;

import com.dh.platform.web.WebInteraction;

/**
 * 平台网页对话框的交互
 */
public interface PlatformDialogListener extends WebInteraction {
}
