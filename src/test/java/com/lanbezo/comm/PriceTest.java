/*
 * Two prices built apart with the same amount and maximum quantity must be equal and hash alike,
 * since a HashSet given both keeps only one.
 */
package com.lanbezo.comm;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;
import java.util.HashSet;

import org.junit.Test;

/**
 * Prices in a hash set.
 */
public class PriceTest {

    static Price price(String value, int max) {
        Price price = new Price();
        price.setPrice(new BigDecimal(value));
        price.setMaximumQuantity(max);
        return price;
    }

    @Test
    public void equalPricesAreOneInASet() {
        HashSet prices = new HashSet();
        prices.add(price("0.10", 100));
        prices.add(price("0.10", 100));
        assertEquals(1, prices.size());
    }
}
