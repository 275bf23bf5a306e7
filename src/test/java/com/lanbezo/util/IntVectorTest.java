/*
 * Serializes an empty IntVector and reads it back, then adds two elements to the copy: the copy
 * must still grow, giving size 2 with the second element at index 1.
 */
package com.lanbezo.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class IntVectorTest {

    @Test
    public void emptyVectorGrowsAfterSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(new IntVector());
        out.close();
        IntVector v = (IntVector) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        v.addElement(42);
        v.addElement(43);
        assertEquals(2, v.size());
        assertEquals(43, v.elementAt(1));
    }
}
