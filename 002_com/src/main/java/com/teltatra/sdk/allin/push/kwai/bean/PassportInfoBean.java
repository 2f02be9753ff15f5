/*
 * Holds the passport token result that PushPassportRequest is typed to return: a result code, an
 * IM app id, a uid and three session strings.
 */
package com.teltatra.sdk.allin.push.kwai.bean;

public class PassportInfoBean {

    private int result;
    private int im_app_id;
    /**
     * The three strings start empty, so their getters return "" rather than null until a setter
     * stores another value.
     */
    private String sid = "";
    private String ssecurity = "";
    private String service_token = "";

    private long uid = 0;


    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getIm_app_id() {
        return im_app_id;
    }

    public void setIm_app_id(int im_app_id) {
        this.im_app_id = im_app_id;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getSsecurity() {
        return ssecurity;
    }

    public void setSsecurity(String ssecurity) {
        this.ssecurity = ssecurity;
    }

    public String getService_token() {
        return service_token;
    }

    public void setService_token(String service_token) {
        this.service_token = service_token;
    }

    /**
     * Only a result of exactly 1 counts as success; the default 0 and any other code mean failure.
     */
    public boolean isSuccess() {
        return result == 1;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
