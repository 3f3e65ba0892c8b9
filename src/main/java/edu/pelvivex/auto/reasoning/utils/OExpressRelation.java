/*
 * Wraps one algebraic expression string and offers pairs of checks and rewrites over it, mostly
 * for fractions, powers, square roots and absolute values. A check such as
 * isFractionMultiplication or isPowerAndPower tests the shape of expressRelation, and the matching
 * rewrite (fractionMultiplication, calPowerAndPower and so on) rebuilds it as a new string. The
 * rewrites index split arrays and IExpr children without checking, so each should be called only
 * after its check returned true. Shapes are read by splitting the raw text on "*", "+", "-" or
 * ")/(", or by parsing into a matheclipse IExpr tree, where getAt(1) is the first argument (a
 * power's base) and getAt(2) the second (its exponent). Symbolic work goes to the shared static
 * CASCore, and the only instance state is the public expressRelation field, which no method here
 * changes.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.ExprConvertor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.interfaces.IExpr;

public class OExpressRelation {

    /**
     * Shared by every instance and by the static methods, and taken from CASCoreFactory once when
     * the class loads; simplify, divide and squarterSumOfExpress all go through it.
     */
    private static CASCore core = CASCoreFactory.getCore();
    /**
     * 代数式字符串的形式字符串
     */
    public String expressRelation;

    /**
     * Static shorthand for the constructor, so a string can be wrapped and queried in one
     * expression.
     */
    public static OExpressRelation wrap(String expressRelation) {
        return new OExpressRelation(expressRelation);
    }

    public OExpressRelation(String expressRelation) {
        this.expressRelation = expressRelation;
    }

    /**
     * Removes absolute-value bars from expr, taking each |...| in turn and asking
     * BasicOperation.removeExprAbs under conditions whether its content is non-negative
     * ("CORRECT"), negative ("WRONG") or undecidable. Decided bars become (inner) or (-(inner)),
     * and undecidable ones are put back unchanged at the end. For example, "|x|+1" judged CORRECT
     * gives "(x)+1". Returns null when the result equals the input, which also covers the case
     * where every bar was undecidable.
     */
    public static String removeAbs(String expr, List<String> conditions) {
        String exprString = expr;
        // 保存无法判断符号的绝对值式
        Map<String, String> replaceForUncertainAbs = new HashMap<String, String>();
        // Counts the undecidable bars; the pre-increment below makes the first placeholder "#1".
        int uncertainnum = 0;
        while (BasicDetermine.isContainAbsv(exprString)) {
            // 获得形如|...|的绝对值表达式
            String tmp = ExprTools.getAbs(exprString);
            // 分出绝对值内是否为负数的三种情况
            String judgeresult = BasicOperation.removeExprAbs(tmp, conditions);
            if (judgeresult.equals("CORRECT")) {
                // replaceAll reads its first argument as a regular expression, so the |...| text
                // goes through ExprTools.translateToRegex first, and every match of that pattern
                // is replaced in one pass.
                exprString = exprString.replaceAll(ExprTools.translateToRegex(tmp), "(" + ExprTools.getInAbs(tmp) + ")");
            } else if (judgeresult.equals("WRONG")) {
                exprString = exprString.replaceAll(ExprTools.translateToRegex(tmp), "(-(" + ExprTools.getInAbs(tmp) + "))");
            } else {
                // 无法判断
                replaceForUncertainAbs.put("#" + ++uncertainnum, tmp);
                // Swapping in the placeholder takes these bars out of the string, so the while
                // loop can reach the next one instead of getting the same undecidable |...| again
                // forever.
                exprString = exprString.replaceAll(ExprTools.translateToRegex(tmp), "#" + uncertainnum);
            }
        }
        // Puts back the undecidable absolute values in placeholder order, 1 up to uncertainnum.
        for (int i = 1; i <= uncertainnum; i++) {
            exprString = exprString.replaceAll("#" + i, replaceForUncertainAbs.get("#" + i));
        }
        if (!exprString.equals(expr)) {
            return exprString;
        }
        return null;
    }

    /**
     * 看他是否含有括号
     *
     * @return
     */
    public boolean isContainBracket() {
        return BasicDetermine.isContainBracketWithOneChar(expressRelation);
    }

    /**
     * 去掉表达式外侧的括号
     * 注意：这里只考虑了外侧没有其它项的形式，如(3*(5+x));((a+b))
     * 对于其它的等效形式，暂时没有考虑
     *
     * @return
     */
    public String removeBracket() {
        return BasicOperation.removeBracket(expressRelation);
    }

    /**
     * 对于非单项式的判断
     *
     * @return
     */
    public boolean isSeveralTerms() {
        return BasicDetermine.isContainSeveralTerms(expressRelation);
    }

    /**
     * 是否含有绝对值
     *
     * @return
     */
    public boolean isContainAbs() {
        return BasicDetermine.isContainAbsv(expressRelation);
    }

    /**
     * 获取绝对值里面的式子
     *
     * @return
     */
    public String getInAbs() {
        return ExprTools.getInAbs(expressRelation);
    }

    public String mergeSimilarTerms() {
        return BasicOperation.mergeSimilarTerms(expressRelation);
    }

    /**
     * 是否再次包含两层括号
     *
     * @return
     */
    public boolean isDoubleBracket() {
        return BasicDetermine.isContainContinueTwoBracket(expressRelation);
    }

	/*
	 * 补充几个简单的化简代码
	 */

    /**
     * 去掉多余的括号
     *
     * @return
     */
    public String removeDoubleBracket() {
        return BasicOperation.removeDoubleBracket(expressRelation);
    }

    /**
     * 是否包含完全平分式
     *
     * @return
     */
    public boolean isContainCompleteSquare() {
        // True when ExprTools.matchingCompleteSquare finds at least one complete-square pattern.
        return ExprTools.matchingCompleteSquare(expressRelation).size() > 0;
    }

    /**
     * 对完全平方的展开处理
     *
     * @return
     */
    public String unfoldCompleteSquare() {
        return BasicOperation.unfoldCompleteSquare(expressRelation);
    }

    public Set<String> getVariables() {
        // getVarsAndHighestPow fills the set with variable names; its int result, the highest
        // power, is not used here.
        Set<String> variableSet = new HashSet<String>();
        ExprTools.getVarsAndHighestPow(expressRelation, variableSet);
        return variableSet;
    }

	/* 用maple在方程中直接简化处理 */

    public String equationSubAndAvaluated(String condition) {
        // Single-condition form: wraps condition in a one-element list and simplifies the whole
        // expression under it.
        return core.simplify(expressRelation, Lists.newArrayList(condition));
    }

    public String equationSubAndAvaluated(List<String> conditions, int power) {
        String mapleString;
        // Only power 3 is treated specially: the expression is wrapped as (expr)^((1)/(3)),
        // simplified under conditions and then evaluated again by a new matheclipse EvalEngine.
        // For example, "8" becomes "(8)^((1)/(3))" before simplifying. Any other power value just
        // simplifies the expression as it is.
        if (power == 3) {
            mapleString = core.simplify("(" + expressRelation + ")^((1)/(3))", conditions);
            EvalEngine engine = new EvalEngine(true);
            mapleString = engine.evaluate(mapleString).toString();
        } else {
            mapleString = core.simplify(expressRelation, conditions);
        }
        return mapleString;
    }

    /**
     * 获取分母
     *
     * @return
     */
    public String getDenominator() {
        return ExprTools.getDenominator(expressRelation);
    }


    /**
     * 是否包含分数
     *
     * @return
     */
    public boolean hasFractional() {
        // Checks term by term from ExprTools.separateExpression and stops at the first term that
        // BasicDetermine.hasFractional accepts; the denominator set it fills is thrown away.
        boolean re = false;
        Set<String> temp = new HashSet<String>();
        List<String> explist = ExprTools.separateExpression(expressRelation);
        for (String exp : explist) {
            if (BasicDetermine.hasFractional(exp, temp)) {
                re = true;
                break;
            }
        }
        return re;
    }

    /**
     * 获取不是纯数字的分母集合
     */
    public Set<String> getDenominatorVarSet() {
        Set<String> denominatorVarSet = new HashSet<String>();
        // The empty set created above is replaced at once by the set from getDenominatorSet.
        denominatorVarSet = getDenominatorSet();

        // Drops every denominator that parses to a number, so {2, x+1} becomes {x+1}. It removes
        // through the Iterator because removing from the set inside a for-each loop would throw
        // ConcurrentModificationException.
        Iterator<String> it = denominatorVarSet.iterator();
        while (it.hasNext()) {
            IExpr i = ExprTools.convertToIExpr(it.next());
            if (i.isNumber()) {
                it.remove();
            }
        }
        return denominatorVarSet;

    }

    /**
     * 是否含有开偶次方的乘方，比如:-((2*x)^(1/2))
     *
     * @return
     */
    public boolean isEvenFractionalExponent() {
        IExpr i = ExprTools.convertToIExpr(expressRelation);
        List<String> strings = new ArrayList<String>();
        // True when the list returned by ExprTools.getOpenEvenPower is non-empty; the list it
        // fills through its third argument is not used here.
        return ExprTools.getOpenEvenPower(i, new ArrayList<String>(), strings).size() > 0;
    }

    /**
     * 获取得到被开方数
     *
     * @return
     */
    public List<String> getBaseNumber() {
        IExpr i = ExprTools.convertToIExpr(expressRelation);
        List<String> strings = new ArrayList<String>();
        // Same call as isEvenFractionalExponent, but this keeps the list filled through the third
        // argument and ignores the returned one.
        ExprTools.getOpenEvenPower(i, new ArrayList<String>(), strings);
        return strings;
    }

    public boolean isContainExpress(Set<String> candidates) {
        List<String> small = ExprTools.separateExpression(expressRelation);
        // True when every term of the expression is in candidates; if separateExpression yields no
        // terms, containsAll gives true.
        return candidates.containsAll(small);
    }

    /**
     * 本方法用于判断字符串中是否含有"^"并且^之前有无变量，如果有返回为true，没有返回false
     *
     * @return true or false
     */
    public boolean isPowerAndHasVer() {
        List<String> explist = ExprTools.separateExpression(expressRelation);
        for (String exp : explist) {
            // A null collector asks BasicDetermine.isPowerAndHasVar only for the yes or no answer;
            // the loop stops at the first term that passes.
            if (BasicDetermine.isPowerAndHasVar(exp, null)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 本方法用于获得字符串的"^"的底数和指数的列表
     *
     * @return
     */
    public List<String> getBaseOrExponent() {
        List<String> result = Lists.newArrayList();
        List<String> explist = ExprTools.separateExpression(expressRelation);
        for (String exp : explist) {
            // Each term adds its base and exponent strings to result through the collector
            // argument; the boolean answer is ignored.
            BasicDetermine.isPowerAndHasVar(exp, result);
        }

        return result;
    }

    /**
     * 本方法用于获得字符串的底数（包含数字）
     *
     * @return
     */
    public List<String> getBase() {
        // Same steps as getBaseOrExponent: the terms are passed through
        // BasicDetermine.isPowerAndHasVar with result as the collector.
        List<String> result = new ArrayList<String>();
        List<String> explist = ExprTools.separateExpression(expressRelation);
        for (String exp : explist) {
            BasicDetermine.isPowerAndHasVar(exp, result);
        }
        return result;
    }

    /**
     * 目前该方法是针对单分式和多分式的。
     *
     * @return
     */
    public boolean hasDenominator() {
        // Tests the whole string at once, while hasFractional tests it one term at a time.
        return BasicDetermine.hasFractional(expressRelation, new HashSet<String>());
    }

    /**
     * 获取分母的集
     *
     * @return
     */
    public Set<String> getDenominatorSet() {
        Set<String> fraSet = new HashSet<String>();
        // The boolean result is ignored; the call is made only to fill fraSet with the
        // denominators.
        BasicDetermine.hasFractional(expressRelation, fraSet);
        return fraSet;
    }

    /**
     * 判断式子的底数是否相同，用于同底数幂法则
     *
     * @return boolean
     */
    public boolean isBaseNmber() {
        // Parses with ExprConvertor.convert. For a product, only the first two factors are
        // compared: the result is true when both are powers whose bases print the same, as with
        // a^m*a^n. Any other top-level shape gives false.
        IExpr i = ExprConvertor.convert(expressRelation);
        if (i.isTimes()) {
            IExpr ex1 = i.getAt(1);
            IExpr ex1lef = ex1.getAt(1);
            String ex1lefstr = ex1lef.toString();

            // 如果乘号两侧相等,且是乘方运算
            IExpr ex2 = i.getAt(2);
            IExpr ex2lef = ex2.getAt(1);
            String ex2lefstr = ex2lef.toString();
            if (ex1.isPower() && ex2.isPower() && ex1lefstr.equals(ex2lefstr)) {
                return true;
            }
        } else {
            return false;
        }
        return false;
    }


    /**
     * 返回同底数幂相乘后指数相加的结果
     *
     * @return
     */
    public String getPower() {
        // Expects the a^m*a^n shape accepted by isBaseNmber and returns "(a)^((m)+(n))". For
        // example, bases x and exponents 2 and 3 give "(x)^((2)+(3))". The join between the
        // exponents is always ")+(", so the "+-" replacement only changes "+-" that appears inside
        // the printed base or exponents.
        IExpr i = ExprConvertor.convert(expressRelation);
        IExpr ex1 = i.getAt(1);
        IExpr ex1lef = ex1.getAt(1);
        IExpr ex1rig = ex1.getAt(2);
        String ex1lefstr = ex1lef.toString();
        String ex1rigstr = ex1rig.toString();

        IExpr ex2 = i.getAt(2);
        IExpr ex2rig = ex2.getAt(2);
        String ex2rigstr = ex2rig.toString();
        return ("(" + ex1lefstr + ")^((" + ex1rigstr + ")+(" + ex2rigstr + "))").replace("+-", "-");
    }

    /**
     * 判断表达式是否恰好分为两项
     *
     * @return true or false
     */
    public boolean isCommutative() {
        // True only when separateExpression yields exactly two terms.
        return ExprTools.separateExpression(expressRelation).size() == 2;
    }

    /**
     * 判断是否为相同因子的连乘
     *
     * @return
     */
    public boolean isSamePower() {
        // Splits on the literal "*", so parentheses do not shield an inner product. "a*a*a" gives
        // three equal pieces and true, while a string with no "*" gives one piece and false.
        String[] newString = expressRelation.split("\\*");
        if (newString.length > 1) {
            for (String aNewString : newString) {
                if (!aNewString.equals(newString[0])) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 消去表达里的乘号表达成幂
     *
     * @return
     */
    public String toPower() {
        // Uses only the first piece and the piece count, so "a*a*a" becomes "(a)^3". Nothing here
        // checks that the pieces are equal; isSamePower does that.
        String[] newString = expressRelation.split("\\*");
        return "(" + newString[0] + ")^" + newString.length;
    }

    public boolean isIntegralExpression() {
        return BasicDetermine.isIntegralExpression(expressRelation);
    }

    /**
     * 简单的单项式，如1/a；求分母为变量a的幂的式子
     *
     * @return
     */
    public boolean isSingleFractionExpr() {
        Set<String> denominator = new HashSet<String>();
        // Only the boolean answer is used; the denominator collected into the set is discarded.
        return BasicDetermine.isSingleFractional(expressRelation, denominator);
    }

    /*
     * *********************************专门针对那些计算单分式、多分式的部分***************************************************
     */

    /**
     * 对单项分式，求其分子的式子
     *
     * @return
     */
    public String getSingleNumerator() {
        Set<String> numerator = new HashSet<String>();
        // The numerator comes back through the set; if the set stays empty, iterator.next() throws
        // NoSuchElementException.
        BasicDetermine.isSingleFractionalWithNumerator(expressRelation, numerator);
        Iterator<String> iterator = numerator.iterator();
        return iterator.next();
    }

    /**
     * 对单项分式，求其分母的式子
     *
     * @return
     */
    public String getSingleDenominator() {
        Set<String> denominator = new HashSet<String>();
        // Mirrors getSingleNumerator for the denominator, and throws NoSuchElementException in the
        // same way when no denominator is collected.
        BasicDetermine.isSingleFractional(expressRelation, denominator);
        Iterator<String> iterator = denominator.iterator();
        return iterator.next();
    }

    /**
     * 识别乘法中某个因子分子与分母相同的单分式运算，如(a/a)*b
     * 注意英文括号
     *
     * @return
     */
    public boolean isBasicNatureOfFraction() {
        // Splits on "*", strips every parenthesis from the first two pieces and returns true when
        // either piece has a denominator equal to its numerator. For example, "(a/a)*b" gives
        // "a/a", then denominator a equals numerator a, so true. A null denominator counts as no
        // match, and the initial "0" and "1" are overwritten before they are compared.
        if (expressRelation.contains("*")) {
            String[] Strings = expressRelation.split("\\*");
            String newString = Strings[0].replace("(", "").replace(")", "");
            String newString1 = Strings[1].replace("(", "").replace(")", "");
            String den = "0";
            String num = "1";
            den = ExprTools.getSingleDenominator(newString);
            num = ExprTools.getSingleNumerator(newString);
            if (den != null && den.equals(num)) {
                return true;
            } else {
                den = ExprTools.getSingleDenominator(newString1);
                num = ExprTools.getSingleNumerator(newString1);
                if (den != null && den.equals(num)) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * 识别类似1/a*1/b的这种单分式运算
     *
     * @return
     */
    public boolean isFractionMultiplication() {
        if (expressRelation.contains("*")) {
            String[] Strings = expressRelation.split("\\*");
            Set<String> denominator = new HashSet<String>();
            // Both pieces collect into one shared denominator set; only the booleans decide the
            // result, and any piece count other than two gives false.
            if (Strings.length == 2 && BasicDetermine.isSingleFractional(Strings[0], denominator) && BasicDetermine.isSingleFractional(Strings[1], denominator)) {
                return true;
            }
        }
        return false;
    }

    public String fractionMultiplication() {
        // Multiplies two single fractions into (n1*n2)/(d1*d2). For example, numerators 1 and 1
        // with denominators a and b give "(1*1)/(a*b)".
        String[] Strings = expressRelation.split("\\*");
        String newString = Strings[0].replace("(", "").replace(")", "");
        String newString1 = Strings[1].replace("(", "").replace(")", "");
        return "(" + ExprTools.getSingleNumerator(newString) + "*" + ExprTools.getSingleNumerator(newString1) + ")/(" + ExprTools.getSingleDenominator(newString) + "*" + ExprTools.getSingleDenominator(newString1) + ")";
    }

    /**
     * 识别类似1/a/(1/b)的这样的单分式运算；除法
     *
     * @return
     */
    public boolean isFractionQuotient() {
        if (expressRelation.contains(")/(")) {
            // Splitting on the regex ")/(" removes the closing and opening brackets at the
            // division. "(1/a)/(1/b)" splits into "(1/a" and "1/b)", and the replace calls then
            // remove what is left of the outer brackets.
            String[] Strings = expressRelation.split("[)]/[(]");
            Set<String> denominator = new HashSet<String>();
            if (Strings.length == 2 && BasicDetermine.hasFractional(Strings[0].replace("(", ""), denominator) && BasicDetermine.hasFractional(Strings[1].replace(")", ""), denominator)) {
                return true;
            }
        }
        return false;
    }

    public String fractionQuotient() {
        // Divides by multiplying with the reciprocal, giving (n1*d2)/(d1*n2). For example,
        // "(1/a)/(1/b)" becomes "(1*b)/(a*1)".
        String[] Strings = expressRelation.split("[)]/[(]");
        String newString = Strings[0].replace("(", "").replace(")", "");
        String newString1 = Strings[1].replace("(", "").replace(")", "");
        return "(" + ExprTools.getSingleNumerator(newString) + "*" + ExprTools.getSingleDenominator(newString1) + ")/(" + ExprTools.getSingleDenominator(newString) + "*" + ExprTools.getSingleNumerator(newString1) + ")";
    }

    /**
     * 识别类似1/a+1/b的这种单分式
     *
     * @return
     */
    public boolean isFractionAdd() {
        if (expressRelation.contains("+")) {
            // Needs exactly two pieces around "+", so a term that itself contains "+" makes the
            // count differ and the result is false.
            String[] Strings = expressRelation.split("[+]");
            Set<String> denominator = new HashSet<String>();
            if (Strings.length == 2 && BasicDetermine.hasFractional(Strings[0], denominator) && BasicDetermine.hasFractional(Strings[1], denominator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 识别类似1/a-1/b的这种单分式
     *
     * @return
     */
    public boolean isFractionSub() {
        if (expressRelation.contains("-")) {
            // Splits on every "-", so a leading minus, as in "-1/a-1/b", gives an empty first
            // piece and three pieces, and the result is false.
            String[] Strings = expressRelation.split("-");
            Set<String> denominator = new HashSet<String>();
            if (Strings.length == 2 && BasicDetermine.hasFractional(Strings[0], denominator) && BasicDetermine.hasFractional(Strings[1], denominator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 识别乘方的乘方
     *
     * @return
     */
    public boolean isPowerAndPower() {
        IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
        // Matches (a^m)^n: the top node is a power and its base is a power too.
        return iExpr.isPower() && iExpr.getAt(1).isPower();
    }

    public String calPowerAndPower() {
        IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
        // Multiplies the exponents: base a, outer exponent n and inner exponent m give
        // "(a)^((n)*(m))".
        return "(" + iExpr.getAt(1).getAt(1).toString() + ")^((" + iExpr.getAt(2) + ")*(" + iExpr.getAt(1).getAt(2) + "))";
    }

    /**
     * 识别双乘方
     *
     * @return
     */
    public boolean isDoubleNumMultiPower() {
        IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
        // getAt(1) is read and printed before isPower is checked. The result is true only when
        // that printed first argument splits into exactly two "*" pieces and the top node is a
        // power.
        String base = iExpr.getAt(1).toString();
        String[] newString = base.split("\\*");

        return newString.length == 2 && iExpr.isPower();
    }

    public String calDoubleNumPower() {
        IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
        String base = iExpr.getAt(1).toString();
        String exp = iExpr.getAt(2).toString();
        // Removes every parenthesis from the base before splitting, so "(a*b)^n" becomes
        // "((a)^(n))*((b)^(n))".
        String newBase = base.replace("(", "").replace(")", "");
        String[] newString = newBase.split("\\*");
        return "((" + newString[0] + ")^(" + exp + "))*((" + newString[1] + ")^(" + exp + "))";
    }

    /**
     * 识别双除方
     *
     * @return
     */
    public boolean isDoubleNumDivPower() {
        Set<String> denominator = new HashSet<String>();
        Set<String> numerator = new HashSet<String>();
        BasicDetermine.isSingleFractional(expressRelation, denominator);
        BasicDetermine.isSingleFractionalWithNumerator(expressRelation, numerator);
        // Requires exactly one collected denominator and one numerator; after that the "0"
        // defaults are always replaced, because each set has one element.
        if (denominator.size() == 1 && numerator.size() == 1) {
            IExpr iexprDen = ExprTools.convertToIExpr("0");
            IExpr iexprNum = ExprTools.convertToIExpr("0");
            Iterator<String> iterator = denominator.iterator();
            if (iterator.hasNext()) {
                iexprDen = ExprTools.convertToIExpr(iterator.next());
            }
            iterator = numerator.iterator();
            if (iterator.hasNext()) {
                iexprNum = ExprTools.convertToIExpr(iterator.next());
            }
            // Accepts a^m/a^n: both parts are powers whose bases print the same.
            if (iexprDen.isPower() && iexprNum.isPower() && iexprDen.getAt(1).toString().equals(iexprNum.getAt(1).toString())) {
                return true;
            }
        }
        return false;
    }

    public String calDoubleNumDivPower() {
        // Builds "(a)^((m)-(n))" from numerator a^m and denominator a^n, using the numerator's
        // base text for the result.
        IExpr iexprDen = ExprTools.convertToIExpr(ExprTools.getSingleDenominator(expressRelation));
        IExpr iexprNum = ExprTools.convertToIExpr(ExprTools.getSingleNumerator(expressRelation));
        return "(" + iexprDen.getAt(1).toString() + ")^((" + iexprNum.getAt(2).toString() + ")-(" + iexprDen.getAt(2).toString() + "))";
    }

    /**
     * 识别零次方
     *
     * @return
     */
    public String expEqualZero() {
        IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
        // Any power whose exponent prints as "0" becomes "1", whatever its base; any other
        // expression comes back unchanged.
        if (iExpr.isPower() && iExpr.getAt(2).toString().equals("0")) {
            return "1";
        }
        return expressRelation;
    }

    /**
     * 识别(a)^(1/2)*(b)^(1/2)
     *
     * @return
     */
    public boolean isQuadraticRadicalMulti() {
        // Splits on "*" into exactly two pieces and takes the text strictly between each piece's
        // first "(" and last ")". For example, "(a^(1/2))*(b^(1/2))" yields "a^(1/2)" and
        // "b^(1/2)", and each must pass BasicDetermine.isQuadraticRadical. A -1 index means the
        // bracket was not found.
        String[] newString = expressRelation.split("\\*");
        if (newString.length == 2) {
            int leftBra1 = -1;
            int rightBra1 = -1;
            int leftBra2 = -1;
            int rightBra2 = -1;
            leftBra1 = ExprTools.findLeftParentheses(newString[0], 0, newString[0].length() - 1);
            rightBra1 = ExprTools.findRightLastParentheses(newString[0], 0, newString[0].length() - 1);
            leftBra2 = ExprTools.findLeftParentheses(newString[1], 0, newString[1].length() - 1);
            rightBra2 = ExprTools.findRightLastParentheses(newString[1], 0, newString[1].length() - 1);
            if (leftBra1 != -1 && rightBra1 != -1 && leftBra2 != -1 && rightBra2 != -1 && BasicDetermine.isQuadraticRadical(newString[0].substring(leftBra1 + 1, rightBra1)) && BasicDetermine.isQuadraticRadical(newString[1].substring(leftBra2 + 1, rightBra2))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 求解本元素的最简单开平方结果；（a)^(1/2)*(b)^(1/2)=(a*b)^(1/2)
     *
     * @return
     */
    public String calQuadraticRadicalMulti() {
        String[] String1 = expressRelation.split("\\*");
        int leftBra1 = -1;
        int rightBra1 = -1;
        int leftBra2 = -1;
        int rightBra2 = -1;
        leftBra1 = ExprTools.findLeftParentheses(String1[0], 0, String1[0].length() - 1);
        rightBra1 = ExprTools.findRightLastParentheses(String1[0], 0, String1[0].length() - 1);
        leftBra2 = ExprTools.findLeftParentheses(String1[1], 0, String1[1].length() - 1);
        rightBra2 = ExprTools.findRightLastParentheses(String1[1], 0, String1[1].length() - 1);

        // Reparses the same bracketed contents that isQuadraticRadicalMulti accepted and keeps
        // each radical's base, getAt(1), to build ((a)*(b))^(1/2).
        IExpr factor1 = ExprTools.convertToIExpr(String1[0].substring(leftBra1 + 1, rightBra1));
        IExpr factor2 = ExprTools.convertToIExpr(String1[1].substring(leftBra2 + 1, rightBra2));
        return "((" + factor1.getAt(1).toString() + ")*(" + factor2.getAt(1).toString() + "))^(1/2)";
    }

    /**
     * 识别(a)^(1/2)/(b)^(1/2)
     *
     * @return
     */
    public boolean isQuadraticRadicalDiv() {
        // The ")/(" split consumes the brackets at the division, so the first radical runs from
        // just after the first "(" of the left piece to its end. The second runs from the right
        // piece's first "(" up to but not including its last character.
        String[] newString = expressRelation.split("[)]/[(]");
        if (newString.length == 2) {
            int leftBra1 = -1;
            int rightBra1 = -1;
            int leftBra2 = -1;
            int rightBra2 = -1;
            leftBra1 = ExprTools.findLeftParentheses(newString[0], 0, newString[0].length() - 1);
            rightBra1 = ExprTools.findRightLastParentheses(newString[0], 0, newString[0].length() - 1);
            leftBra2 = ExprTools.findLeftParentheses(newString[1], 0, newString[1].length() - 1);
            rightBra2 = ExprTools.findRightLastParentheses(newString[1], 0, newString[1].length() - 1);
            if (leftBra1 != -1 && rightBra1 != -1 && leftBra2 != -1 && rightBra2 != -1 && BasicDetermine.isQuadraticRadical(newString[0].substring(leftBra1 + 1)) && BasicDetermine.isQuadraticRadical(newString[1].substring(leftBra2, newString[1].length() - 1))) {
                return true;
            }
        }
        return false;
    }

    /**
     * 求得(a)^(1/2)/(b)^(1/2)=((a)/(b))^(1/2)
     *
     * @return
     */
    public String calQuadraticRadicalDiv() {
        String[] String1 = expressRelation.split("[)]/[(]");
        int leftBra1 = -1;
        int leftBra2 = -1;
        leftBra1 = ExprTools.findLeftParentheses(String1[0], 0, String1[0].length() - 1);
        leftBra2 = ExprTools.findLeftParentheses(String1[1], 0, String1[1].length() - 1);

        // Uses the same substring bounds as isQuadraticRadicalDiv and keeps each radical's base to
        // build ((a)/(b))^(1/2).
        IExpr factor1 = ExprTools.convertToIExpr(String1[0].substring(leftBra1 + 1));
        IExpr factor2 = ExprTools.convertToIExpr(String1[1].substring(leftBra2, String1[1].length() - 1));
        return "((" + factor1.getAt(1).toString() + ")/(" + factor2.getAt(1).toString() + "))^(1/2)";
    }

    /**
     * 找到二次根式的被开方数含分数的情况
     *
     * @return
     */
    public boolean isNotRationalOfQuaRadicalDeno() {
        if (BasicDetermine.isQuadraticRadical(expressRelation)) {
            IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
            // getAt(1) is the radicand, so this asks whether the number under the square root
            // contains a fraction.
            if (BasicDetermine.hasFractionalForStringWithoutDen(iExpr.getAt(1).toString())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 分母有理化：(a/b)^(1/2)化为((b*a)^(1/2))/b
     *
     * @return
     */
    public String rationalOfQuaRadicalDeno() {
        IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
        // (a/b)^(1/2) becomes ((b*a)^(1/2))/b. For example, (2/7)^(1/2) gives ((7*2)^(1/2))/7.
        return "((" + ExprTools.getSingleDenominator(iExpr.getAt(1).toString()) + "*" + ExprTools.getSingleNumerator(iExpr.getAt(1).toString()) + ")^(1/2))/" + ExprTools.getSingleDenominator(iExpr.getAt(1).toString());
    }

    /**
     * 如(2/7)^(1/2)，化简成这种形式
     *
     * @return
     */
    public String simplifyQuaRadical() {
        // Expands and then factors the radicand's numerator and denominator, divides them with the
        // core and wraps the result in ^(1/2). Callers get "0" when the expression is not a square
        // root containing a fraction, so "0" has to be told apart from a real result.
        if (BasicDetermine.isQuadraticRadical(expressRelation) && BasicDetermine.hasFractionalForStringWithoutDen(expressRelation)) {
            IExpr iExpr = ExprTools.convertToIExpr(expressRelation);
            String newDeno = ExprTools.getSingleDenominator(iExpr.getAt(1).toString());
            String newNum = ExprTools.getSingleNumerator(iExpr.getAt(1).toString());
            newDeno = ExprTools.useFactor(ExprTools.useExpand(newDeno));
            newNum = ExprTools.useFactor(ExprTools.useExpand(newNum));
            String newExpr = core.divide(newNum, newDeno);
            return "(" + newExpr + ")^(1/2)";
        }
        return "0";
    }

    public boolean isPower() {
        IExpr i = ExprTools.convertToIExpr(expressRelation);
        return i.isPower();
    }

    /**
     * 负指数类似于x^(-2)化成1/(x^2)
     *
     * @return
     */
    public String negativeExToFraction() {
        // getAt(2) is read without checking isPower. Only an exponent that prints as a whole
        // negative integer such as "-2" is rewritten: "0-(-2)" is simplified to the positive
        // power, giving "1/(x)^2". Exponents like -1/2 are left unchanged.
        String rightOfPower = ExprTools.convertToIExpr(expressRelation).getAt(2).toString();
        // 如果是负整数
        if (rightOfPower.matches("-\\d+")) {
            // 化简取反后的指数
            String newex = core.simplify("0-(" + rightOfPower + ")", new ArrayList<String>());
            return "1/(" + ExprTools.convertToIExpr(expressRelation).getAt(1).toString() + ")^" + newex;
        } else {
            return expressRelation;
        }
    }

    /**
     * 是乘号并且能分出来两个乘方，并且两个乘方的底数不同
     *
     * @return
     */
    public boolean isDiffBase() {
        // Unlike isBaseNmber, this is true only when the first two factors are powers whose bases
        // print differently, as in a^m*b^n.
        IExpr eTools = ExprTools.convertToIExpr(expressRelation);
        if (eTools.isTimes()) {
            IExpr ex1 = eTools.getAt(1);
            IExpr ex2 = eTools.getAt(2);
            if (ex1.isPower() && ex2.isPower()) {
                String base1 = ex1.getAt(1).toString();
                String base2 = ex2.getAt(1).toString();
                if (!base1.equals(base2)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 设置了一些基本的condition
     *
     * @return
     */
    public boolean isCondition() {
        // Runs the five checks left to right and stops at the first true one; each check parses
        // expressRelation again.
        return isBaseNmber() || isPowerAndPower() || isDoubleNumMultiPower() || isDoubleNumDivPower() || isDiffBase();
    }

    /**
     * 化简表达式：最高次数超过10时返回null，
     * 化简后与原式相同返回""，否则返回化简后的字符串
     *
     * @return
     */
    public String simplify() {
        // Three-way result: null when the highest power is above 10, without calling the core; ""
        // when simplifying leaves the text unchanged; otherwise the simplified string.
        if (ExprTools.getVarsAndHighestPow(expressRelation, new HashSet<String>()) > 10) {
            return null;
        }

        String mapleSimplifyString = core.simplify(expressRelation, new ArrayList<String>());
        if (expressRelation.equals(mapleSimplifyString)) {
            return "";
        } else {
            return mapleSimplifyString;
        }
    }

    /**
     * 获取简化的结果，在小数点后两位取精度序列
     */

    public Double getSimplifyNumberFormat() {
        // Asks a core from the factory for a float form with precision argument 2, and returns
        // null when that text does not parse as a double.
        String floatStr = CASCoreFactory.getCore().convert2Float(expressRelation, 2);
        try {
            return Double.parseDouble(floatStr);
        } catch (NumberFormatException e) {
            // 不是数字时返回null
        }
        return null;
    }

    /**
     * 最高次数是否为2
     *
     * @return true or false
     */
    public boolean isTwoPower() {
        Set<String> vars = new HashSet<String>();
        // The int from getVarsAndHighestPow is the highest power; the variable set is only a
        // required collector.
        int powerofvar = ExprTools.getVarsAndHighestPow(expressRelation, vars);
        return powerofvar == 2;
    }

    /**
     * 转化为完全平方形式
     *
     * @return
     */
    public String converToCompleteSqSum() {
        List<String> varlist = new ArrayList<String>();
        Set<String> vars = ExprTools.getExpressVars(expressRelation);
        // Copies the variable set into a list in the set's iteration order, because
        // squarterSumOfExpress takes a List.
        for (String s : vars) {
            varlist.add(s);
        }
        String tmp = core.squarterSumOfExpress(expressRelation, varlist);
        List<String> exprs = ExprTools.separateExpression(tmp);
        boolean flag = true;
        // Each term must contain something squared: either a bracketed group of digits, letters,
        // ".", "+", "-", "*", "/" or brackets followed by ^2, or an optional minus and decimal
        // coefficient directly before one letter and ^2. find() searches anywhere in the term, so
        // "2*x^2" passes through its "x^2" part.
        String regex = "(\\([0-9a-zA-Z\\.\\+\\-\\(\\)\\*/]+\\)|(-|)([0-9\\.]+|)[a-zA-Z])\\^2";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = null;
        for (String expr : exprs) {
            matcher = pattern.matcher(expr);
            // A term with no squared part passes only if it is all numbers. For example,
            // "(x+1)^2+3" is kept, while any term like "2*x" makes the method return "".
            if (!matcher.find() && !BasicDetermine.isAllNumbers(expr)) {
                flag = false;
                break;
            }
        }
        if (flag == true) {
            return tmp;
        }
        return "";
    }
}
