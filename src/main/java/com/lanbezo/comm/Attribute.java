package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;

public class Attribute extends Entity {
    static final int CATEGORY_ATTRIBUTE_ID = 10999;
    static final int SUPPLIER_ATTRIBUTE_ID = 10020;
    static final int UNIT_PRICE_ATTRIBUTE_ID = 20000;

    // Datatype flags.
    public static final int INT = 1;
    public static final int REAL = 2;
    public static final int STRING = 3;
    public static final int CHAR = 4;

    // Filter flags.
    public static final int FILTER_ENCODE = 1;
    /**
     * Each filter is a distinct bit, so they combine with |; all four give 15.
     */
    public static final int FILTER_QUERY  = 2;
    public static final int FILTER_RESULT = 4;
    public static final int FILTER_DETAIL = 8;

    private int categoryId = 0;
    private int type;
    private String unit = null;
    private int filter;

    protected Attribute( int id, String label ) {
        super( id, label );
    }

    /**
     * Writes "{ id, categoryId, type, unit, label, filters }". Unit, label and filter letters go
     * out as literals, and the filter letters are null when no flag is set.
     */
    void comm( Writer out ) throws IOException {
        out.write( "{ " );
        out.write( String.valueOf( this.getId() ) );
        out.write( ", " );
        out.write( String.valueOf( categoryId ) );
        out.write( ", " );
        out.write( String.valueOf( type ) );
        out.write( ", " );
        out.write( Command.literal( unit ) );
        out.write( ", " );
        out.write( Command.literal( getLabel() ) );
        out.write( ", " );
        out.write( Command.literal( getFilterEncoding() ) );
        out.write( ' ' );
        out.write( '}' );
    }

    int getCategoryId() {
        return categoryId;
    }

    /**
     * Returns a bitmask of the filter options for this attribute.
     */
    public int getFilter() {
        return filter;
    }

    /**
     * Parses a string containing filter options for an attribute.  Throws
     * IllegalArgumentException on any character other than E, Q, R or D.
     */
    public static int getFilter( String filter ) {
        // Null or empty gives 0, and letter order and repeats do not matter: "RQE" and "EQR" both
        // give 7. Lower-case letters are rejected.
        int v = 0;

        if( filter != null ) {
            for( int i = filter.length(); i-- > 0; ) {
                switch( filter.charAt( i ) ) {
                    case 'E':
                        v |= FILTER_ENCODE;
                        break;
                    case 'D':
                        v |= FILTER_DETAIL;
                        break;
                    case 'Q':
                        v |= FILTER_QUERY;
                        break;
                    case 'R':
                        v |= FILTER_RESULT;
                        break;
                    default:
                        throw new IllegalArgumentException( "Invalid filter flag." );
                }   // switch
            }   // for i
        }   // if

        return v;
    }

    String getFilterEncoding() {
        return getFilterEncoding( filter );
    }

    static String getFilterEncoding( int filter ) {
        // Any bit outside the four filter flags is rejected.
        if( ( filter & ~( FILTER_ENCODE | FILTER_DETAIL | FILTER_QUERY | FILTER_RESULT ) ) != 0 ) {
            throw new IllegalArgumentException( "Invalid filter flag." );
        }   // if

        // Letters come out in the fixed order E, Q, R, D whatever order they were parsed in, so
        // "DE" encodes back as "ED". Four slots suffice because each flag appears at most once.
        char[] buf = new char[4];
        int length = 0;

        if( ( filter & FILTER_ENCODE ) != 0 ) {
            buf[length++] = 'E';
        }   // if

        if( ( filter & FILTER_QUERY ) != 0 ) {
            buf[length++] = 'Q';
        }   // if

        if( ( filter & FILTER_RESULT ) != 0 ) {
            buf[length++] = 'R';
        }   // if

        if( ( filter & FILTER_DETAIL ) != 0 ) {
            buf[length++] = 'D';
        }   // if

        // Null rather than an empty string when no flag is set.
        return length > 0 ? new String( buf, 0, length ) : null;
    }


    /**
     * Returns the datatype of the attribute.  One of INT, REAL, STRING, or
     * CHAR.
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the unit of measurement for the attribute.
     */
    public String getUnit() {
        return unit;
    }

    void setCategoryId( int categoryId ) {
        this.categoryId = categoryId;
    }

    /**
     * Sets the filter bitmask for the attribute.  Only the FILTER_ flags are
     * allowed; any other bit is rejected.
     */
    public void setFilter( int filter ) {
        // Same check as the encoder, so a stored filter can always be encoded.
        if( ( filter & ~( FILTER_ENCODE | FILTER_DETAIL | FILTER_QUERY | FILTER_RESULT ) ) != 0 ) {
            throw new IllegalArgumentException( "Invalid filter flag." );
        }   // if

        this.filter = filter;
    }

    /**
     * Sets the datatype of the attribute.  Datatype can be INT, REAL, STRING,
     * or CHAR.
     */
    public void setType( int type ) {
        // Any other value is rejected. Until this is called, type stays 0, which is none of the
        // datatypes.
        switch( type ) {
            case INT:
            case REAL:
            case STRING:
            case CHAR:
                this.type = type;
                break;

            default:
                throw new IllegalArgumentException( "Invalid datatype." );
        }   // switch
    }

    public void setUnit( String unit ) {
        this.unit = unit;
    }
}
