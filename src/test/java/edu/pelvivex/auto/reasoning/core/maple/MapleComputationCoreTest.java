package edu.pelvivex.auto.reasoning.core.maple;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.utils.BasicOperation;

import java.util.HashSet;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Jobs L1-L8 of JOBS.md through CASCoreFactory.getCore(), on the Maple stand-in (stubs/jopenmaple, giac);
 * each assertion is Maple's answer.
 */
public class MapleComputationCoreTest {

    private static final CASCore core = CASCoreFactory.getCore();

    @Test
    public void solveGivesBothRoots() {
        String result = core.solve(Lists.newArrayList("x^2-3*x+2=0"), Lists.newArrayList("x"));
        assertEquals(Sets.newHashSet("x=1", "x=2"), new HashSet<>(BasicOperation.getBigBracketFromMapleRes(result)));
    }

    @Test
    public void simplifyUsesTheCondition() {
        assertEquals("a", core.simplify("sqrt(a^2)", Lists.newArrayList("a>0")));
    }

    @Test
    public void judgeSameEquation() {
        assertTrue(core.judge("a=b-1", "a+1=b"));
    }

    @Test
    public void coefficientOfX() {
        assertEquals("3", core.getCoefficient("x^2+3*x+1", "x", "1"));
    }

    @Test
    public void evalfToTwoDigits() {
        assertEquals("1.4", core.evalf("sqrt(2)", 2));
    }

    @Test
    public void limitAtZero() {
        assertEquals("1", core.limit("sin(x)/x", "x=0"));
    }

    @Test
    public void lpSolveMaximum() {
        assertEquals("[4,[x=4,y=0]]", core.LPSolve("x+y", Lists.newArrayList("x>=0", "y>=0", "x+2*y<=4"), true));
    }

    @Test
    public void dotProduct() {
        assertEquals("11", core.getDotProduct("a=(1,2)", "b=(3,4)"));
    }

    @Test
    public void convert2FractionKeepsTheSign() {
        assertEquals("-3/2", core.convert2Fraction("-1.5"));
        assertEquals("1/20", core.convert2Fraction("0.05"));
    }

    @Test
    public void rewritesOfL2() {
        assertEquals("x^2+2*x+1", core.expand("(x+1)^2"));
        assertEquals("(x-1)*(x+1)", core.factorize("x^2-1"));
        assertEquals("(y+1)*x", core.collect("x*y+x", Lists.newArrayList("x")));
    }

    @Test
    public void polynomialAlgebraOfL4() {
        assertEquals("2*x", core.getGcd(Lists.newArrayList("2*x", "4*x^2", "6*x")));
        assertEquals(Lists.newArrayList("(x-1)*(x+1)"), core.getLeastCommonMultiple(Lists.newArrayList("x^2-1", "x+1")));
        assertEquals("y^2+y", core.resultant("x^2+y", "x-y", "x"));
        assertEquals("[2,[[x-1,1],[x+1,1]]]", core.factors("2*x^2-2"));
    }

    @Test
    public void substitutionsOfL5() {
        assertEquals("y+1", core.substitute(Lists.newArrayList("x=1"), "x^2+y"));
        assertEquals("0", core.SimpleSubstitute(Lists.newArrayList("x=Pi"), "sin(x)"));
        assertEquals("0.333", core.convert2Float("1/3", 3));
    }

    @Test
    public void customProcIsReadAgainAfterAnErrorRestartedMaple() {
        assertEquals("", core.invokeCmd("error \"boom\";"));
        assertTrue(core.judge("2*a=2*b", "a=b"));
        assertFalse(core.judge("a=b+1", "a=b"));
    }

}
