/*
 * Shared string constants for geometry, set, vector and punctuation symbols used while parsing and
 * building expressions. Express uses PI to build the pi expression and PlusOrMinus to detect a
 * leading "±".
 */
package edu.pelvivex.auto.reasoning.utils.LaTeX2Maple;

public class SymbolConstant {

    public static final String CIRCLE_SYMBOL = "⊙";
    public static final String TRIANGLE_SYMBOL = "△";
    /**
     * The "Rt" prefix plus the triangle sign marks a right triangle.
     */
    public static final String RIGHT_TRIANGLE_SYMBOL = "Rt△";
    public static final String ARC_SYMBOL = "⌒";
    public static final String ANGLE_SYMBOL = "∠";
    public static final String RIGHT_ANGLE_SYMBOL = "Rt∠";
    public static final String PARALLEL_SYMBOL = "∥";
    public static final String PERP_SYMBOL = "⊥";
    public static final String STOP = "、";
    public static final String COMMA = ",";
    public static final String OMIT = "...";
    public static final String COLON = ":";
    public static final String UNDERLINE = "_";
    public static final String CONTAIN = "⊂";
    public static final String INTERSECT = "∩";
    /**
     * Area, perimeter and volume prefixes end in "_" so a figure name follows.
     */
    public static final String AREA_SYMBOL = "S_";
    public static final String PERIMETER_SYMBOL = "C_";
    public static final String VOLUME_SYMBOL = "V_";
    public static final String PI = "Pi";
    public static final String BELONG = "∈";
    /**集合的并集*/
    public static final String UNION = "∪";
    //向量
    public static final String UPARROW = "↑";
    public static final String PlusOrMinus = "±";
    public static final String PLUS = "+";
    public static final String MINUS = "-";
}
