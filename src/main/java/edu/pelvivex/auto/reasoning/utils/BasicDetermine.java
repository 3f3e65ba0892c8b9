/*
 * Static predicates that classify expression strings: whether they are sums, powers, fractions,
 * radicals, trigonometric or planar-geometry expressions, whether brackets balance, and whether
 * relations hold, are equivalent or are identities. Most methods parse the text with
 * ExprTools.convertToIExpr and inspect the Symja tree, where getAt(0) is the head and getAt(1),
 * getAt(2) are the first two arguments. Several methods also write into collections the caller
 * passes in, and the recursive ones (hasFractional, hasFractionalWithNumerator, isPowerAndHasVar)
 * keep adding to that same collection at every level. Every query about truth, solutions,
 * simplification or substitution goes through the one static core.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.model.DualComparison;
import edu.pelvivex.auto.reasoning.model.Symbol;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.FractionSym;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.INum;

public class BasicDetermine {

    /**
     * Fetched once when the class loads and shared by every method below that calls is, solve,
     * simplify, getDenominator, substitute or SimpleSolve.
     */
    private static CASCore core = CASCoreFactory.getCore();

    /**
     * @param str 字符串
     * @return 包含三角函数返回true，否则false
     * @description 通常应用于从已知条件中提取三角形背景之前，或之后
     */
    @Deprecated
    public static boolean isContainsTriFunc(String str) {
        // Detects a match by comparing the length before and after deleting every listed name: any
        // shrink means at least one name occurred. Example: "2sin(x)" has length 7 and "2(x)" has
        // length 4, so the result is true.
        return (str.length() > str.replaceAll("(sin|cos|tan|cot|arcsin|arccos|arctan|arccot|csc|sec)", "").length());
    }

    /**
     * 是否包含真实的三角函数(正弦，余弦，正切，余切，正割，余割，及对应的反函数)
     *
     * @param expr 表达式字符串
     * @return 是否包含真实的三角函数
     */
    public static boolean containsRealTrigo(String expr) {
        // The pieces returned for the listed function names must contain at least one variable
        // according to ExpressionUtils.getVariables. A string with none of these names, or whose
        // pieces have no variable, gives false.
        List<String> inners = BasicOperation2.getAllInners(expr, "(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)");
        return !ExpressionUtils.getVariables(inners).isEmpty();
    }

    /**
     * 是否是平面几何表达式
     *
     * @param expr 表达式
     * @return 是否是平面几何表达式
     */
    public static boolean containsPlanarGeo(String expr) {
        // Matches two or more capital letters in a row, each optionally followed by "_" and
        // digits, such as "AB", "ABC" or "A_1B_2". The lookbehind rejects a match that starts
        // right after a lowercase letter and "_", so the "AB" in "x_AB" is not taken at that
        // position.
        return RegexConstant.hasPattern("(?<![a-z]_)([A-Z](_\\d+)?){2,}", expr);
    }

    /**
     * 是否是几何表达式
     *
     * @param expr 表达式字符串
     * @return 是否是平面几何表达式或含三角函数
     */
    public static boolean isGeoExpr(String expr) {
        return containsPlanarGeo(expr) || containsRealTrigo(expr);
    }

    /**
     * @param str 字符串
     * @return 如果包含a(...) b等为true，否则false
     * @description 判断是否含形如a(...)b的片段
     */
    public static boolean isContainBracketWithOneChar(String str) {
        // The characters before and after the brackets and the "*" are all optional alternatives
        // that may match empty. With find, the pattern therefore matches any string in which a "("
        // is followed somewhere later by a ")".
        String regex = ".*(([0-9a-zA-Z]|)(\\*|)\\(.*\\)([0-9a-zA-Z]|)).*";
        Pattern p = Pattern.compile(regex);
        Matcher m1 = p.matcher(str);
        return m1.find();
    }

    /**
     * @param str 字符串
     * @return 包含)*(且两侧有配对括号则返回true,否则false
     * @description 判断是否含形如:累乘或累加过程，需进行裂项
     */
    public static boolean isContainContinueTwoBracket(String str) {
        // Only the first ")*(" is examined. A start of 0 is skipped because nothing can lie to its
        // left.
        int start = str.indexOf(")*(");
        int leftPos = -1, rightPos = -1;
        if (start > 0) {
            // The left scan keeps overwriting leftPos, so it ends at the leftmost "(" before the
            // match, not the nearest one. The right scan starts on the ")" at start itself, so
            // rightPos is set whenever start > 0. Example: "(a+1)*(a+2)" gives start=4, leftPos=0,
            // rightPos=10, so the result is true.
            for (int i = start; i >= 0; i--) {
                char ch = str.charAt(i);
                if (ch == '(') {//判断左侧的(
                    leftPos = i;
                }
            }
            for (int j = start; j < str.length(); j++) {
                char ch = str.charAt(j);
                if (ch == ')') {//判断右侧)
                    rightPos = j;
                }
            }
        }
        return (leftPos >= 0 && rightPos > 0) ? true : false;
    }

    /**************************************************************************************
     * @param str
     * @return
     * @函数名称: isContainSeveralTerms
     * @功能描述: 是否是项数大于或者等于2的表达式
     *******************************************************************************************
     */
    public static boolean isContainSeveralTerms(String str) {
        // True when the parsed head is Plus. "x+1" gives true, "2*x" gives false, and text that
        // cannot be parsed (null) gives false.
        IExpr iExpr = ExprTools.convertToIExpr(str);
        return (iExpr != null && iExpr.isPlus());
    }

    /**************************************************************************************
     * @param str
     * @return
     * @函数名称: isSingleTimesTerm
     * @功能描述: 是否是单个变量与数的乘积形式的项，如2x
     *******************************************************************************************
     */
    public static boolean isSingleTimesTerm(String str) {
        boolean isSingleTimes = false;
        List<String> separateStrings1 = ExprTools.separateExpression(str);
        // Only input that separateExpression leaves as a single piece can qualify. Anything that
        // splits into two or more pieces returns false.
        if (separateStrings1.size() == 1) {
            String str1 = separateStrings1.get(0);
            IExpr iExpr = ExprTools.convertToIExpr(str1);
            if (iExpr == null) return false;
            // Because && binds tighter than ||, this reads isTimes && ((var, number) || (number,
            // var)), so either order of the first two factors is accepted. Any factors after the
            // second are ignored. Example: "2*x" has factors 2 and x, so the second alternative
            // holds and the result is true.
            if (iExpr.isTimes() && (isSingleVariable(iExpr.getAt(1).toString()) &&
                    isAllNumbers(iExpr.getAt(2).toString()) ||
                    (isSingleVariable(iExpr.getAt(2).toString()) &&
                            isAllNumbers(iExpr.getAt(1).toString()))))
                isSingleTimes = true;
        }
        return isSingleTimes;
    }

    /**************************************************************************************
     * @param str
     * @return
     * @函数名称: isSingleVariable
     * @功能描述: 是否是单个的变量
     *******************************************************************************************
     */
    public static boolean isSingleVariable(String str) {
        boolean isSingleVariable = false;
        List<String> separateStrings = ExprTools.separateExpression(str);
        if (separateStrings.size() == 1) {
            String str1 = separateStrings.get(0);
            // The single piece must appear verbatim among the variables ExprTools finds in the
            // string. So "x" gives true, while a constant such as "2" gives false because its
            // variable set is empty.
            Set<String> varList = ExprTools.getExpressVars(str);
            if (varList.contains(str1))
                isSingleVariable = true;
        }
        return isSingleVariable;
    }

    /**************************************************************************************
     * @param str
     * @return
     * @函数名称: isAllNumbers
     * @功能描述: 是否全是数，即这个表达式里面不包含变量
     *******************************************************************************************
     */
    public static boolean isAllNumbers(String str) {
        boolean isAllNumbers = false;

        Set<String> variableSet = ExprTools.getExpressVars(str);
        // True exactly when ExprTools finds no variables. So "2/3" and "2^(1/2)" count as all
        // numbers, and "2x" does not.
        if (variableSet.size() == 0) {
            isAllNumbers = true;
        }
        return isAllNumbers;
    }


    /**************************************************************************************
     * @param str
     * @函数名称: isNumber
     * @功能描述: 这个表达式是否是一个数字
     *******************************************************************************************
     */
    public static boolean isNumber(String str) {
        IExpr iExpr = ExprTools.convertToIExpr(str);
        // isNumericFunction also accepts functions applied to numbers, not only literals. So
        // "2^(1/2)" and "Sin(1)" give true, "x+1" gives false, and unparseable text gives false.
        return (iExpr != null && iExpr.isNumericFunction());
    }

    /**************************************************************************************
     * @param str
     * @param degree
     * @return
     * @函数名称: isQuadraticEquation
     * @功能描述: 判断是否是一个degree次方程
     *******************************************************************************************
     */
    public static boolean isQuadraticEquation(String str, int degree) {
        boolean isQuadraticEquation = false;
        int high = -1;
        String s = "";
        List<String> list = ExprTools.separateExpression(str);
        Set<String> variableSet = new HashSet<String>();
        // variableSet fills up across the calls. Each iteration passes the whole str rather than
        // aList, so every call returns the same value. high becomes that highest power, and s
        // becomes the first piece, since only the first call has temp > high.
        for (String aList : list) {
            int temp = ExprTools.getVarsAndHighestPow(str, variableSet);
            if (temp > high) {
                high = temp;
                s = aList;
            }
        }
        IExpr iExpr1 = ExprTools.convertToIExpr(s);
        // Any "(" anywhere in str rejects it. Otherwise there must be exactly one variable and the
        // highest power must equal degree. Example: "x^2+3*x+1" with degree 2 gives true, and
        // "(x+1)^2" gives false.
        if (iExpr1 != null && !str.contains("("))
            if (variableSet.size() == 1 && high == degree)
                isQuadraticEquation = true;
        return isQuadraticEquation;
    }

    /**
     * @param str
     * @return
     * @Description: 判断这个表达式里面是否全是正数项
     */
    public static boolean isEveryPositive(String str) {
        List<String> List = ExprTools.separateExpression(str);
        // Only the first character of each piece is checked. A piece counts as negative only when
        // it starts with "-".
        for (String s : List) {
            if (s.substring(0, 1).equals("-"))
                return false;
        }

        return true;
    }

    /**
     * @param str
     * @return 是否全是变量
     */
    public static boolean isAllVariable(String str) {
        //expresslist是一个最基本因式的列表
        List<String> expresslist = ExprTools.separateExpression(str);
        // Fails as soon as any piece contains no variable. So "x+1" gives false because of the
        // "1", and "x+y" gives true.
        for (String temp : expresslist) {
            if (isAllNumbers(temp))
                return false;
        }
        return true;
    }

    /**************************************************************************************
     * @param str
     * @return
     * @函数名称: isPower
     * @功能描述: 是否是乘方形式
     *******************************************************************************************
     */
    public static boolean isPower(String str) {
        IExpr iExpr = ExprTools.convertToIExpr(str);
        // Symja stores reciprocals and roots as Power, so "1/x" and "x^(1/2)" give true here as
        // well as "x^2".
        return (iExpr != null && iExpr.isPower());
    }

    /**************************************************************************************
     * @param biglist
     * @param smalist
     * @return
     * @函数名称: realcontain
     * @功能描述: 将两个集合包括的变量进行化简
     *******************************************************************************************
     */
    public static boolean realcontain(Set<String> biglist, List<String> smalist) {
        // Rewrites both collections in place into Symja's printed form, so spellings that parse to
        // the same expression compare equal. For example "x*2" and "2*x" both print as "2*x". The
        // caller's set and list are modified. Removing and adding after the loop, rather than
        // inside it, avoids changing a collection while iterating over it.
        List<String> delList = new ArrayList<String>();
        List<String> addList = new ArrayList<String>();
        for (String a : biglist) {
            IExpr i = ExprTools.convertToIExpr(a);
            delList.add(a);
            addList.add(i.toString());
        }
        biglist.removeAll(delList);
        biglist.addAll(addList);
        delList.clear();
        addList.clear();
        for (String b : smalist) {
            IExpr i = ExprTools.convertToIExpr(b);
            delList.add(b);
            addList.add(i.toString());
        }
        smalist.removeAll(delList);
        smalist.addAll(addList);
        // Compares the normalised strings, not mathematical values. The result is true when every
        // normalised entry of smalist is present in biglist.
        return biglist.containsAll(smalist);//字符串集合包含字符串集合
    }

    /**************************************************************************************
     * @param string
     * @param denominator
     * @return
     * @函数名称: isSingleFractional
     * @功能描述: 判断是否是单个式子的分式率，如0.12923:12923,-2/3:3，(x+1-3x+4)/(x+2):(x+2)
     * 2^(-3):(2^3),(的存在主要是为了防止-1(1+a)出现
     *******************************************************************************************
     */
    public static boolean isSingleFractional(String string, Set<String> denominator) {
        // Returns whether the whole expression has one of the fraction shapes below, and adds each
        // denominator found to the caller's set. The checks are independent, so every shape that
        // applies contributes.
        boolean result = false;
        IExpr i = ExprTools.convertToIExpr(string);
        if (i == null)
            return false;
        // A floating-point value is converted to an exact fraction, and string is replaced by its
        // printed form. This lets the "/" lookup below work on decimals such as 0.12923.
        if (i instanceof INum) {//Symja 3的小数不再是FractionSym
            i = F.fraction(((INum) i).doubleValue()).normalize();
            string = i.toString();
        }
        if (i instanceof FractionSym) {//扩大范围到小数，用FractionSym,如0.12923
            result = true;
            // Keeps the text after "/" with all parentheses removed. Example: "-2/3" adds "3".
            denominator.add(string.substring(string.indexOf('/') + 1).replace("((", "(").replace("))", ")").replace("(", "").replace(")", ""));
        }
        // A power with a negative exponent adds its base when the exponent is -1. Otherwise it
        // adds base^(-exponent), so x^(-3) adds "x^3".
        if (i.isPower() && i.getAt(2).toString().substring(0, 1).equals("-")) {//防止2^(-1)出现
            result = true;
            if (i.getAt(2).toString().equals("-1"))
                denominator.add(i.getAt(1).toString());
            else denominator.add(i.getAt(1).power(
                    ExprTools.convertToIExpr("-1").multiply(i.getAt(2))).toString());
        }
        // Covers a product whose second argument is a reciprocal power. Example: a product
        // c*(x+2)^(-1) adds the printed "x+2".
        if (i.isTimes() && i.getAt(2).isPower() && i.getAt(2).getAt(2).toString().equals("-1")) {//防止-1*(1+a)出现
            result = true;
            denominator.add(i.getAt(2).getAt(1).toString());
        }
        // For a negative exponent other than -1 in the second argument, adds "(base)^(k)" with the
        // minus sign stripped from the exponent. Example: 3*x^(-2) adds "(x)^(2)".
        if (i.isTimes() && i.getAt(2).isPower() && i.getAt(2).getAt(2).isNegative() && !i.getAt(2).getAt(2).toString().equals("-1")) {
            result = true;
            denominator.add(
                    "(" + i.getAt(2).getAt(1).toString() + ")^(" + i.getAt(2).getAt(2).toString().replace("-", "") + ")");
        }
        return result;
    }

    /**************************************************************************************
     * @param str
     * @param denominator
     * @return
     * @函数名称: hasFractional
     * @功能描述: 判断表达式中是否嵌套有分式
     *******************************************************************************************
     */
    public static boolean hasFractional(String str, Set<String> denominator) {
        // Any expression whose head is Power returns at once. A non-negative exponent means no
        // fraction, and the base is not searched. A negative exponent adds the core's denominator
        // of the whole string.
        IExpr iexpr = ExprTools.convertToIExpr(str);
        if (iexpr == null) {
            return false;
        } else if (iexpr.getAt(0).isPower() && !iexpr.getAt(2).isNegative()) {
            return false;
        } else if (iexpr.getAt(0).isPower() && iexpr.getAt(2).isNegative()) {
            denominator.add(core.getDenominator(str));
            return true;
        } else {
            //防止出现诸如x^2^(1/2)之类嵌套返回false
            Pattern pattern = Pattern.compile("[a-zA-Z]\\^\\(1/[0-9]+\\)");
            Matcher matcher = pattern.matcher(iexpr.toString());
            if (matcher.find() && matcher.group().toString().equals(iexpr.toString()))
                return false;

            else if (isSingleFractional(str, denominator))
                return true;
            else if (iexpr.isAtom())
                return false;
            else {
                // Each argument is searched recursively into the same denominator set, and the
                // return values are ignored. The answer is whether the set is non-empty
                // afterwards, so a set that already holds entries when passed in yields true.
                for (IExpr i : (IAST) iexpr) {
                    hasFractional(i.toString(), denominator);
                }
            }
            return denominator.size() > 0;
        }
    }

    /**************************************************************************************
     * @param oldCoeffi
     * @param denominator
     * @return
     * @函数名称: hasFractionalForSet
     * @功能描述: 判断系数集合中是否含有分式
     *******************************************************************************************
     */
    public static boolean hasFractionalForSet(Set<String> oldCoeffi, Set<String> denominator) {
        // Stops at the first element that has a fraction. Denominators from later elements are
        // never collected, and all calls share the same output set.
        for (String string : oldCoeffi) {
            if (hasFractional(string, denominator))
                return true;
        }
        return false;
    }

    /**************************************************************************************
     *
     * @param oldCoeffi
     * @param denominator
     * @return
     * @函数名称: hasFractionalForString
     * @功能描述: 判断系数字符串中是否含有分式
     *******************************************************************************************
     */

    public static boolean hasFractionalForString(String oldCoeffi, Set<String> denominator) {
        List<String> coeffi = new LinkedList<String>();
        coeffi = ExprTools.separateExpression(oldCoeffi);
        // Splits the string with separateExpression and stops at the first piece with a fraction.
        // The set holds the denominators found up to that point.
        for (String string : coeffi) {
            if (hasFractional(string, denominator))
                return true;
        }
        return false;
    }

    /**
     * Same test as hasFractionalForString, but the denominators go into a set local to this call,
     * so only the boolean reaches the caller.
     */
    public static boolean hasFractionalForStringWithoutDen(String oldCoeffi) {
        List<String> coeffi = ExprTools.separateExpression(oldCoeffi);
        Set<String> denominator = new HashSet<String>();
        for (String string : coeffi) {
            if (hasFractional(string, denominator))
                return true;
        }
        return false;
    }

    /**************************************************************************************
     *
     * @param string
     * @param numerator
     * @return
     * @函数名称: isSingleFractionalWithNumerator
     * @功能描述: 获得一个单个式子的分式的分子，如0.12923:12923,-2/3:-2,(x+1-3x+4)/(x+2):(x+1-3x+4),2^(-3):1,(的存在
     *          主要是为了防止-1(1+a)出现
     *******************************************************************************************
     */
    public static boolean isSingleFractionalWithNumerator(String string, Set<String> numerator) {
        // Mirror of isSingleFractional that collects numerators instead of denominators, using the
        // same shape checks and the same decimal conversion.
        boolean result = false;
        IExpr i = ExprTools.convertToIExpr(string);
        if (i == null)
            return false;
        if (i instanceof INum) {//Symja 3的小数不再是FractionSym
            i = F.fraction(((INum) i).doubleValue()).normalize();
            string = i.toString();
        }
        if (i instanceof FractionSym) {//扩大范围到小数，用FractionSym
            result = true;
            // Keeps the text before "/" with parentheses removed. Example: "-2/3" adds "-2".
            numerator.add(string.substring(0, string.indexOf('/')).replace("((", "(").replace("))", ")").
                    replace("(", "").replace(")", ""));
        }
        // A power with a negative exponent, such as 2^(-1) or x^(-3), has numerator 1.
        if (i.isPower() && i.getAt(2).toString().substring(0, 1).equals("-")) {//防止2^(-1)出现
            result = true;
            numerator.add("1");
        }
        // For a product whose second argument has a negative exponent, the first argument is taken
        // as the numerator. Example: 3*x^(-2) adds "3". Any factors after the second are ignored.
        if (i.isTimes() && i.getAt(2).isPower() && i.getAt(2).getAt(2).isNegative()) {//防止-1*(1+a)出现
            result = true;
            numerator.add(i.getAt(1).toString());
        }
        return result;
    }

    /**************************************************************************************
     *
     * @param str
     * @param numerator
     * @return
     * @函数名称: hasFractionalWithNumerator
     * @功能描述: 获得表达式中含有的分式的分子
     *******************************************************************************************
     */
    public static boolean hasFractionalWithNumerator(String str, Set<String> numerator) {
        // Same recursion as hasFractional, but it tests the head by its printed name "Power" and
        // has no exemption for single roots. A negative-exponent power adds "1". As before, the
        // result reflects the whole shared set, including entries present on entry.
        IExpr iexpr = ExprTools.convertToIExpr(str);
        if (iexpr == null) {
            return false;
        } else if (iexpr.getAt(0).toString().equals("Power") && !iexpr.getAt(2).isNegative()) {
            return false;
        } else if (iexpr.getAt(0).toString().equals("Power") && iexpr.getAt(2).isNegative()) {
            numerator.add("1");
            return true;
        } else if (isSingleFractionalWithNumerator(str, numerator))
            return true;
        else if (iexpr.isAtom())
            return false;
        else {
            for (IExpr i : (IAST) iexpr) {
                hasFractionalWithNumerator(i.toString(), numerator);
            }
        }
        return numerator.size() > 0;
    }

    /**************************************************************************************
     *
     * @param oldCoeffi
     * @param numerator
     * @return
     * @函数名称: hasFractionalForSetWithNumerator
     * @功能描述: 判断系数集合中是否含有分式
     *******************************************************************************************
     */
    public static boolean hasFractionalForSetWithNumerator(Set<String> oldCoeffi,
                                                           Set<String> numerator) {
        // Stops at the first string that yields a numerator. Every call writes into the one
        // numerator set.
        for (String string : oldCoeffi) {
            if (hasFractionalWithNumerator(string, numerator))
                return true;
        }
        return false;
    }

    /**************************************************************************************
     * @param oldCoeffi
     * @param Numerator
     * @return
     * @函数名称: hasFractionalForStringWithNumerator
     * @功能描述: 判断系数字符串中是否含有分式
     *******************************************************************************************
     */
    public static boolean hasFractionalForStringWithNumerator(String oldCoeffi,
                                                              Set<String> Numerator) {
        // Splits the string into pieces and stops at the first piece that has a fraction. The
        // numerators found so far stay in Numerator.
        List<String> coeffi = ExprTools.separateExpression(oldCoeffi);

        for (String string : coeffi) {
            if (hasFractionalWithNumerator(string, Numerator))
                return true;
        }
        return false;
    }

    /**************************************************************************************
     * @param str
     * @param oStrings
     * @param nStrings
     * @return
     * @函数名称: isAlwaysGreaterZero
     * @功能描述: 这个表达式是否恒大于0，不加绝对值的函数项要在大于0的范围内才行，因此将加了绝对值的表达式放到nStrings中
     * ,未加的放到oStrings中
     *******************************************************************************************
     */
    public static boolean isAlwaysGreaterZero(String str, List<String> oStrings, List<String> nStrings) {
        // Every piece must be proved ≥ 0, so zero is allowed. Each accepted piece goes into
        // oStrings. Its parts whose sign is hidden by an even power or an absolute value go into
        // nStrings.
        List<String> splitList = ExprTools.separateExpression(str);

        for (String string : splitList) {
            // A piece that fails returns at once. Earlier pieces have already been added to
            // oStrings and nStrings and are not removed.
            if (!exprInThisRange(string, "≥0", null))
                return false;
            else {//属于恒大于0的情况
                oStrings.add(string);
                IExpr iExpr = ExprTools.convertToIExpr(string);
                // The base of a whole-number even power is recorded, for example (x-1)^2 records
                // the printed x-1. The "/" check keeps rational exponents away from
                // Integer.parseInt.
                if (iExpr != null && iExpr.isPower() && iExpr.getAt(2).isNumber()
                        && !iExpr.getAt(2).toString().contains("/") &&
                        Integer.parseInt(iExpr.getAt(2).toString()) % 2 == 0) {
                    nStrings.add(iExpr.getAt(1).toString());
                }
                String absString = ExprTools.getAbs(string);
                if (StringUtils.isNotEmpty(absString)) {
                    // When getAbs finds an absolute value in the piece, the text inside it, from
                    // getInAbs, is recorded.
                    nStrings.add(ExprTools.getInAbs(string));
                }
                List<String> underPower = new ArrayList<String>();
                // Even powers nested inside the piece are collected through getOpenEvenPower into
                // underPower, and all of them are added to nStrings.
                if (ExprTools.getOpenEvenPower(iExpr, new ArrayList<>(), underPower).size() > 0) {
                    nStrings.addAll(underPower);
                }

            }
        }
        return true;
    }

    /**************************************************************************************
     * @param expr
     * @param Range
     * @return
     * @函数名称: exprInThisRange
     * @功能描述: 表达式是否在Range范围内
     *******************************************************************************************
     */
    public static boolean exprInThisRange(String expr, String Range, Set<String> _conditions) {
        // Builds the assumptions from the domain that ExprTools.getDefinition derives for expr's
        // variables, plus any extra conditions. It then asks the core whether expr followed by
        // Range holds, for example "x^2" with "≥0" asks "x^2≥0".
        List<String> conditions = new ArrayList<String>(ExprTools.getDefinition(expr, new HashSet<>(), ExprTools.getExpressVars(expr)));
        if (_conditions != null)
            conditions.addAll(_conditions);
        Optional<Boolean> result = core.is(conditions, expr + Range);
        // An undecided answer (absent Optional) counts as false.
        return (result.isPresent() && result.get());
    }

    /**************************************************************************************
     * @param exp
     * @param baseOrExponent
     * @return
     * @函数名称: isSinglePowerAndHasVar
     * @功能描述: 判断exp是否是一个幂，如果是，将非零的底和指数加到baseOrExponent，为零的以"0"代替
     *******************************************************************************************
     */
    public static boolean isSinglePowerAndHasVar(String exp, List<String> baseOrExponent) {
        IExpr iExpr = ExprTools.convertToIExpr(exp);
        // When the list is non-null, exactly two entries are appended for a power: first for the
        // base, then for the exponent.
        if (iExpr == null || !iExpr.isPower())
            return false;
        else {
            if (baseOrExponent == null)
                return true;
            for (int index = 1; index != 3; index++) {
                // A part is recorded as written only when the core proves it is not zero. A zero
                // part, or one the core cannot decide, is recorded as "0". Example: x^2 appends
                // "x" and "2".
                Optional<Boolean> result = core.is(null, String.format("%s=0", iExpr.getAt(index)));
                if (result.isPresent() && (!result.get()))
                    baseOrExponent.add(iExpr.getAt(index).toString());
                else
                    baseOrExponent.add("0");
            }
            return true;
        }
    }

    /**************************************************************************************
     * @param expstr
     * @param baseOrExponent
     * @return
     * @函数名称: isPowerAndHasVar
     * @功能描述: 判断表达式是否是幂，并递归收集其中各幂的非零底和指数
     *******************************************************************************************
     */
    public static boolean isPowerAndHasVar(String expstr, List<String> baseOrExponent) {
        IExpr i = ExprTools.convertToIExpr(expstr);
        // Only a top-level power goes further. Its arguments are then searched recursively into
        // the same list, and each nested power appends its own two entries.
        if (i != null && !i.isAtom() && isSinglePowerAndHasVar(expstr, baseOrExponent)) {
            for (IExpr temp : (IAST) i) {
                isPowerAndHasVar(temp.toString(), baseOrExponent);
            }
        } else
            return false;
        if (baseOrExponent == null)
            return true;
        else {
            // List.remove(Object) drops only the first "0". The result is whether any entries
            // remain. With a null list the method only reports that the top level is a power.
            baseOrExponent.remove("0");
            return (baseOrExponent.size() > 0);
        }
    }

    /**************************************************************************************
     * @param exp
     * @return
     * @函数名称: poserHasNumberNotZero
     * @功能描述: 底和指数是否有一个是非零的数字
     *******************************************************************************************
     */
    public static boolean poserHasNumberNotZero(String exp) {
        IExpr i = ExprTools.convertToIExpr(exp);
        if (i == null)
            return false;
        else {
            // Does not check the head, so it looks at the first two arguments of whatever parses.
            // For x^2 the exponent 2 is a non-zero number, so the result is true. For x^y both
            // tests fail.
            if (!i.getAt(1).toString().toLowerCase().equals("0") && i.getAt(1).isNumber())
                return true;
            else if (!i.getAt(2).toString().toLowerCase().equals("0") && i.getAt(2).isNumber())
                return true;
            else return false;
        }
    }


    /**************************************************************************************
     * @param exp
     * @param list
     * @return
     * @函数名称: isSingle
     * @功能描述: exp是否是底为乘积的幂，如果是，将exp以及把指数分配到每个因子后的新式子加入list
     *******************************************************************************************
     */
    public static boolean isSingle(String exp, List<String> list) {
        IExpr iexpr = ExprTools.convertToIExpr(exp);
        // Only a power whose base is a product qualifies. Both the original text and an expanded
        // form with the exponent applied to each factor are appended.
        if (iexpr.isPower() && iexpr.getAt(1).isTimes()) {
            list.add(exp);
            String t = "(";
            for (IExpr i : (IAST) iexpr.getAt(1)) {
                // Each factor becomes ((factor)^(exponent)), and the pieces are joined with no
                // operator between them. Example: (2*x)^3 gives "(((2)^(3))((x)^(3)))".
                t += "((" + i.toString() + ")^(" + iexpr.getAt(2).toString() + "))";
            }
            t += ")";
            list.add(t);
            return true;
        } else return false;
    }

    /**************************************************************************************
     * @param exp
     * @param t
     * @return
     * @函数名称: hasS
     * @功能描述: exp内部是否有isSingle，如果有，并将isSingle得到的新项加入到t中
     *******************************************************************************************
     */
    public static boolean hasS(String exp, List<String> t) {
        IExpr iexpr = ExprTools.convertToIExpr(exp);
        // Tries the whole expression first, then each argument of a top-level product. It stops at
        // the first match, so t gains exactly two strings on success.
        if (isSingle(exp, t))
            return true;
        else {
            if (iexpr.isTimes()) {
                for (IExpr i : (IAST) iexpr) {
                    if (isSingle(i.toString(), t))
                        return true;
                }

            }
        }
        return false;
    }

    /**************************************************************************************
     * @param str
     * @return
     * @函数名称: isContainAbsv
     * @功能描述: 是否有含绝对值的项
     *******************************************************************************************
     */
    public static boolean isContainAbsv(String str) {
        // Because the optional "*" can match empty, any string with two "|" characters matches.
        // The substrings "Abs" and "abs" are also accepted.
        String regex = ".*((\\*|)\\|.*\\|).*";//.*|a|.*等
        Pattern p = Pattern.compile(regex);
        Matcher m1 = p.matcher(str);
        return (m1.find() || str.contains("Abs") || str.contains("abs"));
    }

    /*
     * @return
     *   1:正数
     *   -1，负数，零
     *   -2,符号不确定(指的是在不知道x到底是正数还是负数的情况下
     *
     */
    public static int isPositive(String num) {
        // Any Latin letter, including names such as Pi or sqrt, gives -2 without asking the core.
        Matcher vars = Pattern.compile("(?i)[a-z]").matcher(num);
        if (vars.find())
            return -2;
        Optional<Boolean> result = core.is(null, String.format("%s>0", num));
        // The result is 1 only when the core proves num > 0. Negative, zero and undecided values
        // all give -1.
        return (result.isPresent() && result.get()) ? 1 : -1;
    }

    /**************************************************************************************
     * @param str
     * @return
     * @函数名称: isDigit
     * @功能描述: 判断字符串是否整数
     *******************************************************************************************
     */
    public static boolean isDigit(String str) {

        // Because of "*" the digits are optional, so "", "+" and "-" also match. There is no limit
        // on length, so digit strings outside the int range match too.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");//可带正负号的整数
        return pattern.matcher(str).matches();

    }

    public static boolean isInteger(String str) {
        try {
            // Accepts only values within the int range. An optional leading sign is allowed, and
            // spaces or decimals fail.
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**************************************************************************************
     *
     * @param num1
     * @param num2
     * @return
     * @函数名称: isOppositeNumber
     * @功能描述: 判断一个是否是另外一个的相反数
     *******************************************************************************************
     */
    public static boolean isOppositeNumber(String num1, String num2) {
        Symbol numOne = new Symbol(num1);
        Symbol numTwo = new Symbol(num2);
        // Identical strings are rejected before the sum is computed, so "0" and "0" give false
        // even though they sum to zero.
        return !num1.equals(num2) && numOne.plus(numTwo).isZero();
    }

    /**************************************************************************************
     *
     * @param num1
     * @param num2
     * @return
     * @函数名称: isReciprocal
     * @功能描述: 检查倒数
     *******************************************************************************************
     */
    public static boolean isReciprocal(String num1, String num2) {
        Symbol numOne = new Symbol(num1);
        Symbol numTwo = new Symbol(num2);
        // True when the product simplifies to one, for example "2/3" and "3/2".
        return numOne.multiply(numTwo).isOne();
    }

    /**************************************************************************************
     * @param exp
     * @param baseOrExponent
     * @return
     * @函数名称: isSinglePowerAndGetExp
     * @功能描述:  判断是否是幂并且获取指数，如果真的是幂那么指数也不必是数
     *
     *******************************************************************************************
     */
    public static boolean isSinglePowerAndGetExp(String exp, List<String> baseOrExponent) {
        IExpr i = ExprTools.convertToIExpr(exp);
        if (i == null)
            return false;
        else if (i.isPower()) {
            // Only the exponent is recorded, lower-cased, so x^N adds "n". The base is not
            // recorded.
            baseOrExponent.add(i.getAt(2).toString().toLowerCase());
            return true;
        }
        return false;
    }

    /**************************************************************************************
     * @param root
     * @param square
     * @return
     * @函数名称: isArithmeticSquareRoot
     * @功能描述: 判断一个是否是另一个的算数平方根
     *******************************************************************************************
     */
    public static boolean isArithmeticSquareRoot(String root, String square) {
        Symbol rootSymbol = new Symbol(root);
        Symbol squareSymbol = new Symbol(square);
        // The root must be proved positive, so a root containing letters (isPositive returns -2)
        // or equal to zero fails. Example: "3" and "9" gives 9-9=0, so true, while "-3" and "9"
        // gives false.
        return isPositive(root) == 1 && rootSymbol.power("2").minus(squareSymbol).simplify().isZero();
    }

    /**************************************************************************************
     *
     * @param root
     * @param square
     * @return
     * @函数名称: isSquareRoot
     * @功能描述: 判断一个是否是另一个的平方根
     *******************************************************************************************
     */
    public static boolean isSquareRoot(String root, String square) {
        Symbol rootSymbol = new Symbol(root);
        Symbol squareSymbol = new Symbol(square);
        // Unlike isArithmeticSquareRoot there is no sign check, so both "3" and "-3" are square
        // roots of "9".
        return rootSymbol.power("2").minus(squareSymbol).simplify().isZero();
    }

    /**
     * square holds the value being compared with root cubed. Example: "2" and "8" gives true.
     */
    public static boolean isCubeRoot(String root, String square) {
        Symbol rootSymbol = new Symbol(root);
        Symbol squareSymbol = new Symbol(square);
        return rootSymbol.power("3").minus(squareSymbol).simplify().isZero();
    }

    /**
     * Takes the denominators collected by hasFractionalForString, which stops at the first piece
     * with a fraction. The expression is integral when there are none, or when every one is a pure
     * number. Example: "x/2+1" has denominator "2", so true, and "1/x" has "x", so false.
     */
    public static boolean isIntegralExpression(String expr) {
        Set<String> denominator = new HashSet<String>();
        hasFractionalForString(expr, denominator);
        if (denominator.isEmpty())
            return true;
        for (String term : denominator) {
            if (!isAllNumbers(term))
                return false;
        }
        return true;
    }


    /**************************************************************************************
     *
     * @param expr
     * @return
     * @函数名称: isImproperFraction
     * @功能描述: 判断是否是假分数，且当前仍不处理变量
     *******************************************************************************************
     */
    public static boolean isImproperFraction(String expr) {
        // Any letter rejects the input. After that it must be a single fraction whose value
        // exceeds 1. Example: "5/3" gives true and "2/3" gives false. A decimal such as 1.5
        // becomes 3/2 and gives true.
        Matcher vars = Pattern.compile("(?i)[a-z]").matcher(expr);
        if (vars.find())
            return false;
        Symbol exprSymbol = new Symbol(expr);
        return isSingleFractional(expr, Sets.newHashSet()) && exprSymbol.minus(new Symbol("1")).isPositive();
    }

    /**************************************************************************************
     *
     * @param expr
     * @return
     * @函数名称: isRadical
     * @功能描述: 判断是否是幂且指数是分式
     *******************************************************************************************
     */
    public static boolean isRadical(String expr) {
        IExpr iExpr = ExprTools.convertToIExpr(expr);
        Set<String> deno = new HashSet<String>();
        // The exponent must contain a fraction. Only the first denominator the HashSet yields is
        // read, and NumberUtils.toInt turns non-numeric text into 0, which fails. Example: x^(1/3)
        // has denominator "3", so true.
        if (iExpr != null && iExpr.isPower() && hasFractional(iExpr.getAt(2).toString(), deno)) {
            Iterator<String> iterator = deno.iterator();
            if (iterator.hasNext() && NumberUtils.toInt(iterator.next()) > 0)
                return true;
        }
        return false;
    }

    /**************************************************************************************
     *
     * @param expr
     * @return
     * @函数名称: isQuadraticRadical
     * @功能描述: 是否是二次根式
     *******************************************************************************************
     */
    public static boolean isQuadraticRadical(String expr) {
        // Same as isRadical, but the denominator must be exactly 2, so x^(1/2) and x^(3/2) qualify
        // and x^(1/3) does not.
        IExpr iExpr = ExprTools.convertToIExpr(expr);
        Set<String> deno = new HashSet<String>();
        if (iExpr != null && iExpr.isPower() && hasFractional(iExpr.getAt(2).toString(), deno)) {
            Iterator<String> iterator = deno.iterator();
            if (iterator.hasNext() && NumberUtils.toInt(iterator.next()) == 2)
                return true;
        }
        return false;
    }

    /**************************************************************************************
     *
     * @param expr
     * @return
     * @函数名称: isSimpleQuadraticRadical
     * @功能描述: 是否是最简二次根式（根式下无分式)
     *******************************************************************************************
     */
    public static boolean isSimpleQuadraticRadical(String expr) {
        // Additionally, the base must contain no fraction of its own. A base such as 1/x, or one
        // with a negative power, rejects the input.
        IExpr iExpr = ExprTools.convertToIExpr(expr);
        Set<String> deno = new HashSet<String>();
        if (iExpr != null && iExpr.isPower() && hasFractional(iExpr.getAt(2).toString(), deno) &&
                !hasFractional(iExpr.getAt(1).toString(), new HashSet<String>())) {
            Iterator<String> iterator = deno.iterator();
            if (iterator.hasNext() && NumberUtils.toInt(iterator.next()) == 2)
                return true;
        }
        return false;
    }

    /**************************************************************************************
     *
     * @param expr
     * @param expo
     * @return
     * @函数名称: getBasesOfPowers
     * @功能描述: 获取表达式中所有指数为expo的幂的底
     *******************************************************************************************
     */
    public static List<String> getBasesOfPowers(String expr, String expo) {
        List<String> bases = Lists.newArrayList();
        // Searches for the literal text "^(expo)", so expo must be spelled exactly as it appears
        // in expr.
        String toFind = "^(" + expo + ")";
        int right = 0;
        while ((right = expr.indexOf(toFind, right)) != -1) {
            // The base is taken from the index returned by matchingLeftParentheses for the
            // character just before "^", up to the "^". Example: "(x+1)^(2)+(y)^(2)" with expo "2"
            // gives "(x+1)" and "(y)".
            int left = ExprTools.matchingLeftParentheses(expr, right - 1);
            bases.add(expr.substring(left, right));
            // Moves past this match so the next indexOf finds the following occurrence.
            right += toFind.length();
        }
        return bases;
    }

    public static boolean containsSquareNumber(String num) {
        try {
            // Any text that is not a whole number within the long range falls into the catch and
            // gives false.
            long var = Long.valueOf(num);
            return containsSquareNumber(var);
        } catch (Exception e) {
            return false;
        }
    }


    public static boolean containsSquareNumber(long num) {
        // Looks for any square i*i with i ≥ 2 that divides num, trying i from floor(sqrt(num))
        // down. Example: for 12, 9 does not divide but 4 does, so true. For 15, nothing divides,
        // so false. For 0 and 1 the loop never runs, so false.
        num = Math.abs(num);
        for (int i = (int) Math.sqrt(num); i >= 2; --i) {
            if (num % (i * i) == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks whether substituting num for var leaves the common denominator of a fractional
     * equation non-zero.
     */
    public static boolean isRootOfFractionEquation(String dualExpr, String var, String num) {
        DualComparison dualComparison = DualComparison.parse(dualExpr);


        // useLess only records whether either side has a fraction. The denominators that are used
        // come from OExpressRelation on each side.
        Set<String> denominatorSet = new HashSet<String>();
        Set<String> useLess = new HashSet<String>();
        String LCM = "";
        if (hasFractionalForString(dualComparison.getLhs().toString(), useLess) ||
                hasFractionalForString(dualComparison.getRhs().toString(), useLess)) {
            denominatorSet.addAll(OExpressRelation.wrap(dualComparison.getLhs().toString()).getDenominatorSet());
            denominatorSet.addAll(OExpressRelation.wrap(dualComparison.getRhs().toString()).getDenominatorSet());

            for (String expr : denominatorSet) {
                IExpr iexpr = ExprTools.convertToIExpr(expr);
                // Any denominator that is a negative-exponent power, or a product whose second
                // factor has a negative exponent, makes the method return false.
                if ((iexpr.isPower() && Symbol.parse(iexpr.getAt(2).toString()).isNegative()) || (iexpr.isTimes() && iexpr.getAt(2).isPower() &&
                        Symbol.parse(iexpr.getAt(2).getAt(2).toString()).isNegative())) {
                    return false;
                }
            }
            // An empty LCM from ExprTools.lcm gives false.
            if (ExprTools.lcm(denominatorSet).equals("")) return false;
            LCM = ExprTools.lcm(denominatorSet);
        }

        // A numeric LCM can never vanish. Otherwise every occurrence of the text var is replaced
        // with (num). Example: LCM x-1 with num 1 gives (1)-1=0, so false, and num 2 gives true.
        return isAllNumbers(LCM) || !Symbol.parse(LCM.replace(var, "(" + num + ")")).isZero();
    }

    public static boolean isLeftTwoPartsRightZero(String left, String right) {
        // Replacing ∩ and ∪ with "@" and then looking for "@" rejects set expressions, as well as
        // any input that already contains "@".
        if ((left + right).replaceAll("[∩∪]", "@").contains("@")) {
            return false;
        }
        // The right side must be proved equal to 0. The left side must split into exactly two
        // pieces with exactly one starting with "-". Example: "x^2-4" and "0" gives true.
        Optional<Boolean> rightRes = core.is(null, String.format("%s=0", right));
        if (rightRes.isPresent() && rightRes.get()) {
            List<String> spreted = ExprTools.separateExpression(left);
            int count = 0;
            for (String string : spreted) {
                if (string.startsWith("-")) {
                    count++;
                }
            }
            return spreted.size() == 2 && count == 1;
        }
        return false;
    }

    public static boolean isComparesEquivalence(String expr1, String expr2) {
        // or(false) turns an undecided answer into false. Neither relation may hold with no
        // assumptions, and each must be provable from the other. Example: "x>1" and "2*x>2" gives
        // true.
        return !(boolean) core.is(Lists.newArrayList(), expr1).or(false) && !(boolean) core.is(Lists.newArrayList(), expr2).or(false) &&
                (boolean) core.is(Lists.newArrayList(expr1), expr2).or(false) && (boolean) core.is(Lists.newArrayList(expr2), expr1).or(false);
    }

    public static boolean isSingleWordForTwoSides(String left, String right) {
        // Both sides must satisfy ExprTools.isSingleAlpha and each must contain a variable.
        return ExprTools.isSingleAlpha(left) && ExprTools.isSingleAlpha(right) && !isAllNumbers(left) && !isAllNumbers(right);
    }

    public static boolean isSingleWordCubeForTwoSides(String left, String right) {
        // Both sides must satisfy isSingleAlphaCube, and at most one of them may be variable-free.
        return ExprTools.isSingleAlphaCube(left) && ExprTools.isSingleAlphaCube(right) && !(isAllNumbers(left) && isAllNumbers(right));
    }

    /**
     * There must be exactly count pieces. Each piece that is a square adds its base in parentheses
     * to tmpResult. When the piece text has no "*", any "*" is removed from the base.
     */
    public static boolean isContainSquareSum(String expressStr, List<String> tmpResult, int count) {
        List<String> spreted = ExprTools.separateExpression(expressStr);
        if (spreted.size() == count) {
            for (String str : spreted) {
                IExpr iExpr = ExprTools.convertToIExpr(str);
                if (iExpr != null && iExpr.isPower() && iExpr.getAt(2).toString().equals("2")) {
                    if (!str.contains("*"))
                        tmpResult.add(String.format("(%s)", iExpr.getAt(1).toString().replace("*", "")));
                    else {
                        tmpResult.add(String.format("(%s)", iExpr.getAt(1).toString()));
                    }
                }
            }
            // tmpResult is only appended to, so entries it held before the call also count toward
            // count. Example: "x^2+y^2" with count 2 adds "(x)" and "(y)" and gives true.
            return tmpResult.size() == count;
        }
        return false;
    }


    public static boolean isContainBasicIneq(String expressStr, char type, int count) {
        List<String> tmp = new ArrayList<String>(count);
        for (int i = 0; i != count; ++i) {
            tmp.add("[a-z0-9]+");
        }

        // By default the whole string must be "(t1+...+tn)/n" with n equal to count, each term
        // made of lowercase letters and digits. Example: "(a+b)/2" for count 2.
        String regex = String.format("(^(\\(%s\\)/%s)$)", Joiner.on("\\+").skipNulls().join(tmp), count);
        switch (type) {
            case '2':
                // Type '2' instead accepts a plain sum "t1+...+tn", optionally wrapped in
                // parentheses, such as "a+b".
                regex = String.format("(^((\\(|)%s(\\)|))$)", Joiner.on("\\+").skipNulls().join(tmp));
                break;
        }
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(expressStr);
        if (m.find())
        {
            // The number of distinct variables must also equal count, so "(a+a)/2" fails.
            if (ExprTools.getExpressVars(expressStr).size() == count) {
                return true;
            }
        }
        return false;
    }

    public static boolean isBinaryOnceExpression(List<String> exprStrs) {
        // Exactly two variables across all strings, and every string's highest power equal to 1.
        // Example: "x+y=1" and "2*x-y=3" gives true.
        if (ExprTools.getExpressVars(exprStrs).size() == 2) {
            for (String str : exprStrs) {
                if (ExprTools.getVarsAndHighestPow(str, new HashSet<String>()) != 1) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public static boolean isBinaryOnceExpression(String exprStr) {
        // Rejects set expressions (∩, ∪ or "@"). Otherwise it applies the same
        // linear-in-two-variables test to a single string.
        if (exprStr.replaceAll("[∩∪]", "@").contains("@")) {
            return false;
        }
        Set<String> variableSet = new HashSet<String>();
        int power = ExprTools.getVarsAndHighestPow(exprStr, variableSet);
        return power == 1 && variableSet.size() == 2;
    }

    //若不包含则为-1，包含则返回开方次数
    public static int isContainsSqrt(String string) {
        // Matches a word character, optionally ")", then "^(1/" and a single digit. Only one digit
        // is taken, so x^(1/3) returns 3 and x^(1/12) returns 1.
        String regex = "\\w(|\\))\\^\\(1/\\d";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(string);
        if (matcher.find()) {
            String tmp = matcher.group();
            String num = tmp.substring(tmp.lastIndexOf("/") + 1);
            try {
                return Integer.parseInt(num);
            } catch (Exception e) {
                return -1;
            }
        }
        return -1;
    }

    public static boolean setsHaveSameStr(Collection<String> set1, Collection<String> set2) {
        return SetOperator.containOneOfElements(set1, set2);
    }

    public static boolean isAlwaysEqual(String str1, String str2) {
        // Solves str1=str2 with no variable list. An empty solver answer gives false.
        String maple = core.solve(Collections.singletonList(String.format("%s=%s", str1, str2)), null);
        if (!maple.equals("")) {

            List<String> maples = new ArrayList<String>(BasicOperation.getBigBracketFromMapleRes(maple));
            for (String str : maples) {
                // Every entry in every braced group must read "v=v", meaning the solver left each
                // variable unconstrained. Example: "{x=x}" gives true, and "{x=1}" or an entry
                // without exactly one "=" gives false.
                for (String string : str.split(",")) {
                    String[] split = string.split("=");
                    if (split.length != 2) {
                        return false;
                    }
                    if (!split[0].equals(split[1])) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    public static int getCompareSymbolNum(String source) {
        // Counts single characters, so "<=" counts as 2. "1<x≤3" gives 2.
        return source.length() - source.replaceAll("[><=≥≤≠]", "").length();
    }


    public static boolean isContainsPower(String orignal) {
        // True if any character is followed by "^(", for example "x^(2)". "x^2" without the
        // bracket gives false.
        String regex = ".\\^\\(";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(orignal);
        return matcher.find();
    }

    /**
     * @param conditions 带有范围的条件限制，为null时不做化简
     * @return 两表达式代数等价则为true，否则false
     * @description 两个表达式是否等价
     */
    @Deprecated
    public static boolean algebraEquivalent(String expr1, String expr2, List<String> conditions) {
        // A null conditions list skips simplification entirely. An empty list still simplifies
        // both expressions.
        if (conditions != null) {
            expr1 = core.simplify(expr1, conditions);
            expr2 = core.simplify(expr2, conditions);
        }
        return AlgebraOperation.algebraEquivalent(expr1, expr2);
    }


    /**
     * @函数名称: isIdentity
     * @功能描述: 是否恒等
     */
    public static boolean isIdentity(String equality) {

        // Only the text before the first "=" and the text up to the second "=" are used. Input
        // without "=" throws ArrayIndexOutOfBoundsException. The equality is rewritten as
        // (lhs)-(rhs)=0 and simplified.
        String eqStr = ExprTools.simplifyByMaple(String.format("(%s)-(%s)=0", equality.split("=")[0],
                equality.split("=")[1]));
        // If the core proves the simplified equation directly, the work is done. The later steps
        // are fallbacks when it cannot.
        Optional<Boolean> booleanOpt = core.is(null, eqStr);
        if (booleanOpt.isPresent() && booleanOpt.get()) {
            return true;
        }
        String[] split = eqStr.split("=");
        // Continues only for a single "=" with both sides present. Any other comparison symbol, or
        // a second one, returns false.
        if (!(split.length == 2 && eqStr.length() - eqStr.replaceAll("[><=≥≤≠]", "").length() == 1))
            return false;
        if (split[0].equals(split[1]))
            return true;
        // With no variables the difference of the sides must simplify to exactly "0".
        if (ExprTools.getExpressVars(eqStr).size() == 0) {
            String maple = core.simplify(String.format("%s-(%s)", split[0], split[1]), new ArrayList<String>());
            return (maple.equals("0"));
        }
        // One variable on the left together with a trigonometric name sends the check to numeric
        // sampling in triangleIsIdentity.
        if (ExprTools.getExpressVars(split[0]).size() == 1 && eqStr.replaceAll("(sin|cos|tan|cot|csc|sec)", "@").contains("@")) {
            return triangleIsIdentity(eqStr);
        }
        // Matches a trigonometric call on an angle chain such as ∠ABC, or on a single Greek
        // letter, followed by "^" or "*". Example: "sin(α)^2" matches and the method returns
        // false.
        Matcher mat = RegexConstant.getMatcher("(sin|cos|tan|cot|csc|sec|arcsin|arccos|arctan)[\\(]{1,}"
                + "(([\\+\\-\\*\\/]?(∠[A-Z]{3}))+|(\u03B1|\u03B2|\u03B3|\u03B4|\u03B5|\u03B6|\u03B7|\u03B8|\u03B9|\u03BA|\u03BB|" +
                "\u03BC|\u03BD|\u03BE|\u03BF|\u03C1|\u03C3|\u03C4|\u03C5|\u03C6|\u03C7|\u03C8|\u03C9))" + "[\\)]{1,}[\\^\\*]", eqStr);
        if (mat.find()) {
            return false;
        }
        // Solves for all variables after ExprTools.removeRedundantPositivePart. An empty answer
        // gives false.
        String maple = core.SimpleSolve(Lists.newArrayList(ExprTools.removeRedundantPositivePart(eqStr)), new ArrayList<String>
                (ExprTools.getExpressVars(eqStr)));
        if (StringUtils.isEmpty(maple)) {
            return false;
        }
        List<String> inners = new ArrayList<String>(BasicOperation.getBigBracketFromMapleRes(maple));
        // Exactly one solution group is required, and every entry in it must read "v=v". Any
        // constrained or malformed entry gives false.
        if (inners.size() == 1) {
            for (String splite : inners.get(0).split(",")) {
                String[] tmpSplit = splite.split("[><=≥≤≠]");
                if (tmpSplit.length != 2) {
                    return false;
                }
                if (!tmpSplit[0].equals(tmpSplit[1])) {
                    return false;
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 三角函数等式是否为恒等式，通过在若干取值点代入检验
     *
     * @param triangleEqua 三角函数等式
     * @return 是否可以判定为恒等式
     */
    public static boolean triangleIsIdentity(String triangleEqua) {
        Set<String> vars = ExprTools.getExpressVars(triangleEqua);
        Set<String> defs = ExprTools.getDefinitionOfExpr(triangleEqua);
        List<String> sys = new ArrayList<String>(defs);
        // Requires a single "=" and exactly one variable. The domain conditions from
        // getDefinitionOfExpr are kept in sys for the checks below.
        if (!(triangleEqua.split("=").length == 2 && vars.size() == 1)) {
            return false;
        }
        // Tries the 11 points i/11·π for i = 0..10. A point that fails the domain conditions
        // (solve returns empty) is skipped. The point is removed from sys each time so points
        // never accumulate.
        for (int i = 0; i != 11; ++i) {
            String x = String.format("%s=%d/11*Pi", vars.toArray()[0], i);
            sys.add(x);
            if (core.solve(sys, null).equals("")) {
                sys.remove(sys.size() - 1);
                continue;
            }
            sys.remove(sys.size() - 1);
            // Substitutes the point into "lhs-(rhs)". Results that are empty or longer than 1500
            // characters are skipped rather than judged.
            String maple = core.substitute(Lists.newArrayList(x), triangleEqua.replace("=", "-(") + ")");
            if (maple.equals("") || maple.length() > 1500) {
                continue;
            }
            Optional<Boolean> ret = core.is(new ArrayList<String>(), String.format("%s<0.0001",
                    BasicOperation.getAbs(core.simplify(maple, new ArrayList<String>()))));
            // Fails only when the core definitely answers that the absolute difference is not
            // below 0.0001. Undecided points pass.
            if (ret.isPresent() && ret.get() == false) {
                return false;
            }
        }
        return true;
    }

    public static boolean sysHasSolution(List<String> sys, List<String> vars) {
        if (sys == null) {
            return false;
        }
        // A null or empty variable list means solving for every variable found in the system.
        vars = (vars == null || vars.size() == 0) ? new ArrayList<String>(ExprTools.getExpressVars(sys)) : vars;
        return !(core.solve(sys, vars).equals(""));
    }

    public static boolean isBracketMatched(String exprString) {
        int count = 0;
        // Running depth: ")" decreases it and "(" increases it. Going below zero fails at once, so
        // ")(" gives false even though the counts match.
        for (int index = 0; index != exprString.length(); ++index) {
            if (exprString.charAt(index) == ')') {
                --count;
            }
            if (exprString.charAt(index) == '(') {
                ++count;
            }
            if (count < 0) {
                return false;
            }
        }
        return (count == 0);
    }

    public static boolean isIntervalBracketMatched(String exprString) {
        // Without "∈" the input is not treated as an interval, so the result is false.
        if (!exprString.contains("∈")) {
            return false;
        }
        int count = 0;
        for (int index = 0; index != exprString.length(); ++index) {
            // "(" and "[" are counted as the same kind of opener, and ")" and "]" as the same kind
            // of closer. So half-open forms such as "x∈[1,2)" balance.
            if (exprString.charAt(index) == ')' || exprString.charAt(index) == ']') {
                --count;
            }
            if (exprString.charAt(index) == '(' || exprString.charAt(index) == '[') {
                ++count;
            }
            if (count < 0) {
                return false;
            }
        }
        return (count == 0);
    }

    public static boolean isBraceMatched(String exprString) {
        int count = 0;
        // Same depth check as isBracketMatched, applied to "{" and "}".
        for (int index = 0; index != exprString.length(); ++index) {
            if (exprString.charAt(index) == '}') {
                --count;
            }
            if (exprString.charAt(index) == '{') {
                ++count;
            }
            if (count < 0) {
                return false;
            }
        }
        return (count == 0);
    }

    public static boolean isDouble(String str) {
        try {
            // Double.parseDouble also accepts forms such as "1e3", "NaN" and "Infinity". Null
            // input is caught and gives false.
            Double.parseDouble(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isExceptionExpress(String expr) {
        // Blank input counts as exceptional, as does any run of six consecutive digits, such as
        // "0.1234567".
        if (StringUtils.isBlank(expr)) {
            return true;
        }
        String regex = "[0-9]{6}";
        Matcher m = RegexConstant.getMatcher(regex, expr);
        return m.find();
    }

    /**
     * 是否是最终x1 x2 =的最终化简结果
     *
     * @param str
     * @return
     */
    public static boolean isSimplifiedDualExpress(String str) {
        // Splits on runs of comparison characters, so "≤" and "<=" each act as a single separator.
        String[] split = str.split("[><=≠≥≤]+");
        Set<String> vars = ExprTools.getExpressVars(str);
        if (vars.size() != 1) {
            return false;
        }
        // With two parts, one side must be exactly the single variable and the other
        // variable-free, as in "x=3" or "2<x". With three parts, as in "1<x≤3", both outer parts
        // must be variable-free.
        if (split.length == 2) {
            if (vars.contains(split[0])) {
                return ExprTools.getExpressVars(split[1]).size() == 0;
            } else if (vars.contains(split[1])) {
                return ExprTools.getExpressVars(split[0]).size() == 0;
            }
        } else if (split.length == 3) {
            return ExprTools.getExpressVars(split[0]).size() == 0 && ExprTools.getExpressVars(split[2]).size() == 0;
        }
        return false;
    }

    public static boolean isInequalityCorrect(String expr, Set<String> _conditions) {
        // Same as exprInThisRange, except that expr is already a full relation such as "x^2+1>0".
        List<String> conditions = new ArrayList<String>(ExprTools.getDefinition(expr, new HashSet<>(),
                ExprTools.getExpressVars(expr)));
        if (_conditions != null)
            conditions.addAll(_conditions);
        Optional<Boolean> result = core.is(conditions, expr);
        return (result.isPresent() && result.get());
    }


    /**************************************************************************************
     * @param equalities
     * @return
     * @函数名称: loadVariables
     * @功能描述: 负责从表达式的列表中加载变量的值，左侧为单个变量的等式转为 变量:=值 的形式
     *******************************************************************************************
     */
    public static List<String> loadVariables(List<String> equalities) {
        ArrayList<String> list = new ArrayList<String>();
        for (String equality : equalities) {
            if (equality.contains("=")) {
                String regex = "=";
                // Only the first two parts of the split are used, so "x=y=2" becomes "x:=y".
                // Entries without "=", or whose left side is not a single variable, are dropped.
                // Example: "x=3" gives "x:=3".
                String[] split = equality.split(regex);
                if (BasicDetermine.isSingleVariable(split[0])) {
                    String result = split[0] + ":=" + split[1];
                    list.add(result);
                }
            }
        }
        return list;
    }


}
