package com.lanbezo.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * Simple implementation of a map where the key is an integer and the
 * value is an object.
 */
public class IntMap implements Cloneable, Serializable {

    /**
     * Visits buckets from the last down to 0 and each chain front to back, so keys come in no
     * sorted order. Adding a new key, removing a key or clearing the map after creation or reset()
     * makes it throw ConcurrentModificationException. Replacing a value does not.
     */
    private class Enumerator implements IntEnumeration {

        private int index;
        private Entry current;
        private int stamp;

        Enumerator() {

            reset();

        }

        public boolean hasMoreElements() {

            if (stamp != version) {
                throw new ConcurrentModificationException();
            }

            // while we don't have any more keys, and there are
            // hashes that yet to enumerate, check the next bucket
            while (current == null && index > 0) {
                // Pre-decrement because index starts at data.length. It reaches 0 only after
                // bucket 0 has been taken.
                current = data[--index];
            }

            // return status of trying to traverse
            return current != null;

        }

        public int nextElement() {

            if (!hasMoreElements()) {
                throw new NoSuchElementException();
            }

            // get the key from the current entry
            int result = current.key;
            current = current.next;
            return result;

        }

        public void reset() {

            // Capturing version here means reset() also lets the enumerator resume after a
            // structural change.
            index = data.length;
            current = null;
            stamp = version;

        }

    }

    static class Entry {

        /** key into map */
        int key;

        /** value to key already in map */
        Object value;

        /** next item in map */
        Entry next;

        /**
         * Constructor for Entry which assigns all settings.
         * @param k Key for the entry.
         * @param v Value to be added.
         * @param n Next previous entry in the map.
         */
        Entry(int k, Object v, Entry n) {

            key = k;
            value = v;
            next = n;

        }

        /**
         * Make and return a distinct copy of this entry
         */
        protected Object clone() {

            // Copies the whole chain recursively, so recursion depth equals chain length. The
            // value objects are shared, not copied.
            return new Entry(key, value, next != null ? (Entry)next.clone() : null);

        }

    }

    /**
     * Number of entries in the map - used for increasing the size of the IntMap
     */
    private transient int count = 0;

    /** stamp used for enumeration */
    int version = Integer.MIN_VALUE;

    /** data storage for map */
    transient Entry[] data;

    /** default constructor - defaults to capacity of 101 elements */
    public IntMap() {

        this(101);

    }

    /** constructor accepts the size of the map */
    public IntMap(int initialCapacity) {

        // initialCapacity must be at least 1. A zero-length table makes the first get or put
        // divide by zero in the bucket modulo, and a negative one throws
        // NegativeArraySizeException.
        data = new Entry[initialCapacity];

    }

    /**
     * Clear all entries in this IntMap.
     */
    public void clear() {

        Entry[] tab = data;
        // Bumped so open enumerators fail instead of walking emptied buckets. The capacity is
        // kept.
        version++;

        for (int index = tab.length; --index >= 0; ) {
            tab[index] = null;
        }

        count = 0;

    }

    /**
     * Clones the total integer map and all entries within (the Entries
     * themselves are cloned as well).
     * @return Object that is a clone of this IntMap.
     */
    public Object clone() {

        IntMap t;
        try {
            // do a general clone
            t = (IntMap)super.clone();
        }
        catch (CloneNotSupportedException e) {
            throw new Error(e.toString());
        }

        Entry[] tab = data;
        Entry[] newTab = new Entry[tab.length];

        for (int i = tab.length ; i-- > 0 ; ) {
            // super.clone() shares the table, so each chain is copied into a new table. count and
            // version come over unchanged.
            newTab[i] = tab[i] != null ? (Entry)tab[i].clone() : null;
        }
        t.data = newTab;
        return t;

    }

    /**
     * Tests whether or not the specified integer is a key within this IntMap.
     * @param key Key on which to test.
     * @return true if the key exists, false otherwise.
     */
    public boolean containsKey(int key) {

        return getEntry(key) != null;

    }

    /**
     * Tests to see if this IntMap contains the given value.  The value
     * passed in is compared using its equals() method.
     * @param value Object to test if the value of a key.
     * @return true if the object is a value within the map, false if not.
     */
    public boolean containsValue(Object value) {

        Entry[] data = this.data;
        int idx;
        Entry e;

        // Split so equals() is never called on a null argument. A null value matches a stored
        // null.
        if (value != null) {

            for (idx = data.length; idx-- > 0; ) {

                for (e = data[idx]; e != null; e = e.next) {

                    if (value.equals(e.value)) {
                        return true;
                    }

                }
            }
        }
        else {

            for (idx = data.length; idx-- > 0; ) {

                for (e = data[idx]; e != null; e = e.next) {

                    if (e.value == null) {
                        return true;
                    }

                }
            }
        }
        return false;

    }

    /**
     * Retrieve the object out of the IntMap that has the given key
     * argument.
     * @param key Key for data lookup.
     * @return Object mapped to the key or null if an Object is not found.
     */
    public Object get(int key) {

        Entry e = getEntry(key);
        return (e != null ? e.value : null);

    }

    /**
     * Internal method which returns the Entry within the Map that has
     * the given key.
     */
    private Entry getEntry(int key) {

        // get the hash and find the corresponding bucket
        // Masking the sign bit keeps negative keys in range. For example, key -5 becomes
        // 2147483643, which is bucket 29 of 101. remove() and put() must use the same formula.
        int bucket = (key & 0x7FFFFFFF) % data.length;

        for (Entry e = data[bucket]; e != null; e = e.next) {

            if (e.key == key) {

                return e;

            }
        }

        return null;

    }

    public boolean isEmpty() {

        return count == 0;

    }

    /**
     * Returns an IntEnumeration which iterates through the integer keys.
     * @return IntEnumeration of integer keys in the IntMap.
     */
    public IntEnumeration keys() {

        return new Enumerator();

    }

    /**
     * Puts new key/value pair into the map.  Will overwrite current
     * value of key if it already exists.
     * @param key Key object in the map.
     * @param value Value object to be assigned to the key.
     * @return Object which was previously mapped to the key or null if none were.
     */
    public Object put(int key, Object value) {

        int index;

        Entry e = getEntry(key);

        if (e != null) {

            // key exists, so replace the value
            Object old = e.value;
            // Replacing a value leaves version alone, so enumerators stay valid.
            e.value = value;

            return old;

        }

        // a new key changes the structure of the map
        version++;

        // see if we need to resize the array
        int length = data.length;

        // The check runs before inserting. With 101 buckets the limit is 75.75, so adding the 77th
        // key grows the table.
        if (count >= 0.75f * length) {

            // calculate length to rebuild the map
            int oldCapacity = length;
            // 2n + 1 keeps an odd length odd, for example 101 -> 203 -> 407.
            length = 2 * length + 1;

            // assign a new table
            Entry[] oldData = data;
            Entry[] newData = new Entry[length];

            // rebuild the table using the current data and the
            // new length
            while (oldCapacity-- > 0) {
                for (Entry old = oldData[oldCapacity]; old != null;) {
                    e = old;
                    old = old.next;

                    // Each entry is rehashed by the new length. Chains come out reversed, which
                    // only changes enumeration order.
                    index = (e.key & 0x7FFFFFFF) % length;
                    e.next = newData[index];
                    newData[index] = e;
                }
            }
            data = newData;
        }

        // need to create a new entry
        index = (key & 0x7FFFFFFF) % length;
        // length equals data.length here even after a resize. The new entry goes to the head of
        // its chain.
        data[index] = new Entry(key, value, data[index]);

        // bump up count
        count++;

        return null;

    }

    /**
     * Method internal to the class for building an instance given a stream.
     * This is used by the Serializable interface.
     */
    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {

        // Restores version. count and data are transient, so they start at 0 and null and are
        // rebuilt by put().
        s.defaultReadObject();

        // Read the number of elements.
        int elements = s.readInt();

        // Compute new size with a bit of room
        int threshold = 3 * elements / 4;
        // capacity is always odd and at least 1, so put() never divides by zero. For example, 100
        // elements give threshold 75 and capacity 77, which grows to 155 while reading.
        int capacity = (threshold & 1) == 0 ? threshold + 1 : threshold + 2;

        // Create new array.
        data = new Entry[capacity];

        // Read the keys and content:
        while (elements-- > 0) {

            int key = s.readInt();
            Object value = s.readObject();

            // Keys are rehashed into the new table, so the bucket order in the stream does not
            // matter.
            put(key, value);

        }
    }

    /**
     * Removes the given key from the IntMap if it exists.
     * @param key Key to be removed from the IntMap.
     * @return Value object of the key that was removed from the IntMap.
     */
    public Object remove(int key) {

        // get the hash and find the corresponding bucket
        // Must locate buckets exactly as getEntry() does.
        int bucket = (key & 0x7FFFFFFF) % data.length;
        Entry prev = null;

        for (Entry e = data[bucket]; e != null; e = e.next) {

            if (e.key == key) {

                // Only a successful removal changes version. Removing a missing key leaves
                // enumerators valid.
                version++;
                if (prev != null) {
                    prev.next = e.next;
                }
                else {
                    data[bucket] = e.next;
                }
                count--;
                return e.value;
            }
            prev = e;
        }
        return null;

    }

    /**
     * Retrieves the size of this IntMap.
     * @return int indicating the size of this IntMap.
     */
    public int size() {

        return count;

    }

    /**
     * Method internal to this class that is used by the
     * Serializable interface for writing out an instance
     * to a Stream.
     */
    private void writeObject(ObjectOutputStream s) throws IOException {

        // Writes version. count and the entries are transient and are written by hand in the order
        // readObject expects: the count, then key/value pairs.
        s.defaultWriteObject();

        // Write out number of keys
        s.writeInt(count);

        // Write the keys and values:
        for (int index = data.length - 1; index >= 0; index--) {
            for (Entry entry = data[index]; entry != null; entry = entry.next) {
                s.writeInt(entry.key);
                s.writeObject(entry.value);
            }
        }
    }
}
