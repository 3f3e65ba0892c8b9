/*
 * Represents a sum as a flat list of terms and matches two sums term by term, in any order. The
 * signed constructor flattens nested sums and pushes a -1 factor on a nested sum into each of that
 * sum's terms; the unsigned constructor only flattens. Comparison fixes the relation from the
 * first term, then requires every other term to pair with a distinct term under that same
 * relation.
 */
package galvetia;

import java.util.ArrayList;
import java.util.List;

import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IASTMutable;
import org.matheclipse.core.interfaces.IExpr;

public class AddExpr extends ExprExpression {
	private List<IExpr> addEles = new ArrayList<>();

	public AddExpr(IExpr expr, boolean isNegative) {
		super(isNegative);

		toContinuousPlus(expr);
	}

	public AddExpr(IExpr expr) {
		super(false);

		initOriAddEles(expr);
	}

	private void initOriAddEles(IExpr expr) {
		for (IExpr addEle : (IAST) expr) {
			if (addEle.isPlus()) {
				initOriAddEles(addEle);
			} else {
				addEles.add(addEle);
			}
		}
	}

	/**
	 * E.g. Plus(a, Times(-1, Plus(b, c))) gives the terms a, -b, -c: the second term loses its -1,
	 * is found to be a negative sum, so its terms are negated and then added one by one.
	 */
	private void toContinuousPlus(IExpr expr) {
		for (IExpr addEle : (IAST) expr) {
			IExprWithSign exprWithSign = new IExprWithSign(addEle);
			IExpr newExpr = exprWithSign.getExpr();
			if (newExpr.isPlus()) {
				if (exprWithSign.isNegative()) {
					// The negated terms are written into the nested sum's own IAST, so the input
					// expression is changed in place.
					replacePlusEleWithMinus(newExpr);
				}
				toContinuousPlus(newExpr);
			} else {
				addEles.add(addEle);
			}
		}
	}

	private void replacePlusEleWithMinus(IExpr expr) {
		IASTMutable addEles = (IASTMutable) expr;
		for (int i = 1; i < addEles.size(); i++) {
			addEles.set(i, addEles.get(i).negative());
		}
	}

	@Override
	public ExprCompResult compareExpressionWithNoSign(MathExpression expr) {
		return expr.compareToAddExpression(this);
	}

	@Override
	protected ExprCompResult compareToAddExpression(AddExpr expr) {
		// expr is the sum on which compareTo was first called, and this is the sum it is compared
		// with.
		List<MathExpression> firstExprs = getMathsFromExprs(expr.addEles);
		List<MathExpression> secondExprs = getMathsFromExprs(this.addEles);

		if (firstExprs.size() != secondExprs.size()) {
			return ExprCompResult.NOT_MATCH;
		} else {
			// Each pairing removes the used term from secondExprs, so no term is matched twice.
			// E.g. a+b against -a-b gives FORM_CONTRARY, but a+b against a-b is NOT_MATCH, because
			// b and -b differ from the FORM_EQUAL fixed by a.
			ExprCompResult compRet = determineResult(firstExprs.get(0), secondExprs);
			int firstLen = firstExprs.size();
			for (int i = 1; i < firstLen; i++) {
				MathExpression firstAddExpr = firstExprs.get(i);
				boolean findMatchedExpr = false;
				for (MathExpression secondAddExpr : secondExprs) {
					if (firstAddExpr.compareTo(secondAddExpr) == compRet) {
						// The removal inside the for-each is followed at once by break, which
						// avoids a ConcurrentModificationException.
						secondExprs.remove(secondAddExpr);
						findMatchedExpr = true;
						break;
					}
				}
				if (!findMatchedExpr) {
					return ExprCompResult.NOT_MATCH;
				}
			}

			return compRet;
		}
	}

	private List<MathExpression> getMathsFromExprs(List<IExpr> exprs) {
		List<MathExpression> newExprs = new ArrayList<>();
		for (IExpr expr : exprs) {
			newExprs.add(convert(expr));
		}
		return newExprs;
	}

	private ExprCompResult determineResult(MathExpression firstAddExpr, List<MathExpression> secondExprs) {
		MathExpression secondContraryEle = null;
		// An equal term is taken at once; a contrary term is kept and used only if no equal term
		// turns up, and the last contrary term found wins.
		for (MathExpression secondAddExpr : secondExprs) {
			ExprCompResult compRet = firstAddExpr.compareTo(secondAddExpr);
			if (compRet == ExprCompResult.FORM_EQUAL) {
				secondExprs.remove(secondAddExpr);
				return ExprCompResult.FORM_EQUAL;
			}
			if (compRet == ExprCompResult.FORM_CONTRARY) {
				secondContraryEle = secondAddExpr;
			}
		}

		if (secondContraryEle != null) {
			secondExprs.remove(secondContraryEle);
			return ExprCompResult.FORM_CONTRARY;
		} else {
			return ExprCompResult.NOT_MATCH;
		}
	}

	@Override
	protected ExprCompResult compareToMulExpression(MulExpr expr) {
		// A mixed sum and product pair is decided by MulExpr's handler, with the roles swapped.
		return expr.compareToAddExpression(this);
	}

	@Override
	protected ExprCompResult compareToPowerExpression(PowerExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToAtomic(AtomicExpression expr) {
		return expr.compareToAddExpression(this);
	}

	@Override
	public IExpr getOriExprWithNoSign() {
		return F.Plus(addEles.toArray(new IExpr[addEles.size()]));
	}

	@Override
	protected ExprCompResult compareToAbsExpression(AbsExpr expr) {
		return expr.compareToAddExpression(this);
	}

	public List<IExpr> getAddEles() {
		return new ArrayList<>(addEles);
	}

	@Override
	protected ExprCompResult compareToCommmonFunc(CommonFuncExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

}
