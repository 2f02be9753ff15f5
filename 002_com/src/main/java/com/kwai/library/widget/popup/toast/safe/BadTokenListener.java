package com.kwai.library.widget.popup.toast.safe;

import android.widget.Toast;

/**
 * Implemented by callers that want to react when showing a Toast fails with a BadTokenException.
 */
public interface BadTokenListener {
    /**
     * @param toast - The Toast that encountered the BadTokenException.
     */
    void onBadTokenCaught(Toast toast);
}
