/*
 * Static yes/no checks and small rewrites over maths expressions held as strings, used when
 * solving function problems. They cover symmetry of a domain, trigonometric shapes, notation for
 * abstract functions, inverses and derivatives, monotonicity, zero points, and whether two
 * expressions are equal. Checks that need real algebra send solve, eval, is, type, identity or
 * simplify requests to the shared CAS core or to the helpers in ExprTools and BasicDetermine.
 * Notation checks use regular expressions only. The core is the only state, and callers need no
 * set order of calls, but several checks are built from others here, such as isSameFunction from
 * isFxExpress and isComplexExpress.
 */
package edu.pelvivex.auto.reasoning.utils.function;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.SolutionFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.CompareOperator;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.SolutionPart;
import edu.pelvivex.auto.reasoning.utils.BasicDetermine;
import edu.pelvivex.auto.reasoning.utils.BasicOperation;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;
import edu.pelvivex.auto.reasoning.utils.LaTeX2Maple.Express;
import edu.pelvivex.auto.reasoning.utils.LaTeX2Maple.ExpressUtil;
import edu.pelvivex.auto.reasoning.utils.RegexConstant;
import edu.pelvivex.auto.reasoning.utils.SetOperator;
import edu.pelvivex.auto.reasoning.utils.SetUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 函数题的判断方法
 *
 */
public class FunctionDetermine {
    /**
     * The CAS core is fetched once when the class is initialised and then reused by every method
     * that calls core directly. simplifyTrigoByIdentify asks CASCoreFactory.getCore() again
     * instead of using this field.
     */
    private static CASCore core = CASCoreFactory.getCore();

    /**
     * 判断一个定义域的集合是否关于原点对称
     * @param _definition
     * @return
     */
    public static boolean isDefinitionAboutOriginSymmetry(List<String> _definition){
        // reverses gathers the solved mirror image of each condition, and copyDef keeps the
        // conditions that are compared against it.
        Set<String> reverses = new HashSet<>(_definition.size());
        Set<String> copyDef = new HashSet<>(_definition.size());
        for (String _def : _definition) {
            // A condition is kept only when splitting on any comparison sign gives exactly two
            // differing sides. So "x>1" gives ["x","1"] and is kept, while a chain such as "0<x<1"
            // splits into three pieces and is dropped.
            String[] split = _def.split("[<>=≠≤≥]");
            if (split.length == 2 && !split[0].equals(split[1])){
                copyDef.add(_def);
            }
        }
        // The first comparison sign found in each kept condition is the one that gets mirrored.
        String regex = "(>|<|=|≥|≤|≠)";
        Pattern pattern = Pattern.compile(regex);
        for (String _def : copyDef){
            Matcher matcher = pattern.matcher(_def);
            if (matcher.find()){
                String name = matcher.group();
                int index = matcher.start();
                // The side that BasicDetermine.isAllNumbers accepts is the one negated, which is
                // the left side when it is numeric and otherwise the right. For "x>1" the right
                // side "1" becomes "-(1)", and for "1<x" the left "1" becomes "-(1)".
                String oldValue = BasicDetermine.isAllNumbers(_def.substring(0,index)) ? _def.substring(0,index) :
                        _def.substring(index+1);
                String newValue = String.format("-(%s)",oldValue);
                // Negating one side reverses the inequality, so the operator goes through
                // changeDirection. With the previous step, "x>1" becomes "x<-(1)" before it is
                // solved.
                CompareOperator compareOperator = CompareOperator.parse(name).changeDirection();
                // The rewritten condition is solved with no variable list. The brace contents of
                // the solver's reply are added to reverses. The method then answers true only when
                // the mirrored set equals copyDef as strings, so the solver's output must be
                // spelled like the input. An empty or fully filtered list gives two empty sets and
                // so true.
                String maple = core.solve(Lists.newArrayList(_def.replace(oldValue, newValue).replace(name,compareOperator.toString())), new ArrayList<>());
                reverses.addAll(BasicOperation.getBigBracketFromMapleRes(maple));
            }
        }
        //判断是否相等
        return reverses.equals(copyDef);
    }

    /**
     * 判断一个等式在指定区域内是否存在
     * @param Area
     * @param equality
     * @return
     */
    public static boolean judgeEqualityInThisArea(String Area,String equality){
        // The area is a union of pieces joined by "或", and each piece is a comma-separated system
        // of conditions.
        String[] spliteArea = Area.split("或");
        // The unknowns to solve for come only from the left side of the equality.
        List<String> vars = new ArrayList<>( ExprTools.getExpressVars(ExprTools.getLhs(equality)));
        for (String splite : spliteArea) {
            List<String> sys = new ArrayList<>(Arrays.asList(splite.split("\\,")));
            // This drops one empty entry, such as the one a leading comma leaves. List.remove
            // deletes only the first match.
            sys.remove("");
            sys.add(equality);
            // Any non-empty solver reply counts as a solution, and the first piece that gives one
            // ends the search with true.
            if(core.solve(sys,vars).length() >0){
                return true;
            }
        }
        return false;
    }

    /**
     * 判断能否根据函数和定义，函数有零点
     * @param function
     * @param var
     * @param definition
     * @return
     */
    public static boolean isContainZeroPointInthisRange(String function,String var,List<Range> definition){
        // Break points are made unique. Only a non-zero, even number of them is examined, and any
        // other count gives false.
        Set<String> breakPoint = new HashSet<>(SetUtil.getBreakPoints(definition, var));
        List<String> value = new ArrayList<>(breakPoint.size());
        if(breakPoint.size() > 0 && breakPoint.size() % 2 == 0){
            function = ExprTools.getRhs(function);
            for (String bp : breakPoint) {
                // The right side of the function is evaluated at each break point. Points where
                // eval returns null are skipped, and if none give a value the answer is false.
                String res = core.eval(function, Collections.singletonList(bp));
                if(res != null){
                    value.add(res);
                }
            }
            if(value.isEmpty()){
                return false;
            }
            // All values are multiplied and tested for ≤0, so a sign change or a zero at an end
            // point counts as a zero point. For values -1 and 2 the test is "(-1)*(2)≤0", which
            // holds. With four break points all four values go into one product. A result the core
            // cannot decide becomes false through or(false).
            return (Boolean)core.is(null,String.format("(%s)≤0", Joiner.on(")*(").skipNulls().join(value))).or(false);
        }
        return false;

    }

    /**
     * 是否是三角函数
     * @param analytic
     * @param var
     * @return
     */
    public static boolean isTrigonometricFunction(String analytic,String var){
        if(analytic == null){
            return false;
        }
        // Only the right side is tested. It must contain a trigonometric name and the variable
        // before the list overload does the detailed check.
        String rhs = ExprTools.getRhs(analytic);
        if(contains_triangle_symbol(rhs) && ExprTools.getExpressVars(rhs).contains(var)){
            return isTrigonometricFunction(rhs,Collections.singletonList(var));
        }else {
            return false;
        }

    }

    /**
     * 包含三角函数符号
     */
    public static boolean contains_triangle_symbol(String sourceStr){
        String regex = "(sin|cos|tan|cot|sec|csc)";
        // True when any of the six names occurs anywhere in the text, including inside a longer
        // name.
        return sourceStr.replaceAll(regex,"@").contains("@");
    }

    /**
     * 是否是简单的三角函数类型
     * @param express
     * @return
     */
    public static boolean isTrigonometricFunction(String express, List<String> var){
        // Each term is split off, and every trigonometric call in it is erased. If a listed
        // variable still appears in what is left, the variable is used outside a trigonometric
        // call and the answer is false. For "x*sin(x)" the remainder "x*" fails, while "2*sin(x)"
        // leaves "2*" and passes.
        if(contains_triangle_symbol(express) && ExprTools.getExpressVars(express).containsAll(var)){
            List<String> spliteds = ExprTools.separateExpression(express);
            String triangle_symbol_regex = "(sin|cos|tan|cot|sec|csc)";
            Pattern pattern = Pattern.compile(triangle_symbol_regex);
            for (String splited : spliteds) {
                Matcher matcher = pattern.matcher(splited);
                String tmp = splited;
                while (matcher.find()){
                    int index =  matcher.start();
                    // The argument is read starting two characters after the match start, the last
                    // letter of the three-letter name. It is turned into a regex so that every
                    // name followed by that same argument is removed from tmp.
                    String replaceRegex = triangle_symbol_regex +
                            ExprTools.translateToRegex(BasicOperation.getFirstValue(splited,index+2));
                    tmp = tmp.replaceAll(replaceRegex,"");
                }
                if(BasicDetermine.setsHaveSameStr(ExprTools.getExpressVars(tmp),var)){
                    return false;
                }
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * 判断一个函数是经过化简的三角函数
     * 经过化简之后的三角函数的结果只有只有一个，而且系数和常数项可能存在
     * @param analytic
     * @return
     */
    public static boolean isSimplifiedTrigonometricFunction(String analytic, List<String> vars){
        // For an equation only the right side is inspected.
        if(analytic.contains("=")){
            analytic = ExprTools.getRhs(analytic);
        }
        if(ExpressUtil.containsTrigonometric(analytic)){
            // Any absolute value rules out the simplified form.
            if (BasicDetermine.isContainAbsv(analytic)) {
                return  false;
            }
            List<String> spliteds = ExprTools.separateExpression(analytic);
            // Each name is three letters, so the drop in length divided by 3 counts the calls. For
            // "2*sin(x)+cos(x)" the length falls by 6, giving 2, and only a count of exactly 1
            // goes on.
            int trigonTimes = (analytic.length() - analytic.replaceAll("(sin|cos|tan|cot|sec|csc)", "").length())/3;
            String coffeRegex, regexContain;
            String allChar = "[αβγδεζηθικλμνξορστυφχψωϕ\\w\\+\\-\\*/^\\(\\)\\.∠]*";
            if (trigonTimes == 1){
                // coffeRegex is the coefficient text in front of an optional "*" and sin, cos, tan
                // or cot, read by lookahead. regexContain adds the name and its bracketed
                // argument. sec and csc are counted above but do not appear in these patterns.
                coffeRegex = allChar+"(?=(\\*|)(sin|cos|tan|cot))";
                regexContain = coffeRegex+"(\\*|)(sin|cos|tan|cot)\\("+allChar+"\\)";
            }else {
                return false;
            }
            Pattern pattern = Pattern.compile(regexContain);
            Pattern pattern2 = Pattern.compile(coffeRegex);
            for (String splited : spliteds) {
                if(ExpressUtil.containsTrigonometric(splited)){
                    // A term with a call must have a variable-free coefficient and a first-degree
                    // argument. It must also be consumed completely by regexContain, so nothing
                    // may follow the closing bracket.
                    if (!isMatchedContianTri(splited,pattern,pattern2,vars)) {
                        return false;
                    }
                    if(splited.replaceAll(regexContain,"").length()>0){
                        return false;
                    }
                }
                // A term without a call is accepted only if the first match of the character class
                // holds none of the variables, so it is a constant.
                if(!ExpressUtil.containsTrigonometric(splited) && !isMatchNotContainTri(splited,Pattern.compile(allChar),vars)){
                    return false;
                }
            }
            return true;
        }else {
            return false;
        }
    }

    /**
     * This takes the first coefficient-and-call match and rejects it when the coefficient holds a
     * variable. It then finds the bracket after sin, cos, tan or cot, checked in that order, and
     * requires getVarsAndHighestPow of that argument to be at most 1. So "2*x+1" is accepted
     * inside the bracket and "x^2" is not. No match gives false.
     */
    private static boolean isMatchedContianTri(String string,Pattern pattern,Pattern pattern2,List<String> vars) {
        Matcher matcher = pattern.matcher(string);
        if(matcher.find()){
            String tmp= matcher.group();
            if (!isMatchNotContainTri(tmp, pattern2, vars))
                return false;
            int index = tmp.contains("sin(") ? tmp.indexOf("sin(") : tmp.contains("cos(") ? tmp.indexOf("cos(") : tmp.contains("tan(") ? tmp.indexOf("tan(") : tmp.contains("cot(") ? tmp.indexOf("cot(") : -1;
            tmp = index != -1 ? BasicOperation.getFirstValueWithBracket(tmp,index + 3) : "";
            return ExprTools.getVarsAndHighestPow(tmp, new HashSet<>()) <= 1;
        }
        return false;
    }

    /**
     * False when the pattern finds nothing. Otherwise it is true only if the first matched text
     * shares no variable with vars.
     */
    private static boolean isMatchNotContainTri(String string,Pattern pattern,List<String> vars){
        Matcher matcher = pattern.matcher(string);
        if(matcher.find()){
            return !(SetOperator.containOneOfElements(ExprTools.getExpressVars(matcher.group()), vars));
        }
        return false;
    }
    /**
     * 判断字符串是否为函数解析式，如 y=... 或 f(x)=...
     */
    public static boolean isFunction(String str){
        // The string must contain exactly one comparison character and that character must be "=".
        // So "y=2x+1" goes on, while "y≥x" or "f(x)=g(x)=1" do not.
        if(str.length()-str.replaceAll("[><=≥≤≠]","").length() !=1|| !str.contains("=")){
            return false;
        }
        else {
            String lhs = str.split("=")[0];
            Set<String> funcNames = FunctionDataUtil.getFuncName(lhs);
            // A left side naming one function must have exactly one independent variable, as in
            // "f(x)". A left side naming no function must be exactly "y".
            if(funcNames.size() == 1){
                return FunctionDataUtil.getFuncInDependentVars(lhs, funcNames).size() == 1;
            }else if(funcNames.size() == 0){
                return lhs.equals("y");
            }else {
                return false;
            }
        }
    }

    /**
     * 判断是否是比较复杂的表达式
     */
    public static boolean isComplexExpress(String express){
        // A bare symbol is never complex.
        if(GrammarTreeFactory.parse(express).isSymbol()){
            return false;
        }
        // The pattern finds a call head: one of the listed letters, an optional subscript such as
        // _1, _n or _(n+1), an optional prime or ^(-1), and the opening bracket.
        Pattern pattern = Pattern.compile("(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(");
        Matcher matcher = pattern.matcher(express);
        String tmp = express;
        while (matcher.find()){
            String group = matcher.group();
            // The bracketed argument of each call is cut out starting from its opening bracket,
            // and tmp is then moved forward to that bracket.
            String inner = ExprTools.getCompatibleBracketExpr(tmp, tmp.indexOf(group) + group.length()-1);
            tmp = tmp.substring(tmp.indexOf(group)+group.length()-1);
            //括号内是否还含有函数
            Pattern pattern2 = Pattern.compile("(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(");
            Matcher matcher2 =  pattern2.matcher(inner);
            // A call inside the brackets of another call makes the expression complex. So
            // "f(g(x))" and "f(f(x)+1)" give true, while "f(x)+g(x)" gives false.
            if(matcher2.find()){
                return  true;
            }
        }
        return false;
    }

    public static boolean isComplexExpress(Express express){
        return isComplexExpress(express.getExpression());
    }
    /**
     * 判断函数和和题目中的条件能否得到函数的增减性
     * @param function
     * @param var
     * @param conditions
     * @param definition
     * @return
     */
    public static boolean isIncreaseOrDecreaseFunction(String function, String var, List<String> conditions, List<Range> definition,boolean flag) {
        // When the natural domain of the right side has an excluded point, such as 1/x, the method
        // gives up and returns false.
        if(ExprTools.getDefinitionOfExpr(ExprTools.getRhs(function)).toString().contains("≠")){
            return false;
        }
        // Monotonicity is decided from the sign of the derivative under the conditions.
        String diff = FunctionDataUtil.getFunctionDifferential(function, var);
        // Each domain range is appended to the caller's own conditions list, so the list grows
        // with every call. A second call with the same list sees these ranges twice.
        for (Range range : definition) {
            conditions.add(ExprTools.getExprStringFromRange(range, var));
        }
        // flag=true asks whether the derivative is ≥0 (increasing) and flag=false whether it is ≤0
        // (decreasing). An undecided answer counts as false.
        if(flag){
            if((Boolean)core.is(conditions,diff+"≥0").or(false)){
                return true;
            }
        }
        if(!flag){
            if((Boolean)core.is(conditions,diff+"≤0").or(false)){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 1 for increasing, -1 for decreasing and 0 when neither can be shown. Increasing is
     * tried first, so a constant function with zero derivative gives 1.
     */
    public static int judgeFunctionIncreaseOrDecrease(String function, String var, List<String> conditions, List<Range> definition){

        if(FunctionDetermine.isIncreaseOrDecreaseFunction(function,var,conditions,definition,true)){
            return 1;
        }else if(FunctionDetermine.isIncreaseOrDecreaseFunction(function,var,conditions,definition,false)){
            return -1;
        }
        return 0;
    }

    /**
     * The variable is fixed as "x".
     */
    public static boolean isSimplifyTrigoExpress(String express){
        boolean flag=false;
        if(isSimplifiedTrigonometricFunction(express, Collections.singletonList("x"))){
            // Only a literal sin(x) or cos(x) is marked. A length above 1 means the expression is
            // more than a bare call: "sin(x)" becomes "@" and fails, "2*sin(x)" becomes "2*@" and
            // passes, and "sin(2*x)" has no mark and fails.
            String exprTmp=express.replaceAll("(sin\\(x\\)|cos\\(x\\))","@");
            if(exprTmp.contains("@")&& exprTmp.length()>1){
                flag=true;
            }
        }
        return flag;
    }

    /**
     * 判断是否是线性的
     * @param express
     * @return
     */
    public static boolean isLinear(String express){
        // The LINEAR type test is done entirely by the core.
        return core.type(express, ExpressionUtils.Express_type.LINEAR,null);
    }

    /**
     * 判断两个多项式的大小(将变量依次代入3到6比较)
     * @param expr1
     * @param expr2
     * @param var
     * @return 1--前者大，0--后者大，2--不知道
     */
    public static Integer compare2Express(String expr1, String expr2,String var){
        // Result codes are 1 (first larger), 0 (second larger) and 2 (unknown). The difference
        // expr1-(expr2) is checked at var = 3, 4, 5 and 6 by plain text replacement.
        Integer flag = 2;
        int i = 3;
        for (; i < 7; i++) {
            if(!BasicDetermine.exprInThisRange(String.format("%s-(%s)",expr1,expr2).replace(var, i+""),"≥0",null)){
                break;
            }
        }
        // i reaches 7 only when all four samples pass.
        if(i == 7){
            flag = 1;
        }
        // The ≤0 pass runs last, so a difference that is 0 at every sample gives 0. For x^2
        // against 2*x the values are 3, 8, 15 and 24, so the first pass sets 1 and the second
        // stops at 3.
        for (i=3; i < 7; i++) {
            if(!BasicDetermine.exprInThisRange(String.format("%s-(%s)",expr1,expr2).replace(var, i+""),"≤0",null)){
                break;
            }
        }
        if(i==7){
            flag = 0;
        }
        return flag;
    }

    /**
     * 表达式是否是一个运算式  或者是一次函数的解析式
     * @param express
     * @return
     */
    public static boolean isComputeExpress(String express) {
        // Needs an arithmetic operator and a Latin letter. So "2x+1" is true, while "2+3" and "x"
        // are false.
        return express.replaceAll("(\\+|\\-|\\*|\\/)", "@").contains("@")&&express.replaceAll("[A-Za-z]","@").contains("@");
    }

    /**
     * 判断一个式子是否和一个方程名是同一个参数的，同时判断整个式子的形式都是整个方程的一部分
     * 例如 f(1)+f(x)   形式为fx
     * @param name
     * @param express
     * @return
     */
    public static boolean isSameFunction(String name, String express) {
        // name must hold a call and is reduced to the function name by getFunctionName before
        // terms are compared.
        if(!isFxExpress(name)){
            return false;
        }
        name = FunctionDataUtil.getFunctionName(name);
        boolean flag = true;
        // Without "=", a term fails when it is a call that lacks the name. When the whole
        // expression is complex, any term that does not start with the name also fails.
        if(!express.contains("=")){
            List<String> items = ExprTools.separateExpression(express);
            for (String item : items) {
                if ((!item.contains(name) && isFxExpress(item)) || (isComplexExpress(express) && !item.startsWith(name))) {
                    flag = false;
                    break;
                }
            }
        }else {
            // With "=", the terms of both sides are pooled and only those holding a call are kept.
            // If none remain the answer is false, and otherwise each must contain the name.
            // "f(x+1)=f(x)" passes for name f, and "f(x)=g(x)" fails.
            List<String> items = ExprTools.separateExpression(ExprTools.getLhs(express));
            items.addAll(ExprTools.separateExpression(ExprTools.getRhs(express)));
            Iterator<String> iterator = items.iterator();
            while (iterator.hasNext()){
                String stem = iterator.next();
                if(!isFxExpress(stem)){
                    iterator.remove();
                }
            }
            if(items.isEmpty()){
                return false;
            }
            for (String item : items) {
                if(!item.replace(name,"@@").contains("@@")){
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * judge whether an express contains derivation
     * @param funExpr
     * @return
     */
    public static boolean isDeriveExpress(Express funExpr){
        return isDeriveExpress(funExpr.getExpression());
    }
    public static boolean isDeriveExpress(String expr) {
        // Empty or null text has no derivative.
        if(StringUtils.isEmpty(expr)){
            return false;
        }
        // A prime just before the bracket marks a derivative, as in "f'(x)" or "g_1'(x)".
        String regex = "(f|p|q|g|h|F|G|H|S)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?'\\(";
        return RegexConstant.getMatcher(regex,expr).find();
    }

    /**
     * judge whether an expression contains an inverse function.
     * @param str
     * @return
     */
    public static boolean isInverseFunction(String str){
        // Matches the inverse notation directly in front of a bracket, as in "f^(-1)(x)".
        String regex = "(f|p|q|g|h|F|G|H|S|M|m|C)(\\^\\(\\-1\\))\\(";
        return RegexConstant.getMatcher(regex,str).find();
    }

    public static boolean isSimplifyFx(String expr) {
        // The whole text must be one call, optionally negated, that ends with ")", and it must
        // also be a single term. "-f(x+1)" passes. "f(x)+g(x)" fits the regex but has two terms
        // and fails.
        String regex = "(-|)(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(.+\\)";
        return RegexConstant.getMatcher(regex, expr).matches() && ExprTools.separateExpression(expr).size() == 1;
    }
    /**
     * is a standard function.括号中必须全是变量，包括函数的逆和导函数
     * @param fx
     * @return
     */
    public static boolean isFx(String fx){
        // The argument may hold only letters and word characters, with optional extra brackets. So
        // "f(x)", "f'(t)" and "f^(-1)(x)" match, while "f(x+1)" and "f(2)" do not.
        String regex="(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(\\(*([a-zA-Z](\\w|)*)+\\)+";
        return RegexConstant.getMatcher(regex,fx).matches();
    }
    /**
     * 是否是一个抽象函数
     */
    public static boolean isLikeFx(String fx){
        // A plain call whose text has no "x", such as "f(t)". "f(x)" is rejected.
        return !fx.contains("x") && isFx(fx);
    }

    public static boolean isFx(Express funExpr){
        return isFx(funExpr.getExpression());
    }

    public static boolean isFx2(String fx){
        // The argument may hold arithmetic, powers, brackets and Greek letters, and the text must
        // be one term. So "f(x+1)" and "f(2)" match, unlike with isFx.
        String regex="(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\([αβγδεζηθικλμνξορστυφχψωϕ\\w\\+\\-\\*/^\\(\\)]*+\\)*";
        return RegexConstant.getMatcher(regex,fx).matches()&& ExprTools.separateExpression(fx).size() == 1;
    }
    public static boolean isFx2(Express funExpr){
        // A null Express or a blank expression is not a call.
        if(funExpr !=null && StringUtils.isNotBlank(funExpr.getExpression())){
            return isFx2(funExpr.getExpression());
        }
        return false;
    }

    /**
     * 是否是抽象函数表达式
     */
    public static boolean isFxExpress(String expression){
        if(StringUtils.isEmpty(expression)){
            return false;
        }
        // find looks anywhere in the text, so "2*f(x)+1" is true, and so is any of the listed
        // letters, such as u or C, followed by a bracket.
        Matcher matcher = RegexConstant.getMatcher("(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(",expression);
        return matcher.find();
    }

    /**
     * 用于判断在方程组中是否存在对应的方程  等式的左边是f(x)
     * @param lhs
     * @param expr
     * @return
     */
    public static boolean isSamePartFuncStrInExpress(String lhs,Express expr){
        // Each term of lhs is tried in turn as the function to compare with the expression, and
        // the first match gives true.
        List<String> lhsList = ExprTools.separateExpression(lhs);
        for (String list  : lhsList) {
            if(isSameFunction(list,expr.getExpression())){
                return true;
            }
        }
        return false;
    }
    /**
     * 用于判断etlist中是否存在这个相似的等式  等式的左边是f(x)
     * @param func
     * @param equ
     * @return
     */
    public static boolean isSamePartFunctionInEquality(String func,Express equ) {
        if(func == null || equ == null){
            return false;
        }
        // The equation must contain a call, and only the left side of func is used for the term
        // comparison.
        if(isFxExpress(equ.getExpression())){
            String lhs =ExprTools.getLhs(func);
            return isSamePartFuncStrInExpress(lhs,equ);
        }
        return false;
    }

    public static boolean isMutiExpress(String expr){
        if(StringUtils.isBlank(expr)){
            return false;
        }
        // More than one term makes a multi-term expression, and blank text is rejected first.
        return ExprTools.separateExpression(expr).size() > 1;
    }

    /**
     * judge two function is equals
     */
    public static boolean isTwoAnlyticIsEquals(String function1,String function2){
        // Both analytics must have a left side, and the two sides must be the same text. Then
        // "rhs1=rhs2" must be an identity.
        if(ExprTools.getLhs(function1) == null || ExprTools.getLhs(function2) == null) {
            return false;
        }
        if(ExprTools.getLhs(function1).equals(ExprTools.getLhs(function2))){
           if(BasicDetermine.isIdentity(String.format("%s=%s", ExprTools.getRhs(function1), ExprTools.getRhs(function2)))){
               return true;
           }
        }
        return false;
    }

    public static boolean isCounterExpress(String analytic){
        if(analytic == null){
            return false;
        }
        // True for a "y=" formula whose right side uses inverse notation.
        return ExprTools.getLhs(analytic).equals("y") && isInverseFunction(ExprTools.getRhs(analytic));
    }

    /**
     * 根据三角恒等式来化简三角函数
     * 仅针对形如ksin x+ mcos x类型
     * @param trigFunc
     * @param x
     * @return
     */
    public static String simplifyTrigoByIdentify(String trigFunc,String x){
        // The "y=" prefix lets the single-variable overload read trigFunc as a right side.
        if(isTrigonometricFunction("y="+trigFunc,x)){
            // The target shape is v_1*sin(v_2*x+v_3)+v_4, with four unknowns to be fixed by
            // matching.
            String template="v_1*sin(v_2*"+x+"+v_3)+v_4";
            GrammarNode node = GrammarTreeFactory.parse(trigFunc);
            // A fraction whose denominator holds a variable cannot take this shape, so the method
            // returns null.
            if(node.isDivide() && !ExpressionUtils.getVariables(node.getRight().toString()).isEmpty()){
                return null;
            }
            // Any k is set to 1 before matching.
            if(trigFunc.contains("k")){
                trigFunc = ExprTools.replaceByNumber(trigFunc,"k","1");
            }
            // The core matches the template against the expression as an identity in x and solves
            // for v_1 to v_4. An empty reply or one containing RootOf gives null.
            String result = CASCoreFactory.getCore().identity(template+"="+trigFunc, x, Lists.newArrayList("v_1", "v_2", "v_3", "v_4"));
            if("".equals(result) || result.contains("RootOf")){
                return null;
            }
            List<SolutionPart> parts = SolutionFactory.parseSolveStr(result);
            if(parts.size()<1)return null;
                // The last solution part's first solver list holds the values. Each is simplified
                // with evala and then placed into the template by replaceByNumber before the final
                // simplification.
                List<String> values = ListUtils.map((Collection) parts.get(parts.size() - 1).getSolver().get(0), new Function<String, String>() {
                    @Override
                    public String apply(String input) {
                        return CASCoreFactory.getCore().evala(input);
                    }
                });
            String newString = ExprTools.replaceByNumber(template, values);
            return ExprTools.simplifyByMaple(newString);
        }
        return null;
    }

    /**
     * 判断表达式是否形如 x±n 或 n+x
     * @param exprString
     * @return
     */
    public static boolean isExpressLikeXValueAndNum(String exprString) {
        // Matches a letter plus or minus a whole number without leading zero, or a signed whole
        // number plus a letter. "x+1", "x-12" and "-3+x" match, while "x+0" and "2x+1" do not.
        String regex = "^([a-zA-Z][+-][1-9][0-9]*|[-]?[1-9][0-9]*[+][a-zA-Z])$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(exprString);
        return matcher.find();
    }

    /**
     * 判断式子是否是f(x)=f(x+n) 或f(x+n)=f(x) n表示正负整数
     * @param funStr
     * @return
     */
    public static boolean isMatchRegularCycleFunction(String funStr) {
        // The two halves form one alternation: "f(x)=f(x+n)" or "f(x+n)=f(x)", with f, g or h in
        // either case and x or X. The two names may differ here, as in "f(x)=g(x+2)".
        String regularLeft="^([fghFGH]\\([xX]\\)=[fghFGH]\\(([xX][+-][1-9][0-9]*|[-]?[1-9][0-9]*[+][xX])\\)|";
        String regularRight="[fghFGH]\\(([xX][+-][1-9][0-9]*|[-]?[1-9][0-9]*[+][xX])\\)=[fghFGH]\\([xX]\\))$";
        Pattern pattern = Pattern.compile(regularLeft+regularRight);
        Matcher matcher = pattern.matcher(funStr);
        if (matcher.find()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断函数是否有周期且等式相等
     * @param comFun
     * @return
     */
    public static boolean isCommonFunctionContainCycle(String comFun) {
        if(null == comFun){
            return false;
        }
        // The same-function check on the two sides rejects a match such as "f(x)=g(x+2)".
        if(isMatchRegularCycleFunction(comFun)){
            return isSameFunction(ExprTools.getLhs(comFun),ExprTools.getRhs(comFun));
        }
        return false;
    }

    /**
     * 判断方程组中等式左上部分是否含相同项
     * @param equ
     * @param expr
     * @return
     */
    public static boolean isSamePartFuncStrInExpressTop(String equ, Express expr) {
        if(null ==expr || null == equ){
            return false;
        }
        String lhs = ExprTools.getLhs(equ);
        // The left side of equ must contain a call before its terms are compared.
        if(isFxExpress(lhs)){
            return isSamePartFuncStrInExpress(lhs,expr);
        }else{
            return false;
        }
    }

    /**
     * 判断表达式是否形如 n-x 或 -x±n
     * @param exprString
     * @return
     */
    public static boolean isExpressOnlyMatchXValueAndNum(String exprString) {
        // Matches "3-x", "-3-x", "-x+2" and "-x-5": a negated letter with a number, or a number
        // minus a letter.
        String regex = "^([-]?[1-9][0-9]*[-][a-zA-Z]|[-][a-zA-Z][-+][1-9][0-9]*)$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(exprString);
        return matcher.find();
    }

    public static boolean isIncrease(String analytic) {
        if (StringUtils.isEmpty(analytic)) {
            return false;
        }
        Set<String> vars = ExprTools.getExpressVars(analytic);
        // Only single-variable expressions are sampled.
        if(vars.size() != 1){
            return false;
        }
        // The variable name is used as a regex in replaceAll, and each sample is simplified after
        // substitution. The first comparison value is taken at -51.
        String formarNum = ExprTools.simplifyByMaple(analytic.replaceAll((String) vars.iterator().next(), "(-51)"));
        String letterNum = null;
        boolean isIncrease = true;
        // Each value at -50 to 49 must not fall below the one before it. For x^2 the value 2500 at
        // -50 is below 2601 at -51, so the result is false at once. Integer samples only show
        // non-decreasing behaviour on that range.
        for(int i=-50;i<50;i++){
            letterNum = ExprTools.simplifyByMaple(analytic.replaceAll((String) vars.iterator().next(), "(" + i + ")"));
            if(BasicDetermine.exprInThisRange(letterNum,"<"+formarNum, null)){
                isIncrease = false;
                break;
            }
            formarNum = letterNum;
        }

        return isIncrease;
    }

    /**
     * equality:f(x0) = 0;
     * condition:[f(x)==3]
     * 判断公式，满足条件
     * @param equality
     * @param conditions
     * @return
     */
    public static boolean isSatifiedCondition(String equality, List<String> conditions) {
        if (StringUtils.isEmpty(equality) || conditions == null || conditions.isEmpty()) {
            return false;
        }
        // eqArr[0] is the left text, such as "f(x0)", and eqArr[1] is its value, such as "0".
        String[] eqArr = equality.split("=");
        boolean isCorrect = true;
        for (String con : conditions) {
            // Conditions that do not mention the left text are skipped, so if none mention it the
            // result is true.
            if(!con.contains(eqArr[0])){
                continue;
            }
            // The left text is replaced by its value and the resulting inequality is tested. For
            // the condition "f(x0)>-1" the test is "0>-1".
            boolean isRight = BasicDetermine.isInequalityCorrect(con.replace(eqArr[0], eqArr[1]), null);
            if (!isRight) {
                isCorrect = false;
                break;
            }
        }
        return isCorrect;
    }

    /**
     * 是否是初中阶段的函数
     * @param type
     * @return
     */
    public static boolean isJuniorFunction(FunctionType type) {
        // Junior types are exactly these four, and any other value, including null, gives false.
        return Lists.newArrayList(FunctionType.LINEAR, FunctionType.INVERSEPROPORTION, FunctionType.DIRECTPROPORTION, FunctionType.STRAIGHTLINE).contains(type);
    }

    /**
     * 判断两个函数是否是同一个函数
     * @param analytic1      函数1
     * @param independentVar1   自变量 1
     * @param analytic2      函数2
     * @param independentVar2    自变量2
     * @return
     */
    public static boolean twoAnalyticEqual(String analytic1, String independentVar1, String analytic2, String independentVar2){
        // Each independent variable is replaced by "(x)" in plain text before simplifying, so
        // "2*t+1" in t and "2*s+1" in s both become 2*(x)+1.
        return twoAnalyticStrEqual(ExprTools.simplifyByMaple(analytic1.replace(independentVar1, "(x)")),
                ExprTools.simplifyByMaple(analytic2.replace(independentVar2, "(x)")));
    }

    /**
     * 两个函数的解析式做差，是否等于零
     * @param analyticStr1    函数解析式1
     * @param analyticStr2    函数解析式2
     * @return
     */
    public static boolean twoAnalyticStrEqual(String analyticStr1, String analyticStr2) {
        if(StringUtils.isNoneBlank(analyticStr1) && StringUtils.isNoneBlank(analyticStr2)) {
            // Both sides must be non-blank, and their difference must simplify to the literal
            // string "0".
            String temp = String.format("%s-(%s)", analyticStr1, analyticStr2);
            return ExprTools.simplifyByMaple(temp).equals("0");
        }else{
            return false;
        }
    }

    /**
     * 将两个条件体系的自变量都换成x，判断是否相同
     * @param condition1
     * @param independentVar1
     * @param condition2
     * @param independentVar2
     * @return
     */
    public static boolean twoConditionsEqual(List<String> condition1, String independentVar1, List<String> condition2, String independentVar2){
        // The lists are compared as whole toString texts after renaming. Order and spelling
        // therefore matter: ["x>1","x<3"] and ["x<3","x>1"] differ.
        String conditionStr1 = condition1.toString().replace(independentVar1,"(x)");
        String conditionStr2 = condition2.toString().replace(independentVar2,"(x)");
        return conditionStr1.equals(conditionStr2);
    }

}
