// Stand-in for the UC game SDK (cn.uc.gamesdk): sign-in and billing. Results go to the registered
// receivers as @Subscribe events on the main thread. Billing answers "user left the payment"
// (unpaid) unless a test's own call sets paid with setPaid(true).
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCGameSdk {
    private static final UCGameSdk INSTANCE = new UCGameSdk();

    private final List<SDKEventReceiver> receivers = new CopyOnWriteArrayList<>();
    private boolean inited;
    private boolean paid;
    private int logins;
    private SDKParams lastRoleData;

    public static UCGameSdk defaultSdk() {
        return INSTANCE;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (receiver != null && !receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        receivers.remove(receiver);
    }

    /**
     * The params are ignored, and init succeeds without any check.
     */
    public void initSdk(Activity activity, SDKParams params) {
        inited = true;
        post(1, null);
    }

    /**
     * No login page opens: each call posts event 4 at once with a session id numbered by a call
     * count, which reset() leaves as it is.
     */
    public void login(Activity activity, String extra) throws AliNotInitException {
        check();
        logins++;
        post(4, "uc-sid-" + logins);
    }

    public void logout(Activity activity, String extra) throws AliNotInitException {
        check();
        post(13, null);
    }

    public void exit(Activity activity, String extra) throws AliNotInitException {
        check();
        post(15, "exit");
    }

    /**
     * No cashier page opens and the user has no say; the result event comes from the paid flag
     * alone.
     */
    public void pay(Activity activity, SDKParams params) throws AliNotInitException {
        check();
        OrderInfo order = new OrderInfo(String.valueOf(params.get("cpOrderId")), String.valueOf(params.get("amount")));
        post(paid ? 7 : 8, order);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException {
        check();
        lastRoleData = params;
    }

    /** The role data last handed over by the game. */
    public SDKParams getLastRoleData() {
        return lastRoleData;
    }

    /** What the user does in the SDK's account page: switch to another account. */
    public void switchAccount(String sid) {
        post(23, sid);
    }

    /** Set by a test's own call: the next payments complete. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** Back to the state of a fresh process. */
    public void reset() {
        receivers.clear();
        inited = false;
        paid = false;
        lastRoleData = null;
    }

    private void check() throws AliNotInitException {
        if (!inited) {
            throw new AliNotInitException("sdk not init");
        }
    }

    private void post(final int event, final Object arg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver r : receivers) {
                    r.dispatch(event, arg);
                }
            }
        });
    }
}
