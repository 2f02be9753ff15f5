/*
 * Values for FormatException.dumpNativeType; -1 marks that no dump type was given.
 */
package com.teltatra.sdk.allin.crash.crashsight.exception;

public class Constants {

    public static final int DUMP_NATIVE_TYPE_UNSET = -1;

    public static final int DUMP_NATIVE_TYPE_1 = 1;

}
