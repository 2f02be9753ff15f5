// Stand-in for the vendor open SDK com.kwai.opensdk (share to the ks app), which no registry serves: only the members the share plugin calls.

package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;

public interface IKwaiOpenAPI {
    void setOpenSdkConfig(OpenSdkConfig config);

    void addKwaiAPIEventListerer(IKwaiAPIEventListener listener);

    void removeKwaiAPIEventListerer();

    String getOpenAPISessionId();

    boolean isAppSupportUri(Context context, BaseReq req);

    boolean isAppSupportEditMultiPicture(Context context, BaseReq req);

    boolean sendReq(BaseReq req, Activity activity);
}
