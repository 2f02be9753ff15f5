/*
 * Runs guest login for a view. It shows loading, asks its own TouristLoginModel for the server
 * reply, reports every outcome to KSReport, then hides loading and tells the view of success or
 * failure. The view may be null, in which case only the request and the reporting happen.
 */
package com.teltatra.sdk.allin.channel.ks.account.auth.tourist.presenters;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.channel.ks.account.auth.base.OAuthLoginCallback;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.contracts.TouristLoginContract;
import com.teltatra.sdk.allin.channel.ks.account.auth.tourist.models.TouristLoginModel;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;

import org.json.JSONObject;

public class TouristLoginPresenter implements TouristLoginContract.Presenter {


    private final TouristLoginContract.Model mModel;
    private final TouristLoginContract.View mView;

    private static final String TAG = "TouristLoginPresenter";
    public TouristLoginPresenter(TouristLoginContract.View view) {
        this.mView = view;
        this.mModel = new TouristLoginModel();
    }

    @Override
    public void touristLogin() {
        Flog.d(TAG, "start tourist login");
        if (mView != null) {
            mView.showLoading();
        }
        mModel.touristLogin(new OAuthLoginCallback() {
            @Override
            public void success(JSONObject serverData) {
                // A null reply becomes an empty object, so optInt gives result 0 and optString
                // gives an empty message, and the view sees a failure instead of a crash.
                if(serverData == null){
                    serverData = new JSONObject();
                }
                int result = serverData.optInt("result");
                String errorMsg = serverData.optString("error_msg");
                reportTouristLogin(result, errorMsg);
                if (mView != null) {
                    mView.dismissLoading();
                    // Only result 1 counts as success; any other value, such as 0 from a missing
                    // field, goes to loginFailed as the error code.
                    if (result == 1) {
                        mView.loginSuccess(serverData);
                    } else {
                        mView.loginFailed(result, errorMsg);
                    }
                }
            }

            @Override
            public void failed(int errorCode, String message) {
                reportTouristLogin(errorCode, message);
                if (mView != null) {
                    mView.dismissLoading();
                    mView.loginFailed(errorCode, message);
                }
            }
        });
    }

    /**
     * Server-side and network failures share this one event, and errorCode 1 here means success.
     */
    private void reportTouristLogin(int errorCode, String errorMsg) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        KSReport.loginReport("allin_sdk_tourist_account_signin_result", params);
    }
}
