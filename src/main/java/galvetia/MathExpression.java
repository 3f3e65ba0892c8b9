/*
 * Base of the expression-form hierarchy: it holds a sign flag apart from an unsigned core and
 * builds the right subtype from an IExpr by its head. Comparison uses double dispatch:
 * a.compareTo(b) calls b's compareToX handler for a's type X. The result is then flipped when
 * exactly one of the two is negative.
 */
package galvetia;

import java.util.List;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IExpr;

public abstract class MathExpression {
	private boolean isNegative = false;

	/**
	 * For any head not handled below, convert returns null.
	 */
	public static MathExpression convert(IExpr expr) {
		IExprWithSign exprWithSign = new IExprWithSign(expr);
		IExpr newExpr = exprWithSign.getExpr();
		boolean isNegative = exprWithSign.isNegative();

		if (newExpr.isAtom()) {
			return new AtomicExpression(newExpr, isNegative);
		} else if (newExpr.isPlus()) {
			return new AddExpr(newExpr, isNegative);
		} else if (newExpr.isTimes()) {
			MulExpr mulExpr = new MulExpr(newExpr, isNegative);
			List<IExpr> mulEles = mulExpr.getMulEles();
			// A product left with one factor after MulExpr's processing becomes an atom; its sign
			// is the outer sign XOR MulExpr's inner sign, so two negations cancel.
			if (mulEles.size() == 1) {
				return new AtomicExpression(mulEles.get(0), isNegative ^ mulExpr.isInnerNegative());
			} else {
				return mulExpr;
			}
		} else if (newExpr.isPower()) {
			return new PowerExpr(newExpr, isNegative);
		} else if (newExpr.getAt(0).equals(F.Abs)) {
			return new AbsExpr(newExpr, isNegative);
		} else {
			IExpr sign = newExpr.getAt(0);
			if (sign.equals(F.Sin) || sign.equals(F.Cos) || sign.equals(F.Tan) || sign.equals(F.Sqrt)) {
				return new CommonFuncExpr(newExpr, isNegative);
			}
		}

		return null;
	}

	/**
	 * Unlike convert, this strips no -1 factors, keeps the sign positive, and returns null for
	 * function calls such as sin.
	 */
	public static MathExpression convertNoSign(IExpr expr) {
		if (expr.isAtom()) {
			return new AtomicExpression(expr);
		} else if (expr.isPlus()) {
			return new AddExpr(expr);
		} else if (expr.isTimes()) {
			return new MulExpr(expr);
		} else if (expr.isPower()) {
			return new PowerExpr(expr);
		} else if (expr.getAt(0).equals(F.Abs)) {
			return new AbsExpr(expr);
		}

		return null;
	}

	public MathExpression(boolean isNegative) {
		this.isNegative = isNegative;
	}

	public String toString() {
		return getOriExpr().toString();
	}

	private IExpr getOriExpr() {
		IExpr expr = getOriExprWithNoSign();
		return isNegative ? expr.negative() : expr;
	}

	protected void changeSign() {
		this.isNegative = !isNegative;
	}

	public boolean isNegative() {
		return isNegative;
	}

	public abstract IExpr getOriExprWithNoSign();

	public ExprCompResult compareTo(MathExpression expr) {
		ExprCompResult cmpRet = compareExpressionWithNoSign(expr);
		// E.g. -x against x: both unsigned cores are x and compare FORM_EQUAL, but the signs
		// differ, so the result is FORM_CONTRARY.
		boolean isContrary = expr.isNegative ^ isNegative;
		return isContrary ? cmpRet.getContrary() : cmpRet;
	}

	protected abstract ExprCompResult compareExpressionWithNoSign(MathExpression expr);

	protected abstract ExprCompResult compareToAddExpression(AddExpr expr);

	protected abstract ExprCompResult compareToMulExpression(MulExpr expr);

	protected abstract ExprCompResult compareToPowerExpression(PowerExpr expr);

	protected abstract ExprCompResult compareToAtomic(AtomicExpression expr);

	protected abstract ExprCompResult compareToAbsExpression(AbsExpr expr);

	protected abstract ExprCompResult compareToCommmonFunc(CommonFuncExpr expr);

}
