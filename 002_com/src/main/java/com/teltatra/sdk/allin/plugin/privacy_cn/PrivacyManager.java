/*
 * Manages the user's privacy consent through one shared instance: it shows the consent dialog or a
 * separate channel dialog, saves the answer through PrivacyStateManager, reports each show and
 * click through PrivacyReport, and notifies registered listeners. Refusing either dialog leads to
 * a second confirmation view; agreeing there or dismissing it reopens the original dialog, and
 * refusing again ends the app's own process. Listener changes, setPrivacyState and the three
 * dialog-show methods run their work through ThreadUtil.executeUI. The consent and confirmation
 * views are created once and reused, with each call replacing their click listener.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn;

import android.app.Activity;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.base.allinbase.views.KwaiFrameViewManager;
import com.teltatra.sdk.allin.plugin.privacy_cn.interfaces.OnPrivacyViewClickListener;
import com.teltatra.sdk.allin.plugin.privacy_cn.sp.PrivacyStateManager;
import com.teltatra.sdk.allin.plugin.privacy_cn.view.PrivacyProtocolView;
import com.teltatra.sdk.allin.plugin.privacy_cn.view.SecondConfirmView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p>
 * 隐私相关
 * </p>
 */
public class PrivacyManager {

    public static String TAG = "PrivacyManager";
    /**
     * Copy-on-write, so handleCallbackList iterates a snapshot while listeners come and go;
     * registerListener's contains check keeps duplicates out.
     */
    private final List<PrivacyListener> mPrivacyListenerList = new CopyOnWriteArrayList<>();
    private PrivacyInitListener mPrivacyInitListener;
    private String mHost;
    /**
     * Shared by showPrivacy and showChannelPrivacy and created on first use; whichever of them ran
     * last owns its click listener.
     */
    private PrivacyProtocolView mPrivacyProtocolView;
    /**
     * Created on the first refusal and reused by every later one.
     */
    private SecondConfirmView mSecondConfirmView;

    private PrivacyManager() {
    }

    /**
     * Holder idiom: INS is built when PrivacyManagerHolder is first initialized, which the JVM
     * does once.
     */
    public static PrivacyManager getIns() {
        return PrivacyManagerHolder.INS;
    }

    public void registerListener(PrivacyListener privacyListener) {
        // A null listener is dropped before anything is queued.
        if (privacyListener == null) {
            return;
        }

        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // The contains check keeps the same listener from being added twice.
                if (!mPrivacyListenerList.contains(privacyListener)) {
                    mPrivacyListenerList.add(privacyListener);
                }
            }
        });
    }

    public void unRegisterListener(PrivacyListener privacyListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Null is ignored, and removing a listener that was never registered leaves the
                // list unchanged.
                if (privacyListener != null) {
                    mPrivacyListenerList.remove(privacyListener);
                }
            }
        });
    }

    /**
     * Only stores values: the host is read by getHost when protocol pages are opened, and the init
     * listener is handed out by getPrivacyInitListener; nothing in this class calls
     * getRequestParams.
     */
    public void init(String host, PrivacyInitListener privacyInitListener) {
        mPrivacyInitListener = privacyInitListener;
        mHost = host;
    }

    protected PrivacyInitListener getPrivacyInitListener() {
        return mPrivacyInitListener;
    }

    protected String getHost() {
        // TextUtils.isEmpty covers both null and empty, so callers always get a non-null string.
        if (TextUtils.isEmpty(mHost)) {
            return "";
        }
        return mHost;
    }

    public void openPrivacyProtocol(Activity activity, String protocol) {
        // Because equals is called on the constant, a null protocol goes to openProtocolActivity
        // instead of throwing.
        if (AllinProtocol.ALLIN.equals(protocol)) {
            showAllinPrivacyDialog(activity);
        } else {
            openProtocolActivity(activity, protocol);
        }
    }

    private void openProtocolActivity(Context context, String protocol) {
        try {
            // The address is the host, then a fixed path, then the key; for example, host H and
            // key privacy give H/api/gm/service/sdk/reminder/privacy. Any Throwable thrown while
            // opening it is printed and swallowed.
            UrlLink.openWebView(context, getHost() + "/api/gm/service/sdk/reminder/" + protocol);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    protected void showAllinPrivacyDialog(Activity activity) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // A fresh view is built on each call, unlike the shared mPrivacyProtocolView, so
                // this information dialog never replaces the consent dialog's listener.
                PrivacyProtocolView privacyProtocolView = new PrivacyProtocolView(null);
                // With a single button, only positive and cancel remove the view; negative is left
                // empty.
                privacyProtocolView.setSingleButton().setPositiveText("确定").setOnPrivacyViewClickListener(new OnPrivacyViewClickListener() {
                    @Override
                    public void positive() {
                        PrivacyReport.report("allin_sdk_privacylogin_main_click", null);
                        KwaiFrameViewManager.getInstance().remove(privacyProtocolView.getGroupId(), privacyProtocolView.getViewId());
                    }

                    @Override
                    public void negative() {
                    }

                    @Override
                    public void cancel() {
                        KwaiFrameViewManager.getInstance().remove(privacyProtocolView.getGroupId(), privacyProtocolView.getViewId());
                    }
                });
                KwaiFrameViewManager.getInstance().add(activity, privacyProtocolView);
                PrivacyReport.report("allin_sdk_privacylogin_main_show", null);
            }
        });
    }

    public void showPrivacy(final Activity activity, final PrivacyListener privacyListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Registering first lets this listener be notified with the others through
                // handleCallbackList.
                registerListener(privacyListener);

                // If consent was already given, every registered listener is told true and no
                // dialog is shown.
                if (getPrivacyState(activity)) {
                    Flog.d(TAG, "showPrivacy: privacy is agree");
                    // 用户已同意
                    handleCallbackList(true);
                    return;
                }
                if (mPrivacyProtocolView == null) {
                    mPrivacyProtocolView = new PrivacyProtocolView(null);
                }
                // Set on every call, replacing any listener that an earlier showPrivacy or
                // showChannelPrivacy put on the same view.
                mPrivacyProtocolView.setOnPrivacyViewClickListener(new OnPrivacyViewClickListener() {
                    @Override
                    public void positive() {
                        KwaiFrameViewManager.getInstance().remove(mPrivacyProtocolView.getGroupId(), mPrivacyProtocolView.getViewId());
                        // Agreement is saved before the listeners are told true.
                        PrivacyStateManager.getInstance().setPrivacyState(activity, true);
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "agree");
                        PrivacyReport.report("allin_sdk_privacy_policy_agree", map);
                        handleCallbackList(true);

                    }

                    @Override
                    public void negative() {
                        // Refusal and dismissal take the same path: the second confirmation with
                        // channelLoginStatus false.
                        onRefusePermissionRemind(activity, false, privacyListener);
                    }

                    @Override
                    public void cancel() {
                        onRefusePermissionRemind(activity, false, privacyListener);
                    }
                });
                KwaiFrameViewManager.getInstance().add(activity, mPrivacyProtocolView);
                PrivacyReport.report("allin_sdk_privacy_policy_show", null);
            }
        });
    }

    public void requestPrivacyProtocol(Context context) {
        // Protocol content is fetched only while consent is still missing.
        if (getPrivacyState(context)) {
            return;
        }
        PrivacyModel.getInstance().requestProtocolContent();
    }

    public void showChannelPrivacy(final Activity activity, final PrivacyListener privacyListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Channel consent is stored apart from general consent, and only this listener is
                // called, never the registered list.
                if (PrivacyStateManager.getInstance().getChannelPrivacyState(activity)) {
                    Flog.d(TAG, "showChannelPrivacy: privacy is agree");
                    privacyListener.onPrivacyCallback(true);
                    return;
                }

                if (mPrivacyProtocolView == null) {
                    mPrivacyProtocolView = new PrivacyProtocolView(null);
                }

                mPrivacyProtocolView.setOnPrivacyViewClickListener(new OnPrivacyViewClickListener() {
                    @Override
                    public void positive() {
                        KwaiFrameViewManager.getInstance().remove(mPrivacyProtocolView.getGroupId(), mPrivacyProtocolView.getViewId());
                        // Only channel consent is saved here; general consent and the registered
                        // listeners are untouched.
                        PrivacyStateManager.getInstance().setChannelPrivacyState(activity, true);
                        Map<String, Object> map = new HashMap<>();
                        map.put("type", "agree");
                        PrivacyReport.report("allin_sdk_privacylogin_policy_click", map);
                        privacyListener.onPrivacyCallback(true);

                    }

                    @Override
                    public void negative() {
                        // The same second confirmation as in showPrivacy, flagged as the channel
                        // flow so that re-showing and reporting use the channel variants.
                        onRefusePermissionRemind(activity, true, privacyListener);
                    }

                    @Override
                    public void cancel() {
                        onRefusePermissionRemind(activity, true, privacyListener);
                    }
                });
                KwaiFrameViewManager.getInstance().add(activity, mPrivacyProtocolView);
                PrivacyReport.report("allin_sdk_privacylogin_policy_show", null);
            }
        });

    }

    /**
     * 设置是否同意用户协议
     *
     * @param isAgree 是否同意
     */
    public void setPrivacyState(final Context context, final boolean isAgree) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                PrivacyStateManager.getInstance().setPrivacyState(context, isAgree);
                // Listeners hear both outcomes here, unlike the dialog paths, which only ever pass
                // true.
                handleCallbackList(isAgree);
                if (isAgree) {
                    PrivacyReport.report("allin_sdk_privacy_policy_unused", null);
                    PrivacyReport.report("allin_sdk_privacy_policy_agree_sync", null);
                }
            }
        });
    }

    /**
     * 获取用户是否同意协议
     *
     * @return true表示同意
     */
    public boolean getPrivacyState(Context context) {
        // Reads the stored general consent; channel consent is kept separately and is read only in
        // showChannelPrivacy.
        return PrivacyStateManager.getInstance().getPrivacyState(context);
    }

    /**
     * Shows the second confirmation after either dialog is refused; channelLoginStatus picks which
     * dialog is reopened and which report names are used.
     */
    private void onRefusePermissionRemind(final Activity activity, final boolean channelLoginStatus, final PrivacyListener privacyListener) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", "refuse");
        // The refusal itself is reported before the confirmation view appears.
        if (channelLoginStatus) {
            PrivacyReport.report("allin_sdk_privacylogin_policy_click", map);
        } else {
            PrivacyReport.report("allin_sdk_privacy_policy_refuse", map);
        }
        if (mSecondConfirmView == null) {
            mSecondConfirmView = new SecondConfirmView(null);
        }
        // The listener is replaced on each refusal, so the captured activity and privacyListener
        // are those of the latest refusal.
        mSecondConfirmView.setOnPrivacyViewClickListener(new OnPrivacyViewClickListener() {
            @Override
            public void positive() {
                KwaiFrameViewManager.getInstance().remove(mSecondConfirmView.getGroupId(), mSecondConfirmView.getViewId());
                Map<String, Object> map = new HashMap<>();
                map.put("type", "agree");
                if (channelLoginStatus) {
                    // Agreeing here only reopens the original dialog; consent is not saved until
                    // that dialog's positive button is pressed.
                    showChannelPrivacy(activity, privacyListener);
                    PrivacyReport.report("allin_sdk_privacylogin_refuse_click", map);
                } else {
                    showPrivacy(activity, privacyListener);
                    PrivacyReport.report("allin_sdk_privacy_policy_reconfirmation_agree", map);
                }
            }

            @Override
            public void negative() {
                KwaiFrameViewManager.getInstance().remove(mSecondConfirmView.getGroupId(), mSecondConfirmView.getViewId());
                Map<String, Object> map = new HashMap<>();
                map.put("type", "refuse");
                if (channelLoginStatus) {
                    PrivacyReport.report("allin_sdk_privacylogin_refuse_click", map);
                } else {
                    PrivacyReport.report("allin_sdk_privacy_policy_reconfirmation_refuse", map);
                }
                // Refusing twice kills the app's own process once the view is removed and the
                // refusal is reported, so nothing after this runs.
                Process.killProcess(Process.myPid());
            }

            @Override
            public void cancel() {
                // Dismissal reopens the original dialog just as agree does, but sends no report.
                KwaiFrameViewManager.getInstance().remove(mSecondConfirmView.getGroupId(), mSecondConfirmView.getViewId());
                if (channelLoginStatus) {
                    showChannelPrivacy(activity, privacyListener);
                } else {
                    showPrivacy(activity, privacyListener);
                }
            }
        });
        KwaiFrameViewManager.getInstance().add(activity, mSecondConfirmView);
        if (channelLoginStatus) {
            PrivacyReport.report("allin_sdk_privacylogin_refuse_show", null);
        } else {
            PrivacyReport.report("allin_sdk_privacy_policy_reconfirmation", null);
        }
    }


    private void handleCallbackList(boolean privacyState) {
        try {
            // Iterates a snapshot of the copy-on-write list, so a listener that registers or
            // unregisters during a callback doesn't break the loop. An exception from one listener
            // ends the loop and is caught, so the listeners after it are skipped.
            for (PrivacyListener tempListener : mPrivacyListenerList) {
                if (tempListener != null) {
                    tempListener.onPrivacyCallback(privacyState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface PrivacyListener {
        /**
         * Callers in this class pass only the boolean, leaving objects empty; true means consent
         * was given.
         */
        void onPrivacyCallback(boolean tag, Object... objects);
    }

    private static class PrivacyManagerHolder {
        private final static PrivacyManager INS = new PrivacyManager();
    }

    public interface PrivacyInitListener {
        HashMap<String, String> getRequestParams();
    }
}
