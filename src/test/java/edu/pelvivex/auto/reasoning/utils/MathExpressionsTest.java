/*
 * Checks MathExpressions: splitting a list into equations and inequalities, with ≠ counted among
 * the inequalities, and the chained calls that start from build and end with getExpressions.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class MathExpressionsTest {

    @Test
    public void equationsAndInequalitiesAreSeparated() {
        List<String> exprs = Lists.newArrayList("x=1", "x>2", "y≠3");
        assertEquals(Lists.newArrayList("x=1"), MathExpressions.getEquations(exprs));
        assertEquals(Lists.newArrayList("x>2", "y≠3"), MathExpressions.getInequalities(exprs));
    }

    @Test
    public void notEqualBecomesAPositiveSquare() {
        // x≠1 holds exactly when (x-1)^2 is positive, so the rewrite keeps the same solutions.
        assertEquals(Lists.newArrayList("(x-1)^2>0"), MathExpressions.build("x≠1").transformNotEquals().getExpressions());
    }

    @Test
    public void alwaysTrueComparisonsAreFiltered() {
        // x=x and x+1=1+x hold for every x and are removed, while x>1 stays.
        assertEquals(Lists.newArrayList("x>1"),
                MathExpressions.build(Lists.newArrayList("x=x", "x>1", "x+1=1+x")).filterAlwaysTrue().getExpressions());
    }
}
