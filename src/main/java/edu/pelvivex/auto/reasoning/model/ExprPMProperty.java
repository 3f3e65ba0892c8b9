/*
 * Property of one comparison, obtained from a CompareOperator through convert. p1.condition(p2)
 * tells how p1's truth relates to p2's: EQUIVALENCE if they are the same, SUFFICENCY if p1 implies
 * p2, REQUIREMENT if p1 only follows from p2, PARADOX if both cannot hold, and UNKNOWN otherwise.
 * Each of the six relational constants overrides condition with its own table. APPROX and UNKNOWN
 * keep the base version, which recognises only an identical property.
 */
package edu.pelvivex.auto.reasoning.model;

/**
 * 表达式整体属性
 * 可判定两个表达式的关系:是否为等价类,矛盾,必要性, 充分性
 */
public enum ExprPMProperty {
    EQUAL {
        @Override
        public ExprAssertResult condition(ExprPMProperty other) {
            // x=0 implies x≥0 and x≤0, and rules out x>0, x<0 and x≠0; compared with APPROX or
            // UNKNOWN the result is UNKNOWN.
            if(this.equals(other))
                return ExprAssertResult.EQUIVALENCE;
            if(this.GEQ.equals(other) || this.LEQ.equals(other))
                return ExprAssertResult.SUFFICENCY;
            if(this.GE.equals(other) || this.LE.equals(other) || this.UNEQUAL.equals(other))
                return ExprAssertResult.PARADOX;
            return ExprAssertResult.UNKNOWN;
        }
    },
    GE {
        @Override public ExprAssertResult condition(ExprPMProperty p) {
            if(this.equals(p))
                return ExprAssertResult.EQUIVALENCE;
            // x>0 implies x≥0 and x≠0, and rules out x=0, x<0 and x≤0.
            if(this.GEQ.equals(p) || UNEQUAL.equals(p))
                return ExprAssertResult.SUFFICENCY;
            if(this.EQUAL.equals(p) || this.LE.equals(p) || this.LEQ.equals(p))
                return ExprAssertResult.PARADOX;
            return ExprAssertResult.UNKNOWN;
        }
    },
    GEQ {
        @Override public ExprAssertResult condition(ExprPMProperty p) {
            if(this.equals(p))
                return ExprAssertResult.EQUIVALENCE;
            // x≥0 is only necessary for x=0 or x>0 and conflicts with x<0; compared with x≤0 or
            // x≠0 the result is UNKNOWN.
            if(this.EQUAL.equals(p) || this.GE.equals(p))
                return ExprAssertResult.REQUIREMENT;
            if(this.LE.equals(p))
                return ExprAssertResult.PARADOX;
            return ExprAssertResult.UNKNOWN;
        }
    },
    LE {
        @Override public ExprAssertResult condition(ExprPMProperty p) {
            if(this.equals(p))
                return ExprAssertResult.EQUIVALENCE;
            // Mirror of GE: x<0 implies x≤0 and x≠0.
            if(this.LEQ.equals(p) || this.UNEQUAL.equals(p))
                return ExprAssertResult.SUFFICENCY;
            if(this.EQUAL.equals(p)  || this.GE.equals(p) || this.GEQ.equals(p))
                return ExprAssertResult.PARADOX;
            return ExprAssertResult.UNKNOWN;
        }
    },
    LEQ {
        @Override public ExprAssertResult condition(ExprPMProperty p) {
            if(this.equals(p))
                return ExprAssertResult.EQUIVALENCE;
            // Mirror of GEQ: x≤0 is only necessary for x<0 or x=0.
            if(this.LE.equals(p) || this.EQUAL.equals(p))
                return ExprAssertResult.REQUIREMENT;
            if(this.GE.equals(p))
                return ExprAssertResult.PARADOX;
            return ExprAssertResult.UNKNOWN;
        }
    },
    UNEQUAL {
        @Override public ExprAssertResult condition(ExprPMProperty p) {
            if(this.equals(p))
                return ExprAssertResult.EQUIVALENCE;
            // x≠0 is only necessary for x>0 or x<0, and conflicts with x=0.
            if(this.GE.equals(p) || this.LE.equals(p))
                return ExprAssertResult.REQUIREMENT;
            if(this.EQUAL.equals(p))
                return ExprAssertResult.PARADOX;
            return ExprAssertResult.UNKNOWN;
        }
    },
    APPROX,
    UNKNOWN;

    public ExprAssertResult condition(ExprPMProperty p) {
        // Used by APPROX and UNKNOWN, so even APPROX compared with EQUAL gives UNKNOWN.
        if(this.equals(p))
            return ExprAssertResult.EQUIVALENCE;
        return ExprAssertResult.UNKNOWN;
    }

    public static ExprAssertResult condition(ExprPMProperty p1, ExprPMProperty p2){
        // Static form; p1 is the receiver, so the argument order matters: condition(EQUAL, GEQ) is
        // SUFFICENCY, while condition(GEQ, EQUAL) is REQUIREMENT.
        return p1.condition(p2);
    }

    public static ExprPMProperty convert(CompareOperator op){
        // One-to-one by meaning; strict operators map to GE and LE, non-strict ones to GEQ and
        // LEQ.
        switch (op){
            case EQUAL: return EQUAL;
            case NOT_EQUAL: return UNEQUAL;
            case MORE_THAN: return GE;
            case LESS_THAN: return LE;
            case AT_LEAST: return GEQ;
            case AT_MOST: return LEQ;
            case APPROX: return APPROX;
            default: return UNKNOWN;
        }
    }
}
