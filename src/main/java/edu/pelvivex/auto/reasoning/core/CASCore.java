/*
 * Declares the computer-algebra operations that the reasoning code calls. Expressions, equations
 * and variables go in as plain strings or string lists, and results mostly come back as strings.
 * Some members come in get/set pairs or take no arguments at all (params, flat angles,
 * loadParameter, clearCache, restart), which implies the implementation keeps state between
 * requests. Yes/no answers come back as a primitive boolean, a boxed Boolean, or a Guava
 * Optional<Boolean> where an answer may be unavailable.
 */
package edu.pelvivex.auto.reasoning.core;

import com.google.common.base.Optional;

import edu.pelvivex.auto.reasoning.model.Function;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Variable;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

/**
 * Centralized management CAS computing request.
 *
 */
public interface CASCore {
    public void setParams(List<String> param);

    public List<String> getParams();

    /**
     * Takes a single string, yet getFlatAngles returns a Set<String>, so an implementation must
     * parse the input into separate entries, and any duplicates collapse in the returned set.
     */
    public void setFlatAngles(String angles);

    public Set<String> getFlatAngles();

    /**
     * Takes no arguments and returns nothing, so callers get no signal of success; restart has the
     * same shape.
     */
    public void clearCache();

    /**
     * Returns a list of strings, unlike solve, which gives its whole answer back as one string for
     * the caller to parse.
     */
    public List<String> simpleSolveWordProblem(List<String> doubleList,
                                               List<String> secondDouble);

    /**
     * solveWithoutSemiAlgebraic has exactly the same parameter and return types, so only the
     * implementation tells the two apart.
     */
    public String solve(List<String> stuff, List<String> variable);

    public String solveWithoutSemiAlgebraic(List<String> stuff, List<String> variable);

    public String substituteNotTrans(List<String> equation, String eq);

    /**
     * Equations, inequalities and variables travel in three separate lists;
     * simplifiedSemiAlgebraic takes the identical three lists.
     */
    public String semiAlgebraic(List<String> equations, List<String> inequalities, List<String> variables);

    public String simplifiedSemiAlgebraic(List<String> equations, List<String> inequalities, List<String> variables);


    /**
     * Returns a Guava Optional, so there are three outcomes: present true, present false, or
     * absent when no answer is known; callers must test isPresent before get, because get on an
     * absent Optional throws IllegalStateException.
     */
    public Optional<Boolean> isIdentical(String checkExpresion1, String checkExpresion2);

    /**
     * The int comparisonType picks the relation to test; which codes are accepted is decided by
     * the implementation, not by this signature. The same three-outcome Optional rule as
     * isIdentical applies.
     */
    public Optional<Boolean> compare(String expression1, String expression2, int comparisonType, String variable, String range);

    public Optional<Boolean> is(List<String> checkExpresions, String expresion);

    public String computeGroebnerBasis(List<String> equations);

    /**
     * Takes the basis as a String, matching the String that computeGroebnerBasis returns, so that
     * result can be passed straight in; the WithParam variant adds one more string argument.
     */
    public String reducePolynomialWithGroebnerBasis(String groebnerBasis, String polynomial);

    public String reducePolynomialWithGroebnerBasisWithParam(String groebnerBasis, String polynomial, String p);

    /**
     * Variables come as a Set, so their order cannot be expressed and duplicates are impossible.
     */
    public String eliminate(List<String> equations, Set<String> variables);

    public String getNumerator(String input);

    public String getDenominator(String input);

    /**
     * Varargs, so callers may pass zero, one or many strings, or a String array directly.
     */
    public String expand(String... input);

    /**
     * Overload that adds a List<Variable> before the varargs; combine, CombineOfSolveTools and
     * factorize follow the same pattern of an optional variable list.
     */
    public String expand(List<Variable> formats, String... input);

    public String combine(String format, String... vars);

    public String CombineOfSolveTools(String flag, String formats);

    public String CombineOfSolveTools(List<Variable> allVariables, String flag, String formats);

    public String factorize(List<Variable> allVariables, String formats);

    public String factorize(String formats);

    public String collect(String formats, List<String> vars);

    public String simplify(String formats, List<String> vars);

    public String seqSimplify(String expresion, List<String> vars);

    /**
     * Returns a list, as getGreatestCommonDivisor does, whereas getGcd and gcd take the same input
     * but return a single string.
     */
    public List<String> getLeastCommonMultiple(List<String> expression);

    public List<String> getGreatestCommonDivisor(List<String> expression);

    public String getGcd(List<String> expression);

    public String gcd(List<String> expression);

    /**
     * Three overloads of sum: a list of terms; an expression with a variable and one range string;
     * and an expression with separate lower and upper bounds.
     */
    public String sum(List<String> expression);

    public String sum(String expression, String variable, String range);

    public String sum(String formats, String var, String minValue, String maxValue);

    /**
     * Same four-string parameter list as the bounded sum overload.
     */
    public String sumNotIgnore(String formats, String var, String min, String max);

    public String product(String formats, String var, String minValue, String maxValue);

    public String subtract(String string, String subtractValue);

    public String multiply(List<String> expression);

    public String divide(String dividend, String divisor);

    public String substitute(List<String> pairs, String string);

    /**
     * Same parameter shape as substitute: a list of pair or equation strings applied to one target
     * string.
     */
    public String substituteExact(List<String> equations, String string);

    public String getCoefficient(String expression, String letter, String order);

    public String getSimplifyCoefficient(String expression, String letter, String order);

    public List<String> getAllCoeffs(String var);

    public String resultant(String expression1, String expression2, String variable);

    /**
     * The int accuracy is the only numeric argument; everything else, including the result, is a
     * string.
     */
    public String convert2Float(String expression, int accuracy);

    public String convert2Piecewise(String expression, String argument);

    public String convert2Heaviside(String expression);

    public String squarterSumOfExpress(String expression, List<String> arguments);

    public String diffOfFun(String firstArgument, String sum, String secondArgument);

    public String diff(String operateExpression, List<String> operateVariables);

    /**
     * The boolean isSorted controls ordering of the returned list; type is a string, not an enum.
     */
    public List<String> indets(String expression, String type, boolean isSorted);

    public List<String> op(String expression);

    public String evala(String string);

    public String eval(String expression, List<String> vars);

    public String degree(String expression, String variable);

    public String ldegree(String expression, String variable);

    public String isolate(String equation, String variable);

    /**
     * Accepts any Collection, so a Set or a List of variable names both fit; minimize has the same
     * signature.
     */
    public String maximize(String func, Collection<String> vars);

    public String minimize(String func, Collection<String> vars);

    /**
     * raw cmd
     * not recommend, we need to control the cmd.
     * @param cmd
     * @return
     */
    public String invokeCmd(String cmd);

    public List<String> getConicInfor(String equation, List<String> vars);

    /**
     * Takes the matrix as nested string lists, while getRank and GaussianElimination take a
     * String[][].
     */
    public String solveDeterminant(List<List<String>> matrix);

    public String restrictExpand(String string);

    public String SimpleSolve(List<String> leftMinusRight, List<String> vars);

    public String solveIdentity(String assumption, String expression, @Nullable List<String> p , List<String> unknown);

    public String solveIdentity(String assumption, List<String> expressions, @Nullable List<String> p, List<String> unknown);

    String solveIdentity(List<List<String>> equations, @Nullable List<String> params, List<String> vars);

    public String rawCoefficient(String expression, String v1, String v2);

    public String rawSubstitute(List<String> eqaulity, String expression);

    public String seqSolve(List<String> expression, List<String> vars);

    public String SimpleSolveWithAssume(List<String> leftMinusRight, List<String> vars, List<String> assumptions);

    /**
     * Returns a list of strings, while fullSolveInequal with the same input returns one string.
     */
    List<String> fullSolve(List<String> expression);

    String fullSolveInequal(List<String> expression);

    String rawIs(String string, List<String> vars);

    public String evalf(String expression, int precision);

    /**
     * The boolean type flag is the only switch; the objective and constraints are plain strings.
     */
    public String LPSolve(String objFun, List<String> linearConstraints, boolean type);

    public String NLPSolve(String objFun, List<String> linearConstraints, boolean type);

    /**
     * Same as the three-argument NLPSolve, plus an explicit list of variable names.
     */
    public String NLPSolve(String objFun, List<String> linearConstraints, boolean type, List<String> variableNames);

    public String NLPSolveNew(String objFun, List<String> linearConstraints, boolean type);

    public String NLPSolveNew2(String objFun, List<String> linearConstraints, boolean type);

    public String identify(String expression);

    public String convert2Fraction(String format);

    public List<String> selectRemove(String functionName, List<Function> functions);

    public String completeSquareByMaple(String function, List<String> vars);

    public String completeSquare(String input);


    public String integrate(String expression, List<String> var);

    String complex_Re(String expression);

    String complex_Im(String expression);

    public String complex_Im(String expression, String i);

    /**
     * Declares the checked ClassNotFoundException, so every caller must catch or declare it.
     */
    public boolean isSos(String x) throws ClassNotFoundException;

    /**
     * Same three-outcome Optional contract as isIdentical; absent means no answer, not false.
     */
    public Optional<Boolean> isInequalityCanProved(String expression, List<String> expressions);

    /**
     * Varargs booleans, so the option flags may be left out entirely.
     */
    String limit(String expression, String expression1, boolean... option);

    public String absolute(String x);

    public String combination(String x, String y);

    String polynomialSystem(List<String> GB, List<String> vars, List<String> r2);

    /**
     * constants lists names to be treated as constants during the check; typeEq takes the same
     * arguments.
     */
    public boolean type(String format, ExpressionUtils.Express_type type, List<String> constants);

    public boolean typeEq(String format, ExpressionUtils.Express_type type, List<String> constants);

    /**
     * Returns a boxed Boolean, so the type allows null, and auto-unboxing a null into a condition
     * throws NullPointerException.
     */
    public Boolean isPositiveNum(String format);

    /**
     * 判断升序还是降序
     *
     * @param format
     * @param var
     * @return <ul>
     * <li>1::升序</li>
     * <li>-1:降序</li>
     * <li>0:无法判断</li>
     * </ul>
     */
    public Integer signum(String format, String var);

    /**
     * 求解带有参数的groebner基
     *
     * @param GB 方程组或者多项式结构
     * @param var 变量
     * @return
     */
    public String computeGroebnerBasisWithParam(List<String> GB, Set<String> var);

    /**
     * 获取最高次项系数不为零条件下的groebner基
     *
     * @return
     */
    public String borderPolynomial(List<String> equations, List<String> vars, List<String> localP, int orderReverse);

    /**
     * 判断字符串(数组)的长度
     */
    public String length(String format);

    public String sqrt(String format);

    public String rsolve(List<String> recursiveEquation, String functionVar);


    public String isolve(List<String> a, List<String> b);

    /**
     * 四舍五入
     *
     * @param format
     * @return
     */
    public String round(String format);

    public String simpleSubstitue(List<String> substituion, String string);

    /**
     * Same three-outcome Optional contract as isIdentical.
     */
    public Optional<Boolean> coulditbe(List<String> left, String right);

    public String SimpleSubstitute(List<String> left, String right);

    /**
     * Result is keyed by string with integer values, so each key appears at most once in the map.
     */
    public Map<String, Integer> sqrfree(String input, List<String> vars);

    /**
     * No arguments and no result, like clearCache; whether cached results survive depends on the
     * implementation.
     */
    public void restart();

    public String plot(String eq, String var);

    String ceil(String expression);

    String floor(String expression);

    String binomial(String n, String k);

    String fsolve(List<String> eq, List<String> var);

    String convert2Parfrac(String expression, String var);

    String normal(String expression);

    String get3dArea(String var);

    String get3dVolume(String var);

    String get3dLineEquation(String var);

    String get3dPlaneEquation(String var);


    /**
     * 通过有理与化去除根号
     *
     * @param format 待化简的公式
     * @return
     */
    public String simplifyByRationalize(String format);

    /**
     * 通过取消逆运算来化简，去除根号
     *
     * @param format 待化简的公式
     * @return
     */
    public String simplifyByCancelInverse(String format);


    public String simplifyByRadnormal(String format);

    /**
     * The boolean expanded is the only option beyond the input expression.
     */
    public String simplifyByNormal(String format, boolean expanded);

    public List<String> extrema(String extrema, List<String> contrain, List<String> vars);

    public String identity(String identify, String eq, List<String> vars);

    public List<String> getRationalCoefficients(String inputE, List<String> inputV);

    /**
     * Variables arrive as a string-to-string map rather than a list; mod takes its params the same
     * way.
     */
    public String dotProduct(Map<String, String> vars, String a, String b);

    /**
     * Overload of the one-argument finverse that also names the variable.
     */
    public String finverse(String eq, String x);

    public String getQuotient(String a, String b);

    public String mod(String expre, Map<String, String> params);

    public String getPrimpart(String expre, String var);

    public String evalaWithoutPower(String cmd);

    public String solveExplicit(List<String> eq, List<String> vars, boolean recCycFunction);

    public String evalWithoutPower(String expr);

    /**
     * Overload of simplify that adds a list of conditions and the full List<Variable>.
     */
    String simplify(String expression, List<String> condition, List<Variable> allVariables);

    //拉格朗日乘数法求极值
    List<String> lagrangeMultipliers(String function, List<String> integral_region, List<String> variables);

    /**
     * The only member taking a Range, which bounds where roots are sought.
     */
    List<String> roots(String expression,Range range);


    String simplifyBySymbolic(String format);

    String factors(String format);

    /**
     * Returns a primitive int, so there is no way to signal failure except by exception or an
     * agreed value.
     */
    int getRank(String[][] matrix);

    /**
     *高斯消元
     *
     * @param matrix
     * @return
     */
    String GaussianElimination(String[][] matrix);

    /**
     *求解交叉线角的读数
     *@param cmd
     */
    String Getvalue(String cmd);

    /**
     *求两个数中较大的值
     *@param cmd1
     *@param cmd2
     */
    String getMax(String cmd1, String cmd2);

    /**
     *求两个数中较小的值
     *@param cmd1
     *@param cmd2
     */
    String getMin(String cmd1, String cmd2);

    /**
     *求两个向量乘积
     *@param cmd1
     *@param cmd2
     */
    String getDotProduct(String cmd1, String cmd2);

    /**
     * Both var and optimize may be null.
     */
    String simpRaw(String eq, @Nullable String var, @Nullable String optimize);

    /**
     * Two simp overloads: one names the variables as varargs, the other maps each variable to an
     * ExpressionUtils.Express_type; cons may be null in both.
     */
    String simp(String eq, @Nullable List<String> cons, String... var);

    String simp(String eq,
                @Nullable List<String> cons,
                Map<String, ExpressionUtils.Express_type> varType);

    boolean judge(String cond, String in);

    String SetSimp(List<String> variables, List<String> seqs);

    boolean isConstant(String in);

    String finverse(String in);

    String getUnion(String a, String b);

    String getDistance(String a, String b);

    String getCosOfVectorAngle(String a, String b);

    String getVectorialAngle(String a, String b);

    String getArcCos(String value);

    String getIntersection(String a, String b);

    /**
     * Takes a key and returns nothing, so its effect can only show through later calls.
     */
    void loadParameter(String key);

    String getSolve(String in);

    /**
     * The boolean isP is the only switch besides the two input strings.
     */
    String getMiddlePoint(String st1, String st2, boolean isP);

    String shiftItem(String in);

    String dName(String in);

    String qName(String in);

    String getVectorbyCoordinate(String point1, String point2);

    /**
     * The boolean isMax picks which extremum is sought; the inequalities and variables are
     * separate lists.
     */
    String getExtremaWithIneqs(String func, List<String> eqs, List<String> vars,
                            boolean isMax);

    String pointOnEquation(String point, String equation);

    String getEquality(String p1, String p2);

    String getMaxValue(String maximum, String eqWithVar);

    String firstItem(String pair);

    String tangentEquation(String p1, String p2);

    String definitionOfFun(String function, String var);

    String getSlope(String variable, String variable1, String s);

    String VectorParallel(List<String> vector, List<List<String>> variableInfor); //向量平行

    String ModuleCalculus(List<String> vector, List<List<String>> scalar); //向量模运算

    String UniversalModule(List<String> vector1, List<List<String>> vector2); //定比分点内分与外分的公式

    String pointLineDistance(String a, String b, String c, String d);

    String pointPointDistance(String point1,String point2);

    String VectorCoordinateIntro(String vector);   //点与坐标的关系介绍

    String VectorVertical(List<String> vectors, List<List<String>> coordinates);   //两向量垂直

}
