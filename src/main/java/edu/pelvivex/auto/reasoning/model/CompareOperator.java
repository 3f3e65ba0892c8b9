/*
 * Comparison operators for equations and inequalities, each printing as its mathematical symbol.
 * parse turns text into a constant, also accepting ASCII spellings such as ">=", "!=", "<>" and
 * "<=". Any text it does not recognise falls back to EQUAL. reverse gives the logical negation,
 * changeDirection gives the operator to use after the two sides swap, and convert2Closed turns a
 * strict bound into its non-strict form.
 */
package edu.pelvivex.auto.reasoning.model;

public enum CompareOperator {
    EQUAL("="),
    NOT_EQUAL("≠"),
    LESS_THAN("<"),
    MORE_THAN(">"),
    AT_LEAST("≥"),
    AT_MOST("≤"),
    APPROX("≈");

    /**
     * toString returns this text, and parse compares input against it.
     */
    String literal;
    CompareOperator(String value){
        this.literal = value;
    }

    @Override public String toString() {
        return this.literal;
    }

    public static CompareOperator parse(String name){
        // The checks run in order and anything left unmatched becomes EQUAL, so "=", "==" and
        // unknown text all give EQUAL.
        if(name.equals(CompareOperator.AT_LEAST.toString())||name.equals(">="))
            return CompareOperator.AT_LEAST;
        else if(name.equals(CompareOperator.NOT_EQUAL.toString())||name.equals("!=")||name.equals("<>"))
            return CompareOperator.NOT_EQUAL;
        else if(name.equals("<"))
            return CompareOperator.LESS_THAN;
        else if(name.equals(">"))
            return CompareOperator.MORE_THAN;
        else if(name.equals(CompareOperator.AT_MOST.toString())||name.equals("<="))
            return CompareOperator.AT_MOST;
        else if(name.equals(CompareOperator.APPROX.toString()))
            return CompareOperator.APPROX;
        else
            return CompareOperator.EQUAL;
    }

    public CompareOperator reverse(){
        // Negation: not x<1 is x≥1, so LESS_THAN maps to AT_LEAST; EQUAL and NOT_EQUAL swap, and
        // APPROX stays APPROX.
        switch (this){
            case EQUAL: return NOT_EQUAL;
            case NOT_EQUAL: return EQUAL;
            case LESS_THAN: return AT_LEAST;
            case MORE_THAN: return AT_MOST;
            case AT_LEAST: return LESS_THAN;
            case AT_MOST: return MORE_THAN;
            case APPROX: return APPROX;
            default:throw new IllegalArgumentException("wont be reached..");
        }
    }

    /**
     * 两边交换后不等号改变: <=> >=, > <=> <
     * */
    public CompareOperator changeDirection(){
        // a<b read from the other side is b>a, so strict and non-strict forms keep their
        // strictness.
        switch (this){
            case EQUAL: return EQUAL;
            case NOT_EQUAL: return NOT_EQUAL;
            case LESS_THAN: return MORE_THAN;
            case MORE_THAN: return LESS_THAN;
            case AT_LEAST: return AT_MOST;
            case AT_MOST: return AT_LEAST;
            case APPROX: return APPROX;
            default:throw new IllegalArgumentException("wont be reached..");
        }
    }

    public boolean isClosedOpt(){
        // True only for the operators that include the bound itself, ≥ and ≤.
        return this == AT_LEAST || this == AT_MOST;
    }

    /**
     * 转换为闭区间
     * */
    public CompareOperator convert2Closed(){
        // < becomes ≤ and > becomes ≥; every other operator comes back unchanged.
        switch (this){
            case LESS_THAN: return AT_MOST;
            case MORE_THAN: return AT_LEAST;
            case AT_LEAST: return AT_LEAST;
            default:return this;
        }
    }

    /**
     * Tests one character at a time, so the ASCII forms such as ">=" must be scanned character by
     * character.
     */
    public static boolean isCompareOpts(char currentChar) {
        return currentChar == '=' || currentChar == '<' || currentChar == '>'
                || currentChar == '≥' || currentChar == '≤' || currentChar == '≠';
    }

    public boolean isGreater(){
        // True for both strict and non-strict greater-than.
        return this== MORE_THAN || this==AT_LEAST;
    }

    public boolean isLess(){
        return this== LESS_THAN || this == AT_MOST;
    }

    public boolean isNotEqual(){
        return this==NOT_EQUAL;
    }
}
