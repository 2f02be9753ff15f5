/*
 * Protocol keys for PrivacyManager.openPrivacyProtocol: ALLIN opens an in-app dialog, and any
 * other key is appended to a web page path.
 */
package com.teltatra.sdk.allin.plugin.privacy_cn;

public class AllinProtocol {
    public static final String ALLIN = "allin";
    public static final String PRIVACY = "privacy";
    public static final String CHILD = "privacy_child";
    public static final String THIRD = "third_part";
    public static final String POLICY = "policy";
}
