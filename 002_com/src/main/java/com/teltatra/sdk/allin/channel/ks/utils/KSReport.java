/*
 * Builds analytics events for the login, account-management and payment flows and forwards them to
 * the shared Reporter under the channel tag "kssdk" and the channel version from KSApiProxy. Most
 * of the class is event-name constants, and the methods fill a parameter map and hand it to
 * report. loginReport is the path for login events because it adds the current login trace id
 * first. reportGuestPayTips and reportBindOrUnbindResult call report directly and so carry no
 * trace id. Every member is static and the class keeps no mutable state.
 */
package com.teltatra.sdk.allin.channel.ks.utils;

import com.teltatra.sdk.allin.base.allinbase.report.Reporter;
import com.teltatra.sdk.allin.channel.ks.account.enums.LoginType;

import java.util.HashMap;
import java.util.Map;

/**
 * Stateless helper; every member is static.
 */
public class KSReport {

    /**
     * Event names for the login screen, auto login and the tourist account dialog; each is a value
     * for the type argument of report or loginReport.
     */
    public static final String ALLIN_SDK_LOGIN_MORE_OPTIONS_SHOW = "allin_sdk_login_more_options_show";
    public static final String ALLIN_SDK_CLICK_LOGIN_MORE_OPTIONS = "allin_sdk_click_login_more_options";
    public static final String ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK = "allin_sdk_login_popup_cancel_click";
    public static final String ALLIN_SDK_LOGIN_LOCAL_RESULT = "allin_sdk_login_local_result";
    public static final String ALLIN_SDK_AUTO_LOGIN = "allin_sdk_auto_login";
    public static final String ALLIN_SDK_TOURIST_LOGIN_CLICK = "allin_sdk_tourist_account_dialog_signin";
    public static final String ALLIN_SDK_TOURIST_VIEW_SHOW = "allin_sdk_tourist_account_dialog_show";


    /**
     * Event names for the backup-account flow, covering the entry, confirm and verification-code
     * steps with show, click and result events.
     */
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SHOW = "allin_sdk_backup_account_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_SHOW = "allin_sdk_backup_account_sure_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_SHOW = "allin_sdk_backup_account_verifycode_show";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_CLICK = "allin_sdk_backup_account_next_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_RESULT = "allin_sdk_backup_account_next_result";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CONFIRM_CLICK = "allin_sdk_backup_account_sure_confirm_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_NEXT_CLICK = "allin_sdk_backup_account_verifycode_next_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_RESEND_CLICK = "allin_sdk_backup_account_verifycode_resend_click";

    public static final String ALLIN_SDK_BACKUP_ACCOUNT_INPUT_CLICK = "allin_sdk_backup_account_input_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_INPUT_CLICK = "allin_sdk_backup_account_verifycode_input_click";


    /**
     * Cancel-click event names, one for each of the three backup-account steps.
     */
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_CANCEL_CLICK = "allin_sdk_backup_account_cancel_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CANCEL_CLICK = "allin_sdk_backup_account_sure_cancel_click";
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_CANCEL_CLICK = "allin_sdk_backup_account_verifycode_cancel_click";

    /**
     * Event names for the real-name result on login, the anti-addiction popup, and the tourist
     * sign-in, creation, save and dialog actions.
     */
    public static final String ALLIN_SDK_REALNAME_ONLOGIN_RESULT = "allin_sdk_realname_onlogin_result";
    public static final String ALLIN_SDK_ANTI_ADDICATION_POPUP_SHOW = "allin_sdk_anti_addication_popup_show";
    public static final String ALLIN_SDK_ANTI_ADDICATION_POPUP_CLICK = "allin_sdk_anti_addication_popup_click";
    public static final String ALLIN_SDK_LOGIN_LOGINCHANEL_RESULT = "allin_sdk_login_loginchanel_click";
    public static final String ALLIN_SDK_TOURIST_LOGIN_RESULT = "allin_sdk_tourist_account_signin_result";
    public static final String ALLIN_SDK_TOURIST_ISCREATE_RESULT = "allin_sdk_tourist_iscreate_result";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_SAVE_SUCCESS = "allin_sdk_tourist_account_dialog_save";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGCLOSE_CLICK = "allin_sdk_tourist_account_dialogclose_click";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGINPUT_CLICK = "allin_sdk_tourist_account_dialoginput_click";



    /**
     * Event names for linking an email under account management, including the repeat-confirm
     * step.
     */
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_SHOW = "allin_sdk_account_mannagement_link_email_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_input_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_link_email_cancel_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_CONFIRM_CLICK = "allin_sdk_account_mannagement_link_email_repeat_confirm_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_SHOW = "allin_sdk_account_mannagement_link_email_repeat_show";

    //发送验证码
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_SHOW = "allin_sdk_account_mannagement_link_email_verifycode_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_CLOSE_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_close_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_verifycode_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_resend_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_input_click";



    /**
     * Event names for unlinking an email; this flow has fewer steps than linking.
     */
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_SHOW = "allin_sdk_account_mannagement_unlink_email_show";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_unlink_email_cancel_click";

    //发送验证码
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_next_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_unlink_email_verifycode_next_result";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_resend_click";
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_input_click";
    /**
     * Map key under which loginReport stores the login trace id; Map.put replaces any value the
     * caller already put under this key.
     */
    public static final String TRACE_ID = "traceId";


    /**
     * Reports a login event tagged with the login trace id. A null map is replaced by a new
     * HashMap. Otherwise the caller's own map is changed in place, so it must be mutable (Map.of
     * or Collections.emptyMap would throw on put), and it still holds traceId after the call.
     */
    public static void loginReport(String type,Map<String,Object> paramsMap) {
        if(paramsMap == null){
            paramsMap = new HashMap<>();
        }
        // The trace id is read from KSApiProxy on every call, not cached here.
        paramsMap.put(TRACE_ID, KSApiProxy.getLoginTraceID());
        KSReport.report(type, paramsMap);
    }

    /**
     * Every event in this class ends here, sent with the fixed tag "kssdk" and the current channel
     * version, so changing the tag affects all of them.
     */
    public static void report(String type, Map<String, Object> paramsMap) {
        Reporter.report("kssdk", KSApiProxy.getChannelVersion(), type, paramsMap);
    }


    /**
     * 登录时是否有本地token
     *
     * @param hasToken
     */
    public static void reportLocalToken(boolean hasToken, LoginType loginType) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Sent as the string "1" or "0", not as a boolean; for example, hasToken=true gives
        // refresh_token="1".
        paramsMap.put("refresh_token", hasToken ? "1" : "0");
        // A null loginType is reported as LoginType.UNKNOWN's value instead of failing on value().
        paramsMap.put("loginType", loginType == null ? LoginType.UNKNOWN.value() : loginType.value());
        loginReport(ALLIN_SDK_LOGIN_LOCAL_RESULT, paramsMap);
    }

    /**
     * 游客支付弹出提示上报
     */
    public static void reportGuestPayTips(int type) {
        // Goes through report, not loginReport, so no traceId is attached; the int is boxed as an
        // Integer, not turned into text.
        Map<String, Object> report = new HashMap<>();
        report.put("type", type);
        report("allin_sdk_pay_guest_notice_click", report);
    }

    /**
     * 上报绑定结果
     **/
    public static void reportBindOrUnbindResult(boolean isBind, int resultCode, String loginType) {
        Map<String, Object> report = new HashMap<>();
        // A resultCode of 1 is reported as "0" and any other code as its own text: 1 → "0", 0 →
        // "0", -3 → "-3", so 0 and 1 arrive as the same value.
        report.put("result", String.valueOf(resultCode == 1 ? 0 : resultCode));
        report.put("loginType", loginType);
        // isBind only chooses between the two event names; the payload keys are the same for both.
        report(isBind ? "allin_sdk_account_bind_result" : "allin_sdk_account_unbind_result", report);
    }
}
