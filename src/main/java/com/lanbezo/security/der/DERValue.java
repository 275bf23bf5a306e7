package com.lanbezo.security.der;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

/******************************************************************************
 * The DERValue class represents a "raw" Distinguished Encoding Rules (DER)
 * value.
 * <P>
 * ASN.1 defines several standard encoding rules, which describe different ways
 * to encode data described in the ASN.1 notation. DER is one of the more
 * popular of these encoding rules.
 */
public class DERValue
{
    ////////////////////////////////////////////////////////////////////////////
    //                            Class Variables                             //
    // These are the tag classes and the UNIVERSAL ASN.1 types of a DER       //
    // encoding.                                                              //
    ////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * In a DER value, the bits of the tag-class field (bits 8 and 7 of identifier
     * octet), encode the tag class, which signifies the scope within which a
     * type identifier is assigned. This indicates a universal tag class, whose 
     * semantics are the same in all applications.
     */
    public static final int UNIVERSAL          = 0x00;
    
    
    /**
     * In a DER value, the bits of the tag-class field (bits 8 and 7 of identifier
     * octet), encode the tag class, which signifies the scope within which a
     * type identifier is assigned. This indicates an application tag class,
     * whose semantics are specific to a particular application or presentation
     * context.
     */
    public static final int APPLICATION        = 0x40;
    
    
    /**
     * In a DER value, the bits of the tag-class field (bits 8 and 7 of identifier
     * octet), encode the tag class, which signifies the scope within which a
     * type identifier is assigned. This indicates context-specific tag class, 
     * whose semantics depend upon the order of an item in a sequence.
     */
    public static final int CONTEXT_SPECIFIC   = 0x80;
    
    
    /**
     * In a DER value, the bits of the tag-class field (bits 8 and 7 of identifier
     * octet), encode the tag class, which signifies the scope within which a
     * type identifier is assigned. This indicates  a private tag class, whose
     * semantics are specific to an enterprise or specific organization.
     */
    public static final int PRIVATE            = 0xC0;

    
    /**
     * This type identifier is assigned to an arbitrarily large signed integer.
     * It's distinct from either of the REAL or ENUMERATED types.
     */
    public static final int INTEGER            = 0x02;

    
    /**
     * This type identifier is assigned to a non-self delimited bit string.
     */
    public static final int BIT_STRING         = 0x03;

    
    /**
     * This type identifier is assigned to a non-self delimited string of 
     * eight-bit octets.
     */
    public static final int OCTET_STRING       = 0x04;
    
    
    /**
     * This type identifier is used to denote a data element that has no value.
     */
    public static final int NULL               = 0x05;
    
    
    /**
     * This type identifier is assigned to values that are unambiguous, compact
     * representations of object identifiers, which comprise of an arbitrary
     * number of integers which uniquely identify an object. A byte-by-byte
     * comparison of the contents octets of the encodings of two object 
     * identifier values determines whether or not the values are identical.
     */
    public static final int OBJECT_IDENTIFIER  = 0x06;

    
    /**
     * This type identifier is assigned to an ordered list of notationally-
     * distinct types whose components are distinguished by their positional
     * order. Components can be optional or have  default values.
     */
    public static final int SEQUENCE           = 0x30;

    
    /**
     * This type identifier is assigned to an unordered list of notationally-
     * distinct types whose components are bijectively indexed by type rather 
     * than position. The type of each component must be either distinct or
     * distinguished by its tags. Components can be optional or have default
     * values.
     */
    public static final int SET                = 0x31;

    
    /**
     * This type identifier is assigned to a non-self delimited character string
     * of printable characters.
     */
    public static final int PrintableString    = 0x13;

    
    /**
     * This type identifier is assigned to a non-self delimited T.61 character
     * string.
     */
    public static final int T61String          = 0x14;
        
    
    /**
     * This type identifier is assigned to a non-self delimited IA5 character
     * string.
     */
    public static final int IA5String          = 0x16;

    
    /**
     * This type identifier is assigned to a non-self delimited string of digits
     * in the form "YYMMDDhhmm[ss]" followed by a time zone designator.
     */
    public static final int UTCTime            = 0x17;
    
    
    /**
     * This represents the maximum tag number that could be evaluated from just
     * one octet. If the actual tag number is higher than this, then another
     * field is used to represent the actual tag number.
     */
    private static final int HIGH_TAG           = 31;
        
    
    ////////////////////////////////////////////////////////////////////////////
    //                            Instance Variables                          //
    // These are the pieces that comprise a DER value.                        //
    ////////////////////////////////////////////////////////////////////////////
    
    
    /**
     * This indicates the scope within which the tag is assigned.
     */
    byte clazz;
    
    
    /**
     * This value specifies the class of data being transported, with the type
     * of data transported depending on class. If the tag is equal to '11111',
     * a multiple-octet tag is used.
     */
    int tag;
    
    
    /**
     * The content of this value: a byte array for a primitive value or an
     * array of child values for a constructed value.
     */
    Object content;

    
    private DERValue( int clazz, int tag, Object content )
    {
        switch( clazz ) {
            case UNIVERSAL:
            case APPLICATION:
            case CONTEXT_SPECIFIC:
            case PRIVATE:
                this.clazz = (byte) clazz;
                break;
                
            default:
                throw new IllegalArgumentException( "Unknown class: " + clazz );
        }
        
        if ( tag < 0 ) {
            throw new IllegalArgumentException( "Tag must be non-negative: " + tag );
        }
        
        this.tag = tag;
        setContent( content );
    }
    
    
    /**
     * Constructs a primitive DER value with the given class, tag, and content.
     * 
     * @param     clazz      The desired class field of the encoded DER value. 
     *                       Must be one of the class constants (i.e., UNIVERSAL,
     *                       APPLICATION, CONTEXT_SPECIFIC, or PRIVATE).
     * @param     tag        The desired tag field of the encoded DER value. Must
     *                       be a non-negative integer.
     * @param     content    The content of the encoded DER value.
     * @throws    IllegalArgumentException If the value of 'clazz' is not 
     *            one of the class constants or if 'tag' is an negative integer.
     */
    public DERValue( int clazz, int tag, byte[] content )
        throws CloneNotSupportedException
    {
        this( clazz, tag, (Object) content.clone() );
    }
    
    
    /**
     * Constructs a constructed DER value with the given class, tag, and content.
     * 
     * @param    clazz       The desired class field of the encoded DER value.
     *                       Must be one of the class constants (i.e., UNIVERSAL,
     *                       APPLICATION, CONTEXT_SPECIFIC, or PRIVATE).
     * @param    tag         The desired tag field of the encoded DER value. Must
     *                       be a non-negative integer.
     * @param    children    The content of the encoded DER value.
     * @throws   IllegalArgumentException If the value of 'clazz' is not one
     *           of the class constants or if 'tag' is an negative integer.
     */
    public DERValue( int clazz, int tag, DERValue[] children )
        throws CloneNotSupportedException
    {
        this( clazz, tag, (Object) children.clone() );
    }
    
    
    /**
     * Constructs a primitive DER value from an identifier octet and a
     * byte-encoded value.
     * 
     * @param    identifier    The identifier of the encoded DER value.
     * @param    content       The content of the encoded DER value.
     */
    public DERValue( int identifier, byte[] content )
    {
        this( identifier, (Object) content );
    }
   
    
    /**
     * Constructs a constructed DER value from an identifier octet and its
     * child values.
     * 
     * @param     identifier    The identifier of the encoded DER value.
     * @param     children      The children of the encoded DER value.
     */
    public DERValue( int identifier, DERValue[] children )
    {
        this( identifier, (Object) children );
    }
    
    
    private DERValue( int identifier, Object content )
    {
        if ( identifier > 0xff ) {
            throw new IllegalArgumentException( "Identifier exceeds 8 bits." );
        }
        
        this.clazz = (byte) ( identifier & 0xc0 ); // Mask off the high-order bits.
        
        // Make sure the construction flag is valid with the type of content.
        if ( ( ( identifier & 0x20 ) != 0 ) ^ content instanceof DERValue[] ) {
            throw new IllegalArgumentException( "Invalid construction flag." );
        }
        
        // Make sure the tag number is in low form only.
        if ( ( identifier & 0x1f ) == HIGH_TAG ) {
            throw new IllegalArgumentException( "Invalid low-form tag." );
        }
        
        this.tag = identifier & 0x1f;
        setContent( content );
    }
    
    
    /**
     * Returns the next DER-encoded value found in the given input stream. If an
     * end of file is reached, null is returned.
     * 
     * @param     stream    The input stream to decode.
     * @throws    IOException If an I/O error occurs while reading or the input
     *            stream is not a valid encoded DER value.
     */
    public static DERValue decode( InputStream stream ) throws IOException
    {
        
        // Parse out the tag fields...
        int tagCode = stream.read();
        
        if ( tagCode == -1 ) {
            return null;
        }
        
        byte clazz = (byte) ( tagCode & 0xc0 ); // Parse out the class numbers.
        int constructed = ( tagCode & 0x20 ) != 0 ? 1 : 0;
        int tag = tagCode & 0x1f;
        
        if ( tag == HIGH_TAG ) {
              tag = tag( stream );
        }
        
        // Parse out the length fields...
        int len = length( stream );

        // Wrap the input stream if the length is definite...
        if ( len > -1 ) {
            stream = new DefiniteLengthInputStream( stream, len );
        } else if ( constructed == 0 ) {
            throw new IOException( "Primitive values must be definite-length." );
        }

        // Recursively parse out the children if the value is constructed...
        Object content;
        if ( constructed != 0 ) {
            Vector children = new Vector();
            for ( ; ; ) {
                DERValue child = decode( stream );
                if ( child == null ) {
                    break;
                } else if ( len < 0 && child.eof() ) {
                    break;
                }
                children.addElement( child );
            }
            
            DERValue[] childArray = new DERValue[children.size()];
            children.copyInto( childArray );
            content = childArray;
        } else {
            // Parse out the content octet-by-octet...
            byte[] buffer = new byte[Math.min( len, 8192 )];
            ByteArrayOutputStream data = new ByteArrayOutputStream( buffer.length );
            int offset = 0;
            int bytesRead;
            while ( offset < len ) {
                bytesRead = stream.read( buffer, 0, Math.min( buffer.length, len - offset ) );
                if ( bytesRead == -1 ) { // premature end of file has been reached.
                    throw new EOFException( "EOF after " + offset + " of " + len + " bytes." );
                }
                data.write( buffer, 0, bytesRead );
                offset += bytesRead;
            }
            
            content = data.toByteArray();
        }
        
        return new DERValue( clazz & 0xff, tag, content );
    }
    
    
    /**
     * Returns the DER value encoded in the given byte array.
     * 
     * @param    data    The byte array to decode.
     * @throws   IOException If an I/O error occurs while reading or the given
     *           array is not a valid encoded DER value.
     */
    public static DERValue decode( byte[] data ) throws IOException
    {
        return decode( new ByteArrayInputStream( data ) );
    }
    
    
    /**
     * Returns the DER-encoding of this value.
     * 
     * @throws    IOException  If an I/O error occurs while writing.
     */
    public byte[] encode() throws IOException
    {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        encode( os );
        return os.toByteArray();
    }
    
    
    /**
     * Encodes this value to the given output stream.
     * 
     * @param    st  The output stream to encode to.
     * @throws   IOException If an I/O error occurs while writing.
     */
    public void encode( OutputStream st ) throws IOException
    {
        // Write out the identifier octets...
        int idOctet = clazz & 0xff;  // The class bits indicate the tag category.
        
        // The constructed bit indicates whether the tag is for constructed or 
        // primitive data.
        if ( content instanceof DERValue[] ) {
            idOctet |= 0x20;
        }
        
        
        int tag = this.tag;

        if ( tag < HIGH_TAG ) {
            // This is a low-form tag number...
            st.write( idOctet | tag );
        } else {
            // This is a high-form tag number...
            st.write( idOctet | HIGH_TAG );
            byte[] tagOctets = new byte[5];     // This is the max possible length.
            int offset = tagOctets.length - 1;  // Last byte.
            tagOctets[offset--] = (byte) ( tag & 0x7f );

            // Need to be careful not to sign extend!
            for ( tag >>>= 7; tag != 0; tag >>>= 7 ) {
                tagOctets[offset--] = (byte) ( ( tag & 0x7f ) | 0x80 );
            }
            st.write( tagOctets, offset + 1, tagOctets.length - offset - 1 );
        }

        int len = getLength();

        if ( len < 128 ) { 
            // This is a low-form length...
            st.write( len );
        } else {
            // This is a high-form length...
            byte[] lengthOctets = new byte[5];     // The maximum length possible.
            int offset = lengthOctets.length - 1;
            lengthOctets[offset--] = (byte) ( len & 0xff );

            // Need to be careful not to sign extend!
            for ( len >>>= 8; len != 0; len >>>= 8 ) {
                lengthOctets[offset--] = (byte) ( len & 0xff );
            }
            
            // Set the number of the length bytes...
            lengthOctets[offset] = (byte) ( 0x80 | ( lengthOctets.length - offset - 1 ) );
            offset--;
            st.write( lengthOctets, offset + 1, lengthOctets.length - offset - 1 );
        }

        // Now write out the content...
        
        if ( content instanceof DERValue[] ) {
            DERValue[] children = (DERValue[]) content;
            for ( int i = 0; i < children.length; i++ ) {
                children[i].encode( st );
            }
        } else {
            st.write( (byte[]) content );
        }
    }
    
    
    private boolean eof() {
        return getIdentifier() == 0 && getLength() == 0;
    }
    

    /**
     * Returns the child of this component at the specified index in the list of
     * children.
     * 
     * @param     index	The index of the child component to return.
     * @return    the child at the given index for the specified component, if
     *            the components contents are constructed and the index is
     *            less than the number of children; otherwise a null value is
     *            returned.
     * @throws    ArrayIndexOutOfBoundsException If the index is negative.
     */
    public DERValue getChild( int index )
    {
        if ( content instanceof DERValue[] ) {
            DERValue[] children = (DERValue[]) content;
            if (index < children.length ) {
                return children[index];
            }
        }
        return null;
    }
    

    /**
     * Returns the number of direct children of this DER value.
     * @return	the number of children if the components contents are constructed.
     *          If the components contents are primitive, 0 is returned.
     */
    public int getChildCount()
    {
        return content instanceof DERValue[] ? ((DERValue[]) content).length : 0;
    }
    
    
    /**
     * Returns the class-field value of this DER value.
     * @return    the 8-bit integer class value encoded by this DER value.
     */
    public int getClassification()
    {
        return clazz & 0xff;
    }
    
    
    /**
     * Returns a copy of this DER value's primitive content.
     * @return    a byte array containing the content, or null if this value
     *            is constructed.
     */
    public byte[] getContent()
    {
        if ( content instanceof byte[] ) {
            byte[] data = (byte[]) content;
            byte[] original = new byte[data.length];
            System.arraycopy( data, 0, original, 0, original.length );
            return original;
        }
        
        return null;
    }
    
    
    /**
     * Returns the identifier octet of this DER value (i.e., the combined class
     * and tag fields).
     * 
     * @return    the byte value of identifier octet of this value, or -1 if the
     *            tag is in high form.
     */
    public int getIdentifier()
    {
        if ( tag >= HIGH_TAG ) {
            return -1;
        } else {
            int bits = ( clazz & 0xff ) | tag; // Get the two class bits.
            
            // Now take care of the primitive/constructed bits.
            if ( content instanceof DERValue[] ) {
                bits |= 0x20;
            }
            return bits;
        }
    }
    
    
    /**
     * Returns the length of this DER value's encoded content.
     * 
     * @return    the length.
     */
    public int getLength()
    {
        if ( content instanceof DERValue[] ) {
            DERValue[] children = (DERValue[]) content;
            int len = 0;
            for ( int i = 0; i < children.length; i++ ) {
                int childLength = children[i].total();
                if ( len > Integer.MAX_VALUE - childLength ) {
                    throw new NumberFormatException( "len > Integer.MAX_VALUE" );
                }
                len += childLength;
            }
            
            return len;
        } else {
            return ( (byte[]) content ).length;
        }
    }
    
    
    /**
     * Returns the tag field of this DER value.
     * 
     * @return    the tag number.
     */
    public int getTag()
    {
        return tag;
    }
    
    
    /**
     * Indicates whether this value is constructed.
     * 
     * @return    true if the components contents are constructed and thus
     *            contain nested DER values; otherwise false.
     */
    public boolean isConstructed()
    {
        return content instanceof DERValue[];
    }
    
    
    private static int length( InputStream st ) throws IOException
    {
        int len;
        int lenByte = st.read();
        if ( lenByte == -1 ) {
            throw new EOFException( "EOF reading length." );
        } else if ( ( lenByte & 0x80 ) == 0 ) {
            len = lenByte;
        } else if ( lenByte == 0x80 ) { // Indefinite length.
            len = -1;
        } else {
            len = 0;
            for ( int i = lenByte & 0x7f; i-- > 0; ) {
                lenByte = st.read();
                if ( lenByte == -1 ) {
                    throw new EOFException( "EOF reading length." );
                } else if ( ( len & 0xff800000 ) != 0 ) {
                    throw new IOException( "len > Integer.MAX_VALUE" );
                }
                len = ( len << 8 ) | lenByte;
            }
        }
        return len;
    }
    
    
    public static void main( String args[] ) throws Throwable
    {
        print( DERValue.decode( System.in ), "" );
    }
    
    
    static void print( DERValue val, String indent )
    {
        System.out.print( indent );
        String name = Util.name( val );
        if ( name == null ) {
            name = val.toString();
        }
        
        System.out.print( name );
        DERValue[] children = val.content instanceof DERValue[] ? (DERValue[]) val.content : null;
        if ( children != null ) {
            System.out.println( " {" );
        } else {
            String contents = Util.toString( val );
            if ( contents != null ) {
                System.out.print( " \"" );
                System.out.print( contents );
                System.out.print( '"' );
            }
            System.out.println();
        }
        
        if ( children != null ) {
            String childIndent = indent + "  ";  // Add 2 spaces
            for ( int i = 0; i < children.length; i++ ) {
                print( children[i], childIndent );
            }
            System.out.print( indent );
            System.out.println( "}" );
        }
    }
    
    
    
    private void setContent( Object content )
    {
        if ( content == null ) {
            throw new IllegalArgumentException( "content == null" );
        } else if ( content instanceof DERValue[] ) {
            DERValue[] children = (DERValue[]) content;
            for ( int i = children.length; i-- > 0; ) {
                if ( children[i] == null ) {
                    throw new IllegalArgumentException( "children[" + i + "] == null" );
                }
            }
        }
        
        this.content = content;
    }
    
    
    private static int tag( InputStream st ) throws IOException
    {
        int tag = 0;
        int b;
        do {
            b = st.read();
            if ( b == -1 ) {
                throw new EOFException( "EOF reading tag." );
            } else if ( ( tag & 0xff000000 ) != 0 ) {
                throw new IOException( "tag > Integer.MAX_VALUE" );
            }
            tag = ( tag << 7 ) | ( b & 0x7f );
        } while ( ( b & 0x80 ) != 0 );
        
        return tag;
    }
    
    
    
    /**
     * Returns a printable representation of this DER value.
     * 
     * @return    a string in the form 
     *            DERValue[clazz=class_string,tag=tag_value,children|len=
     *            value_length].
     */
    public String toString() 
    {
        StringBuffer buf = new StringBuffer( getClass().getName() );
        buf.append( "[clazz=" );
        switch ( clazz & 0xff ) {
            case UNIVERSAL:
                buf.append( "UNIVERSAL" );
                break;
                
            case APPLICATION:
                buf.append( "APPLICATION" );
                break;
                
            case CONTEXT_SPECIFIC:
                buf.append( "CONTEXT SPECIFIC" );
                break;
                
            case PRIVATE:
                buf.append( "PRIVATE" );
                break;
                
            default:
                buf.append( "UNKNOWN" );
                break;
        }

        buf.append( ",tag=" );
        
        buf.append( tag );
        if ( content instanceof DERValue[] ) {
            buf.append( ",children=" ).append( ( ( DERValue[] ) content ).length );
        } else {
            buf.append( ",len=" ).append( getLength() );
        }
        buf.append( ']' );
        
        return buf.toString();
    }
    
    
    // The total length of this value, including the tags, size, and content
    // octets.
    private int total()
    {
        int len = 2;  // The tag + length octets.
        int tag = this.tag;
        
        if ( tag >= HIGH_TAG ) {
            // This is a high-form tag number...
            do { 
                len++;
            } while ( ( tag >>>= 7 ) != 0 );
        }

        int valueLen = getLength();
        if ( len > Integer.MAX_VALUE - valueLen - 4 ) {
            throw new NumberFormatException( "len > Integer.MAX_VALUE" );
        }
        len += valueLen;
        
        // If this is a high-form length, adjust the total appropriately...
        if ( valueLen >= 128 ) {
            do {
                len++;
            } while ( ( valueLen >>>= 8 ) != 0 );
        }
        return len;
    }
}
