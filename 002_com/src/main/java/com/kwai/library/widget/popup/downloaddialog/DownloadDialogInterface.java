/*
 * Declares the two callbacks a download dialog uses: integer progress updates and button clicks.
 */
package com.kwai.library.widget.popup.downloaddialog;

import android.view.View;

public interface DownloadDialogInterface {
    interface DownloadProgressInterface {
        void updateProgress(int progress);
    }

    interface DownloadButtonInterface {
        void buttonClick(View v);
    }
}
