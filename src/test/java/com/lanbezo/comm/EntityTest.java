package com.lanbezo.comm;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Entity equality against what is not an entity.
 */
public class EntityTest {

    @Test
    public void notEqualToNullOrAnotherKind() {
        Supplier supplier = new Supplier(3, "Acme Parts");
        assertFalse(supplier.equals(null));
        assertFalse(supplier.equals("Acme Parts"));
    }
}
