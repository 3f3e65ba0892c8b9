package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable  whose data type is a byte (8-bit signed integer).
 * Provides a small wrapper around an rtable in Maple but does not have an equivalent 
 * Maple data type. It may be important to note that the Maple kernel will store
 * integer rtable entries only as long integers. That is, when an rtable is obtained
 * through the <code>cb</code> APIs, a pointer to the rtable entry will always be 
 * interpreted as a pointer to a long integer during selects and assignments. If
 * desired, the programmer must cast the pointer as required.
 */
public class ByteRTable extends RTable {

    ByteRTable(long m, long k) {
        super(m, k);
    }

    public native void assign(int[] position, byte v) throws MapleException;

    public native byte select(int[] position) throws MapleException;
}
