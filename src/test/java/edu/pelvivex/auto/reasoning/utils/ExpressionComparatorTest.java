/*
 * Contrasts two kinds of comparison. ExpressionComparator.isEqual and
 * AlgebraOperation.algebraEquivalent test algebraic equality. formEquivalent tests whether two
 * expressions have the same shape after terms are reordered and variables are renamed one to one,
 * and it records the renaming in a map the caller supplies. isEqual refuses inputs that hold a
 * relation sign, and the last test checks that a failed form match leaves the map empty.
 */
package edu.pelvivex.auto.reasoning.utils;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job M4 of JOBS.md (comparison part), on the Maple stand-in for AlgebraOperation.
 */
public class ExpressionComparatorTest {

    @Test
    public void squareOfSumComparedWithItsExpansion() {
        // (x+1)^2 expands to x^2+2*x+1, so dropping the constant 1 breaks equality under both
        // methods.
        assertTrue(ExpressionComparator.isEqual("(x+1)^2", "x^2+2*x+1"));
        assertFalse(ExpressionComparator.isEqual("(x+1)^2", "x^2+2*x"));
        assertTrue(AlgebraOperation.algebraEquivalent("(x+1)^2", "x^2+2*x+1"));
        assertFalse(AlgebraOperation.algebraEquivalent("(x+1)^2", "x^2+2*x"));
    }

    @Test
    public void onlyExpressionsAreCompared() {
        // An inequality or an equation on either side raises IllegalArgumentException instead of
        // returning false.
        assertThrows(IllegalArgumentException.class, () -> ExpressionComparator.isEqual("x>1", "x"));
        assertThrows(IllegalArgumentException.class, () -> ExpressionComparator.isEqual("x", "x=1"));
    }

    @Test
    public void formEquivalenceIgnoresOrderAndPairsVariables() {
        Map<String, String> varPair = new HashMap<>();
        // a*b matches x*y and c matches z even though the terms are swapped, so the map records
        // a→x and c→z.
        assertTrue(ExpressionComparator.formEquivalent("a*b+c", "z+x*y", varPair));
        assertEquals("x", varPair.get("a"));
        assertEquals("z", varPair.get("c"));
        // Coefficients 2 and 3 differ, and an unexpanded square against its expansion counts as a
        // different form even though the values agree.
        assertFalse(ExpressionComparator.formEquivalent("2*x+1", "3*x+1", new HashMap<String, String>()));
        assertFalse(ExpressionComparator.formEquivalent("(x+1)^2", "x^2+2*x+1", new HashMap<String, String>()));
    }

    @Test
    public void formEquivalencePairsEachVariableWithOneOnly() {
        // In the first case x would have to pair with both x and y; in the second, x+y against a+a
        // would need two variables to share one name.
        assertFalse(ExpressionComparator.formEquivalent("x^y-x", "x^y-y", new HashMap<String, String>()));
        assertFalse(ExpressionComparator.formEquivalent("x+y", "a+a", new HashMap<String, String>()));
        Map<String, String> varPair = new HashMap<>();
        // x appears in both factors, and so does a, so x pairs with a, while y and z go to b and
        // c.
        assertTrue(ExpressionComparator.formEquivalent("(x+y)*(x+z)", "(b+a)*(c+a)", varPair));
        assertEquals("a", varPair.get("x"));
        varPair = new HashMap<>();
        // The exponents 2 and 3 differ, and the failed match adds no pairs to the map.
        assertFalse(ExpressionComparator.formEquivalent("x^2+y", "a^3+b", varPair));
        assertTrue(varPair.isEmpty());
    }
}
