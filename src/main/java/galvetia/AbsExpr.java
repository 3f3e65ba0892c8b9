/*
 * Represents an absolute-value call, keeping the whole Abs expression and reading its argument at
 * index 1. Against sums, products, powers and atoms it matches only when both sides evaluate to
 * numbers of equal magnitude. Against another absolute value it matches when the arguments match
 * either way, and function calls never match.
 */
package galvetia;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;

public class AbsExpr extends ExprExpression {
	private IExpr absExpr = null;

	public AbsExpr(IExpr expr, boolean isNegative) {
		super(isNegative);
		this.absExpr = expr;
	}

	public AbsExpr(IExpr expr) {
		super(false);
		absExpr = expr;
	}

	@Override
	public IExpr getOriExprWithNoSign() {
		return absExpr;
	}

	@Override
	public ExprCompResult compareExpressionWithNoSign(MathExpression expr) {
		return expr.compareToAbsExpression(this);
	}

	@Override
	protected ExprCompResult compareToAddExpression(AddExpr expr) {
		return compareToNumExpr(expr);
	}

	private ExprCompResult compareToNumExpr(MathExpression expr) {
		IExpr absEle = absExpr.getAt(1);

		// evaluate reports not present when nothing changes, so in that case the unevaluated
		// expression is kept.
		IExpr absEleVal = absEle.evaluate(new EvalEngine());
		if (!absEleVal.isPresent()) {
			absEleVal = absEle;
		}

		IExpr exprVal = expr.getOriExprWithNoSign().evaluate(new EvalEngine());
		if (!exprVal.isPresent()) {
			exprVal = expr.getOriExprWithNoSign();
		}

		if (absEleVal != null && absEleVal.isNumber() && (exprVal != null && exprVal.isNumber())) {
			IExpr divRet = absEleVal.divide(exprVal);
			// A ratio of 1 or -1 means equal magnitude; e.g. Abs(2) against -2 gives 2/-2 = -1,
			// and since -2 is negative the result is FORM_CONTRARY, while against 2 it is
			// FORM_EQUAL.
			if (divRet.equals(F.C1) || divRet.equals(F.CN1)) {
				if (exprVal.isNegative()) {
					return ExprCompResult.FORM_CONTRARY;
				} else {
					return ExprCompResult.FORM_EQUAL;
				}
			} else {
				return ExprCompResult.NOT_MATCH;
			}
		} else {
			return ExprCompResult.NOT_MATCH;
		}
	}

	@Override
	protected ExprCompResult compareToMulExpression(MulExpr expr) {
		return compareToNumExpr(expr);
	}

	@Override
	protected ExprCompResult compareToPowerExpression(PowerExpr expr) {
		return compareToNumExpr(expr);
	}

	@Override
	protected ExprCompResult compareToAtomic(AtomicExpression expr) {
		return compareToNumExpr(expr);
	}

	@Override
	protected ExprCompResult compareToAbsExpression(AbsExpr expr) {
		IExpr absEle = this.absExpr.getAt(1);
		IExpr oriAbsEle = expr.getOriExprWithNoSign().getAt(1);
		// FORM_CONTRARY also counts as equal here, since e.g. Abs(x-1) and Abs(1-x) have the same
		// value.
		if (AbsExpr.convert(absEle).compareTo(AbsExpr.convert(oriAbsEle)) != ExprCompResult.NOT_MATCH) {
			return ExprCompResult.FORM_EQUAL;
		} else {
			return ExprCompResult.NOT_MATCH;
		}
	}

	public IExpr getAbsExpr() {
		return absExpr;
	}

	@Override
	protected ExprCompResult compareToCommmonFunc(CommonFuncExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

}
