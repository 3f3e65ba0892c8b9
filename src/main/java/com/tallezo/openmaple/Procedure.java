package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class Procedure extends Algebraic {

    Procedure(long m, long k)
    {
        super(m, k);
    }
    
    /** Throws MapleException as procedures do not have numerical values */
    public double evalhf() throws MapleException
    {
        throw new MapleException("Error, unable to evaluate procedure in " +
        "evalhf");
    }
    
    
    /** Applies the <code>Procedure</code> without arguments. */
    public Algebraic execute() throws MapleException {
    	return execute((Expseq)null);
    }
    
    public native Algebraic execute(Expseq e) throws MapleException;
    public native Algebraic execute(Algebraic args[]) throws MapleException;
    
    public double executehf() throws MapleException {
    	return executehf(null);
    }
    /** Runs the <code>Procedure</code> and returns a double result. Arguments passed
     * in an <code>double []</code>. Will raise an exception if Maple does not return
     * a double as a result of this procedure (unusual).
     */
    public native double executehf(double m[]) throws MapleException;
}
