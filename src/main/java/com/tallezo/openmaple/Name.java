package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class Name extends Algebraic {

	Name(long m, long k) {
		super(m, k);
	}
  
  /** Determines if the name has a value attached to it. */
  public native boolean isAssigned() throws MapleException;
  
  /** Assigns the value of the specified <code>Algebraic</code> to the name. */
  public native void assign(Algebraic v) throws MapleException;

}
