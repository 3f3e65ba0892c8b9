/*
 * Checks the conversion of LaTeX-marked text to plain notation, along with helpers of Express and
 * ExpressUtil. These cover number and sign tests, reading the base and argument of a logarithm in
 * several written forms, and folding a constant factor into a power of a binomial.
 */
package edu.pelvivex.auto.reasoning.utils.LaTeX2Maple;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LatexParseTest {

    @Test
    public void convertsTheFiverseTestProblemText() {
        String text = "设集合$A=\\{1,3,5,7\\}$，$B=\\{x |2 \\leq x \\leq 5\\}$，则$A \\cap B=$";
        // Dollar signs are removed, escaped braces become plain braces, \\leq becomes ≤, \\cap
        // becomes ∩, full-width commas become ASCII commas, and spaces are dropped.
        assertEquals("设集合A={1,3,5,7},B={x|2≤x≤5},则A∩B=", LatexParse.getLaTeX2Maple(text));
    }

    @Test
    public void squareRootIsAFunctionOfAnExpress() {
        assertEquals("sqrt(2)/2", new Express("sqrt(2)/2").getExpression());
        assertTrue(new Express("sqrt(2)/2").isNumber());
        assertTrue(new Express("-sqrt(2)").isNegative());
    }

    @Test
    public void logBaseReadInEachWrittenForm() {
        // The result lists the bracketed argument first and the base second, whatever order the
        // input writes them in; log(x) with no base gives an empty base string.
        assertEquals(Arrays.asList("(x)", "2"), ExpressUtil.getLogUpAndDown("log[2](x)"));
        assertEquals(Arrays.asList("(x)", "2"), ExpressUtil.getLogUpAndDown("log_2(x)"));
        assertEquals(Arrays.asList("(3x+3)", "2"), ExpressUtil.getLogUpAndDown("log(2,3x+3)"));
        assertEquals(Arrays.asList("(x)", ""), ExpressUtil.getLogUpAndDown("log(x)"));
    }

    @Test
    public void binomialPowerTakesItsFactorIntoTheBracket() {
        // (x/2+1/2)^2*4 equals (x+1)^2 because 4 is 2 squared, and (2x+4)^3/8 equals (x+2)^3
        // because 8 is 2 cubed. An added constant term leaves no binomial power, so the result is
        // null.
        assertEquals("(x+1)^2", ExpressUtil.transExpressToBinomial(new Express("(x/2+1/2)^2*4")));
        assertEquals("(x+2)^3", ExpressUtil.transExpressToBinomial(new Express("(2*x+4)^3/8")));
        assertNull(ExpressUtil.transExpressToBinomial(new Express("(x+1)^2*3+5")));
    }
}
