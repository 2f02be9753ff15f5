/*
 * Process-wide entry point that holds the init parameters, the security implementation and the
 * KSTE implementation, and hands callers either what was registered or a logging no-op fallback.
 * Callers chain init() and the setters in any order. setWrapper() also pushes the implementation
 * into the MXWrapper singleton, which layers policy checks on top of it. getInitParams() throws
 * until init() has stored a non-null value, so isDebugMode(), isTest() and MXWrapper's monitoring
 * all need init() to have run first.
 */
package com.dranorix.security;

import android.content.Context;
import android.util.Log;

import com.dranorix.security.configs.IMXSecInitParams;
import com.dranorix.security.configs.KSTEWrapperResult;
import com.dranorix.security.wrapper.IKSTEBase;
import com.dranorix.security.wrapper.IKSecurityBase;

import org.json.JSONObject;

public class MXSec {

    private IMXSecInitParams mInitParams;
    private IKSecurityBase mWrapper;
    private IKSTEBase mKSTEWrapper;

    private Context mContext;

    /**
     * Lazy holder idiom: the JVM initializes Holder on the first get() call, which yields a single
     * instance without explicit locking.
     */
    public static MXSec get() {
        return Holder.sInstance;
    }

    private static final class Holder {
        private static final MXSec sInstance = new MXSec();
    }

    @SuppressWarnings("unused")
    public MXSec init(IMXSecInitParams params) {
        // Accepts null without complaint, and later calls overwrite earlier ones. A null value
        // makes getInitParams() throw on its next use rather than here.
        mInitParams = params;
        return this;
    }

    @SuppressWarnings("unused")
    public MXSec setWrapper(IKSecurityBase base) {
        // The first non-null registration wins and later calls are ignored silently. Passing null
        // leaves the slot open for a later call.
        if (mWrapper != null) {
            return this;
        }
        mWrapper = base;
        // Keeps MXWrapper in step so its guarded methods reach the same implementation. MXWrapper
        // has its own first-wins guard, so an implementation it received directly beforehand stays
        // in place.
        MXWrapper.get().setWrapper(mWrapper);
        return this;
    }

    @SuppressWarnings("unused")
    public MXSec setKSTEWrapper(IKSTEBase instance) {
        // Same first-wins rule as setWrapper(), but no other object is told about the new
        // instance.
        if (mKSTEWrapper != null) {
            return this;
        }
        mKSTEWrapper = instance;
        return this;
    }

    public IKSecurityBase getWrapper() {
        // The field is read once into a local so the null check and the return act on the same
        // value.
        IKSecurityBase realWrapper = mWrapper;
        if (realWrapper == null) {
            // The fallback is not cached, so each call made while nothing is registered builds a
            // new object and logs again. Its methods return false, null, an empty string or an
            // empty array, and parseKConfPolicy ignores its input.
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
            // Error-level log that tells integrators to call setWrapper(). It is written each time
            // a fallback is built.
            Log.e("安全sdk", "必须先集成安全sdk https://wiki" +
                    ".example/pages/viewpage.action?pageId=111359014，" +
                    "调用 setWrapper() 接口 \n" +
                    "如果引用了安全SDK，请先初始化安全SDK模块，当前实现为默认实现。");
        }
        return realWrapper;
    }

    public MXWrapper getMXWrapper() {
        return MXWrapper.get();
    }

    public IKSTEBase getKSTEWrapper() {
        IKSTEBase base = mKSTEWrapper;
        if (base == null) {
            base = new IKSTEBase() {
                @Override
                public KSTEWrapperResult invoke(String scene, String service, String source,
                                                int flags, byte[] extra, int timeout) {
                    // The fallback reports INVOKE_FAIL with an empty payload, so callers get a
                    // failure code instead of a null result.
                    return new KSTEWrapperResult(KSTEWrapperResult.Code.INVOKE_FAIL, new byte[0]);
                }
            };

            Log.e("安全sdk", "必须先集成安全sdkKSTE https://wiki" +
                    ".example/pages/viewpage.action?pageId=111359014，" +
                    "调用 setKSTEWrapper() 接口 \n" +
                    "如果引用了安全SDK，请先初始化安全SDK模块，当前实现为默认实现。");
        }
        return base;
    }

    public IMXSecInitParams getInitParams() {
        if (mInitParams == null) {
            // This is the precondition every MXSec.init() dependent relies on, including
            // MXWrapper.monitor() and setSecVersion().
            throw new IllegalStateException("IMXSecInitParams cannot not null");
        }
        return mInitParams;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Command ids form a contiguous block from 0x110001 to 0x110010, and each value is distinct.
     * None of them is read inside this class.
     */
    public static final int COMMAND_ADD_POLICYLISTENER = 0x110001;
    public static final int COMMAND_ADD_DFPSUPPLIER = 0x110002;

    public static final int COMMAND_SEND_LITE = 0x110003;
    public static final int COMMAND_SEND_NORMAL = 0x110004;

    public static final int COMMAND_CALL_CTRL_S = 0x110005;
    public static final int COMMAND_CALL_CTRL_N = 0x110006;
    public static final int COMMAND_CALL_CTRL_INIT = 0x110007;

    public static final int COMMAND_GET_DFP_EGID = 0x110008;
    public static final int COMMAND_GET_DFP_NEWID = 0x110009;
    public static final int COMMAND_GET_DFP_VERSION = 0x11000A;

    public static final int COMMAND_ADD_ENV_RETRY = 0x11000B;
    public static final int COMMAND_REMOVE_ENV_RETRY = 0x11000C;

    public static final int COMMAND_GET_DFP_RDID = 0x11000D;
    public static final int COMMAND_GET_DFP_RDIDTAG = 0x11000E;
    public static final int COMMAND_GET_DFP_DFPSUPPLIER = 0x11000F;
    public static final int COMMAND_GET_DFP_OAID = 0x110010;

    public boolean isDebugMode() {
        // Throws IllegalStateException through getInitParams() when init() has not run.
        return getInitParams().getCommonParams().isDebugMode();
    }

    public boolean isTest() {
        return getInitParams().getCommonParams().isTestMode();
    }


    private String egid;
    private String oaid;


}
