/*
 * Represents a single atom, or a product reduced to one factor, and matches it against sums,
 * products, powers and other atoms by dividing the two unsigned expressions.
 */
package galvetia;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.expression.Num;
import org.matheclipse.core.interfaces.IExpr;

public class AtomicExpression extends MathExpression {
	private IExpr innerExpr = null;

	public AtomicExpression(IExpr expr, boolean isNegative) {
		super(isNegative);
		innerExpr = expr;
	}

	public AtomicExpression(IExpr expr) {
		super(false);
		innerExpr = expr;
	}

	public String toString() {
		return innerExpr.toString();
	}

	@Override
	public ExprCompResult compareExpressionWithNoSign(MathExpression expr) {
		return expr.compareToAtomic(this);
	}

	@Override
	protected ExprCompResult compareToAddExpression(AddExpr expr) {
		return compareToExpr(expr);
	}

	private ExprCompResult compareToExpr(MathExpression expr) {
		IExpr divedExpr = expr.getOriExprWithNoSign();
		// A zero divisor is handled first, so no division by zero happens: zero matches only zero.
		if (divedExpr.isZero()) {
			if (innerExpr.isZero()) {
				return ExprCompResult.FORM_EQUAL;
			} else {
				return ExprCompResult.NOT_MATCH;
			}
		}

		IExpr divRet = innerExpr.divide(divedExpr);
		// F.CD1 and Num.valueOf(-1.0) cover floating-point quotients; e.g. 3 against -3 gives -1
		// and FORM_CONTRARY, while 6 against 3 gives 2 and NOT_MATCH.
		if (divRet.equals(F.C1) || divRet.equals(F.CD1)) {
			return ExprCompResult.FORM_EQUAL;
		} else if (divRet.equals(F.CN1) || divRet.equals(Num.valueOf(-1.0))) {
			return ExprCompResult.FORM_CONTRARY;
		} else {
			return ExprCompResult.NOT_MATCH;
		}
	}

	@Override
	protected ExprCompResult compareToMulExpression(MulExpr expr) {
		return compareToExpr(expr);
	}

	@Override
	protected ExprCompResult compareToPowerExpression(PowerExpr expr) {
		return compareToExpr(expr);
	}

	@Override
	protected ExprCompResult compareToAtomic(AtomicExpression expr) {
		return compareToExpr(expr);
	}

	@Override
	public IExpr getOriExprWithNoSign() {
		return innerExpr;
	}

	@Override
	protected ExprCompResult compareToAbsExpression(AbsExpr expr) {
		// An atom against an absolute value is settled by AbsExpr's numeric check.
		return expr.compareToAtomic(this);
	}

	public IExpr getAtomicEle() {
		return innerExpr;
	}

	@Override
	protected ExprCompResult compareToCommmonFunc(CommonFuncExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

}
