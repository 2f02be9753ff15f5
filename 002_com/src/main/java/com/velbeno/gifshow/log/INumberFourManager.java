/*
 * Both methods have defaults: initNumberFour does nothing and getTopBeforeTs returns null, so
 * implementers may skip both.
 */
package com.velbeno.gifshow.log;

import com.google.gson.JsonElement;

import java.util.List;
import java.util.Map;

public interface INumberFourManager {

    default void initNumberFour() {

    }

    default List<Map<String, JsonElement>> getTopBeforeTs(long ts, int count) {
        return null;
    }

}
