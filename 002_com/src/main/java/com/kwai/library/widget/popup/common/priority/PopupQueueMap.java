/*
 * Multimap from keys to queues made by a PopupQueueFactory, so the factory decides the ordering of
 * each queue. Keys sit in a WeakHashMap, so a key and its whole queue can vanish once nothing else
 * references the key. put creates the queue on first use and returns false for a value already in
 * it. remove and contains return false for a key that has no queue.
 */
package com.kwai.library.widget.popup.common.priority;

import com.velbeno.utility.Log;

import java.util.Queue;
import java.util.Set;
import java.util.WeakHashMap;

public class PopupQueueMap<K, V> {
    private static final String TAG = "Popup#PopupQueueMap";
    private final WeakHashMap<K, Queue<V>> mQueue = new WeakHashMap<>();
    private final PopupQueueFactory<V> mFactory;

    public PopupQueueMap(PopupQueueFactory<V> factory) {
        mFactory = factory;
    }

    public boolean remove(K key, V value) {
        Log.d(TAG, "remove key: " + key + " value: " + value);
        Queue<V> queue = mQueue.get(key);
        if (queue != null) {
           return queue.remove(value);
        }
        return false;
    }

    public boolean put(K key, V value) {
        Queue<V> queue = mQueue.get(key);
        if (queue == null) {
            queue = mFactory.create();
            mQueue.put(key, queue);
        }
        if (queue.contains(value)) {
            return false;
        }
        Log.d(TAG, "add key: " + key + " value: " + value);
        queue.add(value);
        return true;
    }

    public boolean contains(K key, V value) {
        Queue<V> queue = mQueue.get(key);
        if (queue != null) {
            return queue.contains(value);
        }
        return false;
    }

    public Set<K> keySet() {
        return mQueue.keySet();
    }

    /**
     * Returns the stored queue itself, so changes made through it affect the map; returns null
     * when the key has no queue.
     */
    public Queue<V> get(K key) {
        return mQueue.get(key);
    }
}
