package edu.pelvivex.auto.reasoning.utils.normalizer;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Job M9 of JOBS.md: NLPSolve through the core's NLPSolveNew2 (try .. catch around Optimization:-NLPSolve).
 */
public class NLPSolveTest {

    @Test
    public void optimumWrittenAsABound() {
        assertEquals("x^2-2*x≥-1", NLPSolve.NLPSolve("x^2-2*x", new ArrayList<String>(), false));
        assertEquals("x+y≥3", NLPSolve.NLPSolve("x+y", Lists.newArrayList("x>=1", "y>=2"), false));
    }
}
