/*
 * Key and JSON value pair, both set once in the constructor. Either may be null.
 */
package com.velbeno.gifshow.numberfour.model;

import com.google.gson.JsonElement;

/**
 * One stored field.
 */
public class NumberFourEntry {
    public final String key;
    public final JsonElement value;

    public NumberFourEntry(String key, JsonElement value) {
        this.key = key;
        this.value = value;
    }
}
