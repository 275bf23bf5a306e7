package com.lanbezo.security.der;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** 
 * An input stream that reads at most a fixed number of bytes from the
 * wrapped stream.
 */
class DefiniteLengthInputStream extends FilterInputStream 
{
    private int remaining; // the numbers of bytes left to be read.
        
    DefiniteLengthInputStream( InputStream st, int len ) 
    { 
        super( st );
        this.remaining = len; 
    }
    
        
    public int read() throws IOException 
    {
        if ( remaining <= 0 ) {
            return -1;
        }
            
        int data = in.read(); // Forward read request to wrapped stream.
        if ( data != -1 ) {   // Adjust count.
            remaining--;
        }
        return data;
    }
    
    
    public int read( byte[] data, int offset, int len ) throws IOException
    {
        if ( len <= 0 ) {
            return 0;
        }
        
        int read = Math.min( remaining, len );
        if ( read <= 0 ) {
            return -1;
        }
        
        read = in.read( data, offset, read );
        if ( read > 0 ) {
            remaining -= read;
        }
        
        return read;
    }
    
    
    public long skip( long n ) throws IOException
    {
        long skipped = in.skip( Math.min( n, remaining ) );
        if ( skipped > 0 ) {
            remaining -= skipped;
        }
        return skipped;
    }
}
