/*
 * Signals that a pooled resource is unavailable and can carry how many resources remain, where
 * UNKNOWN (-1) means no count was given.
 */
package com.lanbezo.comm;

/**
 * Indicates that a pooled resource has become unavailable.
 */

public class PooledResourceException extends CommException {

    public static final int UNKNOWN = -1;

    private int extant = UNKNOWN;           // Resources remaining.

    public PooledResourceException() {}

    public PooledResourceException(String msg) {
	super(msg);
    }

    public PooledResourceException(String msg, int extant) {
	super(msg);
        setExtant(extant);
    }

    public int getExtant () { return extant; }

    public void setExtant (int amt) {

        // Check parameters.

        if (amt < UNKNOWN) {
            // Any count from -1 upward is accepted; -2 or lower throws.
            throw new IllegalArgumentException(
             new StringBuffer().append("Invalid quantifier: ").append(
             amt).toString());
        } else {
            extant = amt;
        }
    }
}
