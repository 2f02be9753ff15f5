/*
 * Checks the security facade in two stages. First MXSec is set up with common params that only
 * supply the application context and switch off debug and test mode, and its KSTE wrapper and
 * atlas wrapper are expected to give their failure answers: INVOKE_FAIL and an empty array. Then
 * the shared MXWrapper.get() instance is given a Reverser as its wrapper before init hands it a
 * Policy. From then on each atlas call is decided by the policy's fixed flags, and every counted
 * problem lands in a list that the test reads at the end.
 */
package com.dranorix.security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.dranorix.security.configs.IMXSecInitParams;
import com.dranorix.security.configs.KSTEWrapperResult;
import com.dranorix.security.configs.MXSecCommonParams;
import com.dranorix.security.risk.IMXSecPolicyMonitor;
import com.dranorix.security.wrapper.IKSecurityBase;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class MXSecTest {

    /** Without the security SDK the facade answers its fallbacks; with it, the policy gates each call. */
    @Test
    public void fallbacksThenPolicyGatedCalls() {
        Context context = RuntimeEnvironment.getApplication();
        // The params come from a lambda that returns an anonymous MXSecCommonParams, and only
        // these three members are overridden.
        MXSec.get().init(() -> new MXSecCommonParams() {
            @Override public Context getContext() { return context; }
            @Override public boolean isDebugMode() { return false; }
            @Override public boolean isTestMode() { return false; }
        });
        assertEquals(KSTEWrapperResult.Code.INVOKE_FAIL,
                MXSec.get().getKSTEWrapper().invoke("pay", "svc", "src", 0, new byte[0], 100).getCode());
        assertArrayEquals(new byte[0], MXSec.get().getWrapper().atlasEncrypt("pay", "t", 0, new byte[] {1}));

        // Collects every problem code the policy is asked to count, in call order. The final
        // assertion reads the list as the string [2, 3].
        List<Integer> counted = new ArrayList<>();
        MXWrapper.get().setWrapper(new Reverser());
        MXWrapper.get().init(new Policy(counted));
        // The policy lets encryption through, so the Reverser's result for {1, 2}, which is {2,
        // 1}, is returned by MXWrapper as is.
        assertArrayEquals(new byte[] {2, 1}, MXWrapper.get().atlasEncrypt("pay", "t", 0, new byte[] {1, 2}));
        // Decryption is refused by the policy: the wrapper is not asked and nothing comes back.
        assertArrayEquals(new byte[0], MXWrapper.get().atlasDecrypt("pay", "t", 0, new byte[] {1, 2}));
        // By the end the policy has been asked to count problem 2 and then problem 3, in that
        // order. Any change in what MXWrapper reports to cntData alters this string.
        assertEquals("[2, 3]", counted.toString());
    }

    /**
     * Answers every flag with a fixed value: all true except isAd and isMnt. getT returns the same
     * "t" that the calls pass as their second argument.
     */
    private static final class Policy implements IMXSecPolicyMonitor {
        /**
         * The list is owned by the test, and cntData appends to this same object, so the test sees
         * every addition.
         */
        private final List<Integer> mCounted;

        Policy(List<Integer> counted) {
            mCounted = counted;
        }

        @Override public String getT() { return "t"; }
        @Override public void recordScene(String scene, String serviceType, String service, String age, String refer) { }
        @Override public boolean isAe() { return true; }
        @Override public boolean isAd() { return false; }
        @Override public boolean isUe() { return true; }
        @Override public boolean isUd() { return true; }
        @Override public boolean isAs() { return true; }
        @Override public boolean isEv() { return true; }
        @Override public boolean isGsv() { return true; }
        @Override public boolean isCnt() { return true; }
        /**
         * Each counted problem is appended, so duplicates stay and the order follows the calls.
         */
        @Override public void cntData(int problem) { mCounted.add(problem); }
        @Override public boolean isMnt() { return false; }
        @Override public void mntData(int problem, int level) { }
    }

    /** A stand-in security SDK that reverses the bytes it encrypts or decrypts. */
    private static final class Reverser implements IKSecurityBase {
        /**
         * Returns a new array with the bytes in reverse order and leaves the input untouched. An
         * empty input gives an empty array, and reversing twice gives the original back.
         */
        private static byte[] reverse(byte[] in) {
            byte[] out = new byte[in.length];
            for (int i = 0; i < in.length; i++) {
                // Index i takes the byte mirrored from the end: for length 2, out[0] = in[1] and
                // out[1] = in[0], so {1, 2} becomes {2, 1}.
                out[i] = in[in.length - 1 - i];
            }
            return out;
        }

        @Override public void parseKConfPolicy(JSONObject jsonObject) { }
        @Override public boolean detectEnvironment(String s, String t, int f, int type) { return false; }
        @Override public byte[] atlasEncrypt(String s, String t, int f, byte[] c) { return reverse(c); }
        @Override public byte[] atlasDecrypt(String s, String t, int f, byte[] c) { return reverse(c); }
        @Override public String atlasSign(String s, String t, int f, String c) { return ""; }
        @Override public String atlasSignLite(String s, String t, int f, String c) { return ""; }
        /**
         * The u calls pass the bytes through unchanged, and the sign, challenge and value calls
         * answer empty strings. Only the atlas encrypt and decrypt pair changes data.
         */
        @Override public byte[] uEncrypt(String s, String t, int f, byte[] c) { return c; }
        @Override public byte[] uDecrypt(String s, String t, int f, byte[] c) { return c; }
        @Override public String getSecurityValue(String s, String t, int f, int type) { return ""; }
        @Override public Object dfpCall(int command, Object... args) { return null; }
        @Override public String challenge(String s, String t, int f, String c) { return ""; }
        @Override public String localChallenge(String s, String t, int f, String c) { return ""; }
    }
}
