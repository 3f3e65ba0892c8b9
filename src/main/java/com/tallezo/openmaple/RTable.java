package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable. It is a small wrapper around an rtable in Maple
 * but does not have an equivalent Maple data type.
 */
public class RTable extends Algebraic {

    RTable(long m, long k)
    {
        super(m, k);
    }
    
    /** Throws MapleException, as there is no evaluated hardware form that can 
     * be derived from an rtable. You need to call indefinite evaluation 
     * functions on specific entries to force them to be evaluated. */
    public double evalhf() throws MapleException
    {
        throw new MapleException("Error, cannot evaluate rtables in " +
        "evalhf");
    }
    
    
    /** returns an exact copy of the RTable object */
    public native RTable copy() throws MapleException;
    
    public native int numElements() throws MapleException;
    public native int dimensions() throws MapleException;
    public native int lowerBound(int dim_i) throws MapleException;
    public native int upperBound(int dim_i) throws MapleException;
}
