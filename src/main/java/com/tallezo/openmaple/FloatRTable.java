package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable  whose data type is a float (32-bit float).
 * Provides a small wrapper around an rtable in Maple but does not have an equivalent 
 * Maple data type.
 */
public class FloatRTable extends RTable {

    FloatRTable(long m, long k) {
        super(m, k);
    }

    public native void assign(int[] position, float v) throws MapleException;

    public native float select(int[] position) throws MapleException;
}
