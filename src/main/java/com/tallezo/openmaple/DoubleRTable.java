package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable  whose data type is a double (64-bit double).
 * Provides a small wrapper around an rtable in Maple but does not have an equivalent 
 * Maple data type.
 */
public class DoubleRTable extends RTable {

    DoubleRTable(long m, long k) {
        super(m, k);
    }

    public native void assign(int[] position, double v) throws MapleException;

    public native double select(int[] position) throws MapleException;
}
