/*
 * Sends username login and registration requests to the passport host and turns each JSON reply
 * into a UsernameLoginCallback result. Every reply and every network failure is reported through
 * KSReport before the callback is checked, so the report is sent even when the callback is null. A
 * reply with result 1 counts as success; any other code goes to failed together with error_msg.
 * Login reports carry a login type chosen by whether the username is an 11-digit number.
 * Registration sends two reports: a creation result and a register-login event.
 */
package com.teltatra.sdk.allin.channel.ks.username.models;

import com.teltatra.sdk.allin.base.allinbase.net.KwaiHttp;
import com.teltatra.sdk.allin.base.allinbase.net.KwaiNetException;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;
import com.teltatra.sdk.allin.channel.ks.constants.ConstantHOST;
import com.teltatra.sdk.allin.channel.ks.username.contracts.UsernameLoginContract;
import com.teltatra.sdk.allin.channel.ks.username.request.UsernameLoginRequest;
import com.teltatra.sdk.allin.channel.ks.utils.KSReport;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class UsernameLoginModel implements UsernameLoginContract.Model {
    private static final String TAG = "UsernameLoginModel";

    @Override
    public void login(final String username, String password, final UsernameLoginContract.UsernameLoginCallback callback) {
        KwaiHttp.ins()
                .create(UsernameLoginRequest.class)
                .login(ConstantHOST.HOST_PASSPORT, username, password)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject entity) {
                        // optInt yields 0 when result is absent, so such a reply takes the failure
                        // branch with code 0.
                        final int result = entity.optInt("result");
                        final String msg = entity.optString("error_msg");
                        // For example, 12345678901 has eleven digits and is reported as
                        // USERNAME_PHONE, while 1234567890 or abc is reported as USERNAME.
                        LoginType loginType = isValidPhone(username) ? LoginType.USERNAME_PHONE : LoginType.USERNAME;
                        reportPassportLogin(result, msg, loginType);
                        if (null == callback) {
                            return;
                        }
                        if (result == 1) {
                            JSONObject data = entity.optJSONObject("data");
                            // A missing data object is replaced by an empty one, so the lookups
                            // below return 0 and empty strings instead of null.
                            if (null == data) {
                                data = new JSONObject();
                            }
                            int loginResultType = data.optInt("loginResultType");
                            // loginResultType 0 selects passportToken and any other value selects
                            // passportUid; with empty data this gives type 0 and an empty token.
                            String tokenOrPassportUid = loginResultType == 0 ? data.optString("passportToken") : data.optString("passportUid");
                            String phoneNumber = data.optString("phoneNumber");
                            callback.success(tokenOrPassportUid, loginResultType, phoneNumber);
                        } else {
                            callback.failed(result, msg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        LoginType loginType = isValidPhone(username) ? LoginType.USERNAME_PHONE : LoginType.USERNAME;
                        // The exception's error code fills the report's result field, so network
                        // errors and server rejections are logged under the same event.
                        reportPassportLogin(exception.getErrorCode(), exception.getMessage(), loginType);
                        if (null != callback) {
                            callback.failed(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }

    @Override
    public void register(final String username, String password, final UsernameLoginContract.UsernameLoginCallback callback) {
        KwaiHttp.ins()
                .create(UsernameLoginRequest.class)
                .register(ConstantHOST.HOST_PASSPORT, username, password)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject entity) {
                        final int result = entity.optInt("result");
                        final String msg = entity.optString("error_msg");
                        // Each registration outcome is logged twice: once as a creation result and
                        // once as a login event with type 2.
                        reportPassportRegister(result, msg);
                        reportPassportRegisterLogin(result, msg);
                        if (null == callback) {
                            return;
                        }
                        if (result == 1) {
                            JSONObject data = entity.optJSONObject("data");
                            if (null == data) {
                                data = new JSONObject();
                            }
                            // Unlike login, registration always reads passportToken whatever
                            // loginResultType is, and passes an empty phone number.
                            String tokenOrPassportUid = data.optString("passportToken");
                            int loginResultType = data.optInt("loginResultType");
                            callback.success(tokenOrPassportUid, loginResultType, "");
                        } else {
                            callback.failed(result, msg);
                        }
                    }

                    @Override
                    public void onFailure(KwaiNetException exception) {
                        reportPassportRegister(exception.getErrorCode(), exception.getMessage());
                        reportPassportRegisterLogin(exception.getErrorCode(), exception.getMessage());
                        if (null != callback) {
                            callback.failed(exception.getErrorCode(), exception.getMessage());
                        }
                    }
                });
    }

    private boolean isValidPhone(String phone) {
        // Matches exactly eleven digits and nothing else; the pattern is compiled on every call,
        // and a null username makes matcher throw NullPointerException.
        String REGEX_PHONE = "^\\d{11}$";
        return Pattern.compile(REGEX_PHONE).matcher(phone).matches();
    }

    private void reportPassportRegisterLogin(int result, String msg) {
        Map<String, Object> params = new HashMap<>();
        // The result code is sent as a string, while type is sent as an integer.
        params.put("result", "" + result);
        params.put("error_msg", msg);
        // Register-login events always use the plain USERNAME type, even when the user name is
        // eleven digits.
        params.put("loginType", LoginType.USERNAME.value());
        //type为注册登陆
        params.put("type", 2);
        KSReport.loginReport("allin_sdk_passport_login", params);
    }

    private void reportPassportLogin(int result, String msg, LoginType loginType) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", "" + result);
        params.put("error_msg", msg);
        params.put("loginType", loginType.value());
        //type为登陆
        params.put("type", 1);
        KSReport.loginReport("allin_sdk_passport_login", params);
    }

    /**
     * Logs only the account-creation outcome, under its own event name and with no type or
     * loginType.
     */
    private void reportPassportRegister(int result, String msg) {
        Map<String, Object> params = new HashMap<>();
        params.put("result", "" + result);
        params.put("error_msg", msg);
        KSReport.loginReport("allin_sdk_login_username_register_create_result", params);
    }
}
