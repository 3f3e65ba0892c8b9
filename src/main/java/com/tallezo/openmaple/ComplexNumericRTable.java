package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable  whose data type is a complex numeric.
 * Provides a small wrapper around an rtable in Maple but does not have an equivalent 
 * Maple data type.
 */
public class ComplexNumericRTable extends RTable {

    ComplexNumericRTable(long m, long k) {
        super(m, k);
    }

    public native ComplexNumericRTable copyReal() throws MapleException;

    public native ComplexNumericRTable copyImaginary() throws MapleException;

    public native void assign(int[] position, ComplexNumeric v) throws MapleException;
    
    public native ComplexNumeric select(int[] position) throws MapleException;
}
