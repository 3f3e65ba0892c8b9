/*
 * Strips repeated two-argument -1 factors and tracks the sign; e.g. Times(-1, Times(-1, x))
 * becomes x, not negative, while Times(-1, 2, x) stays unchanged.
 */
package galvetia;

import org.matheclipse.core.interfaces.IExpr;

public class IExprWithSign {
	private IExpr expr;
	private boolean isNegative = false;

	public IExprWithSign(IExpr expr) {
		this.expr = expr;
		removeMinusOneInTimes();
	}

	private void removeMinusOneInTimes() {
		if (expr.isTimes() && expr.argSize() == 2 && expr.getAt(1).isMinusOne()) {
			expr = expr.getAt(2);
			isNegative = !isNegative;
			removeMinusOneInTimes();
		}
	}

	public IExpr getExpr() {
		return expr;
	}

	public boolean isNegative() {
		return isNegative;
	}

}
