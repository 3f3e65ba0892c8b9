/*
 * Compares two expression strings by shape. Each is parsed with Str2Expr, rejected if it holds an
 * oversized exponent, converted to a MathExpression and compared. Any exception during parsing,
 * conversion or comparison yields NOT_MATCH.
 */
package galvetia;

import converter.Str2Expr;

import java.util.List;

import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;

public class FormMatchContext {
	/**
	 * @return Contrary if and only if srcExpr and destExpr have same form but
	 *         opposite sign，Equal if and only if srcExpr and destExpr have same
	 *         form, NotMatch else wise.
	 */
	public static ExprCompResult matchExpr(String srcExpr, String destExpr) {
		try {
			if (FormMatchContext.isIllegal(srcExpr) || FormMatchContext.isIllegal(destExpr)) {
				return ExprCompResult.NOT_MATCH;
			}
			MathExpression srcMathExpr = FormMatchContext.convertStrToMathExpr(srcExpr);
			MathExpression destMathExpr = FormMatchContext.convertStrToMathExpr(destExpr);
				
			return srcMathExpr.compareTo(destMathExpr);
		} catch (Exception e) {
			return ExprCompResult.NOT_MATCH;
		}
	}
	
	/**
	 * Checks the expression itself and its direct children only, not deeper levels.
	 */
	private static boolean isIllegal(String str) throws Exception {
		IExpr e = Str2Expr.convert(str);
		if (isIExprHighPower(e)) {
			return true;
		}
		
		List<IExpr> leaves = e.isAST() ? ((IAST) e).copyTo() : null;
		if (leaves != null) {
			for (IExpr iExpr : leaves) {
				if (isIExprHighPower(iExpr)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean isIExprHighPower(IExpr expr) {
		if (expr.isPower()) {
			IExpr e2 = expr.getAt(2);
			// An exponent counts as too large when its text exceeds 10 characters, contains ^ or
			// **, or is a number longer than 4 characters; e.g. x^2 passes but x^100000 is
			// rejected.
			if (e2.toString().length() > 10 || e2.toString().contains("^") 
					|| e2.toString().contains("**") || (e2.isNumber() && e2.toString().length() > 4)) {
				return true;
			}
		}
		return false;
	}

	private static MathExpression convertStrToMathExpr(String expr)
			throws Exception {
		IExpr exprNode = Str2Expr.convert(expr);
		return MathExpression.convert(exprNode);
	}
	
	/**
	 * Prints two sample results to standard output.
	 */
	public static void main(String[] args) throws Exception {
		System.out.println(matchExpr("4^(9^(9)*91)", "4"));
		System.out.println(matchExpr("10^(01)*10^(((1)/(121))-42^(01)*738)", "4"));
	}
}
