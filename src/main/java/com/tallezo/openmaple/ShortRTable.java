package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable  whose data type is a short (16-bit signed integer).
 * Provides a small wrapper around an rtable in Maple but does not have an equivalent 
 * Maple data type. It may be important to note that the Maple kernel will store
 * integer rtable entries only as long integers. That is, when an rtable is obtained
 * through the <code>cb</code> APIs, a pointer to the rtable entry will always be 
 * interpreted as a pointer to a long integer during selects and assignments. If
 * desired, the programmer must cast the pointer as required.
 */
public class ShortRTable extends RTable {

    ShortRTable(long m, long k) {
        super(m, k);
    }

    public native void assign(int[] position, short v) throws MapleException;

    public native short select(int[] position) throws MapleException;
}
