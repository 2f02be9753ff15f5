/*
 * Turns launch URIs delivered to activities into "onSchemeCallback" events, but only for scheme
 * and host pairs registered through initSchemeList. The constructor registers the instance as an
 * activity lifecycle listener, and onCreate and onNewIntent pass each intent's data URI to
 * handleIntent. Until initSchemeList succeeds, URIs are queued in mPendingList. A successful init
 * sets mInitStatus and replays the queue through handleUri, which filters against mSchemeList and
 * forwards the scheme, host, path and query parameters.
 */
package com.teltatra.sdk.allin.internaltools.scheme;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleListenerImpl;
import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.core.wrapper.BaseWrapperManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchemeDelegate extends ActivityLifeCycleListenerImpl {
    private boolean mInitStatus;
    private final static String TAG = "SchemeDelegate";
    /**
     * URIs received before a successful init. They are replayed in arrival order and then cleared.
     */
    private final List<Uri> mPendingList;

    private List<String> mSchemeList;

    public SchemeDelegate() {
        ActivityLifeCycleManager.ins().addActivityLifeCycleListener(this);
        this.mInitStatus = false;
        this.mPendingList = new ArrayList<>();
        this.mSchemeList = new ArrayList<>();
    }

    /**
     * 设置拉起的目标scheme，例如{schemeList:["weixin://platformapi","qq://platformapi"]}
     */
    public void initSchemeList(Map<String, Object> params) {
        Object schemeObject = params.get("schemeList");
        // The list must arrive as a JSON array string. Any other object type is rejected with code
        // 20045.
        if (!(schemeObject instanceof String)){
            initSchemeCallback(20045,"参数类型错误");
            return;
        }
        JSONArray schemeArray;
        String schemeListStr = schemeObject.toString();
        try {
            schemeArray = new JSONArray(schemeListStr);
            if (schemeArray.length() == 0){
                throw new Exception("schemeList解析失败，数据为空");
            }
            for (int i = 0; i < schemeArray.length(); i++) {
                Uri uri = Uri.parse(schemeArray.getString(i));
                // An entry lacking a scheme or host aborts the whole call, but entries added in
                // earlier iterations stay in mSchemeList.
                if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())){
                    throw new Exception("schemeList解析失败，请检查格式是否正确:[scheme]://[host]");
                }
                Uri schemeBuild = new Uri.Builder().scheme(uri.getScheme()).authority(uri.getHost()).build();
                String schemeStr = schemeBuild.toString();
                if (!mSchemeList.contains(schemeStr)) {
                    mSchemeList.add(schemeStr);
                }
            }
            // The success callback fires before mInitStatus is set and the queue is replayed, so
            // the queued "onSchemeCallback" events arrive after it.
            initSchemeCallback(1,"success");

            mInitStatus = true;
            Flog.d(TAG, "游戏调用initSchemeList 待解析scheme size == " + mPendingList.size());
            for (Uri uri : mPendingList) {
                handleUri(uri);
            }
            mPendingList.clear();
        } catch (JSONException e) {
            e.printStackTrace();
            initSchemeCallback(20045,"schemeList解析失败，请传入JsonArray字符串");
        } catch (Exception e) {
            e.printStackTrace();
            initSchemeCallback(20045,e.getMessage());
        }
    }

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
        super.onCreate(activity, savedInstanceState);
        Flog.d(TAG, "=======onCreate=======");
        handleIntent(activity.getIntent());
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Flog.d(TAG, "=======onNewIntent=======");
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        Flog.d(TAG, "收到scheme ："+uri);
        // Before init the URI is only queued. It is checked against the scheme list when the queue
        // is replayed.
        if (!mInitStatus) {
            Flog.d(TAG, "sdk未初始化完成，暂时缓存");
            mPendingList.add(uri);
            return;
        }

        handleUri(uri);
    }

    private void handleUri(Uri uri) {
        JSONObject eventData;
        try {
            String schemeStr = uri.getScheme();
            String hostUrl = uri.getHost();
            // Rebuilt the same way as in initSchemeList so the string lines up with the stored
            // entries. The comparison is exact, case-sensitive string equality.
            Uri schemeBuild = new Uri.Builder().scheme(schemeStr).authority(hostUrl).build();
            String scheme = schemeBuild.toString();
            if (!mSchemeList.contains(scheme)){
                Flog.d(TAG, scheme+"此scheme不在初始化list中不需要解析");
                return;
            }

            eventData = new JSONObject();
            eventData.put("scheme", uri.getScheme());
            eventData.put("host", uri.getHost());
            eventData.put("path", uri.getPath());
            Set<String> queryParams = uri.getQueryParameterNames();
            JSONObject esData = new JSONObject();
            if (queryParams != null) {
                for (String name : queryParams) {
                    // For a repeated name such as ?a=1&a=2, getQueryParameter returns only the
                    // first value, "1".
                    esData.put(name, uri.getQueryParameter(name));
                }
            }
            eventData.put("params", esData);

            BaseWrapperManager.getInstance().wrapperCallback("commonComp", "onSchemeCallback", 1, "success", eventData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the outcome of initSchemeList: code 1 with "success", or 20045 with the reason.
     */
    private void initSchemeCallback(int code, String error){
        BaseWrapperManager.getInstance().wrapperCallback("commonComp", "initSchemeList", code, error, null);
    }

}
