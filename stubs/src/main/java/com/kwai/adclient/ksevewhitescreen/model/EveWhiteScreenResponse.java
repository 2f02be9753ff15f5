// Stand-in for the white-screen check SDK's result (EveWhiteScreenResponse): the fields the web
// container logs. The SDK itself is not shipped, so no check ever produces one.
package com.kwai.adclient.ksevewhitescreen.model;

public class EveWhiteScreenResponse {
    public Integer state;
    public String extraMsg;
    public String imgToken;
    public Boolean isWhiteScreen;
    public Long detectionTime;
    public Long requestTokenTime;
    public Long screenTime;
    public Long startScreenTime;
}
