/*
 * Splash-screen base activity that copies launch-URI query parameters into CacheManager, runs the
 * user-agreement step before the game continues, and reports launch and splash-end events. A
 * subclass calls hasBasicPermission. With mode 1 or the one-argument form, it uses isFristInstall
 * to decide whether showDialog is needed; any other mode goes through showAlert. Every path ends
 * in the shared permissionsListener, except that refusing the dialog kills the process.
 * uploadLaunchAndSplashStart reports the splash start and prepares analytics, location and DNS,
 * and uploadSplashFinish reports the end and sets DHSDKHelper.splashFinished.
 */
package com.dh.platform.widget.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.dh.DHSDKHelper;
import com.dh.framework.DHFramework;
import com.dh.framework.callback.DHHttpCallBack;
import com.dh.framework.manager.CacheManager;
import com.dh.framework.manager.ConfigManager;
import com.dh.framework.utils.DHHookUtils;
import com.dh.framework.utils.DHHttpUtils;
import com.dh.framework.utils.DHMetaDataUtils;
import com.dh.framework.utils.DHPermissionUtils;
import com.dh.framework.utils.DHSPUtils;
import com.dh.framework.utils.DHUnionUtils;
import com.dh.log.DHLogger;
import com.dh.log.base.util.DHLogJson;
import com.dh.logsdk.log.Log;
import com.dh.plugin.base.analysis.DHBaseAnalysis;
import com.dh.server.DHServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class BaseSpashActivity extends Activity {

    protected int splash_time = 0;
    public Activity mActivity;
    /**
     * Single listener shared by both hasBasicPermission overloads, setPermissionsListener, the
     * showAlert wrapper and onRequestPermissionsResult. Each new request replaces it, and those
     * callbacks call it directly, so it must be set before they fire.
     */
    private PermissionsListener permissionsListener;
    /**
     * Order matters, because onRequestPermissionsResult maps entries 0, 1 and 2 to three different
     * denial log events.
     */
    private String[] permissionName = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    // 内部缓存键，不允许被唤醒参数覆盖
    private static final Set<String> INTERNAL_KEYS = new HashSet<>(Arrays.asList(
            "dh_appId", "dh_channelName", "dh_eea_user", "dh_dont_update_agreement",
            "user_perm_confirm", "user_agreed_channel"));

    //immsersive模式
    protected void setSystemUiVisibility() {
        // SYSTEM_UI_FLAG_IMMERSIVE exists only from KITKAT. It keeps the hide flags from being
        // cleared when the user touches the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION// hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
            );
        } else {
            // Older releases get the same flags without IMMERSIVE, so a touch brings the
            // navigation bar back.
            this.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION// hide nav bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first because the agreement helpers below are handed mActivity rather than this.
        mActivity = this;

        // 保存唤醒参数
        Intent intent = mActivity.getIntent();
        // Covers a cold start, while onNewIntent covers a link delivered to an instance that is
        // already running, so the parameters are stored either way.
        saveLaunchParams(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 保存唤醒参数
        saveLaunchParams(intent);
    }

    // 保存唤醒参数
    private void saveLaunchParams(Intent intent) {
        if (intent != null) {
            Uri uri = intent.getData();
            if (uri != null) {
                System.out.println("openGame Uri:" + uri.toString());
                // Names come back unique, and getQueryParameter returns the first value for a
                // name. For example, ?ref=a&ref=b&dh_appId=x stores only ref=a, because
                // INTERNAL_KEYS stops a link from overwriting the app id, channel or agreement
                // state read elsewhere in this class.
                Set<String> keys = uri.getQueryParameterNames();
                for (String key : keys) {
                    if (INTERNAL_KEYS.contains(key)) {
                        continue;
                    }
                    String value = uri.getQueryParameter(key);
                    CacheManager.put(key, value);
                    Log.d("TAG", "openGame Uri launch Param Name: " + key + ", Value: " + value);
                }
            }
        }
    }

    @TargetApi(23)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 65670 is handled. permissions and grantResults are parallel arrays,
        // walked together through the index j.
        if (requestCode == 65670) {
            int j = 0;
            for (String permission : permissions) {

                // A permission counts as obtained only when the rationale helper returns false and
                // the result is PERMISSION_GRANTED. Anything else goes to the denied branch, which
                // logs a specific event only for the three names in permissionName.
                if (!DHPermissionUtils.shouldShowPermissionRational(this, permission) && grantResults[j] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(permission + ":已获取");
                }else {
                    if (permission.equals(permissionName[0])) {
                        DHLogger.d("211012::SDK_CLIENT_PERMISSION_READ_PHONE_STATE_DENIED", "401", DHLogJson.Json().log("用户未赋予 READ_PHONE_STATE 权限").toJson());
                    } else if (permission.equals(permissionName[1])) {
                        DHLogger.d("211013::SDK_CLIENT_PERMISSION_READ_EXTERNAL_STORAGE_DENIED", "401", DHLogJson.Json().log("用户未赋予 READ_EXTERNAL_STORAGE 权限").toJson());
                    } else if (permission.equals(permissionName[2])) {
                        DHLogger.d("211014::SDK_CLIENT_PERMISSION_WRITE_EXTERNAL_STORAGE_DENIED", "401", DHLogJson.Json().log("用户未赋予 WRITE_EXTERNAL_STORAGE 权限").toJson());
                    }
                    Log.d(permission + ":未获取");
                }
                j++;
            }
            // Called after the loop whatever the results were, so a denial is logged but does not
            // stop startup.
            permissionsListener.onSuccess();
        }
    }

    public void killProcess() {
        Log.e("killProcess");
        try {
            // Finalization runs before the process kills its own pid. If an exception occurs, it
            // is only logged and the process keeps running.
            System.runFinalization();
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
            Log.e("killApp", e.getLocalizedMessage());

        }
    }

    /**
     * Returns false when both UserAgreedUtils checks are false, meaning no dialog is needed. In
     * that case ConfigManager is initialised, and an agreement-update check also runs unless the
     * cache holds the exact string true under dh_dont_update_agreement. If either check is true it
     * returns true, and hasBasicPermission then shows the agreement dialog.
     */
    public boolean isFristInstall(final Activity activity) {
        if (!UserAgreedUtils.getInstance(mActivity).isUserAgreedUpdataIndex(mActivity)
                && !UserAgreedUtils.getInstance(mActivity).isFristInstall(mActivity)) {
            ConfigManager.initActivity(activity);
            String str_user_agreed = CacheManager.getString("dh_dont_update_agreement");

            if (!"true".equals(str_user_agreed)) {
                UserAgreedUtils.getInstance(mActivity).checkAgreementUpdate(mActivity);
            }

            return false;
        }
        return true;
    }

    public void callLebianPrivacyChecked(Activity activity) {
        Log.d("callLebianPrivacyChecked");
        UserAgreedUtils.getInstance(activity).setPrivacyChecked(activity.getApplication(), activity.getApplicationContext());
    }

    public void hasBasicPermission(PermissionsListener permissionsListener) {
        this.permissionsListener = permissionsListener;
        // When no dialog is needed the listener succeeds at once. Otherwise showDialog either
        // calls onSuccess on confirmation or kills the process.
        if (!isFristInstall(mActivity)) {
            permissionsListener.onSuccess();
        } else {
            showDialog();

        }
    }


    public void hasBasicPermission(int mPermission, PermissionsListener permissionsListener) {
        // Mode 1 selects the agreement-dialog flow. Any other value, including 0, selects the
        // alert flow. Only this branch stores the listener here, because the other branch stores
        // it in the overload.
        if (mPermission != 1) {
            this.permissionsListener = permissionsListener;
            showAlert();
        } else {
            hasBasicPermission(permissionsListener);
        }
    }

    private void showAlert() {
        // Wraps the stored listener. On success it records user_perm_confirm as true, initialises
        // ConfigManager only when the manifest meta-data dh_eea_compliance is true, and then
        // forwards. onFail forwards unchanged.
        PermissionsListener permissionsListener = new PermissionsListener() {
            @Override
            public void onSuccess() {
                CacheManager.put("user_perm_confirm", "true");

                if (DHMetaDataUtils.getBoolean(mActivity, "dh_eea_compliance")) {
                    ConfigManager.initActivity(mActivity);
                }

                BaseSpashActivity.this.permissionsListener.onSuccess();
            }

            @Override
            public void onFail() {
                BaseSpashActivity.this.permissionsListener.onFail();
            }
        };
        String str_dh_user = CacheManager.getString("dh_eea_user");
        // The alert is shown only when dh_eea_user is cached as 1. For any other value the wrapper
        // succeeds immediately, so user_perm_confirm is still written.
        if (str_dh_user.equals("1")) {
            new UserAgreedAlert(permissionsListener).show(getFragmentManager(), "alert");

        } else {
            permissionsListener.onSuccess();
        }
    }


    private void showDialog() {
        Log.e(CacheManager.getString("dh_channelName"));
            // Written only while empty, so the channel present when the dialog first appears is
            // kept on later runs.
            if(TextUtils.isEmpty(CacheManager.getString("user_agreed_channel"))){
                CacheManager.put("user_agreed_channel",CacheManager.getString("dh_channelName"));
            }
            UserAgreedUtils.getInstance(mActivity).showUserAgreedsDialog(mActivity, new UserAgreedDialog.MessageListener() {
                @Override
                public void onBack(int value, String msg) {
                    Log.d(value + "");
                    //0点击确定
                    if (value == 0) {
                        CacheManager.put("user_perm_confirm", "true");
                        // Config initialisation and the privacy-checked call run before onSuccess,
                        // so both are done by the time the caller continues.
                        ConfigManager.initActivity(mActivity);
                        callLebianPrivacyChecked(mActivity);
                        permissionsListener.onSuccess();
                    } else {
                        CacheManager.put("user_perm_confirm", "false");
                        killProcess();

                    }

                }
            });

        }


    public interface PermissionsListener {
        void onSuccess();

        void onFail();
    }

    public void setPermissionsListener(PermissionsListener permissionsListener) {
        this.permissionsListener = permissionsListener;
    }


    /**
     * True on API 23 and above, the level that has runtime permissions.
     */
    public boolean isMNC() {
        return Build.VERSION_CODES.M <= Build.VERSION.SDK_INT;
    }

    protected void uploadLaunchAndSplashStart() {
        // 上报 game enter
        DHLogger.d("100100::SDK_CLIENT_LAUNCH", "401", DHLogJson.Json().log("game launch").toJson());
        // 记录启动页 开始时间
        DHLogger.d("100101::SDK_CLIENT_SPLASH_START", "401", DHLogJson.Json().log("SPLASH TO GAME").toJson());
        // get start_type
        int startType = DHSPUtils.getInstance(DHFramework.getInstance().getContext()).getInt("start_type", 1);
        // start_type falls back to 1 when nothing is stored yet.
        DHLogJson dhLogJson = DHLogJson.Json().data("start_type", String.valueOf(startType));
        // 通过反射查询头条广告sdk的渠道
        try {
            // The union implementation is looked up by key and its getChannel(Context) is called
            // through reflection. A non-empty result, such as abc, is wrapped in a one-entry
            // JSONObject and added as the string field extend_param_json. Any exception only drops
            // this field.
            Object object = DHUnionUtils.getPlatformUnionImpl("advToutiao");
            if(null!=object){
                Object channel = object.getClass().getMethod("getChannel",  Context.class).invoke(object,this);
                if(null!=channel){
                    String channel_str  = channel.toString();
                    if(channel_str.length()>0){
                        //扩展字段
                        JSONObject extend_param_json =  new JSONObject().put("toutiaoChannel",channel_str);
                        dhLogJson = dhLogJson.data("extend_param_json", extend_param_json.toString());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The appstart event carries start_type as it was read, before the update below.
        DHLogger.log("appstart", "101", dhLogJson.toJson());
        // A stored 1 is rewritten as 2, so only the first launch reports 1. Any other value is
        // saved back unchanged.
        if (startType == 1) {//首次启动登录
            startType = 2;//非首次启动登录
        }
        DHSPUtils.getInstance(DHFramework.getInstance().getContext()).setInt("start_type", startType);

        // tiktok初始化
        try {
            // The analysis plugin is fetched by class name and initialised only if it is a
            // DHBaseAnalysis. Catching Throwable lets startup continue if the lookup or init
            // throws.
            Object obj = DHHookUtils.getClassSingleton("com.dh.analysis.channel.tiktok.DHAnalysis2tiktok");
            if(obj instanceof DHBaseAnalysis){
                ((DHBaseAnalysis)obj).init(this,null);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // 获取位置信息
        try {
            // The request runs only when the cached dh_appId equals the exact string compared
            // here, and it is posted with an empty parameter map. The reply is only logged, and an
            // error just skips the request.
            if(CacheManager.getString("dh_appId").equals("YOUR_APP_ID")){
                ConcurrentHashMap<String, String> mParams = new ConcurrentHashMap<>();
                DHHttpUtils.post(mActivity, "https://location.example/getzid", mParams, new DHHttpCallBack<String>() {
                    @Override
                    public void onSuccess(String content) {
                        Log.d("Getzid success: " + content);
                        DHLogger.d("111103::SDK_CLIENT_ZID", "401", DHLogJson.Json().data("extend_param_json",content).toJson());
                    }

                    @Override
                    public void onFailure(Throwable error, int errorNo, String strMsg) {
                        Log.d("Getzid failure: " + strMsg);
                    }
                });
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // 初始化阿里云Dns
        DHServer.getInstance().initAliyunDNS(this);
        Log.d("DHPlatform set start_type finish");
    }

    /**
     * Logs the splash end and then sets DHSDKHelper.splashFinished to true. This is the only place
     * in this class where the flag is set.
     */
    protected void uploadSplashFinish() {
        // 上报 启动页 结束时间
        DHLogger.d("100109::SDK_CLIENT_SPLASH_END", "401", DHLogJson.Json().log("SPLASH TO GAME").toJson());
        // 标记闪屏页已关闭
        DHSDKHelper.splashFinished = true;
    }
}
