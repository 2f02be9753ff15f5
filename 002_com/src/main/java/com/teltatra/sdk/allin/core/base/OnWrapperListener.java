/*
 * The single callback through which every module result reaches the game, keyed by module and
 * function.
 */
package com.teltatra.sdk.allin.core.base;

/**
 * The game's listener for every module result: module name, function name and the result JSON
 * {"code":int,"msg":String,"data":{...}}.
 */
public interface OnWrapperListener {
    void onModule(String moduleName, String funcName, String result);
}
