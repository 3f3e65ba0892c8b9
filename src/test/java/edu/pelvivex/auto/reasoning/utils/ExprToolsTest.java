/*
 * Exercises ExprTools string helpers in separate groups: bracket pairing by kind, pulling out the
 * inside of absolute-value bars, Abs calls and signum, finding local and global extrema of y=f(x)
 * under conditions, and structural equality after variables are renamed. Each test calls static
 * methods directly on literal inputs, so no state links the tests.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class ExprToolsTest {

    @Test
    public void bracketsMatchOnlyInKind() {
        // A round bracket closed by a square one fails even though the counts balance; nested
        // brackets of mixed kinds pass when each closes its own kind.
        assertFalse(ExprTools.isBracketsMatch("(x+1]"));
        assertTrue(ExprTools.isBracketsMatch("f([x+1]*{2})"));
    }

    @Test
    public void insidesOfAbsoluteValuesAndSignum() {
        assertEquals("x", ExprTools.getInAbs("|x|+1"));
        assertEquals(Lists.newArrayList("x", "y-1"), ExprTools.getAllInAbs("|x|+|y-1|"));
        // The timeout fails the test after five seconds instead of letting it hang if the
        // malformed Abs*(x) keeps the scan from advancing; the expected result holds only Abs(x).
        assertEquals(Lists.newArrayList("Abs(x)"), assertTimeoutPreemptively(Duration.ofSeconds(5),
                () -> ExprTools.getAllAbs("Abs*(x)+1")));
        assertEquals("x-1", ExprTools.getVarInSignum("signum(x-1)"));
    }

    @Test
    public void extremaOfFunctionEquations() {
        // x*(2-x) has its maximum 1 at x=1. The given point string is split at the comma into
        // [y=1, x=1] in list 0, and list 1 stays empty.
        List<List<List<String>>> local = ExprTools.analysisLocalMostValueString("y=x*(2-x)", Lists.newArrayList("y=1,x=1"));
        assertEquals(Collections.singletonList(Lists.newArrayList("y=1", "x=1")), local.get(0));
        assertTrue(local.get(1).isEmpty());
        // On 1≤x≤3/2 the increasing y=x takes its bound value at x=1, and the result pairs y=1
        // with the reversed form 1=x.
        assertEquals(Lists.newArrayList("y=1", "1=x"), ExprTools.getGlobalMostValueofEqua("y=x",
                Lists.newArrayList("x≥1", "x≤3/2"), new HashMap<String, List<String>>(), false));
    }

    @Test
    public void sameStructureAfterRenamingVariables() throws Exception {
        assertTrue(ExprTools.isSameStructure("b+2*c", "a+2*b"));
    }
}
