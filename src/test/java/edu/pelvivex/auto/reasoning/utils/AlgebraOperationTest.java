package edu.pelvivex.auto.reasoning.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * On the Maple stand-in (giac): is(...) stays unevaluated there, so compare, strictGreater and
 * compareRealExprEqual are not tested; Groebner[Basis] is not computed either.
 */
public class AlgebraOperationTest {

    @Test
    public void compatibility() {
        assertEquals(1, AlgebraOperation.compatible("(x+1)^2", "x^2+2*x+1"));
        // a nonzero constant difference
        assertEquals(-1, AlgebraOperation.compatible("x+1", "x-1"));
        assertEquals(0, AlgebraOperation.compatible("x", "y"));
    }

    @Test
    public void equivalentUpToConstantFactor() {
        assertTrue(AlgebraOperation.eqEquivalent("(x+1)^2", "2*(x^2+2*x+1)"));
        assertFalse(AlgebraOperation.eqEquivalent("(x+1)^2", "x^2+2*x"));
    }

    @Test
    public void numbersRecognisedWithoutTheCore() {
        assertTrue(AlgebraOperation.isNumber("3/4"));
        assertFalse(AlgebraOperation.isNumber("x+1"));
        assertFalse(AlgebraOperation.isNumber(""));
    }
}
