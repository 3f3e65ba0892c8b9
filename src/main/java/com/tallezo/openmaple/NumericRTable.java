package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple rtable  whose data type is a numeric.
 * Provides a small wrapper around an rtable in Maple but does not have an equivalent 
 * Maple data type.
 */
public class NumericRTable extends RTable {
	
	NumericRTable(long m, long k) {
		super(m, k);
	}
 
  // Assign/Select functions
  public native void assign(int[] position, Numeric v) throws MapleException;
  public native Numeric select(int[] position) throws MapleException;  
  
  
}
