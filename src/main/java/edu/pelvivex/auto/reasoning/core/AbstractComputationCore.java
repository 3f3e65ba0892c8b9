/*
 * Gives implementations of the CASCore operations a common base that holds two growing name sets,
 * constant parameters and flat-angle variables, plus a fixed default answer for each
 * computer-algebra call. The sets grow through setParams and setFlatAngles across calls and are
 * emptied only by clearCache, so names from earlier calls stay visible until that runs. Nearly
 * every operation returns a constant without reading its arguments: null, an empty string, an
 * empty list, Optional.absent(), true, false or 0. Real work is left to subclasses that override
 * these methods. convert2Fraction is the one method with logic of its own: it checks and splits a
 * decimal string, then hands the resulting sum to simplify, the overridable step whose result it
 * returns.
 */
package edu.pelvivex.auto.reasoning.core;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.Function;
import edu.pelvivex.auto.reasoning.model.Range;
import edu.pelvivex.auto.reasoning.model.Variable;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Being abstract, it is used only through a subclass; any CASCore method that the subclass does
 * not override answers with the default given here.
 */
public abstract class AbstractComputationCore implements CASCore {
    private static final Logger LOG = LoggerFactory.getLogger(AbstractComputationCore.class);
    /**
     * Names treated as constant parameters. As a HashSet, repeated names collapse to one entry and
     * iteration order is not insertion order. Subclasses read it directly, while outside callers
     * get a copy from getParams.
     */
    protected Set<String> params = new HashSet<>();
    /**
     * Flat-angle variable names, added one at a time by setFlatAngles; unlike params it is
     * private, yet getFlatAngles hands out the live set itself.
     */
    private Set<String> flatAngles = new HashSet<>();

    @Override
    public void setParams(List<String> params) {
        // addAll returns true only when at least one name was new, so the info log fires on a real
        // change only: with params {a}, adding [a, b] logs {a, b}, while adding [a] again logs
        // nothing. A null list makes addAll throw NullPointerException.
        if (this.params.addAll(params)) {
            LOG.info("常值参数更新：" + this.params);
        }
    }

    @Override
    public List<String> getParams() {
        // Builds a fresh ArrayList from the set, so callers can change the list without touching
        // params; its order follows the HashSet, not the order in which names were added.
        return new ArrayList<>(this.params);
    }

    @Override
    public void setFlatAngles(String flatAngle) {
        // Set.add reports whether the name was new, so a duplicate angle is neither stored twice
        // nor logged.
        if (this.flatAngles.add(flatAngle)) {
            LOG.info("平角变量更新：" + this.flatAngles);
        }
    }

    @Override
    public Set<String> getFlatAngles() {
        // Returns the field itself, not a copy, so whatever a caller adds or removes here changes
        // the same state that setFlatAngles and clearCache work on.
        return this.flatAngles;
    }

    @Override
    public void clearCache() {
        // Empties both sets in place rather than replacing them, so a set obtained earlier from
        // getFlatAngles is emptied as well. No other method here removes names.
        this.params.clear();
        this.flatAngles.clear();
    }

    @Override
    public List<String> simpleSolveWordProblem(List<String> dualExpres, List<String> resultBounds) {
        // Default with no computation; the lists are not read and null comes back even for empty
        // input.
        return null;
    }

    @Override
    public String solve(List<String> exprs, List<String> paramsToSolve) {
        return null;
    }

    @Override
    public String solveWithoutSemiAlgebraic(List<String> exprs, List<String> paramsToSolve) {
        // Unlike solve, which defaults to null, this variant defaults to an empty string, so a
        // caller cannot test both for "no answer" the same way.
        return "";
    }

    @Override
    public String substituteNotTrans(List<String> substituteEquations, String toSubstituteExpression) {
        return null;
    }

    @Override
    public String semiAlgebraic(List<String> exprs, List<String> parameters, List<String> paramsNeedToSolve) {
        return "";
    }

    @Override
    public String simplifiedSemiAlgebraic(List<String> exprs, List<String> parameters, List<String> paramsNeedToSolve) {
        return "";
    }

    @Override
    public Optional<Boolean> isIdentical(String expr1, String expr2) {
        return null;
    }

    @Override
    public Optional<Boolean> is(List<String> conditions, String testSubject) {
        return null;
    }

    @Override
    public String computeGroebnerBasis(List<String> polyIdeals) {
        return null;
    }

    @Override
    public String reducePolynomialWithGroebnerBasis(String reducePolynomial, String groebnerBasis) {
        return null;
    }

    @Override
    public String reducePolynomialWithGroebnerBasisWithParam(String reducePolynomial, String groebnerBasis, String params) {
        return "";
    }

    @Override
    public String eliminate(List<String> exprsToEli, Set<String> eliVars) {
        return null;
    }

    @Override
    public String getNumerator(String expr) {
        return null;
    }

    @Override
    public String getDenominator(String expr) {
        return null;
    }

    /**
     * Both expand overloads return null whatever the varargs hold, including a call with no
     * strings at all.
     */
    @Override
    public String expand(String... expre) {
        return null;
    }

    @Override
    public String expand(List<Variable> variables, String... expre) {
        return null;
    }

    /**
     * combine defaults to an empty string, as does the two-argument CombineOfSolveTools below,
     * while the overload taking a Variable list defaults to null.
     */
    @Override
    public String combine(String s2, String... tup) {
        return "";
    }

    @Override
    public String CombineOfSolveTools(String expr, String toExn) {
        return "";
    }

    @Override
    public String CombineOfSolveTools(List<Variable> variables, String expr, String toExn) {
        return null;
    }

    @Override
    public String factorize(String polynomial) {
        return null;
    }

    @Override
    public String factorize(List<Variable> variables, String polynomial) {
        return null;
    }

    @Override
    public String collect(String polynomial, List<String> vars) {
        return null;
    }

    /**
     * convert2Fraction calls this with a null compareType. Here it returns null, so for any
     * decimal that passes its checks, convert2Fraction answers null until a subclass overrides
     * this method.
     */
    @Override
    public String simplify(String expre, List<String> compareType) {
        return null;
    }

    @Override
    public String seqSimplify(String expre, List<String> compareType) {
        return null;
    }

    @Override
    public List<String> getLeastCommonMultiple(List<String> exprs) {
        return null;
    }

    @Override
    public List<String> getGreatestCommonDivisor(List<String> exprs) {
        return null;
    }

    /**
     * getGcd defaults to an empty string, while gcd just below defaults to null, although both
     * take a list of strings.
     */
    @Override
    public String getGcd(List<String> nums) {
        return "";
    }

    @Override
    public String gcd(List<String> polynomials) {
        return null;
    }

    @Override
    public String sum(List<String> exprs) {
        return null;
    }

    @Override
    public String subtract(String decreasingNumber, String beSubtractedNumber) {
        return null;
    }

    @Override
    public String multiply(List<String> exprs) {
        return null;
    }

    @Override
    public String divide(String inNumber, String beInNumber) {
        return null;
    }

    @Override
    public String substitute(List<String> substituteEquations, String expression) {
        return null;
    }

    @Override
    public String substituteExact(List<String> substituteEquations, String expression) {
        return null;
    }

    @Override
    public String getCoefficient(String expr, String var, String order) {
        return null;
    }

    @Override
    public String getSimplifyCoefficient(String expr, String var, String order) {
        return null;
    }

    @Override
    public List<String> getAllCoeffs(String expre) {
        return null;
    }

    @Override
    public String resultant(String eq1, String eq2, String var) {
        return null;
    }

    /**
     * The digits count is ignored; the result is null for every input.
     */
    @Override
    public String convert2Float(String fraction, int digits) {
        return null;
    }

    @Override
    public String convert2Piecewise(String step_function, String Period) {
        return null;
    }

    @Override
    public String convert2Heaviside(String piecewise) {
        return null;
    }

    @Override
    public String squarterSumOfExpress(String key_expr, List<String> ini_conditions) {
        return null;
    }

    @Override
    public String diffOfFun(String fun, String ini_conditions, String var) {
        return "";
    }

    @Override
    public String diff(String fun, List<String> vars) {
        return null;
    }

    @Override
    public List<String> indets(String express, String type, boolean need) {
        return null;
    }

    @Override
    public List<String> op(String express) {
        return null;
    }

    @Override
    public String evala(String expre) {
        return "";
    }

    @Override
    public String degree(String expre, String var) {
        return null;
    }

    @Override
    public String ldegree(String expre, String var) {
        return null;
    }

    @Override
    public String isolate(String eq, String leftExpre) {
        return null;
    }

    @Override
    public String maximize(String expr, Collection<String> varList) {
        return null;
    }

    @Override
    public String minimize(String expr, Collection<String> varList) {
        return null;
    }

    /**
     * The command string is not run; the empty string comes back for any input, including null.
     */
    @Override
    public String invokeCmd(String cmd) {
        return "";
    }

    @Override
    public List<String> getConicInfor(String conic, List<String> vars) {
        // Lists.newArrayList builds a new mutable empty list on each call, so a caller may add to
        // the result without affecting later calls.
        return Lists.newArrayList();
    }

    @Override
    public String solveDeterminant(List<List<String>> lists) {
        return "";
    }

    @Override
    public String restrictExpand(String iniExpre) {
        return "";
    }

    @Override
    public String SimpleSolve(List<String> exprs, List<String> paramsToSolve) {
        return null;
    }

    @Override
    public String rawCoefficient(String expr, String var, String order) {
        return null;
    }

    @Override
    public String rawSubstitute(List<String> substituteEquations, String expression) {
        return null;
    }

    @Override
    public String seqSolve(List<String> exprs, List<String> paramsToSolve) {
        return null;
    }

    @Override
    public String SimpleSolveWithAssume(List<String> exprs, List<String> paramsToSolve, List<String> assumes) {
        return null;
    }

    @Override
    public List<String> fullSolve(List<String> funsToSolve) {
        // Same convention as getConicInfor: a fresh empty list rather than null, so callers can
        // iterate the result directly.
        return Lists.newArrayList();
    }

    @Override
    public String fullSolveInequal(List<String> funsToSolve) {
        return null;
    }

    @Override
    public String rawIs(String condition, List<String> expres) {
        return null;
    }

    @Override
    public String evalf(String ini_conditions, int precision) {
        // Passes the expression back unchanged and ignores precision, so evalf("1/3", 10) returns
        // "1/3" rather than a decimal, and null in gives null out.
        return ini_conditions;
    }

    @Override
    public String LPSolve(String getMinus, List<String> newAllCons, boolean minus_first) {
        // Three of the four NLPSolve variants default to an empty string; only the overload taking
        // an initial point defaults to null.
        return "";
    }

    @Override
    public String NLPSolve(String objectFunction, List<String> constraints, boolean minus_first) {
        return "";
    }

    @Override
    public String NLPSolve(String objectFunction, List<String> constraints, boolean isMin, List<String> initialPoint) {
        return null;
    }

    @Override
    public String NLPSolveNew(String objectFunction, List<String> constraints, boolean isMin) {
        return "";
    }

    @Override
    public String NLPSolveNew2(String objectFunction, List<String> constraints, boolean isMin) {
        return "";
    }

    @Override
    public String identify(String approx) {
        return "";
    }

    @Override
    public String convert2Fraction(String strDecimal) {
        // The grammar check comes first. An expression the grammar tree rejects yields an empty
        // string, which differs from the non-number case below, where the input itself comes back.
        if (!GrammarTreeFactory.verify(strDecimal)) {
            LOG.warn("convert2Fraction {} verify error, return empty", strDecimal);
            return "";
        }
        // Input that passes the grammar check but is not a plain number, such as a variable name
        // or a sum, is returned as it is.
        if (!NumberUtils.isNumber(strDecimal)) {
            LOG.warn("{} is not a number..return itself", strDecimal);
            return strDecimal;
        }
        // Only strings with a decimal point are rewritten; an integer such as 42 falls through and
        // is returned unchanged.
        if (strDecimal.contains(".")) {
            int point = strDecimal.indexOf('.');
            // The text before the point keeps its sign, and the digits after it become the
            // numerator, with leading zeros removed by getDecimals.
            String integerPart = strDecimal.substring(0, point);
            String decimals = strDecimal.substring(point + 1);
            // power of ten with as many zeros as there are decimal digits
            String denominator = Strings.padEnd("1", decimals.length() + 1, '0');
            // The fractional part is joined with the integer part's sign so the magnitude is kept:
            // 1.25 becomes 1+25/100 and -1.25 becomes -1-25/100, which is -1.25 and not -0.75.
            // Reducing this sum is left to simplify, whose result is returned directly.
            return simplify(integerPart + (integerPart.startsWith("-") ? "-" : "+") + getDecimals(decimals) + "/" + denominator, null);
        }
        return strDecimal;
    }

    // strips leading zeros from the decimal digits
    private String getDecimals(String decimals) {
        int firstNonZeroIndex = 0;
        // The post-increment moves the index one past each character it tests, including the first
        // non-zero digit that stops the loop. Trace for 0025: indices 0 and 1 hold zeros, index 2
        // holds 2 and leaves the index at 3.
        while (firstNonZeroIndex < decimals.length() &&
                decimals.charAt(firstNonZeroIndex++) == '0') ;
        // Subtracting one undoes that extra step, so 0025 gives substring(2), which is 25. An
        // all-zero string such as 000 ends with the index at 3 and keeps the last 0, so 1.000
        // becomes 1+0/1000. The denominator comes from the original digit count, so 1.05 becomes
        // 1+5/100.
        return decimals.substring(firstNonZeroIndex - 1);
    }

    @Override
    public List<String> selectRemove(String expre, List<Function> functionToRemove) {
        // A new empty list for any expression; the functions passed in are not examined.
        return Lists.newArrayList();
    }

    @Override
    public String completeSquareByMaple(String func, List<String> vars) {
        return "";
    }

    @Override
    public String completeSquare(String orgEquation) {
        return "";
    }

    @Override
    public String integrate(String quadricalEquation, List<String> range) {
        return "";
    }

    @Override
    public String sumNotIgnore(String quadricalEquation, String from, String end, String toSum) {
        return null;
    }

    @Override
    public String product(String expre, String from, String end, String product) {
        return null;
    }

    @Override
    public String complex_Re(String complexExp) {
        return "";
    }

    @Override
    public String complex_Im(String complexExp) {
        return "";
    }

    @Override
    public String complex_Im(String complexExp, String real) {
        return null;
    }

    /**
     * Declares ClassNotFoundException but never throws it here; callers still have to catch or
     * declare it.
     */
    @Override
    public boolean isSos(String orgEquation) throws ClassNotFoundException {
        return false;
    }

    @Override
    public Optional<Boolean> isInequalityCanProved(String proveEquations, List<String> exprs) {
        // Optional.absent() stands for "not decided", which is distinct from Optional.of(false);
        // coulditbe below uses the same default.
        return Optional.absent();
    }

    /**
     * The optional left_right flags are ignored, so one-sided and two-sided limits get the same
     * empty string.
     */
    @Override
    public String limit(String expre, String var, boolean... left_right) {
        return "";
    }

    @Override
    public String absolute(String eq) {
        return "";
    }

    @Override
    public String combination(String n, String m) {
        return "";
    }

    @Override
    public String polynomialSystem(List<String> laginitian, List<String> vars, List<String> argues) {
        return "";
    }

    @Override
    public boolean type(String eq, ExpressionUtils.Express_type expressType, List<String> paras) {
        // type and typeEq both answer true for every input, so a caller relying on the default
        // treats any expression as matching the requested type.
        return true;
    }

    @Override
    public boolean typeEq(String eq, ExpressionUtils.Express_type expressType, List<String> paras) {
        return true;
    }

    @Override
    public Boolean isPositiveNum(String eq) {
        // Returns Boolean.FALSE, never null, so unboxing the result is always possible.
        return false;
    }

    @Override
    public Integer signum(String eq, String markers) {
        // Returns a null Integer; assigning it to an int unboxes it and throws
        // NullPointerException.
        return null;
    }

    @Override
    public String computeGroebnerBasisWithParam(List<String> polyIdeals, Set<String> exprs) {
        return "";
    }

    /**
     * The sum overloads differ in their defaults: the three-argument form gives an empty string,
     * while the four-argument form and the list form give null.
     */
    @Override
    public String sum(String iniExpre, String var, String toSum) {
        return "";
    }

    @Override
    public String sum(String iniExpre, String var, String from, String end) {
        return null;
    }

    @Override
    public String borderPolynomial(List<String> dualExpres, List<String> paras, List<String> argu, int index) {
        return null;
    }

    @Override
    public String length(String expr) {
        return null;
    }

    @Override
    public String sqrt(String expre) {
        return null;
    }

    @Override
    public String rsolve(List<String> equations, String vars) {
        return null;
    }

    @Override
    public String isolve(List<String> expres, List<String> expres2) {
        return "";
    }

    @Override
    public String round(String decimalExpre) {
        return null;
    }

    @Override
    public String simpleSubstitue(List<String> equations, String mainEquation) {
        return null;
    }

    @Override
    public Optional<Boolean> coulditbe(List<String> cons, String que) {
        return Optional.absent();
    }

    @Override
    public String SimpleSubstitute(List<String> equations, String mainEquation) {
        return null;
    }

    @Override
    public Map<String, Integer> sqrfree(String fractionExpre, List<String> vars) {
        return null;
    }

    /**
     * Empty body; unlike clearCache, it leaves params and flatAngles untouched.
     */
    @Override
    public void restart() {

    }

    @Override
    public String plot(String function, String o1) {
        return null;
    }

    @Override
    public String ceil(String expre) {
        return null;
    }

    @Override
    public String floor(String expre) {
        return null;
    }

    @Override
    public String binomial(String x, String y_) {
        return null;
    }

    @Override
    public String fsolve(List<String> conditions, List<String> vars) {
        return null;
    }

    @Override
    public String convert2Parfrac(String expre, String o1) {
        return null;
    }

    @Override
    public String normal(String fractionExpre) {
        return null;
    }

    @Override
    public String get3dArea(String quadriequation) {
        return null;
    }

    @Override
    public String get3dVolume(String quadriequation) {
        return null;
    }

    @Override
    public String get3dLineEquation(String quadriequation) {
        return null;
    }

    @Override
    public String get3dPlaneEquation(String quadriequation) {
        return null;
    }

    @Override
    public List<String> extrema(String func, List<String> cons, List<String> vars) {
        // newArrayListWithCapacity(0) gives a mutable empty list that grows on the first add, so
        // callers may fill it.
        return Lists.newArrayListWithCapacity(0);
    }

    @Override
    public String identity(String identity, String indepent, List<String> depents) {
        return null;
    }

    @Override
    public String simplifyByRationalize(String inExpress) {
        return null;
    }

    @Override
    public String simplifyByCancelInverse(String inExpress) {
        return null;
    }

    @Override
    public String simplifyByRadnormal(String inExpress) {
        return null;
    }

    @Override
    public String simplifyByNormal(String inExpress, boolean beExpand) {
        return null;
    }

    @Override
    public List<String> getRationalCoefficients(String quatricalEquation, List<String> point) {
        return null;
    }

    /**
     * Neither the coordinate map nor the two vector names are read; the result is null.
     */
    @Override
    public String dotProduct(Map<String, String> mapVector1, String vector1, String vector2) {
        return null;
    }

    @Override
    public String finverse(String orgEquation, String y) {
        return null;
    }

    @Override
    public String getQuotient(String dividedExpr, String diviorExpr) {
        return null;
    }

    @Override
    public String mod(String dividedExpr, Map<String, String> diviorExpr) {
        return null;
    }

    @Override
    public String getPrimpart(String expression, String para) {
        return null;
    }

    @Override
    public String evalaWithoutPower(String express) {
        return null;
    }

    @Override
    public String solveExplicit(List<String> expres, List<String> paramsToSolve, boolean gen) {
        return null;
    }

    @Override
    public String evalWithoutPower(String expr) {
        return null;
    }

    @Override
    public String simplify(String expre, List<String> compareType, List<Variable> vars) {
        return null;
    }

    @Override
    public List<String> lagrangeMultipliers(String fun, List<String> con, List<String> vars) {
        return null;
    }

    @Override
    public List<String> roots(String expre, Range range) {
        return null;
    }

    @Override
    public String simplifyBySymbolic(String expre) {
        return null;
    }

    @Override
    public String factors(String expre) {
        return null;
    }

    @Override
    public int getRank(String[][] augmentedMatrix) {
        // Rank 0 is reported for every matrix, whatever its size or contents.
        return 0;
    }

    @Override
    public String GaussianElimination(String[][] augmentedMatrix) {
        return null;
    }

    @Override
    public String Getvalue(String equa) {
        return null;
    }

    @Override
    public String getMax(String yo, String nan) {
        return null;
    }

    @Override
    public String getDotProduct(String a1, String a2) {
        return null;
    }

    @Override
    public String getMin(String yo, String nan) {
        return null;
    }

    @Override
    public String simpRaw(String origin_exp, String sub_exp, String new_exp) {
        return null;
    }

    @Override
    public String simp(String exp, List<String> cons, String... exps) {
        return null;
    }

    @Override
    public String simp(String exp, List<String> cons, Map<String, ExpressionUtils.Express_type> type) {
        return null;
    }

    @Override
    public boolean judge(String exp, String exp1) {
        // judge answers true and isConstant below answers false for every pair or expression,
        // including null.
        return true;
    }

    @Override
    public boolean isConstant(String equality) {
        return false;
    }

    @Override
    public String finverse(String equation) {
        return null;
    }

    @Override
    public String getUnion(String a, String b) {
        return null;
    }

    @Override
    public String getDistance(String f, String g) {
        return null;
    }

    @Override
    public String getCosOfVectorAngle(String vector3, String vector4) {
        return null;
    }

    @Override
    public String getArcCos(String data) {
        return null;
    }

    @Override
    public String getIntersection(String a, String b) {
        return null;
    }

    /**
     * Does nothing with the polynomial; in particular it adds nothing to params, which only
     * setParams fills.
     */
    @Override
    public void loadParameter(String polynomial) {
    }

    @Override
    public String getSolve(String exp) {
        return null;
    }

    @Override
    public String getMiddlePoint(String e1, String e2, boolean direction) {
        return null;
    }

    @Override
    public String shiftItem(String equation) {
        return null;
    }

    /**
     * dName and qName both return null, not the name they are given.
     */
    @Override
    public String dName(String orgName) {
        return null;
    }

    @Override
    public String qName(String orgName) {
        return null;
    }

    @Override
    public String getVectorbyCoordinate(String xI, String yI) {
        return null;
    }

    @Override
    public String SetSimp(List<String> exps1, List<String> exps2) {
        return null;
    }

    @Override
    public String getExtremaWithIneqs(String fun, List<String> cons1, List<String> cons2, boolean max) {
        return null;
    }

    @Override
    public String pointOnEquation(String PointM, String x) {
        return null;
    }

    @Override
    public String getEquality(String line1, String line2) {
        return null;
    }

    @Override
    public String getMaxValue(String yo, String c1) {
        return null;
    }

    @Override
    public String firstItem(String quadraticPolynomialSeq) {
        return null;
    }

    @Override
    public String tangentEquation(String function, String mayBeCurve) {
        return null;
    }

    @Override
    public String getSlope(String yo, String lineCoefficient, String lineCofficientValue) {
        return null;
    }

    @Override
    public String definitionOfFun(String shiftedFun, String letf_move) {
        return null;
    }

    @Override
    public String pointLineDistance(String yo, String nan, String y1, String y2) {
        return null;
    }

    @Override
    public String pointPointDistance(String f, String g) {
        return null;
    }

    @Override
    public String ModuleCalculus(List<String> infor1, List<List<String>> infor3) {
        return null;
    }

    @Override
    public String UniversalModule(List<String> infor1, List<List<String>> infor4) {
        return null;
    }

    @Override
    public String VectorCoordinateIntro(String a1) {
        return null;
    }

    @Override
    public String VectorVertical(List<String> infor1, List<List<String>> infor5) {
        // Like the other vector helpers above, returns null without reading either list.
        return null;
    }

}
