/*
 * Converts between DERValue objects and Java values for several UNIVERSAL types, and gives
 * DERValue.print its type names and display strings. Each decoder first calls checkId to match the
 * whole identifier octet, then parses a copy taken from getContent(). Each encoder builds a
 * primitive value through the identifier-octet constructor of DERValue. Text types go through the
 * two private string helpers, which keep only the low 7 bits of each character. The two shared
 * SimpleDateFormat fields are used only inside blocks synchronized on the formatter, because
 * SimpleDateFormat is not thread-safe.
 */
package com.lanbezo.security.der;

import com.lanbezo.util.IntVector;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Util 
{
    /**
     * The 'z' letter parses general time zones such as "GMT" or "GMT-05:00". UTCTime(DERValue)
     * rewrites each suffix into one of these forms before parsing.
     */
    private static final SimpleDateFormat PARSE_UTCTime = new SimpleDateFormat( "yyMMddHHmmssz" );
    private static final SimpleDateFormat FORMAT_UTCTime;
    
    static {
        // The zone is fixed to GMT, so output always has seconds and ends in a literal Z, whatever
        // the default zone is.
        FORMAT_UTCTime = new SimpleDateFormat( "yyMMddHHmmss'Z'" );
        FORMAT_UTCTime.setTimeZone( TimeZone.getTimeZone( "GMT" ) );
    }
    
    
    private Util() {}
    
    
    /**
     * The first content octet counts the unused trailing bits, and the rest are bits, most
     * significant first. Content 03 A8 gives unused 3, so 1*8-3 = 5 bits: 10101. Empty content
     * throws ArrayIndexOutOfBoundsException at data[0].
     */
    public static boolean[] BIT_STRING( DERValue val ) 
    {
        checkId( DERValue.BIT_STRING, val );
        byte[] data = val.getContent();
        int unused = data[0] & 0xff;
        if ( unused > 7 ) {
            throw new IllegalArgumentException( "unused > 7" );
        }
        byte[] newData = new byte[data.length - 1];
        System.arraycopy( data, 1, newData, 0, newData.length );
        return toBooleanArray( newData, ( newData.length * 8 ) - unused );
    }
    
    
    public static DERValue BIT_STRING( boolean[] value ) 
    {
        byte[] data = toByteArray( value );
        // The outer % 8 maps a whole number of bytes to 0 rather than 8. For example, 5 bits gives
        // 3 and 16 bits gives 0.
        int unused = ( 8 - ( value.length % 8 ) ) % 8;
        byte[] newData = new byte[data.length + 1];
        System.arraycopy( data, 0, newData, 1, data.length );
        newData[0] = (byte) unused;
        return new DERValue( DERValue.BIT_STRING, newData );
    }
    
    
    /**
     * Bytes above 0x7F lose their high bit when converted.
     */
    public static String IA5String( DERValue val ) 
    {
        checkId( DERValue.IA5String, val );
        return string( val.getContent() );
    }
    
    
    public static DERValue IA5String( String val ) 
    {
        return new DERValue( DERValue.IA5String, string( val ) );
    }
    
    
    /**
     * BigInteger reads big-endian two's complement. Empty content throws NumberFormatException.
     */
    public static BigInteger INTEGER( DERValue val ) 
    {
        checkId( DERValue.INTEGER, val );
        return new BigInteger( val.getContent() );
    }
    
    
    /**
     * toByteArray gives the minimal two's complement form with a sign bit, so 128 encodes as 00
     * 80.
     */
    public static DERValue INTEGER( BigInteger val ) 
    {
        return new DERValue( DERValue.INTEGER, val.toByteArray() );
    }
    
    
    public static DERValue NULL() 
    {
        return new DERValue( DERValue.NULL, new byte[0] );
    }
    
    
    public static void NULL( DERValue val ) 
    {
        checkId( DERValue.NULL, val );
        if ( val.getContent().length != 0 ) {
            throw new IllegalArgumentException( "NULL contents should be empty." );
        }
    }
    
    
    /**
     * Needs at least one content octet, or content[0] throws ArrayIndexOutOfBoundsException.
     */
    public static int[] OBJECT_IDENTIFIER( DERValue val ) 
    {
        checkId( DERValue.OBJECT_IDENTIFIER, val );
        byte[] content = val.getContent();
        IntVector v = new IntVector();
        
        // Parse the first two octets...
        v.addElement( ( content[0] & 0xff ) / 40 );
        // The first octet packs two arcs as 40*x+y. For example, 0x2A = 42 splits into 1 and 2.
        v.addElement( ( content[0] & 0xff ) % 40 );
        
        // Calculate the rest of the values...
        byte b;
        for ( int i = 1; i < content.length; ) {
            int value = 0;
            do {
                b = content[i++];
                // Rejects the value before a shift by 7 would push set bits into or past the sign
                // bit. If the last octet still has its high bit set, content[i++] runs past the
                // end and throws ArrayIndexOutOfBoundsException.
                if ( ( value & 0xff000000 ) != 0 ) {
                    throw new IllegalArgumentException( "val > Integer.MAX_VALUE" );
                }
                // Base-128, big-endian, with the high bit marking continuation. For example, 86 48
                // gives 6*128 + 0x48 = 840.
                value = ( value << 7 ) | ( b & 0x7f );
            } while ( ( b & 0x80 ) != 0 );
            
            v.addElement( value );
        }
        
        return v.copy();
    }
    
    
    /**
     * Needs at least two arcs, which merge into one octet. Each later arc takes at most 5 septets,
     * which is enough for 32 bits, so tmp cannot overflow and is trimmed to index afterwards. {1,
     * 2, 840} encodes as 2A 86 48.
     */
    public static DERValue OBJECT_IDENTIFIER( int[] val ) 
    {
        byte[] tmp = new byte[1 + (5 * val.length)];
        int index = 0;
        tmp[index++] = (byte) ( ( 40 * val[0] ) + val[1] );
        
        for ( int i = 2; i < val.length; i++ ) {
            int value = val[i];
            byte[] values = new byte[5];
            int j = values.length - 1;
            // Fills from the least significant septet backwards. Only the last octet written is
            // left without the 0x80 continuation bit.
            values[j--] = (byte) ( value & 0x7f );
            
            // Need to be careful not to sign extend.
            for ( value >>>= 7; value != 0; value >>>= 7 ) {
                values[j--] = (byte) ( ( value & 0x7f ) | 0x80 );
            }
            
            System.arraycopy( values, j + 1, tmp, index, values.length - j - 1 );
            index += ( values.length - j - 1 );
        }
        
        byte[] data = new byte[index];
        System.arraycopy( tmp, 0, data, 0, index );
        return new DERValue( DERValue.OBJECT_IDENTIFIER, data );
    }
    
    
    public static String PrintableString( DERValue val )
    {
        checkId( DERValue.PrintableString, val );
        byte[] content = val.getContent();
        StringBuffer value = new StringBuffer();
        char c;
        
        // Accepts only ASCII letters, digits and the twelve listed punctuation marks. Any other
        // byte, including one above 0x7F, throws.
        for ( int i = 0; i < content.length; i++ ) {
            c = (char) ( content[i] & 0xff );
            if ( ( c >= 'A' && c <= 'Z' ) || 
                 ( c >= 'a' && c <= 'z' ) || 
                 ( c >= '0' && c <= '9' ) ) {
                value.append( c );
            } else {
                switch ( c ) {
                    case ' ':
                    case '\'':
                    case '(':
                    case ')':
                    case '+':
                    case '-':
                    case '.':
                    case '/':
                    case ':':
                    case '=':
                    case '?':
                    case ',':
                        value.append( c );
                        break;
                        
                    default:
                        throw new IllegalArgumentException( "Content is non-printable." );
                }
            }
        }
        
        return value.toString();
    }
    
    
    public static DERValue PrintableString( String val ) 
    {
        // One byte per char. The cast to byte is lossless because only ASCII characters pass the
        // check.
        byte[] content = new byte[val.length()];
        char c;
        for ( int i = 0; i < content.length; i++ ) {
            c = val.charAt( i );
            if ( ( c >= 'A' && c <= 'Z' ) || 
                 ( c >= 'a' && c <= 'z' ) || 
                 ( c >= '0' && c <= '9' ) ) {
                content[i] = (byte) c;
            } else {
                switch ( c ) {
                    case ' ':
                    case '\'':
                    case '(':
                    case ')':
                    case '+':
                    case '-':
                    case '.':
                    case '/':
                    case ':':
                    case '=':
                    case '?':
                    case ',':
                        content[i] = (byte) c;
                        break;
                        
                    default:
                        throw new IllegalArgumentException( "Content is non-printable." );
                }
            }
        }
        
        return new DERValue( DERValue.PrintableString, content );
    }
    
    
    /**
     * Shares the 7-bit conversion with IA5String, so no T.61-specific mapping is applied.
     */
    public static String T61String( DERValue val )
    {
        checkId( DERValue.T61String, val );
        return string( val.getContent() );
    }
    
    
    public static DERValue T61String( String val )
    {
        return new DERValue( DERValue.T61String, string( val ) );
    }
    
    
    /**
     * Returns a Date representation of the given UTCTime value.
     */
    public static Date UTCTime( DERValue val )
    {
        checkId( DERValue.UTCTime, val );
        // Expects the form YYMMDDhhmm[ss] followed by "Z" or a signed offset written as +hh'mm'.
        // Fewer than 11 characters makes charAt(10) throw StringIndexOutOfBoundsException.
        String value = string( val.getContent() );
        
        // Split the string into 2 strings, the base and the suffix
        // (suffix contains the time zone designator and optional seconds).
        String base, suffix;
        // A digit at index 10 means seconds are present. Otherwise "00" seconds are inserted, so
        // base always has 12 digits as the parse pattern requires.
        if ( value.charAt( 10 ) >= '0' && value.charAt( 10 ) <= '9' ) {
            base = value.substring( 0, 12 );
            suffix = value.substring( 12 );
            
        } else { // The seconds field is missing, so add it in.
            base = value.substring( 0, 10 ) + "00";
            suffix = value.substring( 10 );
        }
        
        try {
            String timeZone;
            // timeZone holds the whole string to parse, not just the zone. A "Z" suffix becomes
            // base + "GMT".
            if ( "Z".equals( suffix ) ) {
                timeZone = base + "GMT";
            } else if ( suffix.length() != 7 || 
                        suffix.charAt( 3 ) != '\'' || 
                        suffix.charAt( 6 ) != '\'' ) {
                throw new ParseException( "Invalid offset: " + suffix, 0 );
            } else {
                char sign = suffix.charAt( 0 );
                if ( sign != '+' && sign != '-' ) {
                    throw new ParseException( "Invalid offset: " + suffix, 0 );
                } else {
                    timeZone = base + "GMT" + sign;
                    
                    // The time zone offset...
                    int hours, minutes;
                    try {
                        // parseInt also accepts a leading sign, so a value like "-5" gets through
                        // here. The range checks below then reject it.
                        hours = Integer.parseInt( suffix.substring( 1, 3 ) );
                        minutes = Integer.parseInt( suffix.substring( 4, 6 ) );
                    } catch ( NumberFormatException e ) {
                        throw new ParseException( "Invalid offset: " + e.getMessage(), 1 );
                    }
                    
                    // Validate the hour offset...
                    if ( hours < 0 || hours > 12 ) {
                        // An offset such as -05'00' becomes base + "GMT-05:00". Hours are limited
                        // to 0..12 and minutes to 0..59, each padded to two digits.
                        throw new ParseException( "Invalid hour offset: " + hours, 1 );
                    }
                    
                    // Qualify the hour offset with a leading zero (if necessary).
                    if ( hours < 10 ) {
                        timeZone += '0';
                    }
                    timeZone += hours;
                    
                    // Validate the minute offset...
                    timeZone += ':';
                    if ( minutes < 0 || minutes > 59 ) {
                        throw new ParseException( "Invalid minute offset: " + minutes, 4 );
                    } else if ( minutes < 10 ) { // Qualify the minute offset with
                                                 // a leading zero (if necessary).
                        timeZone += '0';
                    }
                    timeZone += minutes;
                }
            }
            
            synchronized ( PARSE_UTCTime ) {
                return PARSE_UTCTime.parse( timeZone );
            }
            
        } catch ( ParseException e ) {
            // Every ParseException, including those thrown by the checks above, reaches callers as
            // IllegalArgumentException.
            throw new IllegalArgumentException( e.getMessage() );
        }
    }
    
    
    /**
     * Always produces the twelve-digit form with seconds and a trailing Z, in GMT.
     */
    public static DERValue UTCTime( Date val ) 
    {
        byte[] content;
        synchronized ( FORMAT_UTCTime ) {
            content = string( FORMAT_UTCTime.format( val ) );
        }
        return new DERValue( DERValue.UTCTime, content );
    }
    
    
    
    private static void checkId( int id, DERValue val ) 
    {
        // Compares the complete identifier octet, class and constructed bits included. A
        // context-tagged, constructed or high-form value (where getIdentifier returns -1) never
        // matches a UNIVERSAL primitive id.
        if ( val.getIdentifier() != id ) {
            throw new IllegalArgumentException( "Value is not " + name( id ) );
        }
    }
    
    
    /**
     * Returns null for any identifier not listed. DERValue.print then falls back to
     * DERValue.toString. SEQUENCE and SET match the constructed identifiers 0x30 and 0x31.
     */
    static String name( int id )
    {
        switch ( id ) {
            case DERValue.BIT_STRING:
                return "BIT STRING";
                
            case DERValue.INTEGER:
                return "INTEGER";
                
            case DERValue.OCTET_STRING:
                return "OCTET STRING";
                
            case DERValue.OBJECT_IDENTIFIER:
                return "OBJECT IDENTIFIER";
                
            case DERValue.PrintableString:
                return "PrintableString";
                
            case DERValue.T61String:
                return "T61String";
                
            case DERValue.SEQUENCE:
                return "SEQUENCE";
                
            case DERValue.SET:
                return "SET";
                
            case DERValue.IA5String:
                return "IA5String";
                
            case DERValue.NULL:
                return "NULL";
                
            case DERValue.UTCTime:
                return "UTCTime";
                
            default:
                return null;
        }
    }
    
    
    static String name( DERValue val )
    {
        return name( val.getIdentifier() );
    }
    
    
    /**
     * Each char is masked to its low 7 bits, so non-ASCII characters change without error. For
     * example, 'é' (0xE9) becomes 0x69, 'i'.
     */
    private static byte[] string( String value ) 
    {
        byte[] content = new byte[value.length()];
        for ( int i = 0; i < content.length; i++ ) {
            content[i] = (byte) ( value.charAt( i ) & 0x7f );
        }
        return content;
    }
    
    
    private static String string( byte[] content ) 
    {
        // Keep only the low 7 bits of each byte.
        StringBuffer buf = new StringBuffer();
        for ( int i = 0; i < content.length; i++ ) {
            buf.append( (char) ( content[i] & 0x7f ) );
        }
        return buf.toString();
    }
    
    
    public static boolean[] toBooleanArray( byte[] value )
    {
        return toBooleanArray( value, value.length * 8 );
    }
    
    
    /**
     * Reads bits most significant first. A final partial byte uses only its top bits. For length 5
     * from one byte, lowBit = 3, so k runs from 7 down to 3. value must hold at least
     * ceil(length/8) bytes.
     */
    public static boolean[] toBooleanArray( byte[] value, int length )
    {
        boolean[] bits = new boolean[length];
        int lowBit, end = 8;
        for ( int i = 0, j = 0; i < length; j++ ) {
            int datum = value[j] & 0xff;
            lowBit = 8 - Math.min( end, length - i );
            for ( int k = end; k-- > lowBit; ) {
                bits[i++] = ( datum & ( 1 << k ) ) != 0;
            }
        }
        return bits;
    }
    
    
    /**
     * This is the inverse of toBooleanArray. The last byte is left-aligned, with its unused low
     * bits zero.
     */
    public static byte[] toByteArray( boolean[] value )
    {
        int byteLength = ( value.length + 7 ) / 8;
        byte[] result = new byte[byteLength];
        int lowBit, end = 8;
        for ( int i = 0; i < value.length; ) {
            int acc = 0;
            lowBit = 8 - Math.min( end, value.length - i );
            for ( int k = end; k-- > lowBit; ) {
                if ( value[i++] ) {
                    acc |= ( 1 << k );
                }
            }
            
            // i has already advanced past this byte's bits, so (i+7)/8-1 is its index. With 10
            // bits, passes end at i=8 (index 0) and i=10 (index 1).
            result[( i + 7 ) / 8 - 1] = (byte) acc;
        }
        
        return result;
    }
    
    
    /**
     * Gives the quoted text that DERValue.print shows. It returns null for types with no display
     * form, such as OCTET STRING, T61String and constructed values, so print adds no quotes for
     * them.
     */
    static String toString( DERValue val )
    {
        switch ( val.getIdentifier() ) {
            case DERValue.BIT_STRING:
                boolean[] data = BIT_STRING( val );
                StringBuffer b = new StringBuffer();
                for ( int i = 0; i < data.length; i++ ) {
                    b.append( data[i] ? '1' : '0' );
                    // Groups bits as 1010:1010 1..., with a colon after each nibble and a space
                    // after each byte.
                    if ( i % 8 == 7 ) {
                        b.append( ' ' );
                    } else if ( i % 4 == 3 ) {
                        b.append( ':' );
                    }
                }
                return b.toString();
                
            case DERValue.INTEGER:
                return INTEGER( val ).toString();
                
            case DERValue.OBJECT_IDENTIFIER:
                int[] objectIdentifier = OBJECT_IDENTIFIER( val );
                StringBuffer o = new StringBuffer();
                o.append( '{' );
                for ( int i = 0; i < objectIdentifier.length; i++ ) {
                    o.append( objectIdentifier[i] ).append( ", " );
                }
                // Strips the trailing ", ". There is always at least one arc, because decoding
                // adds two from the first octet.
                o.setLength( o.length() - 2 );
                o.append( '}' );
                return o.toString();
                
            case DERValue.NULL:
                return "NULL";
                
            case DERValue.PrintableString:
                return PrintableString( val );
                
            case DERValue.IA5String:
                return IA5String( val );
                
            case DERValue.UTCTime:
                return UTCTime( val ).toString();
                
            default:
                return null;
        }
    }
}
