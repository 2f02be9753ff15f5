/*
 * Bridges a native game SDK and the Cocos JavaScript layer. Game code calls setGameUserInfo and
 * pay, which pack their arguments into JSON and hand them to the SDK platform with the bound
 * activity. The SDK reports back through onDHSDKResult, which routes on the request code and turns
 * each outcome into a cc.director.emit call that the activity runs. A successful login fills uid
 * and uname, which pay later reads, so a payment sent before any login carries empty strings.
 * setAppActivity must run before any SDK call or callback, since those paths dereference
 * mActivity.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.dh.DHSDKHelper;
import com.dh.callback.IDHSDKCallback;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHSPUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DHSDKCallback implements IDHSDKCallback {

    /**
     * Activity passed to the SDK and used to run JS; it stays null until setAppActivity is called.
     */
    private AppActivity mActivity;
    /**
     * Account id from the last successful login; pay sends it as uid and it also becomes the crash
     * report user id.
     */
    String uid = "";
    /**
     * Name from the last login: the mobileinfo field for LoginType_Quick_Visitor logins, otherwise
     * the account field.
     */
    private String uname = "";
    /**
     * Becomes true only when the SDK reports init (request code 0) with result code 0, and false
     * again on a failed init.
     */
    boolean isInit = false;

    void setAppActivity(AppActivity activity){
        mActivity = activity;
    }

    /**
     * 设置游戏用户信息
     * @param infoType 信息类型
     * @param zoneId 游戏区服
     * @param areaId 区服ID
     * @param areaName 区服名称
     * @param roleId 游戏角色ID
     * @param roleName 游戏角色名称
     * @param roleLevel 角色等级
     * @param roleVipLevel 角色vip等级
     * @param userGuild 帮会
     * @param roleBalance 角色余额
     * @param roleCTime 角色创建时间
     */
    void setGameUserInfo(String infoType, String zoneId, String areaId, String areaName, String roleId, String roleName,
                                String roleLevel, String roleVipLevel, String userGuild, String roleBalance, String roleCTime){
        // All values are strings; the SDK receives them as one JSON string alongside infoType.
        HashMap<String, String> map = new HashMap<>();
        map.put("zoneId", zoneId);
        map.put("areaId", areaId);
        map.put("areaName", areaName);
        map.put("roleId", roleId);
        map.put("roleName", roleName);
        map.put("roleLevel", roleLevel);
        map.put("roleVipLevel", roleVipLevel);
        map.put("userGuild", userGuild);
        map.put("roleBalance", roleBalance);
        map.put("roleCTime", roleCTime);
        String giui = DHJsonUtils.toJson(map);
        DHSDKHelper.getInstance().getPlatform().setGameUserInfo(mActivity, infoType, giui);
    }

    void pay(String proId, int proNum, int price, String areaId, String proName, String rate, String currency, String activity, String id){
        // The eleven entries are all strings.
        Map pPaymentInfo = new HashMap(11);
        pPaymentInfo.put("uid", uid);
        pPaymentInfo.put("proId", proId);
        // price is multiplied by 100 and sent as text, so a price of 6 becomes "600".
        pPaymentInfo.put("price", price * 100 + "");
        pPaymentInfo.put("proNum", "" + proNum);
        // roleId is always "0" here, whatever role is logged in.
        pPaymentInfo.put("roleId", "0");
        pPaymentInfo.put("uname", uname);
        pPaymentInfo.put("areaId", areaId);
        pPaymentInfo.put("proName", proName);
        pPaymentInfo.put("rate", rate);
        pPaymentInfo.put("currency", currency);

        //memo中放自定义字段
        Map<String,String> memo = new HashMap<>();
        memo.put("Activity", activity);
        memo.put("Id", id);

        String memoStr = DHJsonUtils.toJson(memo);
        pPaymentInfo.put("memo", memoStr);
        String pdtJson = DHJsonUtils.toJson(pPaymentInfo);
        Log.d("payInfo", "========:"+pdtJson);
        // Passing this routes the payment outcome back through onDHSDKResult with request code 2.
        DHSDKHelper.getInstance().getPlatform().pay(mActivity, pdtJson, this);
    }

    @Override
    public void onDHSDKResult(int requestCode, int resultCode, String result) {
        Log.d("onDHSDKResult: ", requestCode + ", " + resultCode + ", " + result);
        // Only result code 0 counts as success; any other code is passed on as false.
        handleResult(requestCode, resultCode, result, resultCode == 0);
    }

    private void handleResult(int requestCode, int resultCode, String result, boolean isOk){
        // Each known request code maps to one JS event, and unlisted codes are ignored. Codes 23
        // and 24 both emit DH.LinkAccount, placing the success flag in the first or second
        // argument respectively.
        switch (requestCode){
            case 0:
                handleREQInit(isOk, result);
                break;
            case 1:
                handleREQLogin(isOk, result);
                break;
            case 4:
                mActivity.CallJSMethod("cc.director.emit(\"DH.LoginOut\", " + isOk + ")");
                break;
            case 2:
                mActivity.CallJSMethod("cc.director.emit(\"DH.Pay\", " + isOk + ")");
                break;
            case 3:
                // The exit event is emitted to JS first; the activity is then finished only when
                // resultCode is 0, so a failed exit leaves the game running.
                mActivity.CallJSMethod("cc.director.emit(\"DH.Exit\", " + isOk + ")");
                handleREQExit(resultCode);
                break;
            case 5:
                handleREQAd(isOk, result);
                break;
            case 20:
                handleREQSkus(isOk, result);
                break;
            case 23:
                mActivity.CallJSMethod("cc.director.emit(\"DH.LinkAccount\", " + isOk + ", false)");
                break;
            case 24:
                mActivity.CallJSMethod("cc.director.emit(\"DH.LinkAccount\", false, "+ isOk + ")");
                break;
            case 25:
                handleREQAdReady(isOk, result);
                break;
            case 22:
                handleREQAddict(isOk , result);
                break;
            case 31:
                handleREQ31(isOk , result);
                break;
            default:
                break;
        }
    }

    private void handleREQInit(boolean isOK, String resultData){
        isInit = isOK;
    }

    private void handleREQExit(int resultCode){
        if (resultCode == 0){
            mActivity.finish();
        }
    }

    private void handleREQLogin(boolean isOK, String resultData){
        if (isOK){
            // Logs the channel id kept by DHSPUtils, reading 0 when none is stored.
            com.dh.logsdk.log.Log.d("登录成功:当前登录渠道号:" + DHSPUtils.getInstance(mActivity).getInt("channelID",0));
            try {
                // If parsing fails the exception is only printed, uid and uname keep their earlier
                // values, and the login event below still fires with true.
                JSONObject jsonObject = new JSONObject(resultData);
                String loginType = jsonObject.optString("logintype");
                uid = jsonObject.optString("accountid");
                Log.d("loginType", "loginType = "+ loginType);
                mActivity.TaDaSetAccountSDK(uid);
                mActivity.TaDaSetAccountTypeSDK(loginType);

                // Calling equals on the constant keeps this check working when logintype is
                // missing.
                if ("LoginType_Quick_Visitor".equals(loginType)){
                    uname = jsonObject.optString("mobileinfo");
                } else {
                    uname = jsonObject.optString("account");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The log shows the raw result, while the emitted call escapes it for a single-quoted
            // JS string.
            Log.d("login", "cc.director.emit(\"DH.Login\", true, '" + resultData +"')");
            CrashReport.setUserId(uid);
            mActivity.CallJSMethod("cc.director.emit(\"DH.Login\", true, '" + escapeJs(resultData) +"')");
        }
        else {
            // A failed login sends a single space as the payload instead of the SDK result.
            mActivity.CallJSMethod("cc.director.emit(\"DH.Login\", false, ' ')");
        }
    }
 
    /**
     * The ad, real-name and failed-skus handlers all forward the flag plus the escaped result as a
     * quoted string argument.
     */
    private void handleREQAdReady(boolean isOk, String result) {
        mActivity.CallJSMethod("cc.director.emit(\"DH.AdReady\", " + isOk + ",'" + escapeJs(result) +"')");
    }

    private void handleREQAd(boolean isOk, String result) {
        mActivity.CallJSMethod("cc.director.emit(\"DH.Ad\", " + isOk + ",'" + escapeJs(result) +"')");
    }
    
    private void handleREQ31(boolean result, String resultData) {
        com.dh.logsdk.log.Log.d("检查是否实名认证, isOK:" + result + "      resultData: " + resultData);
        mActivity.CallJSMethod("cc.director.emit(\"DH.CheckRealName\"," + result + ",'" + escapeJs(resultData) +"')");
    }
    
    private void handleREQAddict(boolean result, String resultData) {
        com.dh.logsdk.log.Log.d("进行实名认证, isOK:" + result + "      resultData: " + resultData);
        mActivity.CallJSMethod("cc.director.emit(\"DH.RealNameAuth\"," + result + ",'" + escapeJs(resultData) +"')");
    }
    
    private void handleREQSkus(boolean result, String resultData) {
        com.dh.logsdk.log.Log.d("海外产品价格信息, isOK:" + result + "      resultData: " + resultData);
        if (result) {
            // On success resultData is spliced in unquoted, so it is read as a JS expression such
            // as a JSON array or object; the failure branch quotes and escapes it instead.
            mActivity.CallJSMethod("cc.director.emit(\"DH.Skus\", true, " + resultData +")");
        } else {
            mActivity.CallJSMethod("cc.director.emit(\"DH.Skus\", false, '" + escapeJs(resultData) +"')");
        }
    }

    //转义为JS单引号字符串中的内容
    private static String escapeJs(String value) {
        // A null value yields the text null, which callers then wrap in quotes as the string
        // 'null'.
        if (value == null) {
            return String.valueOf(value);
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * 设置游戏用户信息
     * @param infoType 信息类型
     */
    private void setGameUserInfo(String infoType){
        HashMap<String, String> map = new HashMap<>();
        map.put("zoneId", "1");
        map.put("areaId", "100");
        map.put("areaName", "火烧赤壁");
        map.put("roleId", uid);
        map.put("roleName", uname);
        map.put("roleLevel", "1");
        map.put("roleVipLevel", "0");
        map.put("userGuild", "无");
        map.put("roleBalance", "0");
        map.put("roleCTime", String.valueOf(System.currentTimeMillis()/1000));
        String giui = DHJsonUtils.toJson(map);
        DHSDKHelper.getInstance().getPlatform().setGameUserInfo(mActivity, infoType, giui);
    }
}
