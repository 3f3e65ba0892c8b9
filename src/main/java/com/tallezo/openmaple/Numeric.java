package com.tallezo.openmaple;

import com.tallezo.externalcall.MapleException;

/**
 * This class is used to represent a Maple numeric whose class is an integer, 
 * rational number, non-modular number, float, or complex number
 */
public class Numeric extends Algebraic {

	Numeric(long m, long k)
  {
		super(m, k);
	}
 
  /** Determines if the Numeric is an integer. */
  public native boolean isInteger() throws MapleException;
  
  /** Determines if the Numeric fits in a byte. */
  public native boolean isByte() throws MapleException;
  
  /** Determines if the Numeric fits in a short. */
  public native boolean isShort() throws MapleException;
  
  /** Determines if the Numeric fits in an int. */
  public native boolean isInt() throws MapleException;
  
  /** Determines if the Numeric fits in a long. */
  public native boolean isLong() throws MapleException;

  /** Determines if the Numeric is the unnamed zero. */
  public native boolean isUnnamedZero() throws MapleException;
  
  /** Convert a <code>Numeric</code> to a double. An error is generated 
  if the Numeric object cannot be represented as a double. 
  @return A double. 
  */
  public native double doubleValue() throws MapleException;
  
  /** Convert a <code>Numeric</code> to a float. An error is generated 
  if the Numeric object cannot be represented as a float. 
  @return A float. 
  */
  public native float floatValue() throws MapleException;
  
  /** Convert a <code>Numeric</code> to a byte. An error is generated 
  if the Numeric object cannot be represented as a signed byte. 
  @return A signed byte; 
  */
  public native byte byteValue() throws MapleException;
  
  /** Convert a <code>Numeric</code> to a short. An error is generated 
  if the Numeric object cannot be represented as a signed short. 
  @return A signed short; 
  */
  public native short shortValue() throws MapleException;
  
  /** Convert a <code>Numeric</code> to an int. An error is generated 
  if the Numeric object cannot be represented as a signed int. 
  @return A signed int;
  */
  public native int intValue() throws MapleException;
  
  /** Convert a <code>Numeric</code> to a long. An error is generated 
  if the Numeric object cannot be represented as a long signed integer. 
  @return A signed long; 
  */
  public native long longValue() throws MapleException;

}
