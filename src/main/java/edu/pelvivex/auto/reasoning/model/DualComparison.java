/*
 * Holds a two-sided comparison lhs opt rhs, built from Symbols or parsed from a string. Most
 * analysis uses the standard form lhs−rhs compared with zero, and the default variable, the
 * variable lists and the degree all come from it. Solving and the truth checks instead pass the
 * printed form lhs+opt+rhs to the solver, the CAS core or Asserter. equals and hashCode treat a
 * comparison and its side-swapped form as the same.
 */
package edu.pelvivex.auto.reasoning.model;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.utils.Asserter;
import edu.pelvivex.auto.reasoning.utils.RegexConstant;
import edu.pelvivex.auto.reasoning.utils.solver.SolverFactory;

import java.util.List;
import java.util.regex.Matcher;

/**
 * 封装两边比较的表达式(等式或不等式)
 */
public class DualComparison {
    private Symbol lhs;//可能是多项式
    private Symbol rhs;
    private CompareOperator opt;
    /**
     * Computed once in the constructor from the standard form; setLhs and setRhs do not recompute
     * it.
     */
    private Variable defaultVariable;

    public DualComparison(String lhs, String rhs, String opt) {
        this(Symbol.parse(lhs), Symbol.parse(rhs), CompareOperator.parse(opt));
    }

    public DualComparison(Symbol lhs, Symbol rhs, CompareOperator opt) {
        this.lhs = lhs;
        this.rhs = rhs;
        this.opt = opt;
        // Has to come after both sides are assigned, because getStandardLhs reads lhs and rhs.
        this.defaultVariable = getStandardLhs().getDefaultVariable();
    }

    public DualComparison(Symbol standardLhs, CompareOperator opt) {
        // Standard-form constructor: the right side is zero.
        this(standardLhs, Symbol.getZero(),  opt);
    }

    public DualComparison(Symbol standardLhs) {
        this(standardLhs, Symbol.getZero(),  CompareOperator.EQUAL);
    }


    public void setLhs(Symbol lhs) {
        this.lhs = lhs;
    }

    public Symbol getLhs() {
        return lhs;
    }

    public Symbol getStandardLhs(){
        // Skips the subtraction when rhs prints as "0": x^2=4 gives x^2-4, and x-1=0 gives x-1
        // unchanged.
        return rhs.toString().equals("0") ? lhs : lhs.minus(rhs);
    }

    public void setRhs(Symbol rhs) {
        this.rhs = rhs;
    }

    public Symbol getRhs() {
        return rhs;
    }

    /**
     * 是否是等式
     * */
    public boolean isEquation(){
        return opt.equals(CompareOperator.EQUAL);
    }

    /**
     * 是否是约等
     * */
    public boolean isApprox(){
        return opt.equals(CompareOperator.APPROX);
    }

    /**
     * 是否是不等于
     * */
    public boolean isNotEqual(){
        return opt.equals(CompareOperator.NOT_EQUAL);
    }

    /**
     * 是否是不等式
     * */
    public boolean isInequality(){
        // Also true for ≠; it is false only for = and ≈.
        return !opt.equals(CompareOperator.APPROX) && !opt.equals(CompareOperator.EQUAL);
    }

    public SolutionSet solve(){
        // The solver receives the printed form, e.g. "x^2=4".
        return SolverFactory.build(toString()).solve();
    }

    public SolutionSet solveWithDefaultVar(){
        return SolverFactory.build(toString(), getDefaultVariable().getName()).solve();
    }

    /**
     * 是否解
     * @return 单个变量，并且等式
     * */
    public boolean isSolution(){
        // Only the left side is checked, so x=3 counts and 3=x does not.
        return this.lhs.isJustVariable() && isEquation();
    }

    public List<Variable> getAllVariables(){
        return getStandardLhs().getVariableObjs();
    }

    public List<String> getStrVariables(){
        return getStandardLhs().getVariables();
    }

    public Symbol degree(String term){
        // Each operator character is replaced by "+" so the CAS sees one expression: "x^2=4"
        // becomes "x^2+4", which has the same degree, 2, in x.
        return Symbol.parse(CASCoreFactory.getCore().degree(toString().replaceAll("[><=≥≤≠]", "+"), term));
    }

    /**
     * 对默认变量求阶
     * */
    public Symbol degree(){
        // The degree is taken on the numerator of lhs−rhs, and an empty result counts as 0.
        Symbol power = getStandardLhs().numerator().degree();
        return power.isEmpty() ? Symbol.getZero() : power.simplify();
    }

    public boolean isClassicQuadraticEquation(){
        // x^2-4=0 qualifies; y^2=1 does not (its default variable is y), and neither does x^2>0
        // (not an equation).
        if(this.defaultVariable == null || !this.defaultVariable.getName().equals("x")) return false;
        if(!isEquation()) return false;
        if(!degree().minus(Symbol.parse("2")).isZero()) return false;
        return true;
    }

    public boolean isLhsLiteralEqualsRhs(){
        // A text comparison, so x+1 and 1+x are not equal here.
        return this.lhs.toString().equals(this.rhs.toString());
    }

    public Variable getDefaultVariable() {
        return defaultVariable;
    }

    public CompareOperator getOpt() {
        return opt;
    }

    public String getOptStr(){
        return opt.toString();
    }

    public boolean isSameKind(DualComparison dualComparison){
        return this.opt.equals(dualComparison.getOpt());
    }

    /**
     * 是一个恒等式
     * */
    public boolean isAlwaysTrue(){
        // Asks the CAS whether the simplified lhs−rhs equals 0; no answer counts as false.
        Optional<Boolean> result = CASCoreFactory.getCore().is(null, getStandardLhs().simplify().toString() + "=0");
        return result.or(false);
    }

    /**
     * 根据解重新求值是否正确
     * */
    public boolean isSolutionFit(Solution solution){
        // No answer from Asserter counts as a misfit.
        Optional<Boolean> result = Asserter.builder(solution.getMathExpression(), toString()).is();
        return result.or(false);
    }

    /**
     * 检测解的集合是否合法
     * */
    public boolean isSolutionsFit(SolutionSet solutions){
        // An empty solution set fits.
        for(Solution solution : solutions.getSolutions()){
            if(!isSolutionFit(solution))
                return false;
        }
        return true;
    }

    public String getOriginalForm(){
        return lhs.toString() + opt + rhs;
    }

    public DualComparison exchangeSides(){
        // a<b becomes b>a, so the meaning is kept.
        return new DualComparison(this.rhs, this.lhs, this.opt.changeDirection());
    }

    public DualComparison revers(){
        // Negation: a<b becomes a≥b.
        return new DualComparison(this.lhs, this.rhs, this.opt.reverse());
    }

    @Override public String toString() {
        return lhs + opt.toString() + rhs;
    }

    @Override public boolean equals(Object o) {
        if(this == o) return true;
        if (!(o instanceof DualComparison)) return false;

        DualComparison that = (DualComparison) o;


        // The second branch makes "x<1" equal "1>x", since MORE_THAN.changeDirection() is
        // LESS_THAN.
        return opt == that.opt && lhs.equals(that.lhs) && rhs.equals(that.rhs) ||
                opt == that.opt.changeDirection() && lhs.equals(that.rhs) && rhs.equals(that.lhs);
    }

    @Override
    public int hashCode() {
        // 交换两边（不等号随之变向）后相等的比较式须有相同的 hashCode
        int result = lhs != null ? lhs.hashCode() : 0;
        result = result + (rhs != null ? rhs.hashCode() : 0);
        // Both parts are symmetric: the side hashes are added, and the operator adds its own hash
        // plus its mirror's, so x<1 and 1>x hash alike.
        result = 31 * result + (opt != null ? opt.hashCode() + opt.changeDirection().hashCode() : 0);
        return result;
    }

    public static DualComparison parse(String expr) {
        String str = expr.replace(" ", "");
        Matcher optMatcher = RegexConstant.OPT_PATTERN.matcher(str);

        // At least one operator is required.
        Preconditions.checkArgument(optMatcher.find(), "invalid dual comparison expression " + str);

        String opt = optMatcher.group();
        // The text before the first operator is lhs and the text after it is rhs: "x+1<2" gives
        // "x+1", "<", "2".
        String lhs = str.substring(0, optMatcher.start());
        String rhs = str.substring(optMatcher.end(), str.length());
        // A second operator is rejected, e.g. "1<x<2" throws.
        if(optMatcher.find())
            throw new IllegalArgumentException("only support dual comparison. but found : " + str);
        return new DualComparison(lhs, rhs, opt);
    }

    public static boolean check(String expr) {
        // Strips spaces and is true if any operator appears, even if there is more than one.
        return RegexConstant.OPT_PATTERN.matcher(expr.replace(" ", "")).find();
    }
}
