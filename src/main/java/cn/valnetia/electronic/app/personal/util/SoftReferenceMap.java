package cn.valnetia.electronic.app.personal.util;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 缓存map，值以软引用保存
 *
 */
public class SoftReferenceMap<K, V> extends HashMap<K, V> {
    private static final long serialVersionUID = 1L;

    /**
     * Values live only in temp; inherited methods such as size, entrySet and clear act on the
     * superclass table, which put never fills.
     */
    private HashMap<K, SoftEntry<K, V>> temp = new HashMap<K, SoftEntry<K, V>>();
    private ReferenceQueue<V> queue = new ReferenceQueue<V>();

    /**
     * Drops temp entries whose values the collector has cleared and enqueued.
     */
    public void removeCollectedEntries() {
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
        return e != null && e.get() != null;
    }

    @Override
    public V get(Object key) {
        removeCollectedEntries();
        SoftEntry<K, V> e = temp.get(key);
        if (e != null) {
            // Null when the collector has already cleared the value.
            Object thing = e.get();
            return (V) thing;
        }
        return null;
    }

    @Override
    public V put(K key, V value) {
        // The value is held softly and can disappear after any GC; put always returns null.
        SoftEntry<K, V> add = new SoftEntry<K, V>(key, value, queue);
        temp.put(key, add);
        return null;
    }

    private class SoftEntry<K, V> extends SoftReference<V> {
        Object key;

        public SoftEntry(K key, V value, ReferenceQueue<? super V> queue) {
            super(value, queue);
            this.key = key;
        }
    }
}
