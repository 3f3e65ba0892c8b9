/*
 * Wraps the shared computer-algebra core in static checks on expressions given as strings:
 * equivalence, compatibility, solvability, sign and number tests, and square-free forms. Many
 * checks build a difference such as a-(b) and look at what the core returns for it. Because they
 * test the core's output text, "0" or an empty result, their meaning depends on how the core
 * prints results. Methods returning int use small codes (1, 0, -1, -2) rather than exceptions to
 * separate a proven yes, a proven no and an unknown result. Asserter in the same package uses the
 * same core for full assertions under conditions.
 */
package edu.pelvivex.auto.reasoning.utils;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.galtelio.common.logging.LogFactory;
import com.galtelio.common.utils.ListUtils;

import edu.pelvivex.auto.reasoning.core.CASCore;
import edu.pelvivex.auto.reasoning.factory.CASCoreFactory;
import edu.pelvivex.auto.reasoning.factory.Configuration;
import edu.pelvivex.auto.reasoning.factory.ExprConvertor;
import edu.pelvivex.auto.reasoning.model.Symbol;

import galvetia.ExprCompResult;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.Logger;
import org.matheclipse.core.interfaces.IExpr;

/**
 * @function 表达式代数运算、判断算法封装
 */
public class AlgebraOperation {

	private static final Logger LOG = LogFactory.getLogger(AlgebraOperation.class);
	
	/**
	 * Marker returned by generateGroebnerBasis when no expression is left after filtering; callers
	 * compare against it before reading the result as a basis.
	 */
	public static final String EQUATIONS_EMPTY = "EMPTY";

	/**
	 * Read from Configuration once, when the class is first loaded.
	 */
	public static final String JUDGE_OR_SOLVE = Configuration.getJugdeOrSolveValue();

	/**
	 * One core instance shared by every static method here.
	 */
	private static CASCore core = CASCoreFactory.getCore();

	/**
	 * @fuction 判断两个表达式代数等价
	 * @param expr1
	 * @param expr2
	 * @return
	 */
	public static boolean algebraEquivalent(String expr1, String expr2) {
		// A result the core cannot decide counts as not identical, so the check falls through to
		// the subtraction test.
		if (core.isIdentical(expr1, expr2).or(false)) {
			return true;
		}

		String subtract = core.subtract(expr1, expr2);
		// Accepts both the exact form "0" and the floating form "0." of zero.
		if (subtract.equals("0") || subtract.equals("0.")) {
			return true;
		}
		return false;
	}

	/**
	 * @fuction 判断两个表达式兼容，且真包含于
	 * @param expr1
	 * @param expr2
	 * @return 1:代数等价或者真包含； 0：不知道 ;-1：知道不是真包含
	 */
	public static int compatible(String expr1, String expr2) {
		String subtract = core.subtract(expr1, expr2);
		if (subtract.equals("0") || subtract.equals("0.")) {
			return 1;
		}

		// 差不含变量，即为非零常数，两式不兼容
		if (ExpressionUtils.getVariables(subtract).isEmpty()) {
			return -1;
		}

		List<String> exprs = new ArrayList<String>();
		exprs.add(expr1);
		exprs.add(expr2);
		String basis = generateGroebnerBasis(exprs);

		// A basis with more than one element, or an empty one, decides nothing here, so the result
		// is unknown.
		if (EQUATIONS_EMPTY.equals(basis) || basis.contains(",") || basis.trim().isEmpty()) {
			return 0;
		}

		// A single basis element with no variables gives -1; one that still has variables gives 0.
		if (!ExpressionUtils.getVariables(basis).isEmpty()) {
			return 0;
		} else {
			return -1;
		}
	}

	/**
	 * @fuction 计算表达式组的Groebner基，过滤后为空时返回EQUATIONS_EMPTY
	 * @param exprs
	 * @return
	 */
	public static String generateGroebnerBasis(List<String> exprs) {

		// Removes matching expressions from the caller's list itself, so the list passed in must
		// be modifiable.
		Iterator<String> iterator = exprs.iterator();
		while (iterator.hasNext()) {
			String expr = iterator.next();
			if (BasicOperation.ERROR_INGB_PATTERN.matcher(expr).find()) {
				iterator.remove();
			}
		}

		// Filtering may leave no expressions, which is checked next.
		exprs = NonPolynomialTransformer.build(exprs).transform();

		if (exprs.isEmpty()) {
			return EQUATIONS_EMPTY;
		}
		
		return core.computeGroebnerBasis(exprs);
	}

	/**
	 * @fuction 化简表达式
	 * @param expr
	 * @param conditions
	 * @return
	 */
	public static String simplify(String expr, Collection<String> conditions) {
		// When a collection is given, the expression's definition conditions are added into the
		// caller's own collection.
		if (null == conditions) {
			conditions = ExprTools.getDefinitionOfExpr(expr);
		} else {
			conditions.addAll(ExprTools.getDefinitionOfExpr(expr));
		}

		// An empty set of conditions is passed to the core as null, not as an empty list.
		List<String> conditionsList = conditions.isEmpty() ? null : new ArrayList<String>(conditions);

		return core.simplify(expr, conditionsList);
	}

	/**
	 * @fuction 判断表达式的兼容性，表达式是双值核的表达式
	 * @param dualExprComps
	 * @return -1：不兼容；0：其他
	 */
	public static int compatibleAmongDualExprCmps(List<String> dualExprComps) {

		if (null == dualExprComps || dualExprComps.isEmpty()) {
			return 0;
		}

		// Only a proven unsolvable result is kept; solvable and unknown results both become 0.
		int result = semiSolvable(dualExprComps, null);
		if (-1 == result) {
			return -1;
		}

		return 0;
	}

	/**
	 * @fuction 判断约束条件是否有解
	 * @param dualExprComps： 有理多项式约束条件
	 * @return -1：无解；1：有解；0：无法判断
	 */
	public static int semiSolvable(List<String> dualExprComps, List<String> vars) {
		if (null == dualExprComps || dualExprComps.isEmpty()) {
			return 0;
		}

		for (String dualExprComp : dualExprComps) {
			// Rewrites each comparison as lhs-(rhs) by replacing its first run of relation signs:
			// "x^2≥1" becomes "x^2-(1)". If any of these is not a rational polynomial, the method
			// gives 0 without asking the core.
			if (!core.type(dualExprComp.replaceFirst("[=<>≠≥≤]+", "-(") + ")", ExpressionUtils.Express_type.POLYNOM, Lists.newArrayList("rational"))) {
				return 0;
			}
		}

		String result = core.semiAlgebraic(dualExprComps, vars, null).trim();
		// An empty solution set from the core means the conditions cannot all hold.
		if (result.isEmpty()) {
			return -1;
		}
		return 1;
	}

	public static boolean isZero(String expr) {
		// Only the exact text "0" counts, unlike algebraEquivalent, which also accepts "0.".
		return core.simplify(expr, null).equals("0");
	}

	public static int compare(String expr1, String expr2) {
		// The simplified difference expr1-(expr2) decides the order: 0 if equal, 1 or -1 if its
		// sign is proven, and -2 if the sign cannot be proven either way.
		String expr = expr1 + "-(" + expr2 + ")";
		expr = simplify(expr, null);
		if(expr.equals("0")) return 0;
		else if(isPositive(expr)) return 1;
		else if(isNegative(expr)) return -1;	
		return -2;
	}

	public static Boolean compareRealExprEqual(String expr1, String expr2) {
		expr1 = core.simplify(expr1, null);
		expr2 = core.simplify(expr2, null);
		Optional<Boolean> result = core.is(null, expr1 + "-(" + expr2 + ")=0");
		// null means the core could not decide.
		return result.isPresent() ? result.get() : null;
	}

	public static boolean strictGreater(String expr1, String expr2) {
		String expr = expr1 + "-(" + expr2 + ")";
		return isPositive(expr);
	}

	public static boolean strictLesser(String expr1, String expr2) {
		String expr = expr1 + "-(" + expr2 + ")";
		return isNegative(expr);
	}

	public static boolean isPositive(String expr) {
		Optional<Boolean> result = core.is(new ArrayList<String>(), expr + ">0");
		// An undecided result counts as false, so false does not prove the opposite sign.
		return result.isPresent() && result.get();
	}

	public static boolean isNegative(String expr) {
		Optional<Boolean> result = core.is(new ArrayList<String>(), expr + "<0");
		return result.isPresent() && result.get();
	}

	/**
	 * @fuction 两个表达式代数等价,即两两相除为非零的常量
	 * @param expr1
	 * @param expr2
	 * @return
	 */
	public static boolean eqEquivalent(String expr1, String expr2) {
		// Equivalent when expr1/expr2 comes out as a plain number.
		return Symbol.parse(core.divide(expr1, expr2)).isNumber();
	}

	/**
	 * 判断表达式是否是数字，不会化简表达式
	 * 
	 * @param expr
	 * @return -2:表达式不是数字，>0：表达式是正数，<0：表达式是负数，=0表达式为零
	 */
	private static int isNumberNotSimplify(String expr) {

		if (StringUtils.isEmpty(expr)) {
			return -2;
		}

		IExpr iExpr = null;
		try {
			iExpr = ExprConvertor.convert(expr);
		} catch (Exception e) {
			// A failed conversion is logged and reported as not a number instead of being thrown.
			LOG.error(e.getMessage(), e);
			return -2;
		}

		if (iExpr != null && iExpr.isNumber()) {

			if (iExpr.isPositive()) {
				return 1;
			}
			if (iExpr.isNegative()) {
				return -1;
			}
			return 0;
		}
		return -2;
	}

	/**
	 * @fuction 是否数字
	 * @param expr
	 * @return
	 */
	public static boolean isNumber(String expr) {

		if (StringUtils.isEmpty(expr)) {
			return false;
		}

		int result = isNumberNotSimplify(expr);
		if (result != -2) {
			return true;
		}
		// When the expression is not a number as written, it is parsed and simplified, and the
		// simplified result is tested.
		return Symbol.parse(expr).simplify().isNumber();
	}

	public static boolean formEquivalent(String expr1, String expr2) {
		return formEquivalent(expr1, expr2, false);
	}

	/**
	 * 判断两个表达是否是标准型不同
	 * 
	 * @param expr1
	 * @param expr2
	 * @param strict
	 * @return
	 */
	public static boolean formEquivalent(String expr1, String expr2, boolean strict) {

		// 含有类似_1^x的表达式时不判定为型同
		if (expr1 == null || expr2 == null || expr1.contains("_1^") || expr2.contains("_1^")) {
			return false;
		}

		// Short checks before the full matcher: two one-character expressions must be equal, and a
		// one-character expression must appear in the other; "x" against "2*y" is false at once.
		if (expr1.length() == 1 && expr2.length() == 1) {
			return expr1.equals(expr2);
		}

		if (expr1.length() == 1 && !expr2.contains(expr1)) {
			return false;
		}

		if (expr2.length() == 1 && !expr1.contains(expr2)) {
			return false;
		}

		ExprCompResult result = FormMatcher.matchExpr(expr1, expr2, strict);

		return result != null && result.equals(ExprCompResult.FORM_EQUAL);
	}

	public static String getSqurfreeForm(String poly) {
		Map<String, Integer> factors = core.sqrfree(poly, null);
		if (null == factors || factors.isEmpty()) {
			return poly;
		}

		// Joins each factor, in parentheses, with '*' and drops the multiplicities, so factors
		// {x:2, y+1:1} give something like "(x)*(y+1)"; the order follows the map's key order.
		return Joiner.on('*').join(ListUtils.map(factors.keySet(), new Function<String, String>() {

			@Override
			public String apply(String input) {
				return '(' + input + ')';
			}
		}));
	}

	public static List<String> getSqurfreeForm(Collection<String> polys) {
		return ListUtils.map(polys, new Function<String, String>() {

			@Override
			public String apply(String input) {
				return AlgebraOperation.getSqurfreeForm(input);
			}
		});
	}
}
