package com.lanbezo.util;

/**
 * Similar to java.util.Enumeration except the elements that
 * this enumerates are primitive integers.  This can be used
 * to loop through sequences of integer based data without
 * requiring the object overhead for functions which return an
 * Enumeration of elements resulting from an array of ints.
 *
 * This is constructed as an interface so that we can have one universal
 * type of IntEnumeration that gets returned by objects which
 * implement IntEnumeration.  The single class can use an anonymous
 * inner class which implements IntEnumeration.
 */
public interface IntEnumeration {

    /**
     * A static IntEnumeration declared to represent an empty
     * IntEnumeration.  This is returned in place of using null for
     * IntEnumerations.
     */
    public static final IntEnumeration EMPTY = new EmptyIntEnumeration();

    /**
     * Determines whether or not this has more elements.  If there
     * are more elements in the enumeration, then this returns true.
     * Otherwise, it returns false.
     * @return true if there are more elements, false if not
     */
    public boolean hasMoreElements();

    /**
     * Returns the next element or throws a NoSuchElementException
     * if there are none.
     * @return next element in the enumeration
     */
    public int nextElement();

    /**
     * Resets this object to have the returned enumeration set
     * before the current element, so that calls to hasMoreElements()
     * and then nextElement() return the same first item.
     */
    public void reset();

}
