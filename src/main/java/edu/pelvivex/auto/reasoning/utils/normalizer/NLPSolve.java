/*
 * Solves an optimization problem through the core and turns the answer into a bound statement such
 * as "expr≥value". When the answer converts to identified values, the first is the extremum and
 * the rest a point. A failing equality or non-strict constraint at that point rejects the answer,
 * while a failing other constraint or an infinite coordinate makes the bound strict. Otherwise a
 * float value turned into closed form is used.
 */
package edu.pelvivex.auto.reasoning.utils.normalizer;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.SolutionFactory;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @Title: NLPSolve
 * @Description: 处理最值类求解问题。
 */

public class NLPSolve {
    private static CASCore core = CASCoreFactory.getCore();

    /**
     * 数学规划问题的求解
     *
     * @param expr    极值函数
     * @param cons    求极值的限制条件
     * @param isMax   是否求最大值
     *
     * @return        极值
     */
    public static String NLPSolve(String expr, List<String> cons, boolean isMax) {
        // Anything else than a non-empty result containing a comma ends in null.
        String res = core.NLPSolveNew2(expr, cons, isMax);

        if (!res.isEmpty() && res.contains(",")) {
            String key = isMax  ? "≤" : "≥";
            List<String> ids = SolutionFactory.nlpSolveResAll2Identify(res, expr);
            if (ids != null) {
                // ids[0] is the extreme value and the rest are point coordinates; "∞" is rewritten
                // as "infinity" for the core.
                List<String> point = new ArrayList<>(ids.size() - 1);
                for (int i = 1; i < ids.size(); i++) {
                    point.add(ids.get(i).replace("∞", "infinity"));
                }

                boolean isBoundary = point.toString().contains("infinity");
                for (String con : cons) {
                    if ((con.contains("=") || con.contains("≤") || con.contains("≥"))) {
                        // or(true) makes an undecided check count as satisfied, so only a definite
                        // false rejects.
                        if (!(Boolean) core.is(null, core.simp(con, point)).or(true)) {
                            return null;
                        }
                    } else if (!isBoundary && !(Boolean) core.is(null, core.simp(con, point)).or(true)) {
                        isBoundary = true;
                    }
                }

                // For example, a maximum reached only at a boundary gives "expr<value" instead of
                // "expr≤value".
                if (isBoundary) {
                    key = getStrict(key);
                }
                String id = ids.get(0);
                if (id != null) {
                    // An infinite value with no constraints on a linear expression has no extremum
                    // point.
                    if (id.contains("∞") && cons.isEmpty() && isLinear(expr, null)) {
                        // 为线性函数，最值点不存在
                        return null;
                    }
                    return expr + key + id;
                }
            }

            // This fallback also runs when ids or its first entry is null. A null, infinite or
            // zero float gives null.
            Float f = SolutionFactory.nlpSolveRes2Float(res);
            if (f == null || f.isInfinite() || f == 0) {
                return null;
            }

            String identify = ExprTools.identify(f.toString());
            // The identified form is accepted only when containsContinuousNumber(identify, 4) is
            // false.
            if (!ExprTools.containsContinuousNumber(identify, 4)) {
                return expr + key + identify;
            }
        }
        return null;
    }

    /**
     * 将≥、≤转化为不带等号的形式
     *
     * @param keyword  ≥、≤
     *
     * @return
     */
    public static String getStrict(String keyword) {
        // Any keyword other than "≤" or "≥" is returned unchanged.
        switch (keyword) {
            case "≤":
                return "<";
            case "≥":
                return ">";
            default:return keyword;
        }
    }

    /**
     * 判断是否为线性函数
     *
     * @param expr
     * @param vars
     *
     * @return
     */
    public static boolean isLinear(String expr, List<String> vars) {
        String varString = null;
        // Without vars, the polynomial test covers all variables and degree gets null; otherwise
        // the list's text, such as "[x, y]", is passed to both checks.
        if (vars == null || vars.isEmpty()) {
            if (!core.type(expr, ExpressionUtils.Express_type.POLYNOM, null)) {
                return false;
            }
        } else {
            varString = vars.toString();
            if (!core.type(expr, ExpressionUtils.Express_type.POLYNOM,
                    Arrays.asList("anything", varString))) {
                return false;
            }
        }

        return core.degree(expr, varString).equals("1");
    }

    /**
     * Sample run printing the minimum bound of sqrt(ln(x)-1) for x≥10 to standard error.
     */
    public static void main(String[] args) {
        System.err.println(NLPSolve("(ln(x)-1)^(1/2)", Arrays.asList("x>=10"), false));
    }
}
