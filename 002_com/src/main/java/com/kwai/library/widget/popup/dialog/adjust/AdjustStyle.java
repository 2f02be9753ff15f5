package com.kwai.library.widget.popup.dialog.adjust;

/**
 * 附加在 dialog 在某个地方的样式
 */
public interface AdjustStyle<T> {

    /**
     * Applies one adjustment to t; the dialog styles return early when the views they need are
     * absent.
     */
    void apply(T t);
}
