/*
 * Classifies expression strings as numbers, segments, angles, arcs, geometric quantities,
 * functions, coordinates, trig or general terms using ordered substring and regex tests, builds
 * new Express objects by bracketing operands and joining them with an operator, and reshapes CAS
 * output such as log bases, binomial powers, braced solution sets and unit suffixes. Most
 * predicates reduce to getExpressionType, often applied to each term after
 * ExprTools.separateExpression splits a sum. Most Express overloads take getExpression() and
 * delegate to the String version. Parsing, expansion and simplification are handed to ExprTools,
 * ExpressionUtils, GrammarTreeFactory and the CASCoreFactory core, so results depend on those. The
 * logger is the only shared state.
 */
package edu.pelvivex.auto.reasoning.utils.LaTeX2Maple;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;
import com.galtelio.common.utils.StringCollectionUtils;

import converter.Str2Expr;

import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.grammar.GrammarNode;
import edu.pelvivex.auto.reasoning.grammar.GrammarTreeFactory;
import edu.pelvivex.auto.reasoning.model.Symbol;
import edu.pelvivex.auto.reasoning.utils.AlgebraOperation;
import edu.pelvivex.auto.reasoning.utils.BasicOperation;
import edu.pelvivex.auto.reasoning.utils.ExprTools;
import edu.pelvivex.auto.reasoning.utils.ExpressionUtils;
import edu.pelvivex.auto.reasoning.utils.RegexConstant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.matheclipse.core.interfaces.IExpr;

public class ExpressUtil {

	/**
	 * Used only to record an error when a predicate gets empty or null input and returns false.
	 */
	private static final Logger LOG = LogFactory.getLogger(ExpressUtil.class) ;

	/**
	 * Runs a few sample calls and prints their results to standard output.
	 */
	public static void main(String[] args){
		System.out.println(CASCoreFactory.getCore().SimpleSolve(Lists.newArrayList("3*AF - DE+EF","v=DE/AF"),null));
		System.out.println(new Express("0").isZero());
		System.out.println(getExpressionType("x_0^2+y_0^2>4"));
		System.out.println(maingBracket("[{q=2,a=1/4}]"));
		Express express = new Express("4*AB^2+3*AB^2");
		express = new Express("4/3*AB^2");
	}

	public static boolean isAbs(Express express){
		GrammarNode grammarNode = express.getGrammarNode();
		return grammarNode.isAbs();
	}

	public static boolean isTrig(Express express){
		return express.getGrammarNode().isTrig();
	}

	/**
	 * Returns null when the expression is not an abs node, or when the CAS op call does not return
	 * exactly two parts; otherwise the second part becomes the new Express.
	 */
	public static Express getExpressInAbs(Express express){
		if(isAbs(express)){
			List<String> terms = CASCoreFactory.getCore().op(express.getExpression());
			if(terms.size() == 2){
				return new Express(terms.get(1));
			}
		}
		return null;
	}

	/**
	 * Builds the bracketed sum a+b and asks Express whether it is zero, so the answer depends on
	 * how Express simplifies that sum.
	 */
	public static boolean isOpposite(Express a, Express b){
		return ExpressUtil.add(a,b).isZero();
	}

	//定义表达式中变量的几种类型
	public static enum ExpressionType{
		/**
		 * getExpressionType returns one constant per string, chosen by the first test that
		 * matches, so a string that fits several kinds gets the earliest one in that method's
		 * order.
		 */
		NUMERAL,//纯数字
		GENERAL,//元,也有可能为运算
		ANGLE_EQUAL,//角度等式
		SEGMENT_EQUAL,//线段等式
		ARC_EQUAL,//弧度等式
		VECTOR_MOUDULE,//向量模
		VETCOR_DOTPRO, //向量点乘
		TRIGONOMETRIC, //三角
		GEOCALCULATE, //几何计算式，含S_、C_、V_的表达式
		VAR, //代数变量（不含几何符号）
		COORDINATE, //坐标
		FUNCTION //函数形式 例如f(2*x)
	}

	/**
	 * 几何符号表示变量
	 * 
	 * @param expr
	 * @return
	 */
	public static boolean isGeoVar(String expr){
		// A trig expression counts as geometric only when it mentions an angle, as in sin(∠A);
		// sin(x) does not.
		ExpressionType type = getExpressionType(expr);
		if(type.equals(ExpressionType.TRIGONOMETRIC) && expr.contains("∠")){
			return true;
		}
		return type == ExpressionType.SEGMENT_EQUAL ||
				type == ExpressionType.ANGLE_EQUAL ||
				type == ExpressionType.ARC_EQUAL ||
				type == ExpressionType.VAR ||
				type == ExpressionType.GEOCALCULATE ||
				type == ExpressionType.COORDINATE;
	}

	public static boolean isGeoPositiveVar(String expr){
		// Unlike isGeoVar, VAR and COORDINATE are excluded, because those can be negative while
		// lengths, angles, arcs and S_/C_/V_ quantities are treated as positive.
		ExpressionType type = getExpressionType(expr);
		//角度应该判断角度的正余弦
		return type == ExpressionType.SEGMENT_EQUAL ||
				type == ExpressionType.ANGLE_EQUAL ||
				type == ExpressionType.ARC_EQUAL ||
				type == ExpressionType.GEOCALCULATE;
	}

	public static List<String> getAngleVars(String expr){
		// Copies the variable list so entries can be removed while the loop walks the original;
		// each remove drops the first equal entry.
		List<String> vars = Lists.newArrayList(ExprTools.getExpressVars(expr));
		List<String> results = Lists.newArrayList(vars);
		for(String s : vars){
			if(!s.startsWith("∠")){
				results.remove(s);
			}
		}
		return results;
	}

	public static boolean isNumberVar(String expr){
		// Empty or null input gives false before getExpressionType is reached.
		return StringUtils.isNotEmpty(expr) && getExpressionType(expr).equals(ExpressionType.NUMERAL);
	}

	public static boolean isNumberVar(Express expr){
		return expr != null && isNumberVar(expr.getExpression());
	}
	
	
	
	/**
	 * 代数变量：不用考虑类似A_S、V_AF、C_AFC,或带正算比如 x-y这种
	 * 注意这里没有对于表达式中有多个元的表达式的处理
	 * 比如 2*ED-EF   |  ∠AEF
	 * @param expr
	 * @return
	 */
	public static boolean isGeneralVar(Express expr){
		return getExpressionType(expr).equals(ExpressionType.GENERAL);
	}
	
	/**
	 * 代数变量：不用考虑类似A_S、V_AF、C_AFC,或带正算比如 x-y这种
	 * 注意这里没有对于表达式中有多个元的表达式的处理
	 * 比如 2*ED-EF   |  ∠AEF
	 * @param expr
	 * @return
	 */
	public static boolean isGeneralVar(String expr){
		return getExpressionType(expr).equals(ExpressionType.GENERAL);
	}

	public static boolean isNumberOrGeneralVar(String expr){
		// The string is wrapped in an Express first, so both overloads of isGeneralVar end at the
		// same String test.
		return isNumberVar(expr) || isGeneralVar(new Express(expr));
	}

	/**
	 * 判断是否含有几何变量
	 * 
	 * @param expr
	 * @return
	 */
	public static boolean containsGeoVar(String expr){
		// The first pattern finds two adjacent point names (A, A', A^{''}, A_1, A_{12}) not
		// preceded by a lowercase letter and underscore, so AB matches but x_AB does not; the
		// second finds an angle such as ∠ABC, ∠A, ∠α or ∠1; the last catches S_, C_ and V_
		// quantities.
		return  RegexConstant.hasPattern("(?<![a-z]_)(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2}",expr)
				|| RegexConstant.hasPattern("∠((([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}|(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}|α|β|[1-9a-z])(?![A-Z]|_\\d)",expr)
				|| getExpressionType(expr) == ExpressionType.GEOCALCULATE;
		
	}
	
	public static boolean containsNonGeoVar(String expr){
		if(StringUtils.isEmpty(expr)){
			LOG.error("error: input empty.");
			return false;
		}
		// A term that is a number or a general variable is enough, so 2*AB+3 returns true because
		// of the term 3.
		List<String> separate = ExprTools.separateExpression(expr);
		for (String string : separate) {
			if(isNumberOrGeneralVar(string)){
				return true;
			}
		}
		return false;
	}
	
	public static boolean isAllGeoVar(String string){
		if(StringUtils.isEmpty(string)){
			LOG.error("error: input empty.");
			return false;
		}
		// Each term must either have no variables (a pure number) or be a geometric variable; one
		// other term makes the whole string fail.
		List<String> exprs = ExprTools.separateExpression(string);
		for(String expr : exprs){
			if(ExprTools.getExpressVars(expr).size() == 0 || isGeoVar(expr)){
				continue;
			}
			return false;
		}
		return true;
	}
	
	public static boolean isAllNonGeoVar(String string){
		if(StringUtils.isEmpty(string)){
			LOG.error("error: input empty.");
			return false;
		}
		// Returns false as soon as any term is geometric; a string made only of numbers therefore
		// returns true.
		List<String> exprs = ExprTools.separateExpression(string);
		for(String expr : exprs){
			if(isGeoVar(expr)){
				return false;
			}
		}
		return true;
	}	
	
	public static boolean containGeoVar(Express express){
		return express != null && containsGeoVar(express.getExpression());
	}

	public static boolean containsNonGeoVar(Express express){
		return express != null && containsNonGeoVar(express.getExpression());
	}

	/**
	 * Tests whether the expression is a single fixed geometric quantity rather than a formula over
	 * such quantities.
	 */
	public static boolean isGeoImmutable(Express express){
		if(express == null){
			return false;
		}
		String expression = express.getExpression();
		ExpressionType type = getExpressionType(expression);
		if(type.equals(ExpressionType.ANGLE_EQUAL)){
			return expression.startsWith("∠");
		}else if(type.equals(ExpressionType.SEGMENT_EQUAL)){
			// A segment counts only when the whole string is two characters, so AB passes but 2*AB
			// or A_1B does not.
			return expression.length() == 2;
		}else if(type.equals(ExpressionType.ARC_EQUAL)){
			return expression.startsWith("⌒");
		}else{
			// For any other type the expression must be one term beginning with S_, C_ or V_, such
			// as S_ABC.
			return ExprTools.separateExpression(expression).size() == 1 && (
					expression.startsWith("S_") ||
					expression.startsWith("C_") ||
					expression.startsWith("V_")
			);
		}
	}

	public static boolean isAllGeoVar(Express express){
		return express != null && isAllGeoVar(express.getExpression());
	}

	public static boolean isAllNonGeoVar(Express express){
		return express != null && isAllNonGeoVar(express.getExpression());
	}

	public static boolean isNumberOrGeneralVar(Express express){
		if(express == null){
			LOG.error("error: input null.");
			return false;
		}
		// Every term must be numeric or general; one geometric term makes the result false.
		List<String> exprs = ExprTools.separateExpression(express.getExpression());
		for(String expr : exprs){
			if(!isNumberOrGeneralVar(expr)){
				return false;
			}
		}
		return true;
	}





	public static int getExpressLength(String expression){
		// Surrounding whitespace is not counted; a null argument throws.
		return expression.trim().length();
	}



	//utility
	public static ExpressionType getExpressionType(String expr){
		// The order of the tests sets the result. Trig comes first, so sin(∠A) is TRIGONOMETRIC,
		// not ANGLE_EQUAL. Angles come before segments, so ∠ABC is not read as segment BC.
		// FUNCTION comes before SEGMENT_EQUAL, so C(4,2) is a function call. Example:
		// x_0^2+y_0^2>4 has no trig word, is not a number, has no S_/C_/V_, ∠, function head,
		// uppercase pair, arc or coordinate pattern, so it falls through to GENERAL.
		if(containsTrigonometric(expr)){
			return ExpressionType.TRIGONOMETRIC ;
		}else if(Symbol.parse(expr).isNumber()){
			return ExpressionType.NUMERAL ;
		} 
		//含S_、C_、V_的几何计算式，排除小写字母_S/C 及 S_/C_后跟n的情况
		else if(!RegexConstant.hasPattern("[a-z]_(S|C)", expr) && (expr.contains("S_")||( expr.contains("C_") && !expr.contains("C_1") ) || expr.contains("V_")) && !RegexConstant.hasPattern("(S_|C_).*n", expr)){
			return ExpressionType.GEOCALCULATE ;
		}	

		Matcher m = RegexConstant.getMatcher("∠((([A-Z](\\^\\{'+\\}|'+))"
				+ "|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){3}"
				+ "|(([A-Z](\\^\\{'+\\}|'+))"
				+ "|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){1}"
				+ "|α|β|[1-9a-z])(?![A-Z]|_\\d)", expr) ;
		if(m.find()){		
			return ExpressionType.ANGLE_EQUAL;
		}
		// Matches a function head (f, g, h, F, G, H, C, p, P, q, Q or u) with an optional
		// subscript such as _1, _n or _(n+1), an optional prime or ^(-1), then an opening bracket,
		// e.g. f(2*x) or f_1'(x).
		m = RegexConstant.getMatcher("(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(", expr);
		if(m.find()){
			return ExpressionType.FUNCTION;
		}

		// The lookbehind skips names written after an underscore, and the lookahead stops a longer
		// run of capitals, such as the first two letters of ABC, from counting.
		m = RegexConstant.getMatcher("(?<!_)(([A-Z](\\^\\{'+\\}|'+))"
				+ "|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2}(?![A-Z])", expr);
		if(m.find()){
			return ExpressionType.SEGMENT_EQUAL ;
		}

		m = RegexConstant.getMatcher("⌒(([A-Z](\\^\\{'+\\}|'+))"
				+ "|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z])){2}", expr);
		if(m.find()){
			return ExpressionType.ARC_EQUAL ;	
		}

		m = RegexConstant.getMatcher("Var[1-9]", expr) ;
		if(m.find()){
			return ExpressionType.VAR ;
		}

		// Point coordinates such as A_x, A'_y or A_1_z.
		m = RegexConstant.getMatcher("[A-Z]('+|_[0-9]+|)(_[xyz])", expr);
		if(m.find()){
			return ExpressionType.COORDINATE;
		}

		// The reverse form, a lowercase s, t, x, y or z followed by _ and a point, as in x_A.
		m = RegexConstant.getMatcher("[stxyz](_[A-Z])", expr);
		if(m.find()){
			return ExpressionType.COORDINATE;
		}

		// A lone capital letter such as A is a variable, not a segment, since the segment pattern
		// needs two point names.
		if(expr.length() == 1 && Character.isUpperCase(expr.charAt(0))){
			return ExpressionType.VAR;
		}

		return ExpressionType.GENERAL ;
	}

	public static ExpressionType getExpressionType(Express express){
		return getExpressionType(express.getExpression());
	}

	/**
	 * GENERAL matches any type, so a general variable is compatible with everything; otherwise
	 * both types must be equal.
	 */
	public static boolean isSameTypeExpr(Express expr1, Express expr2){
		ExpressionType aType = getExpressionType(expr1);
		ExpressionType bType = getExpressionType(expr2);
		return aType == ExpressionType.GENERAL || bType == ExpressionType.GENERAL
				|| aType == bType;
	}

	/**list of expresions are all segment equal
	 * @return
	 */
	public static boolean isSegmentExpr(List<Express> exprs) {
		// An empty list gives false, not the vacuous true.
		if (exprs.isEmpty()) {
			return false;
		}
		for (Express express : exprs) {
			// Any arithmetic operator rules the expression out, even if it only combines segments,
			// so 2*AB or AB+CD fail.
			if (express.getExpression().contains("*") || express.getExpression().contains("/")||
					express.getExpression().contains("+") || express.getExpression().contains("-") ) {
				return false;
			}
			ExpressionType expressionType = ExpressUtil.getExpressionType(express);
			if (expressionType != ExpressionType.SEGMENT_EQUAL) {
				return false;
			}
		}
		return true;
	}

	//只判断是不是纯数字
	public static boolean isNumber(String expression){
		return Symbol.parse(expression).isNumber();
	}

	public static Express add(Express expr1, Express expr2){
		// Each operand is bracketed so its internal operators keep their precedence:
		// add("a-b","c") gives (a-b)+(c), and subtract with b+c gives (a)-(b+c) rather than a-b+c.
		return new Express("("+expr1.getExpression()+")"+"+"+"("+expr2.getExpression()+")");
	}

	public static Express add(Express expr1, Express expr2, Express expr3){
		return new Express("(" + expr1.getExpression() + ")" + "+" + "(" + expr2.getExpression() + ")" + "" +
				"+" + "(" + expr3.getExpression() + ")");
	}

	public static Express add(String expr1, String expr2){
		return new Express("("+expr1+")"+"+"+"("+expr2+")");
	}

	public static Express subtract(Express expr1, Express expr2){
		return new Express("("+expr1.getExpression()+")"+"-"+"("+expr2.getExpression()+")");
	}

	public static Express subtract(String expr1, String expr2){
		return new Express("("+expr1+")"+"-"+"("+expr2+")");
	}

	public static Express multiply(Express expr1, Express expr2){
		return new Express("("+expr1.getExpression()+")"+"*"+"("+expr2.getExpression()+")");
	}

	public static Express multiply(Express expr1,Express expr2, Express expr3){
		return new Express("("+expr1.getExpression()+")"+"*"+"("+expr2.getExpression()+")"+"*"
				+"("+expr3.getExpression()+")");
	}

	public static Express multiply(String expr1, String expr2){
		return new Express("("+expr1+")"+"*"+"("+expr2+")");
	}

	public static Express divide(Express expr1, Express expr2){
		// Unlike the other builders, the bracketed quotient is passed through
		// ExpressionUtils.removeBracket before the Express is made.
		String str = "("+expr1.getExpression()+")"+"/"+"("+expr2.getExpression()+")";
		return new Express((ExpressionUtils.removeBracket(str)));
	}

	public static Express square(String expression){
		return power(expression, "2");
	}

	public static Express sqrt(String expression){
		return power(expression, "1/2");
	}

	public static Express power(String expression, String power){
		// Both base and exponent are bracketed, so power("x+1","1/2") gives (x+1)^(1/2) and is not
		// read as x+1^1/2.
		return new Express("("+expression+")"+"^"+"("+power+")");
	}

	public static Express abs(String expression){
		return new Express("abs("+expression+")");
	}

	public static Express opposite(String expression){
		return new Express("-("+expression+")");
	}

	public static boolean algebraEqual(Express expr1, Express expr2){
		return AlgebraOperation.algebraEquivalent(expr1.getExpression(), expr2.getExpression());
	}

	public static boolean containsTrigonometric(Express express){
		return containsTrigonometric(express.getExpression());
	}

	public static boolean containsTrigonometric(String express){
		// Plain substring tests, so any occurrence of these letters anywhere counts; inverse
		// functions are checked too.
		return express.contains("sin") || express.contains("cos") || express.contains("tan") || express.contains("cot")
				|| express.contains("csc") || express.contains("sec") || containsInverseOfTrig(express);
	}

	public static boolean containsSin(Express express){
		return containsSin(express.getExpression());
	}

	public static boolean containsSin(String express){
		// Masking arcsin first means an expression whose only sine is arcsin returns false.
		return express.replace("arcsin", "#").contains("sin");
	}

	public static boolean containsTan(Express express){
		return containsTan(express.getExpression());
	}

	public static boolean containsTan(String express){
		// No masking here, so any text containing tan, including arctan, returns true.
		return express.contains("tan");
	}


	public static boolean containsOmit(Express expr) {
		if(expr == null){
			return false;
		}

		return expr.getExpression().contains("...");
	}

	public static boolean containsInverseOfTrig(Express express){
		return containsInverseOfTrig(express.getExpression());
	}

	public static boolean containsInverseOfTrig(String express){
		return express.contains("arcsin") || express.contains("arccos") || express.contains("arctan");
	}

	public static boolean isNumber(Express express){
		return isNumber(express.getExpression());
	}

	public static Express square(Express relation){
		return power(relation, "2");
	}

	public static Express sqrt(Express relation){
		return power(relation, "1/2");
	}

	public static Express power(Express relation, String power){
		return new Express ("("+relation.getExpression()+")"+"^("+power+")");
	}

	public static Express abs(Express relation){
		return new Express("abs("+relation.getExpression()+")");
	}

	public static String algebraRelationToDualString(Express relation){
		// Appends =V_expr, turning the relation into an equation with the fixed name V_expr on its
		// right side.
		return relation.getExpression() + "=V_expr";
	}

	public static boolean isValidExpr(Express expr){
		String strExpr=expr.getExpression();
		try{
			// Valid means only that Str2Expr.convert returns without throwing; the result is
			// discarded.
			Str2Expr.convert(strExpr);
			return true;
		} catch(Exception e){
			return false;
		}

	}

	public static List<String> getExpressList(Express express){
		return ExprTools.separateExpression(express.getExpression());
	}


	/**
	 * 包含 “（”？
	 * @param express is for check
	 * @return boolean
	 */
	public static boolean isContainsBrackets(Express express){
		return express.getExpression().contains("(");
	}



	/**
	 * 把表达式里的括号去掉，并展开
	 * @param express  is need to solve
	 * @return Express is solved
	 */
	@Deprecated
	public static Express removeBracket(Express express){
		// Folds +- and ++- into a single minus before and after expansion, so a term like +-3*x
		// joins as -3*x. Each term is expanded on its own, then the terms are pasted back.
		List<String> separateStrings = ExprTools.separateExpression(express.getExpression().replace("++-", "-").replace("+-", "-"));
		List<String> removedStrings = new ArrayList<>() ;
		for(String s : separateStrings){
			removedStrings.add(ExprTools.useExpand(s));
		}
		String str = ExprTools.pasteString(removedStrings).replace("++-", "-").replace("+-", "-");
		// Drops a leading plus left over from pasting, e.g. +x-2 becomes x-2.
		if (str.subSequence(0, 1).equals("+")){
			str = str.substring(1);
		}
		return new Express(str);	
	}

	/**
	 * is all variables
	 **/
	public static boolean isAllVariable(Express express){
		// True only when no term on its own parses as a number, so x+y is true and x+1 is false.
		boolean re = true;
		List<String> expresslist=ExprTools.separateExpression(express.getExpression());
		for(String temp: expresslist){
			if(isAllNumbers(temp)){
				re = false;
			}
		}
		return re;
	}

	public static boolean isAllNumbers(Express express){
		return express==null?false:isAllNumbers(express.getExpression());	
	}

	public static boolean isAllNumbers(String str){
		return Symbol.parse(str).isNumber();

	}


	/**
	 * to judge if there is only one Term
	 */
	public static boolean isOnlyOneTerm(Express express ){
		if(express == null){
			return false;
		}
		List<String> separateStrings = ExprTools.separateExpression(express.getExpression());

		return separateStrings.size() == 1;

	}


	public static boolean isAllSingleUpperCaseVars(Express expr){
		return ListUtils.isAllMatch(expr.getAllVariables(), new Predicate<String>() {
			@Override
			public boolean apply(String input) {
				// A single point name, with optional primes (A', A^{''}) or a numeric subscript
				// (A_1, A_{12}).
				return input.matches("(([A-Z](\\^\\{'+\\}|'+))|([A-Z]_(\\{[0-9]+\\}|[0-9]+))|([A-Z]))");
			}
		});
	}




	/**
	 * NOTE: [log, log_2, ln]  x ,some times need to convert to index form
	 * e.g log_2 (x)  , ln(x) , log (2,3x+3)
	 */

	public static List<String> getLogUpAndDown(String orignal){
		List<String> result = new ArrayList<String>(2);
		// Runs only for strings starting with l or -l whose log/ln text adds up to at most three
		// characters, so there is at most one log (three) or one ln (two); otherwise the list
		// stays empty. The result is [argument, base], with an empty base for ln and a bare log.
		if((orignal.startsWith("l") || orignal.startsWith("-l")) && orignal.length() - orignal.replaceAll("(log|ln)", "").length()<=3){
			// With no ] and no ln, indexOf gives -1, and indexOf("(", -1) searches from the start,
			// finding the first bracket.
			int indexLog= !orignal.contains("]")?orignal.indexOf("ln"):orignal.indexOf("]");
			int index = orignal.indexOf("(", indexLog);
			result.add(ExprTools.getCompatibleBracketExpr(orignal,index));

			if(orignal.startsWith("ln") || orignal.startsWith("-ln")){
				result.add("");
				return result;
			}


			//处理含有log的问题：底数写作log[2](x)、log_2(x)或log(2,3x+3)，log(x)没有底数
			int indexBase = orignal.indexOf("_");
			String inner = result.get(0);
			if(orignal.contains("]")){
				result.add(orignal.substring(orignal.indexOf("[")+1, orignal.indexOf("]")));
			}else if(indexBase >= 0 && indexBase < index){
				result.add(orignal.substring(indexBase+1, index));
			}else if(inner.contains(",")){
				// For log(2,3x+3), the argument keeps the bracket and the text after the comma,
				// and the base is the text between the bracket and the comma, 2.
				result.set(0, "(" + inner.substring(inner.indexOf(",")+1));
				result.add(inner.substring(1, inner.indexOf(",")));
			}else{
				result.add("");
			}

		}
		return result;
	}

	private static Set<String> getPowerTimes(Express expr) {
		Set<String> result = new HashSet<>();
		IExpr iExpr = ExprTools.convertToIExpr(expr.getExpression());
		// Atoms and nodes with fewer than two arguments have no factor pair to test, giving an
		// empty set.
		if(iExpr == null || iExpr.isAtom() || iExpr.argSize() <2){
			return result;
		}
		if(iExpr.isTimes()){
			// Only the first two arguments are checked: a product of two powers with equal bases,
			// such as x^2*x^3, is recorded whole; other nodes are searched through their first two
			// arguments.
			if(iExpr.getAt(1).isPower() && iExpr.getAt(2).isPower() && iExpr.getAt(1).getAt(1).equals(iExpr.getAt(2).getAt(1))){
				result.add(iExpr.toString());
			}
		}else{
			result.addAll(getPowerTimes(new Express(iExpr.getAt(1).toString())));
			result.addAll(getPowerTimes(new Express(iExpr.getAt(2).toString())));
		}
		return result;
	}

	private static String getAddedPower(String str) {
		IExpr iExpr = ExprTools.convertToIExpr(str);
		// Expects a product of two powers with a common base; x^2*x^3 becomes (x)^((2)+(3)) before
		// the CAS core simplifies it.
		String tmpResult = String.format("(%s)^((%s)+(%s))", iExpr.getAt(1).getAt(1), iExpr.getAt(1).getAt(2), iExpr.getAt(2).getAt(2));
		return CASCoreFactory.getCore().simplify(tmpResult, null);
	}

	/**
	 * e.g the result type is v={...,9/2} the 9/2 is result here
	 * the format style is like v={...,9/2}
	 * @param string
	 * @return
	 */
	public static Express getResult(String string) {
		// Trace for v={...,9/2}: removing braces gives v=...,9/2, the last comma piece is 9/2, and
		// replacing v= leaves 9/2. For v={5} the only piece is v=5, which becomes 5.
		String after = string.replace("{", "").replace("}", "");
		String[] strings = after.split(",");
		String value = strings[strings.length-1].replace("v=", "");
		return new Express(value);
	}

	//化简(a+b)^n形式中括号内的两项，返回(a'+b')^n形式
	public static String transExpressToBinomial(Express _expres) {
		String str = BasicOperation.removeBracketOutOfStr(_expres.getExpression());
		// Matches a bracket holding a plus or minus, raised to a letter or digits, bare or in
		// brackets, as in (x+2)^2 or (a-b)^(n).
		String regex = "\\(.+(\\+|\\-).+\\)\\^(([a-zA-Z]|[0-9]+)|\\(([a-zA-Z]|[0-9]+)\\))";
		Matcher matcher = Pattern.compile(regex).matcher(str);
		if(matcher.find()){
			String tmp = matcher.group();
			String inner = BasicOperation.getLastValue(tmp, tmp.lastIndexOf(")^")+1);
			if(inner == null || inner.isEmpty()){
				return null;
			}
			inner = BasicOperation.removeBracketOutOfStr(inner);
			List<String> spreates = ExprTools.separateExpression(inner);
			if(spreates.size()==2){
				List<String> inners = new ArrayList<>(2);
				int edIndex = matcher.start() + tmp.length();
				String last = null;
				// Text after the power is allowed only if it is one factor joined by * or / that
				// reaches the end of the string; otherwise null.
				if(edIndex<str.length()){
					if((str.charAt(edIndex) != '*' && str.charAt(edIndex) != '/')){
						return null;
					}
					last = BasicOperation.getFirstValue(str, edIndex);
					// 因子之后还有其他项时不能并入括号
					if(edIndex + 1 + last.length() < str.length()){
						return null;
					}
				}
				for(String s : spreates){
					// (a+b)^n*c=(a*c^(1/n)+b*c^(1/n))^n
					String sim = last==null?s:String.format("%s%s(%s)^(1/%s)",s,str.charAt(edIndex),last,tmp.substring(tmp.lastIndexOf(")^")+2));
					inners.add(ExprTools.simplifyByMaple(sim));

				}
				// Joins the two terms with + unless the second already starts with a minus, then
				// adds back the original )^n suffix.
				return String.format("(%s%s", inners.get(0) + (inners.get(1).startsWith("-") ? "" : "+") + inners.get(1) ,tmp.substring(tmp.lastIndexOf(")^")));
			}
		}
		// Also reached when the bracket does not split into exactly two terms.
		return null;
	}

	/**
	 * temporary use string process
	 * @param express
	 * @return
	 */
	public static boolean isSetExpress(String express) {
		// True when either ∪ or ∩ appears; also true if the text already contains ##.
		return express.replaceAll("(∪|∩)", "##").contains("##");
	}

	public static String addMinusInFuncExpr(String funcExpr){
		Set<String> elements = new HashSet<>();
		String regex = "(f|g|h|F|G|H|C|p|P|q|Q|u)(_(\\d+|[a-z]|\\([a-z](\\+|\\-|\\*|/)\\d+\\)))?('|\\^\\(\\-1\\))?\\(";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(funcExpr);
		// Collects each distinct argument bracket that follows a function head such as f( or g_1(;
		// the set stops repeats from being replaced twice.
		while(matcher.find()){
			elements.add(ExprTools.getCompatibleBracketExpr(funcExpr, matcher.end()-1));
		}

		for(String inner : elements){
			// Wraps every collected argument in a negation, so f(x) becomes f((-(x))), then Maple
			// simplifies the whole.
			funcExpr = funcExpr.replace(inner, "(-"+inner+")");
		}

		return ExprTools.simplifyByMaple(funcExpr);
	}

	/**
	 * 沿语法树左子树查找分式的分子
	 * @param expr
	 * @return
	 */
	public static List<String> getMolecule(String expr){
		List<String> result = Lists.newArrayList();
		List<String> strings = ExprTools.separateExpression(expr);
		for(String s : strings){
			GrammarNode gd = GrammarTreeFactory.parse(s);
			// Walks only down the left children; each fraction node met adds its numerator, so
			// nested fractions on the left spine give several entries.
			for(; gd != null; gd = gd.getLeft()){
				if(gd.isFraction() && gd.getLeft()!=null){
					result.add(gd.getLeft().toString());
				}
			}
		}
		return result;
	}

	//////////////////////////////////// binomial ///////////////////////////////////////
	//"(x+3*a)^4+C(4,2)*(x+3*a)/x +C(4,1)*(x+3*a)^2/x";
	//(x+3*a)^4+6*(x+3*a)/x +4*(x+3*a)^2/x

	public static String extractBinomial(Express express){
		String ex = express.getExpression();
		Matcher matcher = RegexConstant.getMatcher("C\\(",ex);
		if(matcher.find()){
			// The bracket is taken after the first C in the whole string, e.g. C(4,2)*x gives
			// C(4,2); null when no C( appears.
			return "C"+ExprTools.getCompatibleBracketExpr(ex,ex.indexOf("C")+1);
		}
		return null;

	}
///////////////////////////////////////////////////////////////////////////////////

	public static List<Express> getGeoVarExpress(Express express){
		return ListUtils.filter(getVariables(express), new Predicate<Express>() {
			@Override
			public boolean apply(@Nullable Express express) {
				return ExpressUtil.isGeoVar(express.getExpression());
			}
		});
	}

	public static List<String> getGeoVars(String expr){
		return ListUtils.filter(ExpressionUtils.getVariables(expr), new Predicate<String>() {
			@Override
			public boolean apply(String s) {
				return ExpressUtil.isGeoVar(s);
			}
		});
	}

	public static List<Express> getVariables(Express express){
		// Lists.transform returns a lazy view, so each read of an element builds a new Express.
		return Lists.transform(ExpressionUtils.getVariables(express.getExpression()), new Function<String, Express>() {
			@Override
			@Nullable
			public Express apply(@Nullable String s) {
				return new Express(s);
			}
		});
	}

	public static List<Express> getVariables(String expr){
		return Lists.transform(ExpressionUtils.getVariables(expr), new Function<String, Express>() {
			@Override
			@Nullable
			public Express apply(@Nullable String s) {
				return new Express(s);
			}
		});
	}

	/**
	 * 对A,B,C三个角的正弦值尝试化简
	 * @param express
	 * @return
	 */
	public static Express transForSinAnglesExpress (Express express){
		// Builds the quotient of two fixed sine products through divide.
		Express exp1 = new Express("sin(β)*sin(1/3*Pi+β)*sin(1/3*Pi-β)");
		Express exp2 = new Express("sin(γ)*sin(1/3*Pi+γ)*sin(1/3*Pi-γ)");
		Express exp = ExpressUtil.divide(exp1, exp2);

		return exp;
	}

	/**
	 * 对A,B,C三个角的正弦值尝试化简
	 * @param express
	 * @return
	 */
	public static Express transForSinAnglesExpress2 (Express express){
		Express exp1 = new Express("sin(β)*sin(1/3*Pi+β)*sin(1/3*Pi-β)");
		Express exp2 = new Express("sin(α)*sin(1/3*Pi+α)*sin(1/3*Pi-α)");
		Express exp = ExpressUtil.divide(exp1, exp2);

		return exp;
	}

	/**
	 * 计算大写字母的个数
	 * @param express
	 * @return
	 */
	public static int getCharCount(String express) {
		//字母的数字范围
		int a = 65;
		int z = 90;
		//计数器
		int count = 0;
		// Counts characters whose code lies in the inclusive range 65 to 90, the unaccented
		// capitals A to Z; Greek capitals and ∠ are not counted.
		for (int i = 0; i < express.toCharArray().length; i++) {
			int e = express.toCharArray()[i];
			//是不是大写字母
			boolean b = e >= a && e <= z;
			if(b){
				count++;
			}

		}
		return count;
	}
	
	public static List<String> maingBracket(String maple){
		// Returns the contents of each brace pair whose text uses only the listed characters;
		// [{q=2,a=1/4}] gives q=2,a=1/4. Nested or unlisted characters stop a match.
		Pattern pattern = Pattern.compile("\\{[\\w\\+\\-\\*/\\^\\.\\,\\(\\)∠'><≥≤=≠αβγδεζηθικλμνξορστυφχψω]+\\}");
		Matcher matcher = pattern.matcher(maple);
		List<String> splitedMapleResult = new ArrayList<String>();
		while(matcher.find()) {
			String tmp = matcher.group();
			splitedMapleResult.add(tmp.substring(1, tmp.length()-1));
		}
		return splitedMapleResult;
	}
	/**
	 * 获取两个数的最大公约数，小于2没有公因数
	 * @param x
	 * @param y
	 * @return
	 */
	public static int getmaxFactor(int x,int y){
		// Any argument below 2, including zero and negatives, gives 1.
		if(x<2 || y<2){
			return 1;
		}

		int temp = x>y? y:x; //取两个数的最小值
		// Trial division downward from the smaller value, so the first common divisor found is the
		// greatest; for 12 and 18 it tries 12 to 7, then returns 6.
		for(int i=temp;i>1;i--)
		{
			if(x%i==0 && y%i==0)
				return i;
		}
		return 1;
	}

	public static boolean isAtomVar(Express expressA) {
		return expressA.isAtom() &&  !getGeoVars(expressA.getExpression()).isEmpty();
	}

	public static boolean isSpecialAtomVar(Express express, ExpressionType type) {
		String expression = express.getExpression();
		List<String> vars = ExpressionUtils.getVariables(expression); //已经考虑sin等，返回 没有*及分数的元素
		// True only when the whole expression is exactly one variable of the requested type, e.g.
		// AB with SEGMENT_EQUAL, but not 2*AB.
		return vars.size() == 1 && expression.equals(vars.get(0)) && getExpressionType(vars.get(0)) == type;
	}

	public static void transProp(Express express) {
		// Changes the given Express in place. A full-width colon is normalised first so the later
		// replacements also catch it; *: and :* collapse to one slash, so 2:3 and 2*:3 both become
		// 2/3.
		if (express.getExpression().contains(":") 
				|| express.getExpression().contains("：")) {
			String temp = express.getExpression().replace("：", ":").
					replace("*:", "/").replace(":*", "/").replace(":", "/");
			express.setExpression(temp);
		}

	}

	public static boolean containString(Express express, String string ) {	
		return express.getExpression().contains(string);
	}

    public static String disUnit(String string){
		// Removes one unit suffix at the very end, only after a digit, x, y or closing bracket:
		// 12km becomes 12 and 5cm^2 becomes 5, while a unit inside the expression is left.
		String s =string.replaceAll("(?<=[0-9xy\\)])(L/h|km/h|m/s|KM/h|M/s|cm\\^\\(2\\)|cm\\^2"+
				                             "|dm\\^2|dm\\^\\(2\\)|mm\\^2|mm\\^\\(2\\)"+
				                             "|mm\\^3|mm\\^\\(3\\)|cm\\^3|cm\\^\\(3\\)"+
				                             "|dm\\^3|dm\\^\\(3\\)|mm|cm|km|dm|kg)$", "");
		return s;
    }

	public static List<String> angle2Points(String angleStr){
		List<String> result = new ArrayList<>();
		// Each character other than ∠ becomes a point, so ∠ABC gives [A, B, C]; primes and
		// subscripts are split into separate characters too.
		for(char c : angleStr.toCharArray()){
			if(c != '∠'){
				result.add(String.valueOf(c));
			}
		}
		return result;
	}

	/**
	 * a = b-c :  将-号转移到另一边 例如 C_DEF = C_ADB-C_ADC
	 * @param equality equality to convert
	 * @return a=b+c
	 */
	public static String convert2AddAngle(String equality){
		if(!equality.contains("-")){
			// With no minus, an equation whose left side holds two angle variables is turned
			// around so the sum sits on the right.
			if(ExpressUtil.getAngleVars(equality.split("=")[0]).size() == 2){
				equality = equality.split("=")[1] + "=" + equality.split("=")[0];
			}
			return equality;
		}

		String expressA = equality.split("=")[0];
		String expressB = equality.split("=")[1];

		// Moves the side holding the minus to the left; C_DEF=C_ADB-C_ADC becomes
		// C_ADB=C_DEF+C_ADC. A single minus sign is expected, since only the first two pieces of
		// the split are used.
		if(expressB.contains("-")){
			String temp = expressA;
			expressA = expressB;
			expressB = temp;
		}
		return expressA.split("-")[0]+"="+ expressB + "+" + expressA.split("-")[1];
	}

	//字符串集合合并
	public static String StrAppend(List<String> list){
		if(StringCollectionUtils.isCollectionEmpty(list)){
			return "{}";
		}

		Iterator<String> iterator = list.iterator();
		StringBuffer sb = new StringBuffer("{");
		while(iterator.hasNext()){
			String next = iterator.next();
			sb.append(next);
			sb = sb.append(",");
		}
		// Removes the trailing comma, so [a, b] gives {a,b}; an empty list returns {} before the
		// loop.
		sb.replace(sb.length()-1, sb.length(), "");
		sb.append("}");
		return sb.toString();
	}

	/**
	 * 截取处理结果中从第二个字符起到第一个逗号之前的内容
	 * @param s: 处理结果
	 * @return
	 */
	public static String simpResultDeal(String s){
		StringBuffer buffer = new StringBuffer();
		// Starts at index 1 to skip the first character and copies until the first comma; s must
		// contain a comma after its first character, or charAt runs past the end and throws.
		for(int i = 1;s.charAt(i)!=',';i++){
			buffer.append(s.charAt(i));
		}
		return buffer.toString();
	}
}
