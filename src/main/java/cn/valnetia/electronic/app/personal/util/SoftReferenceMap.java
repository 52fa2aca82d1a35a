/*
 * A HashMap subclass that holds each value through a SoftReference, so the garbage collector can
 * reclaim values under memory pressure. Every SoftEntry is registered with a single
 * ReferenceQueue. removeCollectedEntries drains that queue and drops the matching keys from temp,
 * and the reading methods call it first so that cleared entries drop out of size and lookups.
 */
package cn.valnetia.electronic.app.personal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 缓存map，值以软引用保存
 *
 */
public class SoftReferenceMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;

    /**
     * Values live only in temp; the superclass table, which put never fills, is not read.
     */
    private HashMap<K, SoftEntry<K, V>> temp = new HashMap<K, SoftEntry<K, V>>();
    private ReferenceQueue<V> queue = new ReferenceQueue<V>();

    public void removeCollectedEntries() {
        // poll never blocks, so an empty queue returns null and ends the loop.
        SoftEntry<K, V> nextElement = (SoftEntry<K, V>) queue.poll();
        while (nextElement != null) {
            temp.remove(nextElement.key);
            nextElement = (SoftEntry<K, V>) queue.poll();
        }
    }

    @Override
    public boolean containsKey(Object key) {
        removeCollectedEntries();
        SoftEntry<K, V> e = temp.get(key);
        // Checks the referent as well, because a value can be cleared before its entry reaches the
        // queue.
        return e != null && e.get() != null;
    }

    @Override
    public V get(Object key) {
        removeCollectedEntries();
        SoftEntry<K, V> e = temp.get(key);
        if (e != null) {
            Object thing = e.get();
            return (V) thing;
        }
        return null;
    }

    @Override
    public V put(K key, V value) {
        // Always returns null, not the previous value; a replaced entry is simply overwritten in
        // temp.
        SoftEntry<K, V> add = new SoftEntry<K, V>(key, value, queue);
        temp.put(key, add);
        return null;
    }

    @Override
    public V remove(Object key) {
        removeCollectedEntries();
        SoftEntry<K, V> e = temp.remove(key);
        return e != null ? e.get() : null;
    }

    @Override
    public int size() {
        removeCollectedEntries();
        return temp.size();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public void clear() {
        temp.clear();
    }

    /** A snapshot of the entries whose values are still held. */
    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        removeCollectedEntries();
        // Copies the values still held into a fresh HashMap, so changes to the returned set leave
        // this map untouched, and the snapshot keeps those values alive while it is referenced.
        Map<K, V> live = new HashMap<K, V>();
        for (Map.Entry<K, SoftEntry<K, V>> e : temp.entrySet()) {
            V value = e.getValue().get();
            if (value != null) {
                live.put(e.getKey(), value);
            }
        }
        return live.entrySet();
    }

    private class SoftEntry<K, V> extends SoftReference<V> {
        Object key;

        public SoftEntry(K key, V value, ReferenceQueue<? super V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
