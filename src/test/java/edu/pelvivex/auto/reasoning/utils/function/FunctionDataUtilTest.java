/*
 * Walks FunctionDataUtil and MostValueUtil through domains, monotone intervals, derivatives,
 * extremum checks, value ranges, inverse functions and the search for function calls in text.
 * getMonotoneInterval returns two lists, with the increasing intervals first and the decreasing
 * ones second. The first test passes each of these lists to getValueRange together with the
 * matching flag.
 */
package edu.pelvivex.auto.reasoning.utils.function;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.LaTeX2Maple.Express;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class FunctionDataUtilTest {

    /**
     * Job M7: domain, monotonic intervals and extremum of x^2-2*x.
     */
    @Test
    public void domainMonotoneIntervalsAndExtremumOfQuadratic() {
        assertTrue(FunctionDataUtil.getDefinition("y=x^2-2*x", null).isEmpty()); // no restriction: all reals
        List<List<Range>> monotone = FunctionDataUtil.getMonotoneInterval("y=x^2-2*x", "x", "y", Lists.newArrayList(Range.REAL));
        // The derivative 2*x-2 is zero at x=1, positive after that point and negative before it.
        assertEquals("[[(1,+∞)], [(-∞,1)]]", monotone.toString());
        String diff = FunctionDataUtil.getFunctionDifferential("y=x^2-2*x", "x");
        assertTrue(MostValueUtil.containsDiffEqualsZero(Lists.newArrayList(diff), "x=1"));
        // At x=1 the derivative goes from negative to positive; the flag selects which sign change
        // is required, and only false accepts this one.
        assertFalse(MostValueUtil.judgeLeftAndRight("x=1", diff, true));
        assertTrue(MostValueUtil.judgeLeftAndRight("x=1", diff, false)); // falls, then rises: a minimum
        // the minimum -1 bounds the values on the increasing interval
        assertEquals("[(-1,+∞)]", FunctionDataUtil.getValueRange("y=x^2-2*x", "x", monotone.get(0), new ArrayList<String>(), true).toString());
        // Both open intervals leave out x=1, so the value -1 is never reached and both ranges are
        // open at -1.
        assertEquals("[(-1,+∞)]", FunctionDataUtil.getValueRange("y=x^2-2*x", "x", monotone.get(1), new ArrayList<String>(), false).toString());
        // sampled by plot on [0,3]
        Range closed = new Range(new Symbol("3"), Symbol.getZero(), false, false);
        // On [0,3] the smallest value is f(1)=-1 and the largest is f(3)=9-6=3; the 0.01 tolerance
        // absorbs sampling error.
        assertEquals(-1, Double.parseDouble(FunctionDataUtil.getMostValueByPlot("y=x^2-2*x", closed, false)), 0.01);
        assertEquals(3, Double.parseDouble(FunctionDataUtil.getMostValueByPlot("y=x^2-2*x", closed, true)), 0.01);
        // x^2+1 reaches 1 at x=0, so the lower end is closed.
        assertEquals("[1,+∞)", FunctionDataUtil.getAnalyticValueDomain("x^2+1", new ArrayList<String>()));
        // the supremum 0 of -1/(x^2+1) is never reached
        assertEquals("[-1,0)", FunctionDataUtil.getAnalyticValueDomain("-1/(x^2+1)", new ArrayList<String>()));
    }

    @Test
    public void domainAndValuesOfRationalAndLinearFunctions() {
        // 1/(x-2) is undefined only at x=2, and the condition uses <> for not equal.
        assertEquals("[x<>2]", FunctionDataUtil.getDefinition("y=1/(x-2)", null).toString());
        // 1/x falls on each side of 0 and has no increasing interval; the two pieces stay separate
        // because 0 is excluded.
        assertEquals("[[], [(-∞,0), (0,+∞)]]",
                FunctionDataUtil.getMonotoneInterval("y=1/x", "x", "y", Lists.newArrayList(Range.REAL)).toString());
        // On [1,3], y=2x+1 runs from 3 to 7 and reaches both ends.
        assertEquals("[[3,7]]", FunctionDataUtil.getValueRange("y=2*x+1", "x",
                Lists.newArrayList(new Range(new Symbol("3"), new Symbol("1"), false, false)), new ArrayList<String>(), true).toString());
    }

    @Test
    public void monotoneIntervalsAreCutToTheDefinition() {
        // x^3-3x has the derivative 3x^2-3, which is zero at ±1. So on [-2,2] it rises on [-2,-1)
        // and (1,2] and falls on (-1,1), and the closed ends of the definition carry over.
        Range definition = new Range(new Symbol("2"), new Symbol("-2"), false, false);
        assertEquals("[[[-2,-1), (1,2]], [(-1,1)]]",
                FunctionDataUtil.getMonotoneInterval("y=x^3-3*x", "x", "y", Lists.newArrayList(definition)).toString());
        // a constant derivative makes the whole definition one monotone interval
        assertEquals("[[(-∞,+∞)], []]",
                FunctionDataUtil.getMonotoneInterval("y=2*x+1", "x", "y", Lists.newArrayList(Range.REAL)).toString());
    }

    @Test
    public void inverseKeepsTheIsolatedSolutionThatOneBranchAllows() {
        // solve cannot read an or-condition, so the isolated solution is checked branch by branch
        assertEquals("[x=y^2]", FunctionDataUtil.getCounterFunction("y=x^(1/2)", Lists.newArrayList("x<0或x>1"), "y",
                Lists.newArrayList("x")).toString());
        // With x<0 or x>1, the branch x>1 allows x=y^2. When both branches require a negative x,
        // the inverse is empty.
        assertTrue(FunctionDataUtil.getCounterFunction("y=x^(1/2)", Lists.newArrayList("x<-2或x<-1"), "y",
                Lists.newArrayList("x")).isEmpty());
    }

    @Test
    public void functionTermsOfASum() {
        // Only f(x) is a function call, so x^2 and 1 are dropped.
        List<Express> terms = FunctionDataUtil.splitFunctionExpress(new Express("f(x)+x^2+1"));
        assertEquals(1, terms.size());
        assertEquals("f(x)", terms.get(0).getExpression());
        // the composite f(g(x)) is dropped, its inner g(x) kept
        assertEquals("[h(x), g(x)]", FunctionDataUtil.getfxInString("h(x)+f(g(x))").toString());
    }

    @Test
    public void criticalPointsAndIntervalBorders() {
        // 2*x-2 equals 2 at x=2, not zero. With a parameter, 2*x-2*a vanishes at x=a but not at
        // x=1.
        assertFalse(MostValueUtil.containsDiffEqualsZero(Lists.newArrayList("2*x-2"), "x=2"));
        assertTrue(MostValueUtil.isDiffEqualsZero("2*x-2*a", "x=a"));
        assertFalse(MostValueUtil.isDiffEqualsZero("2*x-2*a", "x=1"));
        // true gives the upper border 3 of -1<x≤3 and false gives the lower border -1, even though
        // -1 is an open end.
        assertEquals("[x=3]", MostValueUtil.getIntervalBorder(Lists.newArrayList("-1<x≤3"), Lists.newArrayList("x"), true).toString());
        assertEquals("[x=-1]", MostValueUtil.getIntervalBorder(Lists.newArrayList("-1<x≤3"), Lists.newArrayList("x"), false).toString());
    }
}
