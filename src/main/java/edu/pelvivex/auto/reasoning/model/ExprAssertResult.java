/*
 * Relation between two expression properties; isReasonable accepts equivalence or sufficiency, and
 * isParadox flags a contradiction.
 */
package edu.pelvivex.auto.reasoning.model;

/**
 * 表达式断言的结果
 */
public enum  ExprAssertResult {
    EQUIVALENCE,//等价类
    SUFFICENCY,
    REQUIREMENT,//必要性
    PARADOX,//矛盾
    UNKNOWN;

    public boolean isReasonable() {
        return this.equals(EQUIVALENCE) || this.equals(SUFFICENCY);
    }

    public boolean isParadox() {
        return this.equals(PARADOX);
    }
}
