/*
 * Result codes the uploader passes to its listener; 1 means success, and the 85000 range marks
 * failed local checks or failed token fetches.
 */
package com.teltatra.sdk.allin.plugin.uploader;

public class Constants {
    public static class ErrorCode {

        // http req
        public static final int SUCCESS = 1;

        // ---- error code ----
        public static final int CODE_FILE_UPLOAD_START = 80000;
        public static final int ERROR_INVALID_PARAMS = 85000;
        public static final int ERROR_FILE_NOT_FOUND = 85001;
        public static final int ERROR_NOT_SUPPORT_FOR_DIR = 85002;
        public static final int ERROR_PERMISSION_DENIED = 85003;
        public static final int ERROR_EMPTY_HOST = 85004;
        public static final int ERROR_GET_UPLOAD_TOKEN_FAILED = 85006;
        public static final int ERROR_INVALID_FILE_NAME_FOTMAT = 85007;
    }
}
