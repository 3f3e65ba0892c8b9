/*
 * Checks the equation filter of CalculateOptimization. A list loses identities and repeats but
 * keeps its first-seen order, and a single string counts as worth keeping only when it compares
 * two different sides.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class CalculateOptimizationTest {

    @Test
    public void equationsWithoutSenseOrRepeatedAreDropped() {
        // The identity 2+2=2+2 and the second x=1 are both dropped, leaving one copy of each
        // remaining equation in input order.
        assertEquals(Lists.newArrayList("x=1", "y=2"),
                CalculateOptimization.removeRedundantEquations(Lists.newArrayList("2+2=2+2", "x=1", "x=1", "y=2")));
        assertTrue(CalculateOptimization.isValuableEquations("x≥1"));
        assertFalse(CalculateOptimization.isValuableEquations("x>x"));
        assertFalse(CalculateOptimization.isValuableEquations("x"));
    }
}
