package com.lanbezo.util;

import java.util.NoSuchElementException;

/**
 * Representation of an empty IntEnumeration.
 * This gets used internally.  There is a public static member
 * of IntEnumeration which specifies the EMPTY IntEnumeration.
 * hasMoreElements() always returns false, nextElement() always
 * throws NoSuchElementException, and reset() does nothing.
 */
class EmptyIntEnumeration implements IntEnumeration {

    public boolean hasMoreElements() {

        return false;

    }

    public int nextElement() {

        // Same behaviour as an exhausted enumeration, so callers must check hasMoreElements()
        // first.
        throw new NoSuchElementException();

    }

    public void reset() {

        // nothing to do

    }

}
