/*
 * Integer result codes in the 70000 range, grouped in the nested Code class, for reporting
 * failures.
 */
package com.teltatra.sdk.allin.customerservice;

public class CSConstants {
    public static class Code {
        public static final int ERROR_NOT_LOGIN = 70000;
        public static final int ERROR_NOT_SUPPORT = 70001;
        public static final int ERROR_URl_EMPTY = 70002;
        public static final int ERROR_SERVER_ERROR = 70003;
    }
}
