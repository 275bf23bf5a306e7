/*
 * Builds a detail whose only contract price table holds one price of a named schedule, then asks
 * for other schedules: pricing must be null and contract pricing false.
 */
package com.lanbezo.comm;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Price schedules of a part detail holding one named contract schedule.
 */
public class PartDetailTest {

    @Test
    public void scheduleNotHeldGivesNoPricing() {
        Price price = new Price();
        price.setPrice(new BigDecimal("0.08"));
        price.setMaximumQuantity(Integer.MAX_VALUE);
        price.setSchedule("ACME-2024");
        PriceTable table = new PriceTable();
        table.setContract(true);
        table.addPrice(price);
        PartDetail detail = new PartDetail();
        detail.addPriceSchedule(table);
        // Null is asked as well as an unknown name, so a detail with a single schedule must not
        // fall back to it.
        assertNull(detail.getPricing(null));
        assertNull(detail.getPricing("OTHER"));
        assertFalse(detail.isContractPricing("OTHER"));
    }
}
