/*
 * Pairs a KSTE call's outcome code with the bytes it produced.
 */
package com.dranorix.security.configs;

/**
 * The answer of a KSTE call: its outcome and the bytes it produced.
 */
public class KSTEWrapperResult {

    public enum Code {
        SUCCESS,
        INVOKE_FAIL
    }

    private final Code mCode;
    private final byte[] mData;

    public KSTEWrapperResult(Code code, byte[] data) {
        mCode = code;
        // The array is stored as given, not copied, so the caller and getData share it.
        mData = data;
    }

    public Code getCode() {
        return mCode;
    }

    public byte[] getData() {
        return mData;
    }
}
