/*
 * One snackbar styling step that adjusts a KwaiSnackBar's popup view.
 */
package com.kwai.library.widget.popup.snackbar.style;

import com.kwai.library.widget.popup.snackbar.KwaiSnackBar;

public interface StyleInterceptor {
    void apply(KwaiSnackBar kwaiSnackBar);
}
