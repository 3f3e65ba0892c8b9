/*
 * Checks that bracketFormalize turns square brackets into round ones in ordinary expressions but
 * leaves the mixed ends of interval notation untouched.
 */
package edu.pelvivex.auto.reasoning.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class ExpressionUtilsTest {

    @Test
    public void bracketsOfHalfOpenIntervalsAreKept() {
        assertEquals("(0,1]∪[1,2)", ExpressionUtils.bracketFormalize("(0,1]∪[1,2)"));
        assertEquals("(x+(1))*2", ExpressionUtils.bracketFormalize("[x+(1)]*2"));
    }
}
