package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable  whose data type is a complex double.
 * Provides a small wrapper around an rtable in Maple but does not have an equivalent 
 * Maple data type.
 */
public class ComplexDoubleRTable extends RTable {

    ComplexDoubleRTable(long m, long k) {
        super(m, k);
    }

    public native ComplexDoubleRTable copyReal() throws MapleException;

    public native ComplexDoubleRTable copyImaginary() throws MapleException;

    public native void assign(int[] position, double re, double im) throws MapleException;

    public void assign(int[] position, double[] vals) throws MapleException {
        assign(position, vals[0], vals[1]);
    }

    public native double selectReal(int[] position) throws MapleException;

    public native double selectImaginary(int[] position) throws MapleException;

    public native double[] select(int[] position) throws MapleException;
}
