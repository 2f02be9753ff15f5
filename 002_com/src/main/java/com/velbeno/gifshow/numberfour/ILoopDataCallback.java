/*
 * Callback for INFMMAPManager.readDataFromBuffer. parseRet is one record as a map from key to JSON
 * value.
 */
package com.velbeno.gifshow.numberfour;

import com.google.gson.JsonElement;

import java.util.Map;

/**
 * Visits stored records, newest first. Returning true stops the loop; a record that cannot be
 * read arrives with its exception.
 */
public interface ILoopDataCallback {
    boolean callback(Map<String, JsonElement> parseRet, Exception e);
}
