/*
 * Two EQUAL trees that compare the same ID node with different STRING constants must be unequal,
 * so equality has to reach the constant operands.
 */
package com.lanbezo.comm;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

/**
 * Equality of query trees.
 */
public class QueryNodeTest {

    static QueryNode partNumber(String value) {
        return new QueryNode(QueryNode.EQUAL, new QueryNode(QueryNode.ID, "100"),
                             new QueryNode(QueryNode.STRING, value));
    }

    @Test
    public void sameFieldAgainstOtherConstantsDiffers() {
        assertFalse(partNumber("R-100").equals(partNumber("R-101")));
    }
}
