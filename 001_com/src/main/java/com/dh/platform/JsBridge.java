/*
 * Exposes methods to page JavaScript through Android's JavascriptInterface, so a loaded page can
 * read SDK state (version, login flag, login result, app config, header string, screen density)
 * and can push a bound account back to the SDK. It can also ask the host to go back, close the
 * page or log out. The shared state is the login result held by the DHPlatform singleton's SDK
 * config: the finder methods read it and bindAccountResult writes onto it. A write is therefore
 * visible to later findSigninInfo calls. Calls that touch UI are posted through the Activity's
 * runOnUiThread, because JavascriptInterface methods are invoked off the UI thread.
 */
package com.dh.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.dh.callback.IDHSDKCallback;
import com.dh.framework.DHFramework;
import com.dh.framework.exception.DHException;
import com.dh.framework.utils.DHAndroidUtils;
import com.dh.framework.utils.DHDeviceUtils;
import com.dh.framework.utils.DHJsonUtils;
import com.dh.framework.utils.DHUIHelper;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.platform.entities.DHPlatformLoginResult;
import com.dh.platform.utils.AppUtils;
import com.dh.platform.web.WebInteraction;

import java.util.HashMap;

public class JsBridge {
    /**
     * 当前js桥的版本号
     */
    public static final String VERSION = "2.2.0";
    /**
     * js桥的名称
     */
    public static final String JS_NAME = "CDLAndroid";
    /**
     * weibView 的对象
     */
    protected WebView mWebView;
    /**
     * weibView 交互的接口
     */
    protected WebInteraction mWebInteraction;
    /**
     * js桥持有的上下文对象
     */
    protected Context mContext;

    public JsBridge(@NonNull Context context) {
        this(context, null, null);
    }

    public JsBridge(@NonNull Context context, WebView webView) {
        this(context, webView, null);
    }

    public JsBridge(@NonNull Context context, WebInteraction webInteraction) {
        this(context, null, webInteraction);
    }

    /**
     * Every other constructor funnels here with nulls for what it omits; webView and
     * webInteraction may stay null, and the methods that need them check and quietly do nothing.
     */
    public JsBridge(@NonNull Context context, WebView webView, WebInteraction webInteraction) {
        mContext = context;
        mWebView = webView;
        mWebInteraction = webInteraction;
    }

    /**
     * 返回当前js桥的名字
     *
     * @return js桥的名字
     */
    @Override
    @JavascriptInterface
    public String toString() {
        // Marked JavascriptInterface so a page calling toString on the bridge object gets
        // "CDLAndroid" rather than the default Object text.
        return JS_NAME;
    }

    /**
     * 返回当前sdk的版本
     *
     * @return sdk版本
     */
    @JavascriptInterface
    public String getSDKVersion() {
        return VERSION;
    }

    /**
     * 加载web url
     *
     * @param url 要加载的资源地址
     * @see WebView#loadUrl(String)
     */
    public void webViewLoad(String url) {
        // showNetFailed returning true is taken as no network, so nothing loads; any exception is
        // wrapped in DHException and logged, never thrown to the caller.
        try {
            // 1. 判断网络状况
            if (!DHUIHelper.showNetFailed(mContext)) {
                // 1.1 先判断WebView是否存在
                if (mWebView != null) {
                    // 1.2 资源地址加载到WebView上
                    mWebView.loadUrl(url);
                }
            }
        } catch (Exception e) {
            // 程序异常处理
            new DHException(e).log();
        }
    }

    /**
     * 按照规则对字符串进行格式化
     * <p>
     * - 格式为 javascript:方法名('结果')
     *
     * @param methodName 方法名称
     * @param result     要传递json字符串
     * @return 返回格式化后js字符串
     */
    private String getJSCallback(String methodName, String result) {
        // Example: methodName "onDHSDKResult" and result {"a":1} give
        // javascript:onDHSDKResult('{"a":1}'); result is inserted between the single quotes as
        // given.
        return "javascript:" + methodName + "('" + result + "')";
    }

    /**
     * 按照默认规则格式化js回调信息的字符串
     *
     * @param json json字符串
     * @return 返回格式好的js回调字符串
     */
    private String getJSDefaultCallback(String json) {
        return getJSCallback("onDHSDKResult", json);
    }

    /**
     * 查询是否登录
     *
     * @return 是否已经登录
     */
    @JavascriptInterface
    public boolean isSignin() {
        // Read from the SDK config on every call, so the page always sees the current flag.
        return DHPlatform.getInstance().getSDKCfg().isLogin();
    }

    /**
     * 获取用户的登录信息
     *
     * @return json字符串
     */
    @JavascriptInterface
    public String findSigninInfo() {
        // Serializes the same login result object that bindAccountResult writes its fields onto.
        String json = DHJsonUtils.toJson(DHPlatform.getInstance().getSDKCfg().getLoginResult());
        Log.d("findSigninInfo");
        return json;
    }

    /**
     * 获取项目的配置信息，包含项目的appid和设备的mobileinfo
     *
     * @return 项目的配置信息
     */
    @JavascriptInterface
    public String getAppConfig() {
        // Bundle.getInt returns 0 when dh_appId is absent, so appid is then "0"; every value is
        // stored as a string, e.g. appid 1001 becomes "1001".
        final Bundle bundle = DHFramework.getInstance().getConf(mContext).DATA;
        HashMap<String, String> map = new HashMap<>();
        map.put("appid", bundle.getInt("dh_appId") + "");
        map.put("mobileinfo", DHDeviceUtils.getDeviceMD5(mContext));
        // 添加语言环境
        map.put("language", DHUIHelper.getSDKLanguage(mContext));
        // showLogout defaults to true when dh_center_logout is missing, and reaches the page as
        // the string "true" or "false".
        map.put("showLogout", bundle.getBoolean("dh_center_logout", true) + "");

        String json = DHJsonUtils.toJson(map);
        Log.d("getAppConfig:" + json);
        return json;
    }

    /**
     * 绑定结果，确定绑定需要带回的参数
     *
     * @param account     用户输入的帐号
     * @param accountid   帐号id
     * @param guestid     游客id
     * @param mobileinfo  设备id
     * @param token       token
     * @param logintype   登录类型
     * @param sign        效验字段
     * @param memo        当前记录的游戏帐号信息
     * @param accountview 游戏帐号信息
     * @param userinfo    用户信息
     * @return 是否绑定成功，只能是true
     */
    @JavascriptInterface
    @Deprecated
    public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token,
                                     String logintype, String sign, String memo, String accountview, String userinfo) {
        // The ten-argument form passes an empty timestamp and the eleven-argument form an empty
        // region, so both end in the twelve-argument version.
        return bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, "", userinfo);
    }

    /**
     * 绑定结果，确定绑定需要带回的参数
     *
     * @param account     用户输入的帐号
     * @param accountid   帐号id
     * @param guestid     游客id
     * @param mobileinfo  设备id
     * @param token       token
     * @param logintype   登录类型
     * @param sign        效验字段
     * @param memo        当前记录的游戏帐号信息
     * @param accountview 游戏帐号信息
     * @param timestamp   时间戳
     * @param userinfo    用户信息
     * @return 是否绑定成功，只能是true
     */
    @JavascriptInterface
    @Deprecated
    public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token,
                                     String logintype, String sign, String memo, String accountview, String timestamp, String userinfo) {
        return bindAccountResult(account, accountid, guestid, mobileinfo, token, logintype, sign, memo, accountview, timestamp, "", userinfo);
    }

    @JavascriptInterface
    public boolean bindAccountResult(String account, String accountid, String guestid, String mobileinfo, String token,
                                     String logintype, String sign, String memo, String accountview, String timestamp, String region, String userinfo) {
        // 1. 获取封装DH平台登录结果的实例
        Log.d("account:" + account + ", accountid:" + accountid + ", accoutview:" + accountview);
        // Fields are written onto the object getLoginResult returns, so findSigninInfo and
        // findUserById report these values afterwards.
        DHPlatformLoginResult loginResultInfo = DHPlatform.getInstance().getSDKCfg().getLoginResult();

        // 2. 设置登录结果中的各项内容
        loginResultInfo.account = account;
        loginResultInfo.accountid = accountid;
        loginResultInfo.guestid = guestid;
        loginResultInfo.mobileinfo = mobileinfo;
        loginResultInfo.token = token;
        loginResultInfo.logintype = logintype;
        loginResultInfo.memo = memo;
        loginResultInfo.sign = sign;
        loginResultInfo.accountview = accountview;
        loginResultInfo.timestamp = timestamp;
        loginResultInfo.region = region;
        loginResultInfo.userinfo = userinfo;

        // 3. 将登录对象转换为json字符串
        String json = DHJsonUtils.toJson(loginResultInfo);
        // The serialized result is handed to AppUtils.notifyLoginResult, and true is returned
        // whatever that call does.
        Log.d("bindAccountResult");

        // 4. 传递登录结果的json字符串
        AppUtils.notifyLoginResult(mContext, json);

        // 5. 返回结果
        return true;
    }

    /**
     * 打开邮箱APP
     *
     * @return 是否正常打开邮箱APP，true打开邮箱app，false打开失败
     */
    @JavascriptInterface
    public boolean openEmail() {
        // If no app handles ACTION_MAIN with CATEGORY_APP_EMAIL, startActivity throws; the
        // exception is logged at verbose level and false is returned.
        boolean openAPP;
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_APP_EMAIL);
            mContext.startActivity(intent);
            openAPP = true;
        } catch (Exception e) {
            Log.v(e.getLocalizedMessage());
            openAPP = false;
        }
        return openAPP;
    }

    @JavascriptInterface
    public void onBack() {
        Log.d("onBack");
        // The request is dropped unless a WebInteraction was given and the context is an Activity,
        // since runOnUiThread needs an Activity.
        if (mWebInteraction != null && mContext instanceof Activity) {
            //在UI线程中执行
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebInteraction.onBack();
                }
            });
        }
    }

    @JavascriptInterface
    public void webClose() {
        Log.d("webClose");
        // Same guard as onBack: without a WebInteraction or an Activity context the close request
        // is ignored.
        if (mWebInteraction != null && mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mWebInteraction.webClose();
                }
            });
        }
    }

    @JavascriptInterface
    public void logout() {
        Log.d("logout");
        // dh_channelName from the config picks the platform union. Logout needs both the union and
        // its Activity. webClose only posts the close to the UI thread, so the close may run after
        // union.logout has started on this thread.
        String channleName = DHFramework.getInstance().getConf(mContext).DATA.getString("dh_channelName");
        IDHPlatformUnion union = AppUtils.getPlatformUnion(channleName);
        if (union != null) {
            Activity activity = union.getActivity();
            if (activity != null) {
                webClose();
                IDHSDKCallback callback = union.getDHSDKCallback();
                union.logout(activity, callback);
            }
        }
    }


    /**
     * 获取Header的部分的参数
     *
     * @return Header参数字符串
     */
    @JavascriptInterface
    public String aw() {
        // Returns whatever DHAndroidUtils.allHeader builds for this bridge's context, unchanged.
        return DHAndroidUtils.allHeader(mContext);
    }

    /**
     * 调用工具方法
     *
     * @param params 参数
     * @return 结果
     */
    @JavascriptInterface
    public String t(String params) {
        // params goes to DHAndroidUtils.tool as is, and its result is returned directly.
        return DHAndroidUtils.tool(mContext, params);
    }

    /**
     * 记录JS日志
     *
     * @param JName   事件名称
     * @param logType 日志级别，"d"为调试信息，其余为错误
     * @param json    日志内容
     */
    @JavascriptInterface
    public void a(String JName, String logType, String json) {
        // Only the exact string "d" logs at debug level; any other value, null included, logs as
        // an error. Both paths use code "401" and wrap json in a DHLogJson log field.
        if ("d".equals(logType)) {
            DHLogger.d(JName
                    , "401"
                    , DHLogJson.Json()
                            .log(json)
                            .toJson()
            );
        } else {
            DHLogger.e(JName
                    , "401"
                    , DHLogJson.Json()
                            .log(json)
                            .toJson()
            );
        }
    }

    /**
     * 获取用户信息
     *
     * @param uid 用户id
     * @return 当前登录信息的json字符串
     */
    @JavascriptInterface
    public String findUserById(String uid) {
        // 1. 获取封装DH平台登录结果的实例
        DHPlatformLoginResult loginResultInfo = DHPlatform.getInstance().getSDKCfg().getLoginResult();

        // 2. 返回结果
        String json = DHJsonUtils.toJson(loginResultInfo);
        // Returns the same serialized shared login result as findSigninInfo, under the same log
        // tag.
        Log.d("findSigninInfo");
        return json;
    }

    /**
     * 获取apk信息
     *
     * @param packageName 包名
     * @return 已安装微信时返回"true"，否则返回空字符串
     */
    @JavascriptInterface
    public String getAppInfoByPackageName(String packageName) {
        // "true" comes back only for that fixed package name and only when checkWeiXinEnvironment
        // finds it installed; every other case returns an empty string.
        if ("com.tencent.mm".equals(packageName) && checkWeiXinEnvironment()) {
            return "true";
        }
        return "";
    }

    /**
     * 校验微信环境
     *
     * @return 是否有微信环境
     */
    @JavascriptInterface
    public boolean checkWeiXinEnvironment() {
        Log.d("checkWeiXinEnvironment");
        boolean resul;
        try {
            // getApplicationInfo throws NameNotFoundException when the package is absent, and that
            // exception is the not-installed signal; both outcomes are logged at error level.
            mContext.getPackageManager().getApplicationInfo("com.tencent.mm", 0);
            Log.e("微信 installed");
            resul = true;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("微信 not install");
            resul = false;
        }

        return resul;
    }

    /**
     * 提供像素密度
     *
     * @return 像素密度
     */
    @JavascriptInterface
    public float getDensity() {
        // 1. 获取像素密度
        return mContext.getResources().getDisplayMetrics().density;
    }
}
