/*
 * Checks the list-based set and counting helpers of SetOperator. These cover union, intersection,
 * equality that counts repeats, combinations, partitions, permutations, picking one element from
 * each list, splitting an integer into two parts, and a common-element check that must leave its
 * input lists unchanged.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class SetOperatorTest {

    @Test
    public void unionKeepsOrderWithoutRepeats() {
        // The elements of the first list come first in their order, followed by the new elements
        // of the second list. So 3 and 5 are not repeated, and 4 ends the list.
        assertEquals(Lists.newArrayList(1, 3, 5, 7, 4), SetOperator.unionOfSet(Lists.newArrayList(1, 3, 5, 7), Lists.newArrayList(3, 4, 5)));
        assertTrue(SetOperator.isCollectionEqual(SetOperator.intersect(Lists.newArrayList(1, 3, 5, 7), Lists.newArrayList(5, 4, 3)),
                Lists.newArrayList(3, 5)));
        assertFalse(SetOperator.isCollectionEqual(Lists.newArrayList(1, 2), Lists.newArrayList(1, 3)));
        // Equality counts repeats: {1,2,2} matches {2,1,2} but not {1,1,2}.
        assertTrue(SetOperator.isCollectionEqual(Lists.newArrayList(1, 2, 2), Lists.newArrayList(2, 1, 2)));
        assertFalse(SetOperator.isCollectionEqual(Lists.newArrayList(1, 1, 2), Lists.newArrayList(1, 2, 2)));
    }

    @Test
    public void combinationsAndPartitionsAreCounted() {
        // C(4,2)=6 pairs. A single element cannot form a pair, so that result is empty rather than
        // an error.
        List<List<String>> pairs = SetOperator.combine(Lists.newArrayList("a", "b", "c", "d"), 2);
        assertEquals(6, pairs.size());
        assertTrue(pairs.contains(Lists.newArrayList("a", "d")));
        assertTrue(SetOperator.combine(Lists.newArrayList("a"), 2).isEmpty());
        // Bell number B3 = 5
        assertEquals(5, SetOperator.divide(Lists.newArrayList("a", "b", "c")).size());
        // Three elements have 3!=6 orderings.
        assertEquals(6, SetOperator.permutation(Lists.newArrayList(1, 2, 3)).size());
    }

    @Test
    public void selectTakesOneOfEachList() {
        // Two choices from each of two lists give 2*2=4 picks; an empty list among them leaves no
        // pick at all.
        List<List<Integer>> selected = SetOperator.select(Lists.<List<Integer>>newArrayList(Lists.newArrayList(1, 2), Lists.newArrayList(3, 4)));
        assertEquals(4, selected.size());
        assertTrue(selected.contains(Lists.newArrayList(2, 3)));
        assertTrue(SetOperator.select(Lists.<List<Integer>>newArrayList(Lists.newArrayList(1), Lists.<Integer>newArrayList())).isEmpty());
    }

    @Test
    public void commonElementsCheckLeavesTheListsAlone() {
        List<Integer> a = Lists.newArrayList(1, 2, 3);
        List<Integer> b = Lists.newArrayList(2, 3, 4);
        // a and b share 2 and 3. After the call, both lists must still hold their original
        // elements in their original order.
        assertTrue(SetOperator.existCommonOthersEqualsThird(a, b, 2, Lists.newArrayList(1, 4)));
        assertEquals(Lists.newArrayList(1, 2, 3), a);
        assertEquals(Lists.newArrayList(2, 3, 4), b);
    }

    @Test
    public void integerDisassembleEndsWithTheWholeNumber() {
        int[][] parts = SetOperator.integerDisassemble(2);
        // Each row is a pair summing to 2, with the first part counting up from 0; a negative
        // total throws.
        assertArrayEquals(new int[][]{{0, 2}, {1, 1}, {2, 0}}, parts);
        assertThrows(RuntimeException.class, () -> SetOperator.integerDisassemble(-1));
    }
}
