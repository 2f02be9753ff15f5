// Stand-in for the vendor open SDK com.kwai.opensdk (share to the ks app), which no registry serves: only the members the share plugin calls.

package com.kwai.opensdk.sdk.model.base;

public abstract class BaseReq {
    public String sessionId;
    public String transaction;
    private String[] platformArray = new String[0];

    public void setPlatformArray(String[] platformArray) {
        this.platformArray = platformArray == null ? new String[0] : platformArray;
    }

    public String[] getPlatformArray() {
        return platformArray;
    }

    public abstract String getCommand();
}
