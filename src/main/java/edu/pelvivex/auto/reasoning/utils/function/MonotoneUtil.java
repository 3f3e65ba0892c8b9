/*
 * Solves inequality and semi-algebraic systems through the shared CAS core and filters the
 * solution parts that come back. Both solver wrappers replace any answer containing signum or
 * LambertW with "", so callers treat it like no answer. getSemialgebraicParameterRange parses the
 * core's answer, intersects each part's restraints and unions the results into parameter ranges.
 * The private cleanErrorSolutionPart first checks whether some parameter is raised to the
 * independent variable. Only then does it call the public overload, which substitutes a random
 * point from each solver range back into the system and drops the parts that fail.
 */
package edu.pelvivex.auto.reasoning.utils.function;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.SolutionFactory;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.SolutionPart;
import edu.pelvivex.auto.reasoning.utils.BasicDetermine;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.RangeUtils;
import edu.pelvivex.auto.reasoning.utils.SetUtil;

import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;

public class MonotoneUtil {
    private static final Logger LOG = LogFactory.getLogger(MonotoneUtil.class);
    /**
     * Obtained once at class load and shared by every static method here.
     */
    private static CASCore core = CASCoreFactory.getCore();

    private static Set<String> getAllVariables(List<SolutionPart> parts) {
        // Unions the variables reported by each part. Duplicates collapse in the set.
        Set<String> variables = Sets.newHashSetWithExpectedSize(4);
        for (SolutionPart part : parts) {
            variables.addAll(part.getAllVariables());
        }
        return variables;
    }

    /**
     * 若某个参数以自变量为指数出现，则剔除不满足约束的解
     *
     * @param parameters     参数变量，其中的自变量会被去掉
     * @param independentVar
     * @param algebraicSys
     * @param parts
     * @return
     */
    private static List<SolutionPart> cleanErrorSolutionPart(
            List<String> parameters, String independentVar, List<String> algebraicSys,
            List<SolutionPart> parts) {
        boolean isContainExponent = false;
        // Works on a copy, so removing the independent variable leaves the caller's list
        // untouched.
        List<String> paras = Lists.newArrayList(parameters);
        paras.remove(independentVar);
        // Stops at the first parameter found in exponent position. With parameters [a, x] and var
        // x, only a is checked.
        for (String para : paras) {
            isContainExponent = containExponentAndParameter(algebraicSys, para, independentVar);
            if (isContainExponent) {
                break;
            }
        }
        if (isContainExponent) {
            // The public overload removes failing parts from this same list in place.
            parts = cleanErrorSolutionPart(parts, algebraicSys, independentVar);
        }
        return parts;
    }

    /**
     * 求解不等式的解
     * 1. 如果只含有单变量，则采用simpleSolve
     * 2. 否则采用semiAlgebraic
     *
     * @param algebraicSys
     * @param ieqr
     * @return
     */
    private static String solveAlgebraicSys(List<String> algebraicSys, String ieqr, String var) {
        String maple = null;
        Set<String> variables = ExprTools.getExpressVars(algebraicSys);
        // A system with a single variable goes to SimpleSolve. Otherwise semiAlgebraic solves for
        // var alone, with no parameter list.
        if (variables.size() == 1) {
            maple = core.SimpleSolve(algebraicSys, Lists.newArrayList(var));
        } else {
            maple = core.semiAlgebraic(algebraicSys, Lists.newArrayList(var), null);
        }
        // A blank answer from either path gets one more attempt through SimpleSolve.
        if (StringUtils.isBlank(maple)) {
            maple = core.SimpleSolve(algebraicSys, Lists.newArrayList(var));
        }
        if (!StringUtils.isBlank(maple)) {
            // ieqr is used only in this log message. Blanking the answer makes callers treat it as
            // unsolved.
            if (maple.contains("signum") || maple.contains("LambertW")) {
                LOG.warn("solveAlgebraicSys: [ieqr : " + ieqr + ", algebraicSys : " + algebraicSys + ", maple: "
                        + maple + " << solveAlgebraicSys");
                maple = "";
            }
        }
        return maple;
    }

    /**
     * 清除解中那些约束条件不满足的元素：从解区间中随机取一个值代入不等式中，如果不满足则剔除
     *
     * @param parts
     * @param algebraicSys
     * @return
     */
    public static List<SolutionPart> cleanErrorSolutionPart(final List<SolutionPart> parts,
                                                            List<String> algebraicSys, String var) {
        // The substitutions below run against this copy of the system.
        List<String> tempAlgebraic = Lists.newArrayList(algebraicSys);
        final String independentVar = var;
        // mapIgnoreNull keeps only the non-null results, so errParts collects exactly the parts
        // that apply returns, meaning the parts with a failing check.
        List<SolutionPart> errParts = ListUtils.mapIgnoreNull(parts, new Function<SolutionPart, SolutionPart>() {
            @Override
            public SolutionPart apply(SolutionPart part) {
                List<List<String>> solvers = part.getSolver();
                for (List<String> solver : solvers) {
                    for (String atomRange : solver) {
                        // The test is a plain substring match on the variable's name. Only atoms
                        // that mention it are turned into a range and tested.
                        if (atomRange.contains(independentVar)) {
                            Range range = RangeUtils.str2Range(Lists.newArrayList(atomRange));
                            // 先从区间中随机地取一个值
                            String randomValueInRange = range.getRandomValueInRange();
                            for (String algebra : tempAlgebraic) {
                                if (!algebra.contains(independentVar)) {
                                    continue;
                                }
                                // Textual substitution: with var x and random value 1, "a^x>0"
                                // becomes "a^(1)>0" before Maple simplifies it.
                                String tempIneq = ExprTools.simplifyByMaple(algebra.replace(independentVar,
                                        "(" + randomValueInRange + ")"));
                                // The assumptions are the system's expressions that do not mention
                                // the variable, such as "a>0". They do not depend on the loop, so
                                // each pass rebuilds the same list.
                                List<String> containList = containSpecialedVar(tempAlgebraic, independentVar);
                                List<String> assumeList = Lists.newArrayList(tempAlgebraic);
                                assumeList.removeAll(containList);
                                boolean isCorrect = BasicDetermine.isInequalityCorrect(tempIneq,
                                        Sets.newHashSet(assumeList));
                                // One failing constraint at one sampled point is enough to mark
                                // the whole part as wrong.
                                if (!isCorrect) {
                                    return part;
                                }
                            }
                        }
                    }
                }
                // Null means the part passed every check and stays.
                return null;
            }
        });
        // Mutates the caller's list, which must support removal. removeAll matches by equals, so
        // parts equal to a failing one also go.
        parts.removeAll(errParts);
        return parts;
    }

    /**
     * 判断方程组中是否存在以自变量为指数的参数幂项，如 a^x
     *
     * @param algebras
     * @param parameter
     * @param independentVar
     * @return
     */
    public static boolean containExponentAndParameter(List<String> algebras, String parameter, String independentVar) {
        boolean isContainExponent = false;
        String exponent = null;
        List<String> degreeList = null;
        for (String temp : algebras) {
            if (!temp.contains(parameter)) {
                continue;
            }
            // Requires the literal text "a^" for parameter a. Only then are the exponents that
            // ExprTools reports for the parameter compared with the variable.
            exponent = String.format("%s^", parameter);
            if (!temp.contains(exponent)) {
                continue;
            }
            degreeList = ExprTools.getAllDegreeOfExpr(temp, parameter);
            // For "a^x+1>0" with parameter a and variable x, the exponent list holds x, so this
            // returns true. "2*a^2" would not.
            if (degreeList.contains(independentVar)) {
                isContainExponent = true;
                break;
            }
        }
        return isContainExponent;
    }

    /**
     * 过滤出包含指定变量的表达式
     *
     * @param list
     * @param specialedVar
     * @return
     */
    private static List<String> containSpecialedVar(List<String> list, final String specialedVar) {
        return ListUtils.mapIgnoreNull(list, new Function<String, String>() {
            @Override
            public String apply(String input) {
                // Substring test. Matching expressions keep their order and non-matching ones are
                // dropped.
                if (input.contains(specialedVar)) {
                    return input;
                }
                return null;
            }
        });
    }

    /**
     * 解半代数
     *
     * @param algebraicSys
     * @param vars
     * @param parameters
     * @return
     */
    private static String solveSemialgebraicSys(List<String> algebraicSys, Set<String> vars, Set<String> parameters) {
        String maple = null;
        // vars are solved for and parameters are passed separately, so the answer is expressed in
        // terms of the parameters.
        maple = core.semiAlgebraic(algebraicSys, Lists.newArrayList(vars), Lists.newArrayList(parameters));
        if (!StringUtils.isBlank(maple)) {
            // Unlike solveAlgebraicSys, this discards such answers without logging.
            if (maple.contains("signum") || maple.contains("LambertW")) {
                maple = "";
            }
        }
        return maple;
    }

    /**
     * 带参数的半代数解求解，求解出的解是参数的范围
     *
     * @param sys
     * @param vars
     * @param parameters
     * @return
     */
    public static List<Range> getSemialgebraicParameterRange(Set<String> sys, Set<String> vars, Set<String> parameters) {
        // Any null or empty input short-circuits to an empty list. Every failure path below also
        // returns an empty list, never null.
        if (sys == null || sys.isEmpty() || vars == null || vars.isEmpty() || parameters == null
                || parameters.isEmpty()) {
            return Lists.newArrayListWithCapacity(0);
        }
        String maple = solveSemialgebraicSys(Lists.newArrayList(sys), vars, parameters);
        if (StringUtils.isBlank(maple)) {
            return Lists.newArrayListWithCapacity(0);
        }
        List<SolutionPart> parts = SolutionFactory.parseSolveStr(maple);
        if (parts != null && !parts.isEmpty()) {
            List<Range> ranges = Lists.newArrayListWithCapacity(parts.size());
            for (SolutionPart part : parts) {
                // Parts with no solver entries contribute no range.
                if (part.solverIsEmpty()) {
                    continue;
                }
                // All restraint strings of one part are intersected into a single range. A null
                // result is dropped.
                Range range = SetUtil.stringsIntersect(part.getRestraint());

                if (range != null) {
                    ranges.add(range);
                }
            }
            if (!ranges.isEmpty()) {
                // Overlapping or adjacent ranges from different parts are merged into the final
                // answer.
                ranges = RangeUtils.union(ranges);
                if (ranges != null && !ranges.isEmpty()) {
                    return ranges;
                }
            }
        }
        return Lists.newArrayList();
    }

    public static void main(String[] args) {
        Set<String> sys = Sets.newHashSet("a*v_1^2-7*v_1+10=0", "a*v_2^2-7*v_2+10=0", "v_1≠v_2");
        Set<String> vars = Sets.newHashSet("v_1", "v_2");
        Set<String> parameters = Sets.newHashSet("a");
    }
}
