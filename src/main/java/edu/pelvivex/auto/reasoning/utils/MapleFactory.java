/*
 * Wraps a computer-algebra core to solve equation systems and post-process the text it returns.
 * Solver output is a bracketed list such as [{x=1,y=2},{x=3,y=4}], which splitSolution turns into
 * rows of strings. getSolutions chains SimpleSolve into it, and the string overload of multiSimp
 * feeds its rows into the list overload. The multiSimp methods simplify a solution's expressions
 * under one or more condition lists and pass each result through processSimplify, which can drop
 * it depending on the is check. All methods share one static core, taken from CASCoreFactory when
 * the class loads.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.SolutionFactory;
import edu.pelvivex.auto.reasoning.model.SolutionPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 封装Maple求解界面的主类
 */
public class MapleFactory {

    /**
     * Shared by every static method; it is set once at class initialisation, so all calls go to
     * the same core object.
     */
    private static CASCore core = CASCoreFactory.getCore();

    /**
     * 封装simpleSolve方法，结合splitSolution()，返回每个字符串表示的方程组的列表
     */
    public static List<List<String>> getSolutions(
        List<String> equations, List<String> variables,
        boolean omitSpecial) {
        String string = core.SimpleSolve(equations, variables);

        // A null or empty solver result, or one containing Piecewise, yields null rather than an
        // empty list.
        return splitSolution(string, omitSpecial);
    }

    /** 用逗号连接各表达式并加{}
     */
    public static String addBracket(List<String> ExpList) {
        String result="";

        // Expects a non-empty list: with no items the substring call gets an end index of -1 and
        // throws. For [a, b] the loop builds a,b, with a trailing comma, and the method returns
        // {a,b}.
        for (int i=0;i<ExpList.size();i++) {
            result=result + ExpList.get(i) + ",";
        }
        result = result.substring(0, result.length() - 1); //去掉最后一个逗号
        result = "{" + result + "}"; // 上面返回的简化的表达式后面加上{}作为简化的结果
        return result;
    }

    /** 对特定的方程组进行多选择题简化
     * @param str
     * @param exp
     */
    private static String getMultiSolutions(String str, List<List<String>> exp) {
        String temp;
        // Each condition list gives one simplification of str, and braced results are collected
        // without duplicates in first-seen order. With results a and b the method returns
        // {{a},{b}}; with only a it returns a without braces; with none it returns null.
        StringBuilder result = new StringBuilder("{");
        ArrayList<String> list = new ArrayList<>();

        /* 调用simp进行简化 */
        for (List<String> strings : exp) {
            temp = core.simp(str, strings);
            temp = processSimplify(str, temp, strings);

            // processSimplify returns null for a result it drops, so that condition list
            // contributes nothing.
            if (!Strings.isNullOrEmpty(temp)) {
                temp = "{" + temp + "}";

                if (!list.contains(temp)) {
                    list.add(temp);
                }
            }
        }

        /* 相同的简化结果只出现一次 */
        if (list.isEmpty()) {
            return null;
        } else if (list.size() == 1) {
            String s = list.get(0);
            // Strips the braces added in the loop, so a single result comes back bare.
            return s.substring(1, s.length() - 1);
        }

        for (int i = 0; i < list.size() - 1; i++) {
            result.append(list.get(i)).
                append(",");
        }

        return result + list.get(list.size() - 1) + "}";
    }

    /** 封装simp方法，对多选择题进行简化
     * @param exp
     * @param conditions
     * @return MultiSimp 简化的结果表达式
     */
    private static String multiSimpResult(List<List<String>> exp, List<List<String>> conditions) {
        // Only the first solution row is simplified, and later rows of exp are not read. Each
        // expression in it goes through getMultiSolutions, and null results are skipped.
        // addBracket is reached only when at least one result remains.
        List<String> list = exp.get(0);
        String MultiSimp;
        ArrayList<String> result = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            MultiSimp = getMultiSolutions(list.get(i), conditions);

            if (!Strings.isNullOrEmpty(MultiSimp)) {
                result.add(MultiSimp);
            }
        }

        if (result.isEmpty()) {
            return null;
        }

        return addBracket(result);
    }

    /** 简化函数，先解析表达式，然后判断得出的解个数，一个解则调用函数simp(string, list<string>)
     * 多个解则调用函数simp(string, list<list<string>>&vars)
     * @param expression
     * @param conditions
     * @return MultiSimp 简化的结果表达式
     */
    public static String multiSimp(List<List<String>> expression, List<List<String>> conditions) {
        // A null from splitSolution in the string overload also ends up here and returns null.
        if (expression == null||expression.isEmpty())
            return null;

        List<String> list = expression.get(0);

        /* 表达式变量个数为一个而且求解后简化条件只有一个 */
        if (list.size() == 1 && conditions.size() == 1) {
            String express = list.get(0); //获取到的单一表达式
            List<String> condition = conditions.get(0); //获取最里层的List
            String simp = core.simp(list.get(0), condition);

            return processSimplify(express, simp, condition); //得到简化后的表达式

            /* 表达式变量个数只有一个但求解后简化的条件有多个 */
        } else if (list.size() == 1 && conditions.size() > 1) {
            return getMultiSolutions(list.get(0), conditions);

            /* 最终进行多个变量的解的简化 */
        } else {
            // Also taken when the first row has one expression but conditions is empty.
            // getMultiSolutions then collects nothing, so the method returns null.
            return multiSimpResult(expression, conditions);
        }
    }

    /**
     * 重载函数，先解析字符串，然后调用上面的multiSimp(List<List<String>>, List<List<String>>)
     * @param expression
     * @param conditions
     * @return MultiSimp 简化的结果表达式
     */
    public static String multiSimp(String expression, List<List<String>> conditions) {
        // omitSpecial is false here, so only empty input or Piecewise makes the parsed list null.
        List<List<String>> lists = splitSolution(expression, false);

        return multiSimp(lists, conditions);
    }

    public static List<List<String>> str2List(String multiSimp) {
        return splitSolution(multiSimp, false);
    }

    /** 处理简化结果
     * @param express
     * @param simplify
     */
    public static String processSimplify(String express, String simplify, List<String> conditions) {
        if (Strings.isNullOrEmpty(simplify)) {
            return null;
        }

        // One piece means express contains none of the comparison characters, so it is a bare
        // expression rather than a relation.
        String[] split = express.split("([=><≥≤≠])");
        Optional<Boolean> optional;

        /* 表达式中没有比较符号时，补成"表达式=化简结果"的形式 */
        if (split.length == 1) {
            // For example, express x+x with simplify 2*x becomes x+x=2*x before it is passed to
            // is.
            simplify = express + "=" + simplify;
        }

        /* 判断是不是恒等式 */
        optional = core.is(null, simplify);

        // When is gives true, a bare expression yields null. A relation instead has its right side
        // simplified under the same conditions and rebuilt with its operator; if is also gives
        // true for that rebuilt text, the result is null.
        if (optional.isPresent() && optional.get()) {
            if (split.length == 1) {
                return null;
            }

            /* 对右边进行化简 */
            String simp = core.simp(split[1], conditions);
            String reg = "(.*)([=><≥≤≠])(.*)";
            Pattern p = Pattern.compile(reg);
            Matcher m = p.matcher(express);

            // The match succeeds whenever this line is reached, since split found at least one
            // operator. The greedy first group makes group 2 the last operator in express. For
            // y=x+x the rebuilt text is y= followed by the simplified right side.
            m.find();
            simp = String.format("%s%s%s", split[0], m.group(2), simp);
            optional = core.is(null, simp);

            if (optional.isPresent() && optional.get()) {
                return null;
            }

            return simp;
        }

        // Returns the possibly prefixed form, such as x+x=2*x, not the bare simplified text.
        return simplify;
    }

    /**
     * @param string
     * @param omitSpecial
     * @return 二维List，每行是一个方程组的解
     */
    public static List<List<String>> splitSolution(String string, boolean omitSpecial) {
        if (Strings.isNullOrEmpty(string)||string.contains("Piecewise"))
            return null;

        if (omitSpecial &&
            (string.contains("signum")
                || string.contains("csgn")
                || string.contains("infi")
                || string.contains("Lambert")
                || string.contains("I")
                || string.contains("_Z")
                || string.contains("_B"))) {
            return null;
        }

        /* 变成二维数组的形式, [{..},{..},...] */
        List<List<String>> solutions = new ArrayList<>();
        // For [{x=1, y=2}, {x=3, y=4}], removing spaces and square brackets gives
        // {x=1,y=2},{x=3,y=4}. Splitting on },{ and dropping the leftover braces then yields rows
        // [x=1, y=2] and [x=3, y=4]. A single {..} gives one row.
        String[] results = string.replaceAll("[ \\[\\]]", "").split("\\},\\{");

        /* 一共有多少行，保存到solutions里面 */
        for (String result : results) {
            /* 分成一行行，每行的代数式用,分开 */
            solutions.add(Lists.newArrayList(result.replaceAll("[\\{\\}]", "").split(",")));
        }

        return solutions;
    }

    public static Map<String, String> factors(String expr) {
        /* get several items of factors */
        /* format: [c, [g, m]]
         * $g^m$是提取出来的因式，c前面的常数，
         * 有些因式还会有平方、四次方什么的
         */
        Map<String, String> map = new HashMap<>();
        String result = core.factors(expr).replaceAll(" ", "");

        /* 结果过短时直接返回空表 */
        if (result.length()<3)
            return map;

        // For [3, [[x+1, 2], [x, 1]]], the spaces are removed and the outer brackets cut, and the
        // first comma separates the constant 3 from [[x+1,2],[x,1]]. Splitting that on ],[ and
        // removing brackets gives x+1,2 and x,1, so the map is {3=1, x+1=2, x=1}. A result under
        // three characters returns the empty map.
        result = result.substring(1, result.length() - 1);
        String[] strings = result.split(",", 2);
        result = strings[0];

        // A constant of 1 is left out; any other constant is stored with exponent 1.
        if (!result.equals("1")) {
            map.put(result, "1");
        }

        // 以[[...], [...]]的格式分开
        strings = strings[1].split("\\],\\[");

        for (String string : strings) {
            string = string.replaceAll("[\\[\\]]", "");

            if (!string.isEmpty()) {
                String[] strings1 = string.split(",");

                // Pieces that do not split into exactly a factor and an exponent, such as a factor
                // containing a comma, are skipped.
                if (strings1.length == 2) {
                    map.put(strings1[0], strings1[1]);
                }
            }
        }

        return map;
    }

    public static List<SolutionPart> solve2Piecewise(List<String> sys, List<String> vars, boolean isRatPoly) {
        // Returns null both when isRatPoly is false and when the parsed list is empty, so callers
        // never get an empty list from here.
        if (isRatPoly) {
            String result = core.semiAlgebraic(sys, vars, null);
            List<SolutionPart> sp = SolutionFactory.parseSolveStr(result);

            // 有解时返回解
            if (!sp.isEmpty())
                return sp;
        }

        return null;
    }

    public static void main(String[] args) {
        ArrayList<String> s1 = new ArrayList<>();

        s1.add("a__2=-2");

        ArrayList<String> s2 = new ArrayList<>();
        s2.add("a__2=7");

        ArrayList<List<String>> list = new ArrayList<>();
        list.add(s1);
        list.add(s2);

        ArrayList<String> s3 = new ArrayList<>();
        s3.add("c=2*a__2");
        s3.add("c=3*a__2");

        // The parsed row holds one expression and there are two condition lists, so this call goes
        // through getMultiSolutions.
        System.out.println("最终结果返回" + multiSimp("{s=2*a__2}", list));
    }
}
