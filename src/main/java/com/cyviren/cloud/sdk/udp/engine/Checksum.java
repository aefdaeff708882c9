/*
 * Sums unsigned bytes in [startIndex, endIndex) and returns the total modulo 32760 as a short.
 */
package com.cyviren.cloud.sdk.udp.engine;

public class Checksum {

    public static short sum( byte[] data, int startIndex, int endIndex ) {
        int value = 0;

        for( int i = startIndex; i < endIndex; i++ ) {
            value += (data[ i ] & 0xFF);
        }

        return (short)( value % 32760 );
    }
}
