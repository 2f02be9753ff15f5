// Stand-in for the ids answer of a device vendor's open-id (OAID) SDK.
package com.kwai.opensdk.secdfp.bean;

public class OpenIDInfo {
    public static final int Type_OAID = 1;

    private String oaid;

    public String getOAID() {
        return oaid;
    }
}
