/*
 * Checks two rewrites in OExpressRelation: merging a product of square roots into a single root,
 * and turning a negative integer exponent into a fraction.
 */
package edu.pelvivex.auto.reasoning.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class OExpressRelationTest {

    @Test
    public void productOfSquareRootsWhoseFactorsDifferInLength() {
        // The merged root keeps the factors in the order they were written, whichever factor is
        // longer.
        assertEquals("((2)*(x+1))^(1/2)", new OExpressRelation("((2)^(1/2))*((x+1)^(1/2))").calQuadraticRadicalMulti());
        assertEquals("((x+1)*(2))^(1/2)", new OExpressRelation("((x+1)^(1/2))*((2)^(1/2))").calQuadraticRadicalMulti());
    }

    @Test
    public void onlyNegativeIntegerExponentsBecomeFractions() {
        // Fractional and symbolic exponents are left as they are.
        assertEquals("1/(x)^2", new OExpressRelation("x^(-2)").negativeExToFraction());
        assertEquals("x^(1/2)", new OExpressRelation("x^(1/2)").negativeExToFraction());
        assertEquals("x^a", new OExpressRelation("x^a").negativeExToFraction());
    }
}
