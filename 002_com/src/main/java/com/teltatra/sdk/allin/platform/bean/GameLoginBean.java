/*
 * Holds the parsed fields of a login response: a result code, game identity and tokens, user ids,
 * an error message, and nested real-name certification and addiction data. isSuccess compares the
 * result against PlatformApiCode.CODE_SUCCESS, and getUid and getErrorMsg turn null or empty
 * values into "" so callers need no null check. The other getters return stored values unchanged,
 * so unset strings and nested beans come back as null. CertificationBean and AddictionBean are
 * plain holders, and AddictionBean nests one more level in RemindWayBean.
 */
package com.teltatra.sdk.allin.platform.bean;

import android.text.TextUtils;

import com.teltatra.sdk.allin.platform.api.PlatformApiCode;

public class GameLoginBean {
    /**
     * Defaults to 0 until set, so isSuccess stays false on a bean whose result was never filled
     * in.
     */
    private int result;
    private String game_id;
    private String game_token;
    private String uid;
    private String ks_openid;
    private String error_msg;
    private String token_sign;
    private String dataSrc;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    /**
     * Declared after the first accessors but treated like every other field; it defaults to false
     * when never set.
     */
    private boolean new_user;
    /**
     * May be null when the response carried no certification block, because getCertification
     * returns it as-is with no empty fallback.
     */
    private CertificationBean certification;
    private AddictionBean addiction;
    private String refresh_token;
    private String open_id;

    public boolean isNew_user() {
        return new_user;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public CertificationBean getCertification() {
        return certification;
    }

    public void setCertification(CertificationBean certification) {
        this.certification = certification;
    }

    /**
     * Returns "" for both null and empty, so for example a null uid and an empty one both give "",
     * and callers cannot tell them apart.
     */
    public String getUid() {
        return TextUtils.isEmpty(uid) ? "" : uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public AddictionBean getAddiction() {
        return addiction;
    }

    public void setAddiction(AddictionBean addiction) {
        this.addiction = addiction;
    }

    public String getGame_token() {
        return game_token;
    }

    public void setGame_token(String game_token) {
        this.game_token = game_token;
    }

    public String getToken_sign() {
        return token_sign;
    }

    public void setToken_sign(String token_sign) {
        this.token_sign = token_sign;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getKs_openid() {
        return ks_openid;
    }

    public void setKs_openid(String ks_openid) {
        this.ks_openid = ks_openid;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getDataSrc() {
        return dataSrc;
    }

    /**
     * The parameter is named data but is stored in dataSrc, which getDataSrc returns unchanged.
     */
    public void setDataSrc(String data) {
        this.dataSrc = data;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * True only when result equals 1; the default 0 and the error codes 10001 and 10002 all give
     * false.
     */
    public boolean isSuccess() {
        return result == PlatformApiCode.CODE_SUCCESS;
    }

    /**
     * Its name differs from the matching setter setError_msg, and like getUid it maps null or
     * empty to "".
     */
    public String getErrorMsg() {
        return TextUtils.isEmpty(error_msg) ? "" : error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Seven independent fields with no checks between them; unset booleans read false and unset
     * strings read null.
     */
    public static class CertificationBean {


        private boolean certificate;
        private String message;
        private boolean canClose;
        private boolean remind;
        private String title;
        private String subTitle;
        private String subMessage;

        public boolean isCertificate() {
            return certificate;
        }

        public void setCertificate(boolean certificate) {
            this.certificate = certificate;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public void setCanClose(boolean canClose) {
            this.canClose = canClose;
        }

        public boolean isRemind() {
            return remind;
        }

        public void setRemind(boolean remind) {
            this.remind = remind;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSubMessage() {
            return subMessage;
        }

        public void setSubMessage(String subMessage) {
            this.subMessage = subMessage;
        }
    }

    /**
     * Plain holder; status, remind_status and gameTimeLeft default to 0, interval to 0L, and
     * remind_way to null when never set.
     */
    public static class AddictionBean {

        private int status;
        private String message;
        private boolean canClose;
        private RemindWayBean remind_way;
        private boolean anonymous;
        private int gameTimeLeft;
        private long interval;
        private int remind_status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getRemind_status() {
            return remind_status;
        }

        public void setRemind_status(int remind_status) {
            this.remind_status = remind_status;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public void setCanClose(boolean canClose) {
            this.canClose = canClose;
        }

        public RemindWayBean getRemind_way() {
            return remind_way;
        }

        public void setRemind_way(RemindWayBean remind_way) {
            this.remind_way = remind_way;
        }

        public boolean isAnonymous() {
            return anonymous;
        }

        public void setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
        }

        public int getGameTimeLeft() {
            return gameTimeLeft;
        }

        public void setGameTimeLeft(int gameTimeLeft) {
            this.gameTimeLeft = gameTimeLeft;
        }

        public long getInterval() {
            return interval;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        /**
         * Wraps a single int type, which defaults to 0 when unset.
         */
        public static class RemindWayBean {

            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
