/*
 * Represents a function call (convert builds one for Sin, Cos, Tan and Sqrt). It matches only
 * another such call with the same head and an equal argument, and every other form gives
 * NOT_MATCH.
 */
package galvetia;

import org.matheclipse.core.interfaces.IExpr;

public class CommonFuncExpr extends ExprExpression {
	private IExpr commonExpr = null;

	public CommonFuncExpr(IExpr expr, boolean isNegative) {
		super(isNegative);
		commonExpr = expr;
	}

	public CommonFuncExpr(IExpr expr) {
		super(false);
		commonExpr = expr;
	}

	@Override
	public IExpr getOriExprWithNoSign() {
		return commonExpr;
	}

	@Override
	protected ExprCompResult compareExpressionWithNoSign(MathExpression expr) {
		return expr.compareToCommmonFunc(this);
	}

	@Override
	protected ExprCompResult compareToAddExpression(AddExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToMulExpression(MulExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToPowerExpression(PowerExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToAtomic(AtomicExpression expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToAbsExpression(AbsExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToCommmonFunc(CommonFuncExpr expr) {
		// Index 0 is the head, so sin(x) and cos(x) never match.
		IExpr mySign = commonExpr.getAt(0);
		IExpr otherSign = expr.commonExpr.getAt(0);
		if (mySign.equals(otherSign)) {
			MathExpression myExpr = MathExpression.convert(commonExpr.getAt(1));
			MathExpression otherExpr = MathExpression.convert(expr.commonExpr.getAt(1));
			// Only FORM_EQUAL arguments count, so sin(-x) against sin(x) is NOT_MATCH; an argument
			// that convert cannot represent (null) also gives NOT_MATCH.
			if (myExpr != null && otherExpr != null && myExpr.compareTo(otherExpr) == ExprCompResult.FORM_EQUAL) {
				return ExprCompResult.FORM_EQUAL;
			} else {
				return ExprCompResult.NOT_MATCH;
			}
		} else {
			return ExprCompResult.NOT_MATCH;
		}
	}

}
