// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which Maven Central does not serve: only the members the share plugin calls.

package com.bytedance.sdk.open.douyin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;

/**
 * The app counts as installed when a Douyin package is present. A share records its request and,
 * as the Douyin app would, opens the caller's callback activity with a success response; the
 * callback activity reads it back through handleIntent.
 */
public class DouYinOpenApiFactory {
    public static final String[] DOUYIN_PACKAGES = {"com.ss.android.ugc.aweme", "com.ss.android.ugc.aweme.lite"};
    public static final String EXTRA_TYPE = "_aweme_open_sdk_params_type";
    public static final String EXTRA_ERROR_CODE = "_aweme_open_sdk_params_error_code";
    public static final String EXTRA_ERROR_MSG = "_aweme_open_sdk_params_error_msg";

    private static DouYinOpenConfig sConfig;
    /** The last share request. */
    public static Share.Request lastRequest;

    public static boolean init(DouYinOpenConfig config) {
        sConfig = config;
        return config != null;
    }

    public static DouYinOpenApi create(final Activity activity) {
        return new DouYinOpenApi() {
            @Override
            public boolean handleIntent(Intent intent, IApiEventHandler handler) {
                if (intent == null || handler == null) {
                    return false;
                }
                if (intent.getIntExtra(EXTRA_TYPE, 0) != Share.TYPE_SHARE) {
                    handler.onErrorIntent(intent);
                    return false;
                }
                Share.Response response = new Share.Response();
                response.errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
                response.errorMsg = intent.getStringExtra(EXTRA_ERROR_MSG);
                handler.onResp(response);
                return true;
            }

            @Override
            public boolean isAppInstalled() {
                if (activity == null) {
                    return false;
                }
                for (String pkg : DOUYIN_PACKAGES) {
                    try {
                        activity.getPackageManager().getPackageInfo(pkg, 0);
                        return true;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                }
                return false;
            }

            @Override
            public boolean isShareSupportFileProvider() {
                // Any installed Douyin package counts, whatever its version; the real SDK also
                // checks that the installed version accepts FileProvider URIs.
                return isAppInstalled();
            }

            @Override
            public boolean share(Share.Request request) {
                lastRequest = request;
                if (activity == null || request == null || request.callerLocalEntry == null) {
                    return false;
                }
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(activity.getPackageName(), request.callerLocalEntry));
                intent.putExtra(EXTRA_TYPE, Share.TYPE_SHARE);
                intent.putExtra(EXTRA_ERROR_CODE, 0);
                activity.startActivity(intent);
                return true;
            }
        };
    }

    public static DouYinOpenConfig getConfig() {
        return sConfig;
    }
}
