/*
 * Checks FunctionDetermine. The tests cover whether an expression is increasing, the sign of the
 * derivative of x^2-2*x over a given definition through the helper judge, and whether an
 * expression uses the same function as a given call. The last test checks the identity that
 * rewrites sin plus cos as a single sine.
 */
package edu.pelvivex.auto.reasoning.utils.function;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.BasicOperation;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class FunctionDetermineTest {

    @Test
    public void increasingIsTestedOnConsecutiveValues() {
        // 2x+1 grows everywhere, while x^2-2x falls before 1 and rises after it.
        assertTrue(FunctionDetermine.isIncrease("2*x+1"));
        assertFalse(FunctionDetermine.isIncrease("x^2-2*x"));
    }

    @Test
    public void signOfTheDerivativeOnTheDefinition() {
        // The derivative 2*x-2 is positive on [1,3], negative on [-3,1] and changes sign inside
        // [-1,3], which gives 1, -1 and 0.
        assertEquals(1, judge(new Range(new Symbol("3"), new Symbol("1"), false, false)));
        assertEquals(-1, judge(new Range(new Symbol("1"), new Symbol("-3"), false, false)));
        assertEquals(0, judge(new Range(new Symbol("3"), new Symbol("-1"), false, false)));
    }

    @Test
    public void sameFunctionSplitsAnEquationIntoItsSides() {
        // Both sides of f(x)=f(x+2) use f, and a sum of f terms also counts. A different function
        // on one side, or f inside g, does not count.
        assertTrue(FunctionDetermine.isSameFunction("f(x)", "f(x)=f(x+2)"));
        assertFalse(FunctionDetermine.isSameFunction("f(x)", "f(x)=g(x)"));
        assertTrue(FunctionDetermine.isSameFunction("f(x)", "f(x)+f(2)"));
        assertTrue(FunctionDetermine.isComplexExpress("f(g(x))"));
        assertFalse(FunctionDetermine.isSameFunction("f(x)", "g(f(x))"));
    }

    @Test
    public void sineAndCosineAsOneSine() {
        // sin x + cos x = √2·sin(x+π/4), written with 2^(1/2) and Pi.
        assertEquals("2^(1/2)*sin(x+1/4*Pi)", BasicOperation.simplifyTrigoByIdentify("sin(x)+cos(x)", "x"));
    }

    /**
     * Fixes the function, the variable and an empty condition list, so each case varies only the
     * definition range.
     */
    private static int judge(Range definition) {
        return FunctionDetermine.judgeFunctionIncreaseOrDecrease("y=x^2-2*x", "x", new ArrayList<String>(),
                Lists.newArrayList(definition));
    }
}
