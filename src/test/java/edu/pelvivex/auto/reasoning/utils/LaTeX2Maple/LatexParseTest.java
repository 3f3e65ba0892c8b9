package edu.pelvivex.auto.reasoning.utils.LaTeX2Maple;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

public class LatexParseTest {

    @Test
    public void convertsTheFiverseTestProblemText() {
        String text = "设集合$A=\\{1,3,5,7\\}$，$B=\\{x |2 \\leq x \\leq 5\\}$，则$A \\cap B=$";
        assertEquals("设集合A={1,3,5,7},B={x|2≤x≤5},则A∩B=", LatexParse.getLaTeX2Maple(text));
    }

    @Test
    public void squareRootIsAFunctionOfAnExpress() {
        assertEquals("sqrt(2)/2", new Express("sqrt(2)/2").getExpression());
        assertTrue(new Express("sqrt(2)/2").isNumber());
        assertTrue(new Express("-sqrt(2)").isNegative());
    }
}
