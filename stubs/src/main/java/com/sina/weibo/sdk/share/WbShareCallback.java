// Stand-in for the Weibo open SDK (com.sina.weibo.sdk), which no registry serves: only the members the share plugin calls.

package com.sina.weibo.sdk.share;

import com.sina.weibo.sdk.common.UiError;

public interface WbShareCallback {
    void onComplete();

    void onError(UiError uiError);

    void onCancel();
}
