package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

public class Table extends Algebraic {

	Table(long m, long k) {
		super(m, k);
	}
 
  /** Assign <code>value</code> at position <code>key</code>. */
  public native void assign(Algebraic key, Algebraic value) throws MapleException;
  
  /** Return the value located at <code>key</code>. Will return a 
  <code>NULL</code> if there is no such value. */
  public native Algebraic select(Algebraic key) throws MapleException;
  
  /** Remove the entry at <code>key</code>. */
  public native void remove(Algebraic key) throws MapleException;

  /** Return a bool represent whether an  index called <code>key</code> 
  exists in the table. */
  public native boolean has(Algebraic key) throws MapleException;

}
