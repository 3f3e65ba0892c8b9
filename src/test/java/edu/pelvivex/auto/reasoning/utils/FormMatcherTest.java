/*
 * Checks FormMatcher.matchExpr, which classifies two expressions as the same form, the negated
 * form or no match. A flag makes number types count as part of the form.
 */
package edu.pelvivex.auto.reasoning.utils;

import galvetia.ExprCompResult;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class FormMatcherTest {

    @Test
    public void matchesFormsOfSameOrOppositeSign() {
        assertEquals(ExprCompResult.FORM_EQUAL, FormMatcher.matchExpr("2*x+1", "1+2*x", false));
        assertEquals(ExprCompResult.FORM_CONTRARY, FormMatcher.matchExpr("2*x+1", "-(1+2*x)", false));
        // (x-1)^2 and (1-x)^2 match because an even power cancels the inner sign flip; a-(b+c)
        // matches a-b-c once the bracket is distributed.
        assertEquals(ExprCompResult.FORM_EQUAL, FormMatcher.matchExpr("(x-1)^2", "(1-x)^2", false));
        assertEquals(ExprCompResult.FORM_EQUAL, FormMatcher.matchExpr("a-(b+c)", "a-b-c", false));
        assertEquals(ExprCompResult.NOT_MATCH, FormMatcher.matchExpr("x+1", "x+2", false));
        // sin(x) is named v_1 for Symja, which must not read it as a pattern
        assertEquals(ExprCompResult.FORM_EQUAL, FormMatcher.matchExpr("sin(x)^2", "(sin(x))^2", false));
    }

    @Test
    public void strictTellsNumberTypesApartButNotExpressionShapes() {
        assertEquals(ExprCompResult.FORM_CONTRARY, FormMatcher.matchExpr("2*x+1", "-(1+2*x)", true));
        // Without the strict flag, 2.5 and 5/2 have the same value and match; with it, a decimal
        // and a fraction differ.
        assertEquals(ExprCompResult.FORM_EQUAL, FormMatcher.matchExpr("2.5", "5/2", false));
        assertEquals(ExprCompResult.NOT_MATCH, FormMatcher.matchExpr("2.5", "5/2", true));
    }

    @Test
    public void powerWithTooLongExponentIsNotMatched() {
        // The exponent has eleven digits, and the expected result is NOT_MATCH even though the two
        // strings are identical.
        assertEquals(ExprCompResult.NOT_MATCH, FormMatcher.matchExpr("3^11111111111", "3^11111111111", false));
    }
}
