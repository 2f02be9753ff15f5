package com.teltatra.sdk.allin.channel.antiaddiction;

/**
 * Result codes carried in CertificationResult and keys of server response JSON. Success is 1, not
 * 0.
 */
public class Constant {
    /**
     * HTTP_NETWORK_TIMEOUT
     */
    public static final int CODE_HTTP_NETWORK_TIMEOUT = -10002;


    /**
     * Success
     */
    public static final int CODE_SERVER_SUCCESS = 1;


    /**
     * antiaddiction error input
     */
    public static final int CODE_ANTIADDICTION_ERROR_INPUT_ID = 10035;

    /**
     * user cancel
     */
    public static final int CODE_USER_CANCEL = 10001;

    /**
     * activity is null or error
     */
    public static final int ERROR_ACTIVITY = 10003;

    public static final int ERROR_UPLIMIT = 100204004;


    /**
     * RESPONSE result key
     */
    public static final String RESPONSE_KEY_RESULT = "result";

    /**
     * RESPONSE refresh_token key
     */
    public static final String RESPONSE_KEY_REFRESH_TOKEN = "refresh_token";

    /**
     * RESPONSE error_msg key
     */
    public static final String RESPONSE_KEY_ERROR_MSG = "error_msg";

    /**
     * RESPONSE game_token key
     */
    public static final String RESPONSE_KEY_GAME_TOKEN = "game_token";

    /**
     * RESPONSE game_id key
     */
    public static final String RESPONSE_KEY_GAME_ID = "game_id";

}
