/*
 * Wraps one math expression string, normalising it in the string constructor through a fixed chain
 * of rewrites and keeping the pre-multiplication-sign text as originExpression. Its predicates
 * reparse the stored text through Symbol or query the shared CAS core, and the grammar tree and
 * variable definition are built lazily on first request. Equality goes from cheap string checks to
 * costly algebraic comparison, and hashCode hashes a CAS-simplified form.
 */
package edu.pelvivex.auto.reasoning.utils.LaTeX2Maple;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.common.base.Predicate;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.AlgebraOperation;
import edu.pelvivex.auto.reasoning.utils.BasicOperation;
import edu.pelvivex.auto.reasoning.utils.BasicOperation2;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;
import edu.pelvivex.auto.reasoning.utils.RegexConstant;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * 表达式
 */
public class Express implements Comparable {
    /**
     * Single CAS core shared by all instances; isPolynom and isFraction use it for type tests.
     */
    private static CASCore core = CASCoreFactory.getCore();
    
    protected String expression;  // 表达式
    /**
     * -1 means no stored hash; hashCode() then recomputes a value on every call instead of saving
     * it here.
     */
    protected int hashCode = -1;
    private String originExpression;
    private int reasoningNumber = 0;
    private Set<String> definition;
    private String special;
    private boolean isConvertByEqu;
    private boolean isTransform2OtherSumOfAngles = false;
    @JsonIgnore
    private GrammarNode grammarNode = null;

    private boolean isSetExpress = false;

    /**
     * The tree is parsed from expression on the first call and kept; setExpression does not clear
     * it, so later calls return the tree of the old text.
     */
    public GrammarNode getGrammarNode(){
        if(grammarNode == null){
            grammarNode = GrammarTreeFactory.parse(expression);
        }
        return grammarNode;
    }
    /**
     * For Jackson only; leaves expression, originExpression and special null.
     */
    @JsonCreator
    protected Express(){

    }
    public Express( String expression){
        this(expression,true);
    }
    /**
     * The parameter shadows the field, so each step rewrites the local copy and the field is set
     * only at the end; the order matters because units must be gone before "°" is converted and
     * brackets must be normalised before log standardisation and sign insertion.
     */
    public Express( String expression, boolean isAngleUnify) {
        expression = ExpressUtil.disUnit( expression);
        // 角度转弧度
        if( expression.contains( "°")) {
            expression = BasicOperation.replaceAngleWithRadian( expression);
        }
        // 提取特殊字符
        if( expression.startsWith( SymbolConstant.PlusOrMinus)) {
            // special keeps the whole text, after unit removal and degree conversion, when it
            // starts with "±".
            special = expression;
        }
        expression = BasicOperation.trigAddBrakectAndAngleSymbol( expression);
        expression = ExpressionUtils.bracketFormalize( expression);
        expression = ExprTools.standardization_log( expression);
        // Stored before multiplication signs are inserted, so it can differ from expression.
        originExpression = expression;
        isConvertByEqu = false;
        // Set expressions bypass sign insertion and are flagged so isZero never treats them as
        // zero.
        if(ExpressUtil.isSetExpress(expression)){
            this.expression = expression;
            isSetExpress = true;
        }
        else{
            this.expression = ExpressionUtils.addMultiplicationSign( expression);
        }
    }

    /**
     * Integer-valued doubles drop the fraction: 3.0 becomes "3", 2.5 stays "2.5". No normalisation
     * runs and originExpression stays null.
     */
    public Express( double num) {
        if( num - (int)num == 0) {
            expression = Integer.toString( (int)num);
        } else {
            expression = String.valueOf( num);
        }
    }

    /**
     * 获取圆周率Pi的表达式
     */
    public static Express getPiExpr(){
        return new Express(SymbolConstant.PI);
    }

    /**
     * 从表达式字符串构建Express对象
     * @param expression 表达式字符串
     * @return Express对象
     */
    public static Express parse( String expression ) {
        return new Express( expression );
    }

    /**
     * 从常量构建Express对象
     * @param num 常量
     * @return Express对象
     */
    public static Express parse( int num ) {
        // The int widens to double and uses the numeric constructor, so 5 becomes "5" without any
        // rewriting.
        return new Express( num );
    }

    /**
     * 将Symbol对象转换为Express对象
     * @param express 需要被转换的Symbol
     * @return Express对象
     */
    public static Express convert( Symbol express ) {
        // Goes through the full normalising string constructor via the symbol's text.
        return parse( express.toString() );
    }

    /**
     * Only computed when there is at least one variable and no geometric variable; otherwise
     * definition stays null, so getDefinition retries on every call and returns null.
     */
    private void setDefinition( String expression) {
        if( !ExpressUtil.containsGeoVar( expression) && ExprTools.getExpressVars(expression).size() > 0) {
            definition = ExprTools.getDefinition( expression, new HashSet<>(), ExprTools.getExpressVars(expression));
        }
    }

    public Set<String> getDefinition() {
        if( definition == null) {
            setDefinition( expression);
        }
        return definition;
    }

    /**
     * Copies the list into a set, so duplicate definitions collapse.
     */
    public void setDefinition( List<String> definitions) {
        definition = new HashSet<>( definitions);
    }

    public String getExpression() {
        return expression;
    }

    public void setExpression( String expression) {
        this.expression = expression;
    }

    public String getOriginExpression() {
        return originExpression;
    }

    public void setOriginExpression(String originExpression) {
        this.originExpression = originExpression;
    }

    public int getReasoningNumber() {
        return reasoningNumber;
    }

    public void setReasoningNumber( int reasoningNumber) {
        this.reasoningNumber = reasoningNumber;
    }

    public String getSpecial() {
        return special;
    }

    public void setSpecial( String special) {
        this.special = special;
    }

    public boolean isTransform2OtherSumOfAngles() {
        return isTransform2OtherSumOfAngles;
    }

    public void setTransform2OtherSumOfAngles( boolean flag) {
        isTransform2OtherSumOfAngles = flag;
    }

    /**
     * This and the following predicates reparse expression with Symbol on each call; nothing is
     * cached.
     */
    public boolean isAtom() {
        return Symbol.parse( expression).isAtom();
    }

    public boolean isZero(){
        return !isSetExpress && Symbol.parse(expression).isZero();
    }

    public boolean isPositive(){
        return Symbol.parse(expression).isPositive();
    }

    public boolean isNegative(){
        return Symbol.parse(expression).isNegative();
    }

    public boolean isNonNegative(){
        return Symbol.parse(expression).isNonNegative();
    }

    public boolean isNonPostive(){
        return Symbol.parse(expression).isNonPositive();
    }

    public boolean isNumber() { return  Symbol.parse(expression).isNumber(); }

    public List<String> getVars() {
        return ExpressionUtils.getVariables(expression);
    }

    /**
     * 表达式是否为多项式。
     * @return 表达式是否为多项式。
     */
    public boolean isPolynom() {
        return isPolynom(expression);
    }

    /**
     * An expression counts as a polynomial only if it is not a fraction and the core reports the
     * POLYNOM type.
     */
    public static boolean isPolynom(String expr)
    {
        return !isFraction(expr) && core.type(expr, ExpressionUtils.Express_type.POLYNOM, null);
    }

    /**
     * 表达式是否为分式。
     * @return 表达式是否为分式
     */
    public static boolean isFraction(String expr) {

        // Strings under three characters such as "x" cannot hold a term plus a variable divisor,
        // so they are rejected before any CAS call.
        if( expr.length() < 3) {
            return false;
        }
        // Only rational polynomials pass; this also keeps trigonometric and other non-rational
        // input out of the term splitting.
        if( !core.type( expr, ExpressionUtils.Express_type.RATPOLY, null)) {
            return false;
        }
        // The outer brackets are stripped first so "(1+1/x)" splits into its terms; a null term
        // list means no split and the result is false.
        expr = BasicOperation.removeBracketOutOfStr( expr);
        List<String> terms = BasicOperation2.getTerms( expr);
        if( terms == null) {
            return false;
        }
        for (String term : terms) {
            // The leading sign is dropped so the bracket strip and factor split see the bare term.
            if (term.charAt(0) == '+' || term.charAt(0) == '-') {
                term = term.substring(1);
            }
            term = BasicOperation.removeBracketOutOfStr(term);
            if (term.length() < 3) {
                continue;
            }
            List<String> factors = BasicOperation2.getFactors(term);
            for (String factor : factors) {
                // A factor starting with "/" is a divisor; it counts only when it contains a
                // variable, so "/x" makes a fraction while "/2" does not.
                if (factor.charAt(0) == '/' && !ExpressionUtils.getVariables(factor.substring(1)).isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 代数运算是否等价，不区别形式
     */
    public boolean algeEqual( Express other) {
      return AlgebraOperation.algebraEquivalent( expression, other.expression);
    }

    /**
     * Hashes the simplified text so different spellings of one expression share a hash; when
     * isHighPowerByMaple is true all such expressions share the class-name hash and simplification
     * is skipped.
     */
    public int hashCode() {
        if(hashCode == -1)
            if(!ExprTools.isHighPowerByMaple(expression))
                return CASCoreFactory.getCore().simplify(expression, null).hashCode();
            else
                return getClass().getSimpleName().hashCode();
        return hashCode;
    }

    /**
     * Plain string hash of the stored text, without any CAS work.
     */
    public int identifier() {
        return expression.hashCode();
    }

    /**
     * Checks run cheapest first: bracket-free text match, same variable list, form equivalence,
     * then early false for trigonometric content or a variable "i", and algebraic equivalence only
     * when both are polynomials; everything else, non-Express objects included, is false.
     */
    public boolean equals( Object obj) {
        if( this == obj) {
            return true;
        }
        if (obj instanceof Express) {
            Express other = (Express) obj;
            if ( ExpressionUtils.removeBracket(expression).equals(ExpressionUtils.removeBracket(other.expression)) ) {
                return true;
            }
            // Different variable lists rule out equality before any CAS comparison.
            if (!ListUtils.isTheSame(ExpressionUtils.getVariables(expression), ExpressionUtils.getVariables(other.expression))) {
                return false;
            }
            if (AlgebraOperation.formEquivalent(expression, other.expression)) {
                return true;
            }
            // 对于含有正余弦的式子直接判断不相等
            if (ExpressUtil.containsTrigonometric(expression) || ExpressUtil.containsTrigonometric(other.expression)) {
                return false;
            }

            // 对于含有i判断不相等
            if(ExpressionUtils.getVariables(expression).contains("i")){
                return false;
            }
            if (isPolynom() && other.isPolynom()) {
                return algeEqual(other);
            }
        }
        return false;
    }

    /**
     * A null argument gives false and identical text gives true; otherwise variables must match
     * and no variable may have two or more underscores before form equivalence is tested with the
     * given strictness.
     */
    public boolean equalsWithForm(Express express, boolean strict)
    {
        if(null == express)
            return false;
        // 字符串相同时直接判断相等
        if(expression.equals(express.expression))
        {
            return true;
        }

        List<String> varsA = ExpressionUtils.getVariables(expression);
        List<String> varsB = ExpressionUtils.getVariables(express.expression);
        if (!ListUtils.isTheSame(varsA, varsB))
        {
            return false;
        }
        // indexOf differs from lastIndexOf only with at least two underscores: "x_1" passes,
        // "S_A_B" rejects the comparison.
        if (varsA.size() != 0 && ListUtils.filter(varsA, new Predicate<String>() {
            @Override
            public boolean apply(String s)
            {
                return s.indexOf('_') != s.lastIndexOf('_');
            }
        }).size() != 0)
        {
            return false;
        }
        return AlgebraOperation.formEquivalent(expression, express.expression, strict);
    }

    public boolean equalsWithForm(Express express)
    {
        return equalsWithForm(express, false);
    }

    /**
     * Matches "v_" plus exactly one digit: "v_3" is true, "v_12" false.
     */
    public boolean isImportedVar(){
        return expression.matches("v_\\d");
    }

    public String toString() {
        return "Express:[" + expression + "]";
    }

    /**
     * 克隆对象
     * @return 克隆得到的对象
     */
    @Override
    public Express clone() throws CloneNotSupportedException {
        // Digit-only text such as "7" goes through the numeric constructor and stays "7"; anything
        // else, "2.5" included, reruns the string constructor. Either way special, definition and
        // reasoningNumber are not carried over.
        return StringUtils.isNumeric( expression) ? new Express( Double.parseDouble( expression)) : new Express( expression);
    }

    /**
     * 比较器函数：比较大小。
     */
    public int compareTo(Object o) {
        // Lexicographic order of the raw strings; a non-Express argument throws
        // ClassCastException.
        return expression.compareTo(((Express)o).getExpression());
    }

    public List<String> getAllVariables(){
        return ExpressionUtils.getVariables(expression);
    }

    /**
     * 查看是否为组合数的表达式
     */
    public boolean isBinomialExpress(){
        // True for any "C(" in the text, e.g. "C(5,2)".
        return RegexConstant.hasPattern("C\\(",expression);
    }

    public Express simplify(){
        String expr = getExpression();
        // Text with ∩ or ∪ (or an existing "##") is returned unchanged; other text is rebuilt
        // through the normalising constructor after bracket removal.
        if(expr.replaceAll("[∩∪]", "##").contains("##")){
            return this;
        }
        return new Express(ExpressionUtils.removeBracket(expr));
    }

    /**
     * Demo: builds an indexed equation and prints it in the "Express:[...]" form.
     */
    public static void main( String[] args) {
        Express express = new Express("a[m/2+n/2]=q/2");
        System.out.println(express);
    }
}
