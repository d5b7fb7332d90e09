/*
 * Separate-chaining hash table keyed by String. A key maps to bucket (hashCode & 0x7FFFFFFF) %
 * table length, and new entries go at the head of their bucket's chain. Once count reaches
 * threshold (capacity × loadFactor), the table grows to 2n+1 before the next new key is added.
 * Keys must be non-null because hashCode is called on them. Only clear is synchronized.
 */
package com.ellaza.mapdal;

public class StringHashMap {
    /**
     * Bucket array; each slot holds the head of a linked Entry chain, or null.
     */
    private transient Entry[] table;

    private transient int count;

    /**
     * Entry count at which the next new key first triggers rehash.
     */
    private int threshold;

    private float loadFactor;

    public StringHashMap() {
        this(20, 0.75f);
    }

    public StringHashMap(int initialCapacity) {
        this(initialCapacity, 0.75f);
    }

    /**
     * A capacity of 0 is raised to 1 so the modulo never divides by zero; the default 20 and 0.75
     * give a threshold of 15.
     */
    public StringHashMap(int initialCapacity, float loadFactor) {
        if (initialCapacity < 0)
            throw new IllegalArgumentException("Illegal Capacity: " + initialCapacity);
        if (loadFactor <= 0)
            throw new IllegalArgumentException("Illegal Load: " + loadFactor);

        if (initialCapacity == 0)
            initialCapacity = 1;
        this.loadFactor = loadFactor;
        table = new Entry[initialCapacity];
        threshold = (int) (initialCapacity * loadFactor);
    }

    public int size() {
        return count;
    }

    public boolean isEmpty() {
        return count == 0;
    }

    /**
     * Searches values, not keys, by scanning every bucket and chain.
     */
    public boolean contains(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }

        Entry tab[] = table;
        for (int i = tab.length; i-- > 0;) {
            for (Entry e = tab[i]; e != null; e = e.next) {
                if (e.value.equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean containsValue(Object value) {
        return contains(value);
    }

    public boolean containsKey(String key) {
        Entry tab[] = table;
        int hash = key.hashCode();
        // The mask clears the sign bit so a negative hash still yields an index from 0 to
        // length-1.
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next) {
            // The cached hash is compared first so equals runs only on likely matches.
            if (e.hash == hash && e.key.equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns null both for a missing key and for a key mapped to null.
     */
    public Object get(String key) {
        Entry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        for (Entry e = tab[index]; e != null; e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                return e.value;
            }
        }
        return null;
    }

    protected void rehash() {
        int oldCapacity = table.length;
        Entry oldMap[] = table;

        // Capacity grows to 2n+1, e.g. 20 becomes 41 with threshold 30 at 0.75. Existing entries
        // are relinked rather than copied, which reverses their order within a chain.
        int newCapacity = oldCapacity * 2 + 1;
        Entry newMap[] = new Entry[newCapacity];

        threshold = (int) (newCapacity * loadFactor);
        table = newMap;

        for (int i = oldCapacity; i-- > 0;) {
            for (Entry old = oldMap[i]; old != null;) {
                Entry e = old;
                old = old.next;

                int index = (e.hash & 0x7FFFFFFF) % newCapacity;
                e.next = newMap[index];
                newMap[index] = e;
            }
        }
    }

    public Object put(String key, Object value) {
        Entry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        Entry entry = tab[index];
        for (; entry != null; entry = entry.next) {
            // An existing key only has its value replaced and the old one returned; count stays
            // the same and no rehash happens.
            if (entry.hash == hash && entry.key.equals(key)) {
                Object old = entry.value;
                entry.value = value;
                return old;
            }
        }

        // Tested before the increment: with the defaults, the 16th new key (count 15) first grows
        // the table to 41, so the index must be recomputed for the new length.
        if (count >= threshold) {
            rehash();

            tab = table;
            index = (hash & 0x7FFFFFFF) % tab.length;
        }

        tab[index] = new Entry(hash, key, value, tab[index]);
        count++;
        return null;
    }

    /**
     * Unlinks the matching entry from its chain, clears its value and returns the old value, or
     * null if the key is absent.
     */
    public Object remove(String key) {
        Entry tab[] = table;
        int hash = key.hashCode();
        int index = (hash & 0x7FFFFFFF) % tab.length;
        Entry e = tab[index];
        for (Entry prev = null; e != null; prev = e, e = e.next) {
            if (e.hash == hash && e.key.equals(key)) {
                if (prev != null) {
                    prev.next = e.next;
                } else {
                    tab[index] = e.next;
                }
                count--;
                Object oldValue = e.value;
                e.value = null;
                return oldValue;
            }
        }
        return null;
    }

    /**
     * Empties every bucket but keeps the current capacity and threshold.
     */
    public synchronized void clear() {
        Entry tab[] = table;
        for (int index = tab.length; --index >= 0;)
            tab[index] = null;
        count = 0;
    }

    /**
     * Chain node that caches the key's hash so lookups and rehash don't recompute it.
     */
    private static class Entry {
        int hash;
        String key;
        Object value;
        Entry next;

        protected Entry(int hash, String key, Object value, Entry next) {
            this.hash = hash;
            this.key = key;
            this.value = value;
            this.next = next;
        }
    }

}
