/*
 * Performs one jump at once, without any dialog, by dispatching a single item through a
 * JumpTypeDispatcher. Both outcomes are passed to the GaltaZoListener under the wrapped key and
 * sent to JumpReport.
 */
package com.teltatra.sdk.allin.plugin.galtazo.logic;

import com.teltatra.sdk.allin.plugin.galtazo.JumpReport;
import com.teltatra.sdk.allin.plugin.galtazo.GaltaZoDelegate;
import com.teltatra.sdk.allin.plugin.galtazo.data.FunctionType;
import com.teltatra.sdk.allin.plugin.galtazo.data.JumpType;
import com.teltatra.sdk.allin.plugin.galtazo.data.GaltaZoConfigBean;
import com.teltatra.sdk.allin.plugin.galtazo.internal.InternalCallback;
import com.teltatra.sdk.allin.plugin.galtazo.internal.GaltaZoListener;

import java.util.HashMap;
import java.util.Map;

public class DirectJumpFunction implements InternalCallback<Void> {
    private final String key;
    private final JumpTypeDispatcher dispatcher;
    private final GaltaZoListener listener;
    private GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean;

    public DirectJumpFunction( String key, GaltaZoConfigBean.GameJumpItemBean.JumpDetailBean bean, GaltaZoListener listener) {
        this.key = key;
        this.dispatcher = new JumpTypeDispatcher(key, FunctionType.DIRECT_JUMP.getType(), this);
        this.dispatcher.setJumpDetailBean(bean);
        // The bean and hasNext are fixed here, so every invoke() dispatches the same item.
        this.dispatcher.setHasNext(false);
        this.listener = listener;
        this.bean = bean;
    }

    public void invoke(){
        dispatcher.dispatch();
    }

    @Override
    public void onSuccess(Void data) {
        // The listener always gets code 1. The report tells in-app jumps apart with result 200,
        // and other jump types get result 1.
        listener.result(1, "success", GaltaZoDelegate.wrapperKey(key));

        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        if (bean.getJump_type() == JumpType.IN_APP_JUMP.getJumpType()) {
            params.put("result", 200);
        } else {
            params.put("result", 1);
        }
        JumpReport.report("allin_sdk_kwaijump_callback", params);
    }

    @Override
    public void onFailure(int code, String message) {
        // Failures pass the dispatcher's code and message unchanged to both the listener and the
        // report.
        listener.result(code, message, GaltaZoDelegate.wrapperKey(key));
        //埋点
        Map<String, Object> params = new HashMap<>();
        params.put("jumpkey", key);
        params.put("result", code);
        params.put("error_msg", message);
        JumpReport.report("allin_sdk_kwaijump_callback", params);
    }
}
