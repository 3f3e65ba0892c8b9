/*
 * Expression-sequence wrapper whose elements are assigned, read and counted by int index through
 * native calls.
 */
package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class Expseq extends Algebraic {

    Expseq(long m, long k) {
        super(m, k);
    }

    public native void assign(int i, Algebraic v) throws MapleException;

    public native Algebraic select(int i) throws MapleException;

    public native int length() throws MapleException;
}
