/*
 * Checks that NonPolynomialTransformer replaces abs(...) and x^(1/2) with a new variable v_a plus
 * a polynomial tying v_a^2 to the inside. It also turns decimals into fractions and records each
 * replacement for getIntroducedVars.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

public class NonPolynomialTransformerTest {

    @Test
    public void absoluteValueBecomesANewVariableWithItsSquare() {
        NonPolynomialTransformer transformer = NonPolynomialTransformer.build(Lists.newArrayList("0.5*abs(x-1)=2"));
        // v_a^2-(x-1)^2 expands to v_a^2-x^2+2*x-1, and 0.5 becomes 1/2.
        assertEquals("[1/2*v_a=2, v_a^2-x^2+2*x-1]", transformer.transform().toString());
        assertEquals("{abs(x-1)=v_a}", transformer.getIntroducedVars().toString());
        assertEquals("[v_a+x=6, v_a^2-x]", NonPolynomialTransformer.build(Lists.newArrayList("x^(1/2)+x=6")).transform().toString());
    }

    @Test
    public void eachDecimalBecomesItsOwnFraction() {
        // 0.5 and 10.5 each turn into their own fraction, 1/2 and 21/2.
        assertEquals("[1/2*v_a=21/2, v_a^2-x^2+2*x-1]",
                NonPolynomialTransformer.build(Lists.newArrayList("0.5*abs(x-1)=10.5")).transform().toString());
    }
}
