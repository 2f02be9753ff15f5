package com.teltatra.sdk.allin.mmkv;

/**
 * Callback interface for notifying data content changes by outer process.
 */
public interface MMKVContentChangeNotification {

    /**
     * Notify that MMKV instance with certain mmapID has changed data by another process.
     * @param mmapID the unique identifier of the changed MMKV instance.
     */
    void onContentChangedByOuterProcess(String mmapID);
}
