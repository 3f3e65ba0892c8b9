/*
 * Holds the trigonometric and inverse trigonometric function names as plain string constants for
 * matching and building expressions.
 */
package edu.pelvivex.auto.reasoning.utils.LaTeX2Maple;

public class TrigonometricConstant {

    public static final String COS = "cos";
    public static final String COT = "cot";
    public static final String CSC = "csc";
    public static final String SEC = "sec";
    public static final String SIN = "sin";
    public static final String TAN = "tan";
    public static final String ARCSIN = "arcsin";
    public static final String ARCCOS = "arccos";
    public static final String ARCTAN = "arctan";
}
