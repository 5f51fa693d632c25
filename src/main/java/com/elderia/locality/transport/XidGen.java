/*
 * Generates sequential transaction ids as four-digit lowercase hex strings from a process-wide
 * short counter. A shared lock makes the increment atomic, so concurrent callers get distinct
 * values until the counter wraps.
 */
package com.elderia.locality.transport;

import java.util.Formatter;

final class XidGen {
    private static final Object currentXidLock = new Object();
    /**
     * Starts at 0, so the first id is "0000".
     */
    private static short currentXid;

    private XidGen()
    {
    }

    static String getNextXid()
    {
        short xid;
        synchronized( currentXidLock )
        {
            // roll over short integers when necessary
            xid = currentXid++;
        }
        // Formatting happens outside the lock, since only the increment needs guarding.
        return XidGen.toFourByteHex(xid);
    }

    private static String toFourByteHex(short i)
    {
        Formatter formatter = new Formatter( );

        try
        {
            // Negative shorts format as unsigned 16-bit values, so after "7fff" (32767) the
            // counter wraps to -32768, giving "8000", then continues up to "ffff" (-1) and back to
            // "0000".
            formatter.format( "%04x", i );
            return formatter.toString();
        }
        finally
        {
            formatter.close();
        }
    }
}
