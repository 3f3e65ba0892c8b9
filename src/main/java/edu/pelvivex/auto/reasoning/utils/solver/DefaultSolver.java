/*
 * Solves a system of equations or inequalities by passing it straight to the computer algebra
 * core. solve copies the system and adds a not-equal-to-zero constraint for each non-numeric
 * denominator. It then runs the MathExpressions rewrite chain, sends the result and the variables
 * to the core, and parses the returned text into a SolutionSet. isSystemMatch always returns false
 * here, so SolverFactory's scan never picks this class and it is used only as the fallback.
 */
package edu.pelvivex.auto.reasoning.utils.solver;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.core.maple.MapleComputationCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.SolutionFactory;
import edu.pelvivex.auto.reasoning.model.CompareOperator;
import edu.pelvivex.auto.reasoning.model.DualComparison;
import edu.pelvivex.auto.reasoning.model.SolutionSet;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.MathExpressions;

import java.util.List;

import javax.annotation.Nullable;

import org.apache.logging.log4j.Logger;

/**
 * Default implement of <code>Solver</code> which use CAS core directly.
 */
public class DefaultSolver implements Solver {
    private static final Logger LOG = LogFactory.getLogger(DefaultSolver.class);

    protected List<String> sys;
    protected List<String> vars;
    protected boolean hasCheckedSystem;

    public DefaultSolver(List<String> sys, List<String> vars) {
        // Both lists are copied, so later changes to the caller's lists do not reach the solver; a
        // null vars becomes an empty list.
        this.sys = Lists.newArrayList(sys);
        this.vars = vars == null ? Lists.<String>newArrayList() : Lists.newArrayList(vars);
    }

    protected boolean isSystemSatisfy() {
        return false;
    }

    public boolean isSystemMatch() {
        boolean isSystemSatisfy = isSystemSatisfy();
        // Set after the check runs, whatever its result.
        hasCheckedSystem = true;
        return isSystemSatisfy;
    }

    public SolutionSet solve() {
        List<String> actSys = Lists.newArrayList(sys);
        actSys.addAll(getDenoNotZero()); // for avoid extraneous roots
        List<String> processedSys = MathExpressions.build(actSys).filterAlwaysTrue().
                replacePower().simplify().transformNotEquals().getExpressions();
        String solutionStr = CASCoreFactory.getCore().solve(processedSys, vars);
        // Answers with implicit RootOf terms are turned into numeric values through Maple's
        // allvalues and evalf; the cast assumes the core is a MapleComputationCore and throws
        // ClassCastException otherwise.
        if (solutionStr.contains("RootOf")) {
            solutionStr = ((MapleComputationCore) CASCoreFactory.getCore())
                    .invokeCmd("map(`@`(evalf, allvalues), " + solutionStr + ")");
        }
        return SolutionFactory.buildSolution(solutionStr);
    }

    private List<String> getDenoNotZero() {
        return ListUtils.map(sys, new Function<String, String>() {
            @Override
            @Nullable
            public String apply(String s) {
                Symbol denom = DualComparison.parse(s).getStandardLhs().denominator();
                // A numeric denominator yields an empty string; otherwise a denominator such as
                // x-1 yields x-1 followed by the not-equal operator's text and 0.
                return denom.isNumber() ? "" : denom + CompareOperator.NOT_EQUAL.toString() + "0";
            }
        });
    }
}
