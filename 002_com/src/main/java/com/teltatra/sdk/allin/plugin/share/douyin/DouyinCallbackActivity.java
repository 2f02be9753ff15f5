/*
 * An activity the Douyin SDK opens to deliver its reply. It hands its intent to the SDK, which
 * calls back onResp. For share replies it maps the SDK error code to a result for
 * DouyinShareManager and then closes.
 */
package com.teltatra.sdk.allin.plugin.share.douyin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.common.model.BaseReq;
import com.bytedance.sdk.open.aweme.common.model.BaseResp;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

public class DouyinCallbackActivity extends Activity implements IApiEventHandler {

    private static final String TAG = "DouyinCallbackActivity";
    private DouYinOpenApi mDouyinApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDouyinApi = DouYinOpenApiFactory.create(this);
        // Passing this as the handler routes the parsed reply to onResp on this same activity.
        mDouyinApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onErrorIntent(Intent intent) {

    }

    @Override
    public void onReq(BaseReq resp) {

    }

    @Override
    public void onResp(BaseResp response) {
        // type 4: share response
        if (response.getType() == 4) {
            //做你的分享请求的回调处理
            Share.Response resp = ((Share.Response) response);
            String msg = "OnDouyinCallback, errorCode: " + resp.errorCode +
                    ", subErrorCode: " + resp.subErrorCode + ", errorMsg: " + resp.errorMsg;
            // SDK error code 0 becomes result 1 and any other code becomes 30000, while the
            // message keeps both SDK codes. Only share replies close the activity.
            int code = resp.errorCode == 0 ? 1 : 30000;
            DouyinShareManager.getInstance().onResult(code, msg);
            finish();
        }
    }
}
