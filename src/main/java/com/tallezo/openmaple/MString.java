package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class MString extends Algebraic {

	MString(long m, long k) {
		super(m, k);
	}
  
  /** Retrieves a Java String from the Maple string */ 
  public native String stringValue() throws MapleException;

}
