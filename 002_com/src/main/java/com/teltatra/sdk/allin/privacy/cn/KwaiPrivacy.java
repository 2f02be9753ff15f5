/*
 * Privacy consent plugin that shows the consent dialog, opens protocol pages and reads or sets the
 * stored consent state through PrivacyManager. attachBaseContext registers an HTTP interceptor
 * provider. appOnCreate configures PrivacyManager with the privacy host and channel parameters,
 * and in the main process it also prefetches protocol content. init stores the wrapper listener
 * and shows the dialog at once, and dialog results flow back through that stored listener.
 */
package com.teltatra.sdk.allin.privacy.cn;

import android.app.Activity;
import android.content.Context;

import com.teltatra.sdk.allin.base.allinbase.interfaces.SingleClickUtils;
import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.sourcelib.okhttp3.Interceptor;
import com.teltatra.sdk.allin.base.allinbase.utils.ApkUtil;
import com.teltatra.sdk.allin.core.allin.AllinBaseManager;
import com.teltatra.sdk.allin.core.allin.AllinHostConstant;
import com.teltatra.sdk.allin.core.allin.config.HttpConfigCollector;
import com.teltatra.sdk.allin.core.base.ActivityStackManager;
import com.teltatra.sdk.allin.core.data.AllinDataManager;
import com.teltatra.sdk.allin.core.wrapper.privacy.IThirdChannelPrivacyListener;
import com.teltatra.sdk.allin.core.wrapper.privacy.OnPrivacyWrapperListener;
import com.teltatra.sdk.allin.plugin.privacy_cn.PrivacyManager;
import com.teltatra.sdk.allin.plugin.privacy_cn.PrivacyModel;
import com.teltatra.sdk.allin.privacy.PrivacyTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class KwaiPrivacy extends PrivacyTemplate {
    private static final String TAG = "KwaiPrivacy";

    private static final KwaiPrivacy sInstance = new KwaiPrivacy();

    public static KwaiPrivacy getInstance() {
        return sInstance;
    }

    /**
     * Set by init and read by the dialog callback; a dialog shown before init reports its result
     * to no one.
     */
    private OnPrivacyWrapperListener listener;

    /**
     * Adds a provider whose interceptor list holds a new PrivacyTimeoutInterceptor; base and
     * config are not read here.
     */
    @Override
    public void attachBaseContext(Context base, String config) {
        // 添加HTTP配置
        HttpConfigCollector.Ins().addHttpConfigProvider(new HttpConfigCollector.HttpConfigProvider() {
            @Override
            public List<Interceptor> getAppInterceptors() {
                List<Interceptor> interceptorList = new ArrayList<>();
                interceptorList.add(new PrivacyTimeoutInterceptor());
                return interceptorList;
            }
        });
    }

    @Override
    public void appOnCreate(Context context) {
        // Channel, app id and publishing market are read from AllinDataManager each time the
        // supplier is called, not when this init runs.
        PrivacyManager.getIns().init(AllinHostConstant.getINS().getHostPrivacy(), new PrivacyManager.PrivacyInitListener() {
            @Override
            public HashMap<String, String> getRequestParams() {
                HashMap<String, String> map = new HashMap<>();
                map.put("channel", AllinDataManager.getInstance().getChannel());
                map.put("app_id", AllinDataManager.getInstance().getAppId());
                map.put("package_channel", AllinDataManager.getInstance().getPublishAppMarket());
                return map;
            }
        });
        // 判断是否是主进程,主进程才请求协议内容
        boolean isMainProcess = ApkUtil.isMainProcess(AllinBaseManager.getInstance().getApplication());
        Flog.v(TAG, "isMainProcess:" +isMainProcess);
        if (isMainProcess){
            PrivacyModel.getInstance().requestProtocolContent();
        }
    }

    /**
     * super.init runs before the listener is stored, and the listener must be stored before
     * showPrivacy so the dialog result can reach it.
     */
    @Override
    public void init(OnPrivacyWrapperListener listener) {
        super.init(listener);
        this.listener = listener;
        showPrivacy(null); // 初始化时展示隐私弹窗
    }

    /**
     * Calls that SingleClickUtils judges too fast under the privacy/showPrivacy key return without
     * showing anything, and params is never read. The dialog is attached to the game activity, and
     * the agree flag goes to the stored listener.
     */
    public void showPrivacy(Map<String, Object> params) {
        if (SingleClickUtils.isFastClick("privacy", "showPrivacy")) {
            return;
        }
        Flog.v(TAG, "---------- KwaiPrivacy | open ----------");
        Activity activity = ActivityStackManager.getInstance().getGameActivity();
        PrivacyManager.getIns().showPrivacy(activity, new PrivacyManager.PrivacyListener() {
            @Override
            public void onPrivacyCallback(boolean isAgree, Object... obj) {

                if (listener != null) {
                    listener.onNext(isAgree);
                }

            }
        });
    }

    /**
     * Opens the protocol named by the string form of the protocol entry, over the top activity
     * rather than the game activity. A missing entry does nothing, and a null params map throws
     * NullPointerException.
     */
    @Override
    public void showPrivacyProtocol(Map<String, Object> params) {
        if (SingleClickUtils.isFastClick("privacy", "showPrivacyProtocol")) {
            return;
        }
        Flog.v(TAG, "---------- KwaiPrivacy | showPrivacyProtocol ----------");
        Activity activity = ActivityStackManager.getInstance().getTopActivity();
        Object type = params.get("protocol");
        if(type != null) {
            PrivacyManager.getIns().openPrivacyProtocol(activity,type.toString());
        }
    }


    /**
     * Consent is stored only when the string form of agree is true, in any case. False, other
     * values or a missing entry leave the state unchanged, so this method never revokes consent.
     */
    @Override
    public void setPrivacyState(Map<String, Object> params){
        Object agreeState = params.get("agree");
        if (agreeState != null && "true".equalsIgnoreCase(agreeState.toString())){ // 更新隐私状态
            PrivacyManager.getIns().setPrivacyState(AllinBaseManager.getInstance().getContext(),true);
        }
    }

    /**
     * params is ignored; the state comes from PrivacyManager using the base context.
     */
    @Override
    public boolean getPrivacyState(Map<String, Object> params){
        // 获取隐私状态
        return PrivacyManager.getIns().getPrivacyState(AllinBaseManager.getInstance().getContext());
    }

    /**
     * 展示第三方渠道的隐私
     */
    public void showThirdChannelPrivacy (IThirdChannelPrivacyListener thirdChannelPrivacyListener){
        // Unlike showPrivacy, this has no fast-click guard and does not use the stored listener.
        // The result and any extra arguments go only to thirdChannelPrivacyListener, which must
        // not be null.
        Activity activity = ActivityStackManager.getInstance().getGameActivity();

        PrivacyManager.getIns().showChannelPrivacy(activity, new PrivacyManager.PrivacyListener() {
            @Override
            public void onPrivacyCallback(boolean isAgree, Object... obj) {
                Flog.d(TAG, String.format("三方渠道登录隐私回调  isAgree：%s",isAgree));
                thirdChannelPrivacyListener.onPrivacyCallback(isAgree,obj);
            }
        });
    }

    @Override
    public String getName() {
        return "kwai privacy";
    }

    @Override
    public String getVersion() {
        return "3.7.0";
    }
}
