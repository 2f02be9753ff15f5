/*
 * Keeps the module's plugin list and does the work behind the wrapper. It loads plugins named in a
 * JSON config, starts them, dispatches named calls to them by reflection, and pushes calls into a
 * WebView's JavaScript. attachBaseContext must run first, since init and callFunction act only on
 * the list it builds. Creating an instance also registers the JS-to-game observer with the WebView
 * manager.
 */
package com.teltatra.sdk.allin.common_comp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebView;
import com.teltatra.sdk.allin.base.allinbase.views.webview.AllinWebViewManager;
import com.teltatra.sdk.allin.core.base.OnWrapperListener;
import com.teltatra.sdk.allin.core.utils.ClassUtils;
import com.teltatra.sdk.allin.core.utils.KwaiJSON;
import com.teltatra.sdk.allin.core.wrapper.WrapperLifecycleTemplate;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WrapperInternal extends WrapperLifecycleTemplate {
    public static final String TAG = "CommonComp-Wrapper";
    /**
     * Null until attachBaseContext finds a non-empty sdk_list; it can stay empty when no entry
     * resolves to a plugin class.
     */
    private List<WrapperLifecycleTemplate> mImplList;

    public WrapperInternal() {
        //添加js回调接口
        AllinWebViewManager.getInstance().addBridgeObserver(new OnJSToGame());
    }

    void attachBaseContext(Application application, Context context, String config) {
        JSONObject jsonObject = KwaiJSON.parseObject(config);
        if (jsonObject == null) {
            Flog.e(TAG, "module init failed, please check config file");
            return;
        }
        JSONArray sdkListArray = jsonObject.optJSONArray("sdk_list");
        if (sdkListArray == null || sdkListArray.length() == 0) {
            Flog.e(TAG, "module init failed, please check config file");
            return;
        }
        // Entries that are not objects, or whose plugin_class_name is not a CommonCompTemplate
        // class, are skipped with no log.
        mImplList = new ArrayList<>(sdkListArray.length());
        for (int i = 0; i < sdkListArray.length(); ++i) {
            JSONObject sdkItem = sdkListArray.optJSONObject(i);
            if (sdkItem == null) {
                continue;
            }

            String sdkName = sdkItem.optString("plugin_class_name");
            CommonCompTemplate curImpl = null;
            if (ClassUtils.checkClass(sdkName, CommonCompTemplate.class)) {
                curImpl= ClassUtils.getInstance(sdkName, CommonCompTemplate.class);
            }
            if (curImpl != null) {
                // Each plugin gets only its own sdk_list entry, as text, for its config.
                curImpl.attachBaseContext(context, sdkItem.toString());
                mImplList.add(curImpl);
            }
        }
    }

    Object callFunction(String name, Map<String, Object> params) {
        WrapperLifecycleTemplate curImpl = null;
        if (mImplList == null || mImplList.isEmpty()){
            Flog.e(TAG, "common comp impl is empty,finish");
           return null;
        }
        // The outer loop keeps scanning after a match, so when two plugins both declare a method
        // of this name, the later one in the list is used. Only methods declared on the plugin's
        // own class count, not inherited ones. If no plugin matches, curImpl stays null.
        for (WrapperLifecycleTemplate impl: mImplList) {
            Method[] methods = impl.getClass().getDeclaredMethods();
            for (Method method : methods) {
                if (method.getName().equals(name)) {
                    curImpl = impl;
                    break;
                }
            }
        }
        Flog.i(TAG, "call function " + name);
        return ClassUtils.invoke(curImpl, "commonComp", name, params);
    }

    void init(Map<String, String> params, OnWrapperListener listener) {
        Flog.i(TAG, "init start");
        if (mImplList == null) {
            return;
        }
        for (WrapperLifecycleTemplate impl : mImplList) {
            if (impl instanceof CommonCompTemplate){
                ((CommonCompTemplate) impl).init();
            }
        }
    }

    public List<WrapperLifecycleTemplate> getImplList() {
        return mImplList;
    }

    public void callJSMethod(Map<String, Object> params) {
        String bizName = "";
        try {
            // A value of another type throws ClassCastException, which is caught. That leaves
            // bizName empty, so the check below rejects the call.
            bizName = (String) params.get("bizName");
        } catch (Exception e) {
            Flog.e(TAG, "parse bizName failed", e);
        }
        String method = "";
        try {
            method = (String) params.get("method");
        } catch (Exception e) {
            Flog.e(TAG, "parse method failed", e);
        }
        if (TextUtils.isEmpty(bizName) || TextUtils.isEmpty(method)) {
            Flog.e(TAG, "callJSMethod failed, neither bizName or method can be empty, bizName:" + bizName + ", method:" + method);
            return;
        }
        String callback = "";
        try {
            if (params.containsKey("callback")){
                // Any present value is turned into text, so a key mapped to null gives the string
                // "null".
                callback = String.valueOf(params.get("callback"));
            }
        } catch (Exception e) {
            Flog.e(TAG, "parse callback failed", e);
        }
        Map queryParamMap = null;
        try {
            queryParamMap = (Map) params.get("params");
        } catch (Exception e) {
            Flog.e(TAG, "parse params failed", e);
        }
        // For example, params {a:1} with callback "cb" becomes {"a":1,"callback":"cb"}; a callback
        // key already inside params is replaced.
        JSONObject queryParams = queryParamMap != null ? new JSONObject(queryParamMap) : new JSONObject();
        try {
            queryParams.put("callback", callback);
        } catch (Exception e) {
            Flog.e(TAG, "insert callback failed", e);
        }
        Flog.d(TAG, "method: " + method + ", queryParams: " + queryParams);
        AllinWebView webView = AllinWebViewManager.getInstance().getWebView(bizName);
        if (webView != null) {
            webView.evaluateJavascript(method, queryParams, null);
        } else {
            Flog.e(TAG, "callJSMethod failed, WebView for bizName:" + bizName + " is null");
        }
    }
}
