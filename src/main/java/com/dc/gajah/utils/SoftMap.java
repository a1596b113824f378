/*
 * Keeps key-value pairs in a HashMap reachable only through a soft reference, so the garbage
 * collector may clear all entries at once; reads then behave as on an empty map.
 */
package com.dc.gajah.utils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class SoftMap<K, V> {
    private SoftReference<HashMap<K, V>> innerMap = new SoftReference<HashMap<K, V>>(null);

    public void put(K key, V value) {
        HashMap<K, V> map = innerMap.get();
        // Map was never created or was cleared: build a new one and rewrap it, since a cleared
        // SoftReference cannot be refilled.
        if (map == null) {
            map = new HashMap<K, V>();
            map.put(key, value);
            innerMap = new SoftReference<HashMap<K, V>>(map);
        } else if (map != null) {
            map.put(key, value);
        }
    }

    public V get(K key) {
        V v = null;
        HashMap<K, V> map = innerMap.get();
        if (map != null) {
            v = map.get(key);
        }
        return v;
    }

    public void remove(K key) {
        HashMap<K, V> map = innerMap.get();
        if (map != null && map.containsKey(key)) {
            map.remove(key);
        }
    }

    public boolean containsKey(K key) {
        boolean contained = false;
        HashMap<K, V> map = innerMap.get();
        if (map != null) {
            contained = map.containsKey(key);
        }
        return contained;
    }
}
