/*
 * The security SDK operations the facade calls. Most take a scene, a token and flags: encryption
 * and decryption in two families, full and lite signing, environment detection, security values,
 * and remote and local challenges. Policy is loaded from a JSON object, and dfpCall is a
 * command-numbered call with variable arguments.
 */
package com.dranorix.security.wrapper;

import org.json.JSONObject;

/**
 * The security SDK's operations, as the facade calls them: encryption, signing, environment
 * checks, security values and challenges, each for a scene and token.
 */
public interface IKSecurityBase {
    void parseKConfPolicy(JSONObject jsonObject);

    boolean detectEnvironment(String scene, String token, int flags, int type);

    byte[] atlasEncrypt(String scene, String token, int flags, byte[] content);

    byte[] atlasDecrypt(String scene, String token, int flags, byte[] content);

    String atlasSign(String scene, String token, int flags, String content);

    String atlasSignLite(String scene, String token, int flags, String content);

    byte[] uEncrypt(String scene, String token, int flags, byte[] content);

    byte[] uDecrypt(String scene, String token, int flags, byte[] content);

    String getSecurityValue(String scene, String token, int flags, int type);

    Object dfpCall(int command, Object... args);

    String challenge(String scene, String token, int flags, String content);

    String localChallenge(String scene, String token, int flags, String content);
}
