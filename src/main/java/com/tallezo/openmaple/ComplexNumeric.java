package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
* This class is used to represent a Maple complex number.
*/
public class ComplexNumeric extends Algebraic {

    ComplexNumeric(long m, long k) {
        super(m, k);
    }

    public native Numeric realPart() throws MapleException;
    public native Numeric imaginaryPart() throws MapleException;

 
 }
