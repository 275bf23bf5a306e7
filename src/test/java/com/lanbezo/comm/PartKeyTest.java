/*
 * Checks two cases of setting a PartKey attribute to null: the cleared value drops out of the
 * key's hash, and an id cleared and then set again is listed once by getAttributeIds.
 */
package com.lanbezo.comm;

import static org.junit.Assert.assertEquals;

import com.lanbezo.util.IntEnumeration;

import org.junit.Test;

/**
 * A part key's attributes after one is cleared.
 */
public class PartKeyTest {

    @Test
    public void clearedAttributeLeavesTheHash() {
        PartKey key = new PartKey(3, 0);
        key.setAttribute(100, "R-100");
        key.setAttribute(10, "Resistor");
        key.setAttribute(10, null);
        // With attribute 10 cleared, only R-100 remains, so the key's hash must equal that
        // string's hash.
        assertEquals("R-100".hashCode(), key.hashCode());
    }

    @Test
    public void attributeSetAgainIsListedOnce() {
        PartKey key = new PartKey(3, 0);
        key.setAttribute(100, "R-100");
        key.setAttribute(100, null);
        key.setAttribute(100, "R-101");
        int n = 0;
        for (IntEnumeration ids = key.getAttributeIds(); ids.hasMoreElements(); ids.nextElement()) {
            n++;
        }
        assertEquals(1, n);
    }
}
