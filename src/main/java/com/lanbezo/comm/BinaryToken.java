/*
 * Carries raw bytes in an ANTLR token of type 5 with text BINARY.
 */
package com.lanbezo.comm;

import antlr.CommonToken;

class BinaryToken extends CommonToken {
    private byte[] data;

    BinaryToken( byte[] data ) {
        super( 5, "BINARY" );
        this.data = data;
    }

    byte[] getData() {
        return this.data;
    }
}
