/*
 * Guarded facade over the registered security implementation. Most crypto, detection and value
 * calls first count the call, report missing arguments, then ask the policy monitor whether the
 * operation is allowed before delegating. When no implementation is registered, calls go to a
 * logging no-op fallback. When no monitor has been given to init(), every check passes and nothing
 * is reported. MXSec.setWrapper() supplies the implementation, and setSecVersion() and monitor()
 * read the context from MXSec's init parameters.
 */
package com.dranorix.security;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dranorix.security.risk.IMXSecPolicyMonitor;
import com.dranorix.security.utils.SPUtils;
import com.dranorix.security.wrapper.IKSecurityBase;

import org.json.JSONObject;

public class MXWrapper {

    /**
     * Set once through setWrapper(). monitor() reports code 202 while it is still null.
     */
    private IKSecurityBase mWrapper;
    /**
     * Optional. While it is null, isAgree() allows everything and mnt() reports nothing.
     */
    private IMXSecPolicyMonitor mPolicyMonitor;

    private static final class Holder {
        private static final MXWrapper sInstance = new MXWrapper();
    }

    public static MXWrapper get() {
        return Holder.sInstance;
    }

    //初始化策略
    public void init(IMXSecPolicyMonitor policyMonitor) {
        // Replaces any earlier monitor. Unlike setWrapper() there is no first-wins guard, and null
        // is accepted, which turns policy checks off again.
        mPolicyMonitor = policyMonitor;
    }

    //获取原子接口
    private IKSecurityBase getBaseWrapper() {
        // Same fallback as MXSec.getWrapper(): it is rebuilt and the error is logged again on each
        // call while mWrapper is null.
        IKSecurityBase realWrapper = mWrapper;
        if (realWrapper == null) {
            realWrapper = new IKSecurityBase() {
                @Override
                public void parseKConfPolicy(JSONObject jsonObject) {

                }

                @Override
                public boolean detectEnvironment(String s, String s1, int i, int i1) {
                    return false;
                }

                @Override
                public byte[] atlasEncrypt(String s, String s1, int i, byte[] bytes) {
                    return new byte[0];
                }

                @Override
                public byte[] atlasDecrypt(String s, String s1, int i, byte[] bytes) {
                    return new byte[0];
                }

                @Override
                public String atlasSign(String s, String s1, int i, String s2) {
                    return "";
                }

                @Override
                public String atlasSignLite(String s, String s1, int i, String s2) {
                    return "";
                }

                @Override
                public byte[] uEncrypt(String s, String s1, int i, byte[] bytes) {
                    return new byte[0];
                }

                @Override
                public byte[] uDecrypt(String s, String s1, int i, byte[] bytes) {
                    return new byte[0];
                }

                @Override
                public String getSecurityValue(String s, String s1, int i, int i1) {
                    return "";
                }

                @Override
                public Object dfpCall(int i, Object... objects) {
                    return null;
                }

                @Override
                public String challenge(String s, String s1, int i, String s2) {
                    return "";
                }

                @Override
                public String localChallenge(String s, String s1, int i, String s2) {
                    return "";
                }
            };
            Log.e("安全sdk", "必须先集成安全sdk https://wiki" +
                    ".example/pages/viewpage.action?pageId=111359014，" +
                    "调用 setWrapper() 接口 \n" +
                    "如果引用了安全SDK，请先初始化安全SDK模块，当前实现为默认实现。");
        }
        return realWrapper;
    }

    //设置原子接口
    public void setWrapper(IKSecurityBase base) {
        // First non-null implementation wins; later calls are ignored without notice.
        if (mWrapper != null) {
            return;
        }
        mWrapper = base;
    }


    //保存版本信息
    public void setSecVersion(String secPs) {
        // Returns without saving when the common params or their context is missing.
        // getInitParams() itself throws if MXSec.init() has not run, so that case never reaches
        // the return.
        if (MXSec.get().getInitParams() == null
                || MXSec.get().getInitParams().getCommonParams() == null
                || MXSec.get().getInitParams().getCommonParams().getContext() == null) {
            return;
        }
        Context ctx = MXSec.get().getInitParams().getCommonParams()
                .getContext().getApplicationContext();
        SPUtils instance = SPUtils.getInstance(ctx);
        instance.setCommonString("w_s_p_s", secPs);
        // This key always receives the fixed string shown, whatever secPs holds.
        instance.setCommonString("w_s_p_v", "2.0.1");
    }

    //原子接口-使用检查
    public byte[] atlasEncrypt(String scene, String token, int flags, byte[] content) {
        // Counting happens before the argument check, so calls with bad arguments are still
        // counted.
        monitor(2);
        // Bad arguments are only reported, at level 3, and not rejected. The call still reaches
        // the implementation when policy allows it.
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(token) || content == null) {
            mnt(2, 3);
        }
        if (!isAgree(2)) {
            // A denied call returns an empty array rather than null, the same shape the fallback
            // returns.
            content = new byte[0];
        } else {
            content = getBaseWrapper()
                    .atlasEncrypt(scene, token, flags, content);
        }
        return content;
    }

    /**
     * Same flow as atlasEncrypt, with code 3 used for monitor(), mnt() and isAgree().
     */
    public byte[] atlasDecrypt(String scene, String token, int flags, byte[] content) {
        monitor(3);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(token) || content == null) {
            mnt(3, 3);
        }
        if (!isAgree(3)) {
            content = new byte[0];
        } else {
            content = getBaseWrapper().atlasDecrypt(scene, token, flags, content);
        }
        return content;
    }

    /**
     * Same flow as atlasEncrypt, with code 4 throughout.
     */
    public byte[] uEncrypt(String scene, String token, int flags, byte[] content) {
        monitor(4);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(token) || content == null) {
            mnt(4, 3);
        }
        if (!isAgree(4)) {
            content = new byte[0];
        } else {
            content = getBaseWrapper()
                    .uEncrypt(scene, token, flags, content);
        }
        return content;
    }

    /**
     * Same flow as atlasEncrypt, with code 5 throughout.
     */
    public byte[] uDecrypt(String scene, String token, int flags, byte[] content) {
        monitor(5);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(token) || content == null) {
            mnt(5, 3);
        }
        if (!isAgree(5)) {
            content = new byte[0];
        } else {
            content = getBaseWrapper().uDecrypt(scene, token, flags, content);
        }
        return content;
    }

    /**
     * Code 15 has no case in isAgree(), so the default keeps it true and the call is delegated
     * whenever it is reached.
     */
    public boolean detectEnvironment(String scene, String service, int serialNo, int timeout) {
        monitor(15);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(service)) {
            mnt(15, 3);
        }
        boolean detect = false;
        if (isAgree(15)) {
            detect = getBaseWrapper().detectEnvironment(scene, service, serialNo, timeout);
        }
        return detect;
    }

    public String getSecurityValue(String source, String extra, int identifier, int length) {
        monitor(7);
        // A length of zero or below is reported as a bad argument but is still passed through when
        // allowed.
        if (TextUtils.isEmpty(source) || TextUtils.isEmpty(extra) || length <= 0) {
            mnt(7, 3);
        }
        // The empty string is the result when policy denies the call.
        String securityValue = "";
        if (isAgree(7)) {
            securityValue = getBaseWrapper().getSecurityValue(source, extra, identifier, length);
        }
        return securityValue;
    }

    /**
     * Unlike the crypto methods, signing goes straight to the implementation, with no monitor(),
     * argument report or isAgree() step.
     */
    public String atlasSign(String scene, String service, int record, String params) {
        return getBaseWrapper().atlasSign(scene, service, record, params);
    }

    public String atlasSignLite(String scene, String service, int serialNo, String params) {
        return getBaseWrapper().atlasSignLite(scene, service, serialNo, params);
    }

    /**
     * Counted and argument-checked, but no isAgree() gate: the call is delegated regardless of
     * policy.
     */
    public String challenge(String scene, String service, int identifier, String nonce) {
        monitor(14);
        if (TextUtils.isEmpty(scene) || TextUtils.isEmpty(service) || TextUtils.isEmpty(nonce)) {
            mnt(14, 3);
        }
        return getBaseWrapper().challenge(scene, service, identifier, nonce);
    }

    public String localChallenge(String scene, String service, int identifier, String nonce) {
        // Counted through monitor(13) only, with no argument check or policy gate.
        monitor(13);
        return getBaseWrapper().localChallenge(scene, service, identifier, nonce);
    }

    /**
     * The varargs array is forwarded as-is, with no monitoring.
     */
    public Object dfpCall(int id, Object... args) {
        return getBaseWrapper().dfpCall(id, args);
    }

    public void parseKConfPolicy(JSONObject jsonObject) {
        getBaseWrapper().parseKConfPolicy(jsonObject);
    }

    public String weaponToken() {
        // Code 101 is counted before the token is read. Without a monitor the result is an empty
        // string.
        monitor(101);
        if (mPolicyMonitor != null) {
            return mPolicyMonitor.getT();
        }
        return "";
    }

    public void recordScene(String scene, String serviceType, String service, String age, String refer) {
        // monitor(100) handles the no-monitor case itself by saving a flag. Here the call is
        // forwarded only when a monitor exists.
        monitor(100);
        if (mPolicyMonitor != null) {
            mPolicyMonitor.recordScene(scene, serviceType, service, age, refer);
        }
    }

    /**
     * Maps a call code to the monitor's matching permission. Codes with no case, such as 13, 14
     * and 15, and every call made with no monitor, default to allowed. For example, uEncrypt
     * passes 4, which selects isUe().
     */
    private boolean isAgree(int problem) {
        boolean isAgree = true;
        if (mPolicyMonitor == null) {
            return true;
        }
        switch (problem) {
            case 2:
                isAgree = mPolicyMonitor.isAe();
                break;
            case 3:
                isAgree = mPolicyMonitor.isAd();
                break;
            case 4:
                isAgree = mPolicyMonitor.isUe();
                break;
            case 5:
                isAgree = mPolicyMonitor.isUd();
                break;
            case 1:
                isAgree = mPolicyMonitor.isAs();
                break;
            case 6:
                isAgree = mPolicyMonitor.isEv();
                break;
            case 7:
                isAgree = mPolicyMonitor.isGsv();
                break;
            default:
                break;
        }
        return isAgree;
    }


    private void monitor(int problem) {
        // Reports code 202 at level 6 when no implementation is registered. This happens before
        // any counting, and the call still goes on to the fallback.
        if (mWrapper == null) {
            mnt(202, 6);
        }
        // getInitParams() throws if MXSec.init() was never called, so every monitored method
        // shares that precondition.
        if (MXSec.get().getInitParams() == null
                || MXSec.get().getInitParams().getCommonParams() == null
                || MXSec.get().getInitParams().getCommonParams().getContext() == null) {
            mnt(201, 6);
        }

        //未设置策略监控时记录场景调用标记
        if (problem == 100) {
            if (mPolicyMonitor == null) {
                if (MXSec.get().getInitParams() != null
                        && MXSec.get().getInitParams().getCommonParams() != null
                        && MXSec.get().getInitParams().getCommonParams().getContext() != null) {
                    Context ctx = MXSec.get().getInitParams().getCommonParams()
                            .getContext().getApplicationContext();
                    SPUtils.getInstance(ctx).setCommonInt("w_s_p_r", 1);
                }
                return;
            }
        }

        // Counting runs only when a monitor exists and its isCnt() returns true.
        if (mPolicyMonitor != null && mPolicyMonitor.isCnt()) {
            mPolicyMonitor.cntData(problem);
        }
    }

    private void mnt(int problem, int level) {
        // mnt() does nothing without a monitor or when isMnt() is false, so the level-3 argument
        // reports above depend on both.
        if (mPolicyMonitor == null) {
            return;
        }
        if (!mPolicyMonitor.isMnt()) {
            return;
        }
        mPolicyMonitor.mntData(problem, level);
    }

}
