// Stand-in for the vendor open SDK com.kwai.opensdk (share to the ks app), which no registry serves: only the members the share plugin calls.

package com.kwai.opensdk.sdk.openapi;

import android.app.Activity;
import android.content.Context;

import com.kwai.opensdk.sdk.model.base.BaseReq;
import com.kwai.opensdk.sdk.model.base.BaseResp;
import com.kwai.opensdk.sdk.model.base.OpenSdkConfig;
import com.kwai.opensdk.sdk.utils.KwaiPlatformUtil;

import java.util.UUID;

/**
 * A request goes through only when one of its target apps is installed; it is recorded and
 * answered as the app would after posting (errorCode 1), else answered with -1 "app not installed".
 */
public class KwaiOpenAPI implements IKwaiOpenAPI {
    /** The last request sent. */
    public static BaseReq lastReq;

    private final Context context;
    private final String sessionId = UUID.randomUUID().toString();
    private OpenSdkConfig config;
    private IKwaiAPIEventListener listener;

    public KwaiOpenAPI(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public void setOpenSdkConfig(OpenSdkConfig config) {
        this.config = config;
    }

    @Override
    public void addKwaiAPIEventListerer(IKwaiAPIEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void removeKwaiAPIEventListerer() {
        listener = null;
    }

    @Override
    public String getOpenAPISessionId() {
        return sessionId;
    }

    @Override
    public boolean isAppSupportUri(Context ctx, BaseReq req) {
        return !KwaiPlatformUtil.validateAppInstalled(ctx, req.getPlatformArray()).isEmpty();
    }

    @Override
    public boolean isAppSupportEditMultiPicture(Context ctx, BaseReq req) {
        return !KwaiPlatformUtil.validateAppInstalled(ctx, req.getPlatformArray()).isEmpty();
    }

    /**
     * Starts no app and answers the listener synchronously before returning, whereas the open SDK
     * hands the request to the installed app, whose answer arrives later.
     */
    @Override
    public boolean sendReq(BaseReq req, Activity activity) {
        lastReq = req;
        BaseResp resp = new BaseResp();
        resp.transaction = req.transaction;
        resp.command = req.getCommand();
        boolean installed = !KwaiPlatformUtil.validateAppInstalled(context, req.getPlatformArray()).isEmpty();
        resp.errorCode = installed ? 1 : -1;
        resp.errorMsg = installed ? "" : "app not installed";
        if (listener != null) {
            listener.onRespResult(resp);
        }
        return installed;
    }
}
