/*
 * Turns one configured jump entry into an action and reports the click. A caller sets the entry
 * and the hasNext flag, then calls dispatch. dispatch sends a click report, checks the link, and
 * then branches on the jump type to one of three targets: an in-app handler taken from the host's
 * init config, an external ACTION_VIEW intent, or the SDK web view. Results go to the single
 * InternalCallback given at construction.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.lifecycle.ActivityLifeCycleManager;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.plugin.galtazo.JumpReport;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.data.FunctionType;
import com.teltatra.sdk.allin.plugin.galtazo.data.JumpType;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.galtazo.internal.webview.GaltaZoWebViewActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快跳分发器
 */
public class JumpTypeDispatcher {
    private static final String TAG = "JumpTypeDispatcher";
    /**
     * Jump key, sent as jumpkey in the click report.
     */
    private final String key;
    /**
     * Entry to dispatch, replaced through setJumpDetailBean before each dispatch; dispatch and the
     * report read it with no null check.
     */
    private GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean;
    private final int functionType;
    /**
     * Passed to the in-app handler as hasNext; stays false until setHasNext is called.
     */
    private boolean hasNext;
    private final InternalCallback<Void> callback;

    public JumpTypeDispatcher(String key, int functionType, InternalCallback<Void> callback) {
        this.key = key;
        this.functionType = functionType;
        this.hasNext = false;
        this.callback = callback;
    }

    /**
     * Requires setJumpDetailBean first. The click is reported before the link check, so an empty
     * link on any type but NO_JUMP is still reported, then fails with 20103. NO_JUMP succeeds.
     */
    public void dispatch() {
        Flog.d("quick_jump", "快跳分发数据：" + bean.toString());

        reportExecuteGaltaZo();

        if (bean.getJump_type() != JumpType.NO_JUMP.getJumpType()) {
            if (TextUtils.isEmpty(bean.getJump_link())) {
                callback.onFailure(20103, "跳转链接为空，请检查配置是否正确");
                return;
            }
        }

        // The type is compared against each JumpType value in turn; a type that matches none of
        // the four branches returns without calling the callback.
        if (bean.getJump_type() == JumpType.IN_APP_JUMP.getJumpType()) {
            jumpInternal(bean.getJump_link());

        } else if (bean.getJump_type() == JumpType.OUT_APP_JUMP.getJumpType()) {
            jumpOutApp(bean.getJump_link());

        } else if (bean.getJump_type() == JumpType.H5_JUMP.getJumpType()) {
            jumpWeb(bean.getJump_link());

        } else if (bean.getJump_type() == JumpType.NO_JUMP.getJumpType()) {
            // 无跳转
            callback.onSuccess(null);
        }
    }

    /**
     * Opens the SDK web view on the main activity with the link under extra_url; success is
     * reported once the start call returns, not when the page closes.
     */
    private void jumpWeb(String url) {
        Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
        Bundle extra = new Bundle();
        extra.putString("extra_url", url);
        GaltaZoWebViewActivity.start(activity, extra);
        callback.onSuccess(null);
    }

    private void jumpOutApp(String scheme) {
        try {
            // Any exception in this block is turned into failure 20102, including a missing main
            // activity or no app able to handle the scheme.
            Activity activity = ActivityLifeCycleManager.ins().getMainActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(scheme));
            // NEW_TASK lets the external app start in its own task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            callback.onSuccess(null);
        } catch (Exception e) {
            Flog.d(TAG, "jumpOutApp Exception e:" + e.getMessage());
            callback.onFailure(20102, "外部应用跳转失败，请检查是否安装目标app 或 scheme是否正确");
        }
    }


    private void jumpInternal(String scheme) {
        // Builds {hasNext, scheme} for the host's inner jump listener, which routes the link
        // inside the app.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("hasNext", hasNext);
            jsonObject.put("scheme", scheme);
        } catch (JSONException e) {
            Flog.d(TAG, "jumpInternal Exception e:" + e.getMessage());
        }

        GaltaZoDelegate.getInstance().getInitConfig().getOnInnerJumpListener().onInnerJump(jsonObject);
        // Success is reported right after the host listener returns; the dispatcher does not wait
        // for the host to finish.
        callback.onSuccess(null);
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setJumpDetailBean(GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean) {
        this.bean = bean;
    }

    private void reportExecuteGaltaZo() {
        // The report always carries jumpkey, function_type, jump_type and jump_link; the photos
        // function also adds jump_img_name.
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("function_type", functionType);
        if (functionType == FunctionType.PHOTOS_JUMP.getType()) {
            params.put("jump_img_name", bean.getJump_rule_name());
        }
        if (functionType == FunctionType.APP_MARKET_JUMP.getType()) {
            // 应用市场的跳转类型以0为准
            params.put("jump_type", 0);
        } else {
            params.put("jump_type", bean.getJump_type());
        }
        params.put("jump_link", bean.getJump_link());

        JumpReport.report("allin_sdk_kwaijump_dialog_click", params);

    }
}
