/*
 * Deprecated callback with one method taking request code, result code and Intent.
 */
package com.teltatra.sdk.allin.base.allinbase.views.webview.interfaces;

import android.content.Intent;

@Deprecated
public interface AllinWebActivityOnActivityResultListener {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
