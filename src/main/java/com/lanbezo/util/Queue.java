package com.lanbezo.util;

import java.util.NoSuchElementException;

/**
 * Simple representation of a FIFO queue (first in, first out).  Internally,
 * the queue grows in a similar fashion to a Vector.  For example, the
 * default capacity is 8 and it doubles each time it needs to increase.
 * Can optionally be initialized with a different size and incrementor.
 */
public class Queue {

    /** defaults for queue */
    public static final int DEFAULT_CAPACITY = 8;
    /**
     * 0 means doubling. addElement tests the increment against this value.
     */
    public static final int DEFAULT_INCREMENT = 0;

    /** head of queue (not null) */
    private int head = 0;

    /** count of number of objects in queue */
    private int count = 0;

    /** Array of the objects for storage in queue */
    private Object[] data;

    /** incrementor for capacity increase */
    private int incr;

    /**
     * Default constructor uses DEFAULT_CAPACITY for defining the initial
     * capacity and DEFAULT_INCREMENT for defining the incrementor.
     * Equivalent to callling this(DEFAULT_CAPACITY, DEFAULT_INCREMENT).
     */
    public Queue() {

        this(DEFAULT_CAPACITY, DEFAULT_INCREMENT);

    }

    /**
     * Constructor takes a initial capacity argument and uses
     * DEFAULT_INCREMENT as the incrementor.  Equivalent to callling
     * this(capacity, DEFAULT_INCREMENT).
     * @param capacity Initial capacity of the queue.
     */
    public Queue(int capacity) {

        this(capacity, DEFAULT_INCREMENT);

    }

    /**
     * Primary constructor.
     * Constructor used to set the initial capacity of the Queue and the
     * incrementor.
     * @param capacity Initial capacity of the queue.
     * @param increment Incrementor when the queue reaches capacity:  0 indicates a
     * DOUBLING of the size, a value > 0 is added to the capacity.
     * @exception Throws IllegalArgumentException if increment < 0.
     */
    public Queue(int capacity, int increment) {

        // check the increment
        if (increment < 0) {
            throw new IllegalArgumentException("Increment is negative.");
        }

        // assign the array (null objects)
        data = new Object[capacity];

        // assign the increment
        incr = increment;

    }

    /**
     * Add an element to the Queue.
     * @param element Element added to the Queue.
     */
    public void addElement(Object element) {

        // temporary variable for capacity
        int len = data.length;

        // check to see if we've hit the current capacity
        if (len == count) {

            // save heap addy of old data
            Object[] oldData = data;

            // the new length is doubled if incr=0,
            // otherwise is equal to the current capacity plus the increment
            data = new Object[incr == DEFAULT_INCREMENT ? 2 * len : len + incr];

            // copy the first part
            System.arraycopy(oldData, head, data, 0, len - head);

            // copy the second part
            System.arraycopy(oldData, 0, data, len - head, head);

            // set head to zero since internal data starts there now
            head = 0;
            // The full ring is unwrapped. For example, with capacity 4 and head 2, old slots
            // 2,3,0,1 become new slots 0 to 3 and head is reset to 0. len is refreshed so the slot
            // below wraps by the new capacity: with capacity 8, head 6 and count 3, the element
            // goes to slot 1.
            len = data.length;

        }

        // put new element at end
        data[(head + count++) % len] = element;

    }

    /**
     * Returns the current internal capacity of the queue.
     * @return Capacity (always call this instead of accessing a private member).
     */
    public final int capacity() {

        return data.length;

    }

    /**
     * Copy the contents of the queue into the passed array.
     * @param newData Array to copy the data into.  Note that capacity
     * of this object must be >= the SIZE of the queue (and not the
     * capacity).  There is no return value to indicate if this buffer
     * was too small.
     * @exception Throws ArrayIndexOutOfBoundsException if it occurs.
     */
    public void copyInto(Object[] newData) {

        // len counts the slots from head to the end of the array. When count is larger the
        // contents wrap. For example, with capacity 8, head 6 and count 5, 2 items are copied from
        // slots 6-7, then 3 from slots 0-2.
        int len = data.length - head;

        if (count > len) {

            System.arraycopy(data, head, newData, 0, len);
            System.arraycopy(data, 0, newData, len, count - len);

        }
        else {

            System.arraycopy(data, head, newData, 0, count);

        }

    }

    /**
     * Return the object at the specified index.
     * @param index Index of the object to return (0 is first element).
     */
    public final Object elementAt(int index) {

        // trap out of bounds
        if (index >= count) {

            throw new ArrayIndexOutOfBoundsException(String.valueOf(index));

        }

        // return the object
        return data[(head + index) % data.length];

    }

    /**
     * Returns the emptiness state of the queue.
     * If it contains at least one element, then this
     * method returns false.  Otherwise, the method
     * returns true.
     * @return boolean true if empty, false if not
     */
    public final boolean isEmpty() {

        return size() < 1;

    }

    /**
     * Removes all the elements within the queue, effectively
     * setting the size to 0 (but the capacity remains unchanged).
     */
    public void removeAllElements() {

        int index = data.length;
        while (index-- > 0) {
            // Every slot is cleared so removed objects can be garbage collected. The capacity
            // stays the same.
            data[index] = null;
        }
        head = 0;
        count = 0;

    }

    /**
     * Removes an element off the front of the queue and
     * returns it.  If this is invoked on an empty queue,
     * it throws a NoSuchElementException.
     * @return element removed
     */
    public Object removeElement() {

        // Null elements can be stored, so an empty queue throws instead of returning null. The
        // removed slot is cleared and head wraps past the end of the array.
        if (count < 1) {
            throw new NoSuchElementException("Queue is empty.");
        }

        // get object
        Object result = data[head];

        // "delete" it
        data[head] = null;

        // increment head
        head = (head + 1) % data.length;

        // decrement # of elements
        count--;

        // return the element
        return result;

    }

    /**
     * Returns the number of elements in the queue.
     * @return integer size
     */
    public final int size() {

        return count;

    }

}
