package com.lanbezo.comm;

/**
 *  A floating point numeric value with tolerances.
 */

final class Real extends Number {
public Real(double value)
{
    this(value, 0.0, 0.0, null, false);
}

Real(double value, double low, double high, String dim, boolean isPerc)
{
    this.value = value;

    if (isPerc) {
        // Percentage tolerances scale the value, e.g. value 200, low 5, high 10 gives lo 190 and
        // hi 220.
        this.lo = value * (1.0 - low / 100.0);
        this.hi = value * (1.0 + high / 100.0);
    }
    else {
        // Absolute tolerances, e.g. 10 with 0.5 and 0.5 gives 9.5 to 10.5.
        this.lo = value - low;
        this.hi = value + high;
    }

    this.unit = dim;
}

public Real(double value, String dim)
{
    this(value, 0.0, 0.0, dim, false);
}

public byte byteValue()
{
    // Truncates toward zero through int, then keeps the low byte.
    return (byte) (int) this.value;
}

/**
 *  Return true if a value is within tolerances.
 */

boolean contains(double value)
{
    // Both bounds are inclusive.
    return (value >= lo)  &&  (value <= hi);
}

String dimensions()
{
    return this.unit;
}

public double doubleValue()
{
    return this.value;
}

public boolean equals(Object obj)
{
    if (obj == this)
        return true;
    if (obj instanceof Real) {
        Real real = (Real) obj;
        return ((this.unit == null) ? (real.unit == null)
            : this.unit.equals(real.unit))  &&  (this.value == real.value);
    }

    // Tolerances are not compared. A unitless Real equals any Number with the same double value.
    return (this.unit == null)  &&  (obj instanceof Number)
        &&  (((Number) obj).doubleValue() == this.value);
}

public float floatValue()
{
    return (float) this.value;
}

public int hashCode()
{
    long bits = Double.doubleToLongBits(this.value);
    // Hashes the value alone, as equals always requires equal values.
    return (int) ((bits >> 32) ^ bits);
}

public int intValue()
{
    return (int) this.value;
}

public long longValue()
{
    return (long) this.value;
}

/**
 *  The lower bound in the encoded value with tolerances applied.
 */

double lowerBound()
{
    return this.lo;
}

/**
 *  The basic value without tolerances being applied.
 */

double nominalValue()
{
    return this.value;
}

public short shortValue()
{
    return (short) (int) this.value;
}

public String toString()
{
    StringBuffer buf = new StringBuffer();
    buf.append(value);
    if (this.unit != null) {
        buf.append(' ');
        buf.append(this.unit);
    }
    if (this.lo != this.hi) {
        buf.append(" tol(");
        // Symmetric tolerances print once, e.g. "10.0 mm tol(0.5)"; uneven ones print both sides,
        // e.g. "tol(1.0,2.0)".
        if ((this.value - this.lo) == (this.hi - this.value))
            buf.append((this.hi - this.lo) / 2.0);
        else {
            buf.append(this.value - this.lo);
            buf.append(',');
            buf.append(this.hi - this.value);
        }
        buf.append(')');
    }
    return buf.toString();
}

/**
 *  The upper bound in the encoded value with tolerances applied.
 */

double upperBound()
{
    return this.hi;
}

/**
 *  The lower bound of the allowable range.
 */

private double lo;
/**
 *  The basic value without considering tolerances.
 */
private double value;
/**
 *  The upper bound of the allowable range.
 */
private double hi;
/**
 *  Associated units.
 */
private String unit = null;
}
