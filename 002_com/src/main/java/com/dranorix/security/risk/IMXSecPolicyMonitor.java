/*
 * Policy hooks for the security facade. It offers a boolean switch per operation, a scene
 * recorder, and two problem reporters: cntData takes a problem code, and mntData takes a code and
 * a level.
 */
package com.dranorix.security.risk;

/**
 * The app's risk policy over the facade: which operations are allowed (encrypt, decrypt,
 * uEncrypt, uDecrypt, sign, environment, security value), whether calls are counted and problems
 * monitored, and the weapon token.
 */
public interface IMXSecPolicyMonitor {
    String getT();

    void recordScene(String scene, String serviceType, String service, String age, String refer);

    boolean isAe();

    boolean isAd();

    boolean isUe();

    boolean isUd();

    boolean isAs();

    boolean isEv();

    boolean isGsv();

    boolean isCnt();

    void cntData(int problem);

    boolean isMnt();

    void mntData(int problem, int level);
}
