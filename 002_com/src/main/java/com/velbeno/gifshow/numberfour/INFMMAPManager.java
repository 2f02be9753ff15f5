/*
 * Contract of the event store. init gives it a context and a folder. writeToBuffer stores one
 * event with its hit time and type. The getTopBeforeTs and readDataFromBuffer methods read records
 * back.
 */
package com.velbeno.gifshow.numberfour;

import android.content.Context;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * The memory-mapped event store.
 */
public interface INFMMAPManager {
    void init(Context context, File folder);

    void writeToBuffer(String event, long hitTs, NumberFourEventType numberFourEventType);

    List<Map<String, JsonElement>> getTopBeforeTs(long hitTs, int size);

    List<Map<String, JsonElement>> getTopBeforeTs(List<String> infoList, int size);

    void readDataFromBuffer(ILoopDataCallback callback);
}
