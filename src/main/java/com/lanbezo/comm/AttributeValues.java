package com.lanbezo.comm;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Pairs an attribute ID with an ordered list of string values and a kind (range, enumeration or
 * key), which comm writes as one space-separated clause. Equality compares ID, kind and values in
 * order, ignoring letter case in the values.
 */
class AttributeValues {
    static final int RANGE = 1;
    static final int ENUMERATION = 2;
    static final int KEY = 3;

    private int type;
    private int attrId;
    private ArrayList values = null;

    AttributeValues( int type, int attrId ) {
        setType( type );
        setAttributeId( attrId );
    }

    void addValue( String value ) {
        if( values == null ) {
            values = new ArrayList();
        }   // if

        values.add( value );
    }

    /**
     * For kind RANGE, ID 42 and values 1 and 9 this writes "range 42 ", the literal of 1, a space,
     * the literal of 9 and a space; there is no closing mark and the output ends with a space.
     */
    void comm( Writer out ) throws IOException {
        switch( type ) {
            case RANGE:
                out.write( "range" );
                break;
            case ENUMERATION:
                out.write( "enumeration" );
                break;
            case KEY:
                out.write( "key" );
                break;
            default:
                // Not reachable through the constructor or setType, both of which reject unknown
                // kinds.
                throw new IllegalStateException( "Invalid type: " + type );
        }   // switch

        out.write( ' ' );
        out.write( String.valueOf( attrId ) );
        out.write( ' ' );

        for( int i = 0, length = getValueCount(); i < length; i++ ) {
            out.write( Command.literal( getValue( i ) ) );
            out.write( ' ' );
        }   // for i
    }

    public boolean equals( Object o ) {
        if( o instanceof AttributeValues ) {
            AttributeValues v = (AttributeValues)o;

            // Values must match position by position, so the same values in another order are
            // unequal.
            if( attrId == v.attrId && type == v.type && getValueCount() == v.getValueCount() ) {
                for( int i = 0, length = getValueCount(); i < length; i++ ) {
                    if( getValue( i ).equalsIgnoreCase( v.getValue( i ) ) == false ) {
                        return false;
                    }   // if
                }   // for i

                // Everything matches.
                return true;
            }   // if
        }   // if

        return false;
    }

    int getAttributeId() {
        return attrId;
    }

    int getType() {
        return type;
    }

    String getValue( int index ) {
        if( values != null ) {
            return (String)values.get( index );
        }

        // Any index fails while no value has been added.
        throw new ArrayIndexOutOfBoundsException( String.valueOf( index ) );
    }

    int getValueCount() {
        return values != null ? values.size() : 0;
    }

    public int hashCode() {
        // Only the ID is hashed; objects that are equal share an ID, so this stays consistent with
        // equals.
        return attrId;
    }

    void setAttributeId( int attrId ) {
        this.attrId = attrId;
    }

    void setType( int type ) {
        switch( type ) {
            case RANGE:
            case ENUMERATION:
            case KEY:
                this.type = type;
                break;
            default:
                throw new IllegalArgumentException( "Invalid type: " + type );
        }   // switch
    }
}
