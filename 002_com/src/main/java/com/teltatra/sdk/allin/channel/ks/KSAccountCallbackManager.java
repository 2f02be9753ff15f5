/*
 * Acts as a fan-out hub for account events. It implements AccountListener itself and relays each
 * callback to every registered listener. Registration, removal and each dispatch are all posted
 * through ThreadUtil.executeUI, so they take effect in posting order. A listener registered just
 * before an event is posted receives that event. The list is a CopyOnWriteArrayList, so each loop
 * walks a snapshot. AccountListenerImpl is an empty adapter for callers that need only some
 * callbacks.
 */
package com.teltatra.sdk.allin.channel.ks;

import com.teltatra.sdk.allin.base.allinbase.log.Flog;
import com.teltatra.sdk.allin.base.allinbase.utils.ThreadUtil;
import com.teltatra.sdk.allin.channel.ks.account.beans.BindResult;
import com.teltatra.sdk.allin.channel.ks.account.beans.LoginResult;
import com.teltatra.sdk.allin.channel.ks.interfaces.AccountListener;
import com.teltatra.sdk.allin.channel.ks.logoff.LogoffResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class KSAccountCallbackManager implements AccountListener {

    /**
     * The holder class delays building the singleton until getInstance is first called.
     */
    private static class LoginListenerManagerHolder {
        private static KSAccountCallbackManager INSTANCE = new KSAccountCallbackManager();
    }

    public static KSAccountCallbackManager getInstance() {
        return LoginListenerManagerHolder.INSTANCE;
    }

    private static final String TAG = "KSAccountCallbackManager";

    /**
     * 只对当前进程有效。
     */
    private List<AccountListener> loginListenerList = new CopyOnWriteArrayList<>();

    /**
     * Null and already-present listeners are ignored, so each listener gets one call per event.
     * contains uses equals.
     */
    public void registerLoginListener(final AccountListener listener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (loginListenerList.contains(listener)) {
                    return;
                }
                loginListenerList.add(listener);
            }
        });

    }

    /**
     * Removing a listener that was never registered, or null, does nothing.
     */
    public void unRegisterLoginListener(final AccountListener listener) {
        ThreadUtil.executeUI(new Runnable() {

            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                loginListenerList.remove(listener);
            }
        });

    }

    private KSAccountCallbackManager(){

    }


    /**
     * The log is written at once on the calling thread, and the fan-out runs later in the
     * executeUI runnable.
     */
    @Override
    public void onLoginResult(final LoginResult loginResponse) {
        Flog.d(TAG, "onLoginResult:" + loginResponse);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Iterates a snapshot, so a listener unregistered in the middle of dispatch still
                // receives this event.
                for (AccountListener listener : loginListenerList) {
                    listener.onLoginResult(loginResponse);
                }
            }
        });
    }

    /**
     * Same posted fan-out, with no payload.
     */
    @Override
    public void onLogout() {
        Flog.d(TAG, "onLogout");
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (AccountListener listener : loginListenerList) {
                    listener.onLogout();
                }
            }
        });
    }

    /**
     * Relays the account logoff result to every listener.
     */
    @Override
    public void onLogoffResult(final LogoffResult logoffResult) {
        Flog.d(TAG, "onLogoffResult:" + logoffResult);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (AccountListener listener : loginListenerList) {
                    listener.onLogoffResult(logoffResult);
                }
            }
        });
    }

    /**
     * Relays bind results. KSAccountManager.bindAccount reports each result before calling this.
     */
    @Override
    public void onBindResult(final BindResult bindResult) {
        Flog.d(TAG, "onBindResult:" + bindResult);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (AccountListener listener : loginListenerList) {
                    listener.onBindResult(bindResult);
                }
            }
        });
    }

    /**
     * Relays unbind results using the same BindResult type as binding.
     */
    @Override
    public void onUnbindResult(final BindResult unBindResult) {
        Flog.d(TAG, "onUnBindResult:" + unBindResult);
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (AccountListener listener : loginListenerList) {
                    listener.onUnbindResult(unBindResult);
                }
            }
        });
    }

    /**
     * Only code and msg are logged, and data is passed through unlogged.
     */
    @Override
    public void onSendSmsCodeResult(final int code, final String msg, final org.json.JSONObject data) {
        Flog.d(TAG, String.format("onSendSmsCodeResult code:%s msg:%s", code, msg));
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (AccountListener listener : loginListenerList) {
                    listener.onSendSmsCodeResult(code, msg, data);
                }
            }
        });
    }

    /**
     * Relays the phone bind outcome with the same code, msg and data shape as the SMS callback.
     */
    @Override
    public void onBindPhoneResult(final int code, final String msg, final org.json.JSONObject data) {
        Flog.d(TAG, String.format("onBindPhoneResult code:%s msg:%s", code, msg));
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                for (AccountListener listener : loginListenerList) {
                    listener.onBindPhoneResult(code, msg, data);
                }
            }
        });
    }

    /**
     * Every method body is empty, so subclasses override only the callbacks they need.
     */
    public static class AccountListenerImpl implements AccountListener {

        @Override
        public void onLoginResult(LoginResult loginResult) {
        }

        @Override
        public void onLogout() {
        }

        @Override
        public void onLogoffResult(LogoffResult logoffResult) {
        }

        @Override
        public void onBindResult(BindResult bindResult) {
        }

        @Override
        public void onUnbindResult(BindResult bindResult) {
        }

        @Override
        public void onSendSmsCodeResult(int code, String msg, JSONObject data) {
        }

        @Override
        public void onBindPhoneResult(int code, String msg, JSONObject data) {
        }
    }

}
