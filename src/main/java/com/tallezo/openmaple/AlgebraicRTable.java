/*
 * Rtable wrapper whose entries are Algebraic values, written and read by an index array through
 * native calls.
 */
package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class AlgebraicRTable extends RTable {

    AlgebraicRTable(long m, long k) {
        super(m, k);
    }

    public native void assign(int[] position, Algebraic v) throws MapleException;

    public native Algebraic select(int[] position) throws MapleException;
}
