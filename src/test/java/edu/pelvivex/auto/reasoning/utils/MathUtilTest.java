/*
 * Checks combination and permutation counts whose inputs pass 20, and that factorial itself throws
 * ArithmeticException at 21.
 */
package edu.pelvivex.auto.reasoning.utils;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

public class MathUtilTest {

    @Test
    public void countsAboveTwentyAreExact() {
        // C(25,2)=25*24/2=300 and P(25,2)=25*24=600, even though 25! alone is beyond the range of
        // a long.
        assertEquals(300, MathUtil.combine(25, 2));
        assertEquals(600, MathUtil.permutation(25, 2));
        assertEquals(10, MathUtil.combine(5, 2));
        assertThrows(ArithmeticException.class, () -> MathUtil.factorial(21));
    }
}
