package com.lanbezo.comm;

import java.io.IOException;
import java.io.Serializable;
import java.io.Writer;
import java.math.BigDecimal;

/**
 * Describes a price for a specific range of quantities within a price
 * schedule.  Price objects are immutable as far as clients are concerned.
 * 
 * @see com.lanbezo.comm.PriceTable
 */

public class Price implements Comparable, Serializable {

    private String schedule;
    private BigDecimal price;
    private BigDecimal discount;
    private int max;
    private String availability;
    private boolean lockout;

    Price () { }

    void comm (Writer out) throws IOException {

        out.write("{ ");
        // price and discount must be set before comm, since both are dereferenced.
        out.write(price.toString());
        out.write(' ');
        // Integer.MAX_VALUE is written as 0.
        out.write(max == Integer.MAX_VALUE ? "0" : String.valueOf(max));
        out.write(' ');
        out.write(lockout ? '1' : '0');
        out.write(' ');
        out.write(Command.literal(schedule));
        out.write(' ');
        out.write(discount.toString());
        out.write(" }");
    }

    public int compareTo (Object o) {

        // Orders by maximum quantity, then by price. equals follows this, so discount, schedule,
        // availability and lockout do not affect equality.
        int result = getMaximumQuantity() - ((Price)o).getMaximumQuantity();
        if (result == 0) {
            result = getPrice().compareTo(((Price)o).getPrice());
        }
        return result;
    }

    public boolean equals (Object o) {
        return this == o
         || (o instanceof Price && compareTo(o) == 0);
    }

    public int hashCode () {
        // Trailing zeros are stripped, as compareTo finds 0.10 and 0.1 equal.
        return max ^ price.stripTrailingZeros().hashCode();
    }

    public String getAvailability () { return availability; }
    public BigDecimal getDiscount () { return discount; }

    /**
     * Returns the maximum quantity for which this price is valid.
     */

    public int getMaximumQuantity () { return max; }

    public BigDecimal getPrice () { return price; }

    String getSchedule () { return schedule; }

    boolean isLockout () { return lockout; }

    void setAvailability (String value) {
        availability = value;
    }

    void setDiscount (BigDecimal discount) { this.discount = discount; }

    void setLockout (boolean l) { lockout = l; }

    void setMaximumQuantity (int max) { this.max = max; }

    void setPrice (BigDecimal p) {
        price = p;
    }

    void setSchedule (String schedule) { this.schedule = schedule; }

}
