/*
 * Checks SetUtil, which turns condition strings such as x=3 or 2≤x≤5 into Range lists, then
 * intersects, unites and subtracts them and writes them back as conditions or discrete elements.
 * Intersecting with the special sets Z, N and N* lists the integers inside an interval. The helper
 * texts converts results to sorted strings, and conditions wraps comparisons into the
 * set-of-alternatives form that getIntersect and its sibling methods take. Each test builds its
 * own inputs, so the tests share no state.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.LaTeX2Maple.Express;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Job M3 of JOBS.md (A={1,3,5,7}, B={x|2≤x≤5}, A∩B, see mapleTest/fiverseTest and testUnion) and the
 * interval rules it rests on, on the Maple stand-in.
 */
public class SetUtilTest {

    /**
     * TreeSet sorts the strings, so comparisons ignore the order in which results were produced.
     */
    private static Set<String> texts(Set<Express> exprs) {
        Set<String> result = new TreeSet<>();
        for (Express expr : exprs) {
            result.add(expr.getExpression());
        }
        return result;
    }

    /**
     * Builds a set holding one alternative: a single list whose comparisons must all hold
     * together.
     */
    private static Set<List<String>> conditions(String... compares) {
        return Sets.newHashSet(Collections.singletonList(Lists.newArrayList(compares)));
    }

    @Test
    public void intersectionAndUnionOfM3() {
        // A={1,3,5,7} becomes four single-point ranges, and B becomes the closed interval [2,5].
        List<Range> a = SetUtil.getRangeListFromExprStringList(Lists.newArrayList("x=1", "x=3", "x=5", "x=7"));
        List<Range> b = SetUtil.getRangeListFromExprStringList(Lists.newArrayList("2≤x≤5"));
        List<Range> aAndB = SetUtil.setListIntersect(a, b);
        assertTrue(SetUtil.isDiscrecteSet(aAndB));
        // Only 3 and 5 of A lie in [2,5].
        assertEquals(Sets.newTreeSet(Lists.newArrayList("3", "5")), texts(SetUtil.ranges2DiscrecteSetData(aAndB)));

        // The two sets share no elements, so the union holds all five numbers in ascending order.
        assertEquals("{1,2,3,4,5}", CASCoreFactory.getCore().getUnion("{1,2,3}", "{4,5}"));
        // 1<x<3 and 2<x≤5 overlap on (2,3), so they merge into 1<x≤5, keeping the open left end of
        // the first and the closed right end of the second.
        assertEquals(Lists.newArrayList("1<x≤5"), SetUtil.Union(Sets.newHashSet("1<x<3", "2<x≤5"), "x"));
    }

    @Test
    public void integersOfAnIntervalDropOpenEndsAndRefuseUnboundedOnes() {
        // Closed ends keep 2 and 5, and open ends drop them, which leaves 3 and 4 in N; x≤3 in N*
        // starts at 1.
        assertEquals(Sets.newTreeSet(Lists.newArrayList("2", "3", "4", "5")),
                texts(SetUtil.getIntersect(SetUtil.SpecialSetType.Z, conditions("2≤x≤5"))));
        assertEquals(Sets.newTreeSet(Lists.newArrayList("3", "4")),
                texts(SetUtil.getIntersect(SetUtil.SpecialSetType.N, conditions("2<x<5"))));
        assertEquals(Sets.newTreeSet(Lists.newArrayList("1", "2", "3")),
                texts(SetUtil.getIntersect(SetUtil.SpecialSetType.NStar, conditions("x≤3"))));
        // x<1 in Z has no lower bound, so the result is null. R is not a set of separate values,
        // so it also gives null.
        assertNull(SetUtil.getIntersect(SetUtil.SpecialSetType.Z, conditions("x<1")));
        assertNull(SetUtil.getIntersect(SetUtil.SpecialSetType.R, conditions("2≤x≤5")));
    }

    @Test
    public void everyAlternativeConditionListIsTakenOnItsOwn() {
        Set<List<String>> alternatives = Sets.newLinkedHashSet(Arrays.asList(Lists.newArrayList("x<1"), Lists.newArrayList("x>2")));
        // Each alternative meets x>0 on its own. x<1 becomes 0<x,x<1, while x>2 becomes 2<x
        // without 0<x, because x>2 already implies it.
        Set<List<String>> expected = Sets.newHashSet(Arrays.asList(Lists.newArrayList("0<x", "x<1"), Lists.newArrayList("2<x")));
        Set<List<String>> first = conditions("x>0");
        assertEquals(expected, SetUtil.getIntersectByRangeIntersection(first, alternatives, "x"));
        // The first argument must come back unchanged after the intersection.
        assertEquals(conditions("x>0"), first);
        assertEquals(expected, SetUtil.getIntersectBySolve(conditions("x>0"), alternatives, "x"));
        Set<List<String>> intervals = Sets.newLinkedHashSet(Arrays.asList(Lists.newArrayList("0≤x", "x≤1"), Lists.newArrayList("3≤x", "x≤4")));
        // Integers are gathered from both intervals: 0 and 1 from [0,1], and 3 and 4 from [3,4].
        assertEquals(Sets.newTreeSet(Lists.newArrayList("0", "1", "3", "4")), texts(SetUtil.getIntersect(SetUtil.SpecialSetType.Z, intervals)));
    }

    @Test
    public void integersOfAnIntervalWithNegativeOrIntegerBounds() {
        // The lower end -5/2 rounds up to -2 as the first integer. In -2≤x≤-1/3 the closed -2
        // stays and -1/3 rounds down to -1. The open interval -2<x<3 drops both of its ends.
        assertEquals(Lists.newArrayList("x=-2", "x=-1", "x=0", "x=1", "x=2"), SetUtil.getIntersectRangeAndSpecial(
                SetUtil.getRangeListFromExprStringList(Lists.newArrayList("-5/2≤x≤2")), SetUtil.SpecialSetType.Z));
        assertEquals(Lists.newArrayList("x=-2", "x=-1"), SetUtil.getIntersectRangeAndSpecial(
                SetUtil.getRangeListFromExprStringList(Lists.newArrayList("-2≤x≤-1/3")), SetUtil.SpecialSetType.Z));
        assertEquals(Lists.newArrayList("x=-1", "x=0", "x=1", "x=2"), SetUtil.getIntersectRangeAndSpecial(
                SetUtil.getRangeListFromExprStringList(Lists.newArrayList("-2<x<3")), SetUtil.SpecialSetType.Z));
    }

    @Test
    public void rangeWrittenBackAsConditions() {
        // Range takes the upper bound first, then the lower bound, then two flags. In these cases
        // the first flag opens the lower end and the second opens the upper end, and an open
        // single point yields no condition, so the result is null.
        assertEquals("x=3", SetUtil.getExprStringFromRange(new Range(new Symbol("3"), new Symbol("3"), false, false), "x"));
        assertNull(SetUtil.getExprStringFromRange(new Range(new Symbol("3"), new Symbol("3"), true, false), "x"));
        assertEquals("2<x,x≤5", SetUtil.getExprStringFromRange(new Range(new Symbol("5"), new Symbol("2"), true, false), "x"));
        // When both ends are infinite, the range is written as one chained strict comparison.
        assertEquals("-∞<x<+∞", SetUtil.getExprStringFromRange(new Range(new Symbol("+∞"), new Symbol("-∞"), true, true), "x"));
    }

    @Test
    public void unequalConditionsAreNotMerged() {
        // x≠1 has no interval form to merge, so it passes through unchanged.
        assertEquals(Lists.newArrayList("x≠1"), SetUtil.Union(Sets.newHashSet("x≠1"), "x"));
    }

    @Test
    public void minusCutsTheInnerInterval() {
        List<Range> source = SetUtil.getRangeListFromExprStringList(Lists.newArrayList("0≤x≤5"));
        List<Range> target = SetUtil.getRangeListFromExprStringList(Lists.newArrayList("1<x<2"));
        // Removing the open interval (1,2) from [0,5] leaves the closed pieces [0,1] and [2,5],
        // because 1 and 2 themselves were not removed.
        assertEquals("[[0,1], [2,5]]", SetUtil.setListMinus(source, target).toString());
    }

    @Test
    public void solutionsToDiscreteElements() {
        // Only the value after = is kept, whatever the variable name; an inequality in the list
        // makes the whole result null.
        assertEquals(Sets.newHashSet("1", "2"), SetUtil.transMapleFormToDiscrete(Lists.newArrayList("x=1", "y_1=2")));
        assertNull(SetUtil.transMapleFormToDiscrete(Lists.newArrayList("x=1", "x>2")));
    }

    @Test
    public void specialSetNames() {
        // N+ and N* name the same set. R has no list of part values, so getPartValues returns
        // null.
        assertEquals(SetUtil.SpecialSetType.NStar, SetUtil.SpecialSetType.convert2SpecialSetType("N+"));
        assertEquals(SetUtil.SpecialSetType.NStar, SetUtil.SpecialSetType.convert2SpecialSetType("N*"));
        assertEquals(SetUtil.SpecialSetType.RStar, SetUtil.SpecialSetType.convert2SpecialSetType("R+"));
        assertNull(SetUtil.SpecialSetType.getPartValues("R"));
    }
}
