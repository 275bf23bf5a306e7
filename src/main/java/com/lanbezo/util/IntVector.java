package com.lanbezo.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.NoSuchElementException;

/**
 * Class similar to Vector, except that the elements in the vector
 * are integers.
 */
public class IntVector implements Cloneable, Serializable {

    /**
     * Throws ConcurrentModificationException after any addElement, removeElementAt or
     * removeAllElements made since creation or reset().
     */
    private class Enumerator implements IntEnumeration {

        private int index;
        private int stamp;

        Enumerator() {

            reset();

        }

        public boolean hasMoreElements() {

            if (stamp != version) {

                throw new ConcurrentModificationException();

            }

            return index < count;

        }

        public int nextElement() {

            if (!hasMoreElements()) {

                throw new NoSuchElementException();

            }

            return data[index++];

        }

        public void reset() {

            index = 0;
            stamp = version;

        }

    }

    /**
     * Default capacity for a new IntVector.
     */
    public static final int DEFAULT_CAPACITY = 8;

    /**
     * Default incrementor for a new IntVector.
     */
    public static final int DEFAULT_INCREMENT = 0;

    /** stamp for enumeration */
    int version = Integer.MIN_VALUE;

    /** data storage for vector */
    transient int[] data;

    /** count of elements in vector */
    int count = 0;

    /** storage for incrementor */
    private int incr;

    /**
     * Creates a new IntVector which is of length DEFAULT_CAPACITY
     * and will increment using DEFAULT_INCREMENT if more space is needed.
     */
    public IntVector() {

        this(DEFAULT_CAPACITY, DEFAULT_INCREMENT);

    }

    /**
     * Creates a new IntVector with the specified initial capacity and
     * an increment of DEFAULT_INCREMENT if more space is needed.
     */
    public IntVector(int initialCapacity) {

        this(initialCapacity, DEFAULT_INCREMENT);

    }

    /**
     * Creates a new IntVector with a given size and increment.
     * When the internal array storing the items reaches the capacity
     * size, then the capacity is increased by the given increment.
     * If the increment equals 0 (the DEFAULT_INCREMENT is equal to
     * 0), then the capacity doubles in size.
     * @param initialCapacity Initial size of the IntVector.
     * @param initialIncrement Increment size whenever the capacity
     * is reached.
     */
    public IntVector(int initialCapacity, int initialIncrement) {

        if (initialCapacity < 0) {

            throw new IllegalArgumentException("capacity < 0");

        }

        if (initialIncrement < 0) {

            throw new IllegalArgumentException("incr < 0");

        }

        // initialCapacity can't be zero if initialIncrement is zero
        if (initialCapacity == 0 && initialIncrement == 0) {

            // With doubling, a zero capacity would stay zero, since 2 * 0 = 0.
            throw new IllegalArgumentException("(capacity == 0) && (incr == 0)");

        }

        // save the increment, create array, and exit
        data = new int[initialCapacity];
        incr = initialIncrement;

    }

    public void addElement(int newValue) {

        // bounds check and possible increase
        if (count == data.length) {

            int[] oldData = data;
            // For example, capacity 8 with incr 0 grows 8 -> 16 -> 32, and with incr 5 it grows 8
            // -> 13 -> 18.
            data = new int[incr == DEFAULT_INCREMENT ? 2 * count : count + incr];
            System.arraycopy(oldData, 0, data, 0, count);

        }

        // do the actual adding
        version++;
        data[count++] = newValue;

    }

    public int capacity() {

        return data.length;

    }

    public Object clone() {

        IntVector result;
        try {

            // do a general clone
            result = (IntVector)super.clone();

        }
        catch (CloneNotSupportedException e) {
            throw new Error(e.toString());
        }

        // create a copy of this array
        result.data = data.clone();

        return result;

    }

    public boolean contains(int item) {

        return indexOf(item, 0) >= 0;

    }

    /**
     * Return a copy of the vector in an integer array having
     * exactly the number of objects in the vector.
     * @return Integer array copy.
     */
    public int[] copy() {

        int[] result = new int[count];
        System.arraycopy(data, 0, result, 0, count);
        return result;

    }

    public int elementAt(int index) {

        if (index < 0 || index >= count) {
            throw new ArrayIndexOutOfBoundsException("Invalid index: " + index);
        }
        return data[index];

    }

    public IntEnumeration elements() {

        return new Enumerator();

    }

    public int indexOf(int item) {

        return indexOf(item, 0);

    }

    public int indexOf(int elem, int index) {

        // A negative start index throws ArrayIndexOutOfBoundsException at data[i]. A start index
        // at or past count returns -1.
        for (int i = index, n = count; i < n; i++) {
            if (data[i] == elem) {
                return i;
            }
        }
        return -1;

    }

    public boolean isEmpty() {

        return count == 0;

    }


    private void readObject(ObjectInputStream s) throws IOException, ClassNotFoundException {

        s.defaultReadObject();

        // The array is sized to the restored count, so capacity equals size after reading. An empty
        // vector gets one slot, since doubling a zero capacity stays zero.
        data = new int[Math.max(count, 1)];
        for (int i=0; i<count; i++) {
            data[i] = s.readInt();
        }

    }

    public void removeAllElements() {

        version++;
        // Old values stay in the array and the capacity is kept. Only the size and version change.
        count = 0;

    }

    public int removeElementAt(int index) {

        int victim;
        int leftover;

        // A negative index gets past this test and throws ArrayIndexOutOfBoundsException at
        // data[index].
        if (index < count) {

            victim = data[index];

            // number of elements after the removed one
            leftover = (count - index - 1);
            version++;
            if (leftover > 0) {
                System.arraycopy(data, index+1, data, index, leftover);
            }
            count--;
            return victim;

        }

        throw new ArrayIndexOutOfBoundsException("Invalid index: " + index);

    }

    public final int size() {

        return count;

    }

    private void writeObject(ObjectOutputStream s) throws IOException {

        // Writes count, version and incr. Only the first count ints follow, so unused capacity is
        // not stored.
        s.defaultWriteObject();

        for (int i = 0; i < count; i++) {
            s.writeInt(data[i]);
        }
    }

}
