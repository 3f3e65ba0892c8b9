/*
 * Helpers for extremum and validation steps: they pull boundary values ("break points") out of
 * domain conditions, rewrite them as differences from the variable, place points against ranges,
 * and ask whether a candidate value makes a difference expression zero or leaves a system
 * solvable. Almost every method passes expression strings to the shared static `core` and reads
 * back its string or Optional answers. hasSolution takes testStr out of the caller's equations
 * list while it probes, then appends it again, so afterwards the caller's list holds testStr at
 * its end.
 */
package edu.pelvivex.auto.reasoning.utils.function;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.BasicDetermine;
import edu.pelvivex.auto.reasoning.utils.BasicOperation;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.RegexConstant;
import edu.pelvivex.auto.reasoning.utils.SetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Description: 用来求极值用到的一些方法和validation用到的一些方法
 */
public class MostValueUtil {

    /**
     * Created once at class load and shared by every static method here; calls to it carry no
     * per-call state of their own.
     */
    private static CASCore core = CASCoreFactory.getCore();

    /**
     * Keeps the text after the first "=" of each element. With no "=", indexOf gives -1, so the
     * whole string is kept; for example "x=3" gives "3" and "5" stays "5".
     */
    private static String[] splitCoordinateValue(String[] strArray) {
        String[] result = new String[strArray.length];
        for (int index = 0; index != strArray.length; index++) {
            result[index] = strArray[index].substring(strArray[index].indexOf("=") + 1);
        }
        return result;
    }

    /**
     * Flattens comma-separated strings in source order; ["a,b", "c"] becomes [a, b, c].
     */
    private static List<String> splitWithComma(Collection<String> source) {
        List<String> res = new ArrayList<>();
        for (String str : source) {
            res.addAll(Arrays.asList(str.split(",")));
        }

        return res;
    }

    /**
     * 根据平面几何解答中的条件，得到断点集合
     *
     * @param _definitions  定义域
     * @param independentVars  极值函数的自变量
     * @return
     */
    private static List<String> getBreakPoints(List<String> _definitions, List<String> independentVars) {
        // A null or empty input gives null, not an empty list; an empty list means the conditions
        // were read but none gave a break point.
        if (_definitions == null || independentVars == null || independentVars.size() <= 0 || _definitions.size() <= 0) {
            return null;
        }

        List<String> breakPoints = new ArrayList<>();
        String breakPoint = null;
        for (String def: _definitions) {
            // A definition may hold several comma-joined conditions, so each piece is tested alone
            // and pieces that give null are dropped.
            for (String str : def.split(",")) {
                breakPoint = getBreakPoint(str, independentVars);
                if (breakPoint != null) {
                    breakPoints.add(breakPoint);
                }
            }
        }

        return breakPoints;
    }

    /**
     * 得到定义域中表达式的断点
     * @param _definition
     * @param independentVars
     * @return
     */
    public static String getBreakPoint(String _definition, List<String> independentVars) {
        // The condition is simplified first so the "=" and "≤" tests see the core's normal form.
        // An equation gives its right side; "x≤3" gives "3" and "1≤x" gives "1" when x is an
        // independent variable. A side matches only when it is exactly a variable name. Strict "<"
        // and anything else give null.
        String simplify = core.simplify(_definition, null);
        if (simplify.contains("=")) {
            return simplify.substring(simplify.indexOf("=") + 1);
        } else if (simplify.contains("≤")) {
            if (independentVars.contains(simplify.substring(0, simplify.indexOf("≤")))) {
                return simplify.substring(simplify.indexOf("≤") + 1);
            } else if (independentVars.contains(simplify.substring(simplify.indexOf("≤") + 1))) {
                return simplify.substring(0, simplify.indexOf("≤"));
            }
        }

        return null;
    }

    /**
     * 将断点集转出diffs的形式，如断点形式为，x=[1,3]，那么diffs形式为，x-1, x-3
     * @param breakPoints
     * @param independentVars
     * @return
     */
    private static List<String> breakPointsToDiffsForm(List<String> breakPoints, List<String> independentVars) {
        // Exactly one independent variable is required, otherwise null. The parentheses keep
        // compound points whole: break point "a+1" with variable x gives "x-(a+1)".
        if (breakPoints == null || independentVars == null || independentVars.size() != 1 || breakPoints.size() <= 0) {
            return null;
        }

        List<String> res = new ArrayList<>();
        String var = (String) independentVars.toArray()[0];
        for (String string : breakPoints) {
            res.add(var + "-(" + string + ")");
        }

        return res;
    }

    /**
     * @return java.util.Map<java.lang.String , java.lang.Integer>
     *
     * @Title: initMap
     * @Description: 初始化map
     */
    private static Map<String, Integer> initMap() {
        // Builds a new map on each call: x to 0, y to 1, z to 2.
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("x", 0);
        map.put("y", 1);
        map.put("z", 2);
        return map;
    }

    /**
     * 判断等式和不等式在值说明处是否有解
     * @param equations
     * @param testStr
     * @param key
     * @param independentVars
     * @return
     */
    public static boolean hasSolution(List<String> equations, String testStr, String key, Set<String> independentVars) {
        // The parameter count is the number of distinct variables in all equations minus the
        // independent ones. With fewer than two, the first independent variable is nudged by 1/100
        // on each side of key; key 2 gives x=2+1/100 and x=2-1/100 substituted into testStr.
        int parametersNum = ExprTools.getExpressVars(equations).size() - independentVars.size();
        if (parametersNum < 2) {
            // 只有一个为定参的情况
            String tmp1 = core.substitute(Arrays.asList(String.format("%s=%s+1/100",
                    independentVars.toArray()[0], key)), testStr);
            String tmp2 = core.substitute(Arrays.asList(String.format("%s=%s-1/100",
                    independentVars.toArray()[0], key)), testStr);
            // testStr is removed so the nudged versions are checked only against the other
            // equations; both branches put it back at the end of the list.
            equations.remove(testStr);
            Optional<Boolean> res1 = core.is(equations, tmp1);
            Optional<Boolean> res2 = core.is(equations, tmp2);

            if (res1.isPresent() && res2.isPresent()) {
                equations.add(testStr);
                // Either side holding is enough. If the core leaves either check undecided, the
                // method falls through to the solve below.
                return res1.get() || res2.get();
            } else {
                equations.add(testStr);
            }
        }

        // The system counts as solvable whenever the core's solution string for the independent
        // variables is not empty.
        return !core.solve(equations, new ArrayList<String>(independentVars)).equals("");
    }

    /**
     * 判断左右值
     *
     * @param value
     * @param diff
     * @param flag
     * @return
     */
    public static boolean judgeLeftAndRight(String value, String diff, boolean flag) {
        // A value such as "x=2" becomes "x<2", under which diff>0 is checked, then "x>2", under
        // which diff<0 is checked. The result is true only when both answers are definite and
        // equal to flag; an undecided answer gives false.
        Optional<Boolean> result = core.is(Arrays.asList(value.replace("=", "<")), diff + ">0");
        if (result.isPresent() && result.get() == flag) {
            result = core.is(Arrays.asList(value.replace("=", ">")), diff + "<0");
            if (result.isPresent() && result.get() == flag) {
                return true;
            }
        }
        return false;
    }

    /**
     * All ranges from every set are pooled into one list. Each break point is cut after its "="
     * and looked up there, so the results line up by index with breakPoints.
     */
    public static List<Optional<Boolean>> isLeft(List<String> breakPoints, Set<List<Range>> setValues) {
        List<Optional<Boolean>> result = new ArrayList<>(breakPoints.size());
        List<Range> ranges = new ArrayList<>();
        for (List<Range> setValue: setValues) {
            ranges.addAll(setValue);
        }

        for (String breakPoint : breakPoints) {
            result.add(isLeft(breakPoint.substring(breakPoint.indexOf("=") + 1), ranges));
        }

        return result;
    }

    /**
     * The first range whose max or min text equals the value decides. It gives true if the value
     * is that range's min and false if it is only its max. No match gives absent.
     */
    private static Optional<Boolean> isLeft(String breakPointWithSingleExpre, List<Range> ranges) {
        for (Range range : ranges) {
            if (range.getMax().toString().equals(breakPointWithSingleExpre)
                    || range.getMin().toString().equals(breakPointWithSingleExpre)) {
                return Optional.fromNullable(range.getMin().toString().equals(breakPointWithSingleExpre));
            }
        }

        return Optional.absent();
    }

    /**
     * Joins SetUtil break points over every interval list; the HashSet drops duplicates and keeps
     * no order.
     */
    public static Set<String> getBreakPointFormMonotone(MonotoneInterval monotone, String var) {
        Set<String> result = new HashSet<String>();
        for (List<Range> setValue: monotone.getInterVals()) {
            result.addAll(SetUtil.getBreakPoints(setValue, var));
        }

        return result;
    }

    /**
     * 获取区间的上下界
     *
     * @param definition
     * @param independentVars
     * @param isGetClosedInterval
     *
     * @return
     */
    public static List<String> getIntervalBorder(List<String> definition, List<String> independentVars, boolean isGetClosedInterval) {
        List<String> resultSet = new ArrayList<String>();

        // Only a single independent variable is handled; otherwise the list stays empty.
        if (independentVars.size() == 1) {
            String var = (String) independentVars.toArray()[0];
            for (String str : definition) {
                // Each definition is split first on "或" into alternatives, then on commas into
                // single conditions.
                for (String split : str.split("或")) {
                    for (String commaStr : split.split("\\,")) {
                        // Skips pieces without the variable and the trivial "x=x".
                        if (!commaStr.contains(var) || commaStr.equals(String.format("%s=%s", var, var))) {
                            continue;
                        }

                        Range range = ExprTools.getRangeFromExprString(commaStr);
                        if (range != null) {
                            // With isGetClosedInterval true, closed ends are collected, and with
                            // false, open ends; infinite ends never are. If "1<x≤3" parses as a
                            // range open at 1 and closed at 3, true gives ["x=3"] and false gives
                            // ["x=1"].
                            if ((isGetClosedInterval == !range.isLeftOpen())
                                    && !range.getMin().equals(new Symbol("-∞"))) {
                                resultSet.add(var + "=" + range.getMin().toString());
                            }

                            if (isGetClosedInterval == !range.isRightOpen()
                                    && !range.getMax().equals(new Symbol("+∞"))) {
                                resultSet.add(var + "=" + range.getMax().toString());
                            }
                        }
                    }
                }

            }
        }

        return resultSet;
    }

    /**
     * 获取含有参数的表达式的定义域区间
     *
     * @param expr
     * @param interval2
     *
     * @return
     */
    public static List<Range> getIntervalOfBreakPoint(String expr, Range interval2) {
        // The variable is the sole one in expr, or else "x" if present; with neither, the method
        // returns null.
        String var = null;
        Set<String> vars = ExprTools.getExpressVars(expr);
        if (vars.size() == 1) {
            var = vars.iterator().next();
        } else if (vars.contains("x")){
            var = "x";
        }

        if (var == null) {
            return null;
        }

        // Solves expr equal to the interval's min and then to its max for the variable, and strips
        // the braces from the core's answer.
        String left = core.solve(Collections.singletonList(expr + "=" + interval2.getMin()),
                Collections.singletonList(var)).replaceAll("[\\{\\}]", "");
        String right = core.solve(Collections.singletonList(expr + "=" + interval2.getMax()),
                Collections.singletonList(var)).replaceAll("[\\{\\}]", "");

        // 变量的一次项系数为负数时，颠倒上下界
        if (ExprTools.getCoefficientOfVarAndPow(expr, var, 1).startsWith("-")) {
            // Besides swapping the two solutions, each has "k" replaced by "(-k)" and is
            // simplified again.
            String temp = ExprTools.simplifyByMaple(left.replace("k", "(-k)"));
            left = ExprTools.simplifyByMaple(right.replace("k", "(-k)"));
            right = temp;
        }
        List<Range> ranges = new ArrayList<>();
        // The range takes the text after "=" from the right solution first and from the left
        // solution second, with both flags false.
        ranges.add(new Range(new Symbol(right.substring(right.indexOf("=") + 1)).simplify(),
                new Symbol(left.substring(left.indexOf("=") + 1)).simplify(), false, false));
        return ranges;
    }

    /**
     * 判断三角函数的系数是否大于0
     *
     * @param expr
     *
     * @return
     */
    private static boolean isTrigoCoeffMoreThanZero(String expr) {
        // The regex catches an optional sign and factor characters just before "sin(", "cos(" or
        // "tan(". The method returns false at the first term whose match starts with "-", and true
        // otherwise, which includes expressions with no trig term.
        List<String> splits = ExprTools.separateExpression(expr);
        String regex = "(\\+|\\-|)[0-9A-Za-z\\^\\/\\(\\)\\*]*(sin|cos|tan)\\(";
        Matcher matcher;
        for (String ex : splits) {
            matcher = RegexConstant.getMatcher(regex, ex);
            if (matcher.find()) {
                String group = matcher.group();
                if (group.startsWith("-")) {
                    return false;
                }
            }
        }

        return true;
    }

    public static boolean isDiffEqualsZero(String diff, String value) {
        // Substitutes the value, for example "x=1", into diff. It counts as zero if the result is
        // literally "0" or if "result = 0" is an identity.
        String result = core.substitute(Arrays.asList(value), diff);

        return result.equals("0") || BasicDetermine.isIdentity(result + " = 0");
    }

    /**
     * 判断是否存在diff为0
     *
     * @param diffs
     * @param value
     *
     * @return
     */
    public static boolean containsDiffEqualsZero(List<String> diffs, String value) {
        // Returns true at the first diff that vanishes at value. A single-variable diff is solved
        // and value must match one of its braced roots as exact text; other diffs use
        // substitution.
        for (String diff : diffs) {
            List<String> vars = Lists.newArrayList(ExprTools.getExpressVars(diff));
            if (vars.size() == 1) {
                String mapleRes = core.solve(Lists.newArrayList(diff), vars);
                List<String> inners = Lists.newArrayList(BasicOperation.getBigBracketFromMapleRes(mapleRes));
                if (inners.contains(value)) {
                    return true;
                }
            } else if (isDiffEqualsZero(diff, value)) {
                return true;
            }
        }

        return false;
    }
}
