// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which Maven Central does not serve: only the members the share plugin calls.

package com.bytedance.sdk.open.douyin.api;

import android.content.Intent;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

public interface DouYinOpenApi {
    boolean handleIntent(Intent intent, IApiEventHandler handler);

    boolean isAppInstalled();

    boolean isShareSupportFileProvider();

    boolean share(Share.Request request);
}
