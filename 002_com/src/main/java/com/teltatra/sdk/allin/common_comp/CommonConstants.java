/*
 * Function names shared by the wrapper's router and the JS-to-game bridge callback.
 */
package com.teltatra.sdk.allin.common_comp;

public class CommonConstants {
    public static final String FUNC_CALL_JS_METHOD = "callJSMethod";
    public static final String FUNC_ON_JS_TO_GAME = "onJsToGame";
}
