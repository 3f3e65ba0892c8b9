/*
 * Holds a power expression and compares it with other kinds by the same double dispatch; products
 * are handed back to MulExpr so it can spread the exponent over the base. Before storing, the
 * constructors rewrite (-1*x^k)^(-1) as x^(-k) and flip the sign. Two powers match only when their
 * exponents match, and the exponent's parity decides whether a sign difference in the bases
 * survives.
 */
package galvetia;

import java.util.List;

import org.matheclipse.core.eval.EvalEngine;
import org.matheclipse.core.expression.F;
import org.matheclipse.core.interfaces.IAST;
import org.matheclipse.core.interfaces.IExpr;
import org.matheclipse.core.interfaces.IInteger;

public class PowerExpr extends ExprExpression {
	private IExpr powerExpr;
	
	public PowerExpr(IExpr expr,boolean isNegative) {
		super(isNegative);
		// getRidOfMinusOne calls changeSign, so it must run after super has set the sign.
		powerExpr=getRidOfMinusOne(expr);
	}
	
	public PowerExpr(IExpr expr) {
		super(false);
		powerExpr=getRidOfMinusOne(expr);
	}
	
	public IExpr getRidOfMinusOne(IExpr expr) {
		IExpr baseExpr=expr.getAt(1),idxExpr=expr.getAt(2);
		// Example: (-(x^2))^(-1) becomes x^(-2) with the sign flipped; other shapes are returned
		// unchanged.
		if(idxExpr.isMinusOne()&&baseExpr.isTimes()) {
			List<IExpr> mulEles=((IAST)baseExpr).copyTo();
			if(mulEles.size()==2&&mulEles.get(0).isMinusOne()) {
				IExpr exprTmp=mulEles.get(1);
				if(exprTmp.isPower()) {
					this.changeSign();
					return F.Power(exprTmp.getAt(1),exprTmp.getAt(2).negative());
				}
			}
		}
		return expr;
	}

	@Override
	public ExprCompResult compareExpressionWithNoSign(MathExpression expr) {
		return expr.compareToPowerExpression(this);
	}

	@Override
	protected ExprCompResult compareToAddExpression(AddExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}

	@Override
	protected ExprCompResult compareToMulExpression(MulExpr expr) {
		// Delegates to MulExpr, which expands the power over a product base.
		return expr.compareToPowerExpression(this);
	}

	@Override
	protected ExprCompResult compareToPowerExpression(PowerExpr expr) {
		MathExpression firstBase=MathExpression.convert(expr.powerExpr.getAt(1)),secondBase=MathExpression.convert(powerExpr.getAt(1)),
				firstIdx=MathExpression.convert(expr.powerExpr.getAt(2)),secondIdx=MathExpression.convert(powerExpr.getAt(2));
		// When a part cannot be converted, only structural equality of the whole powers counts.
		if(firstBase==null||secondBase==null||firstIdx==null||secondIdx==null) {
			return expr.powerExpr.equals(powerExpr)?ExprCompResult.FORM_EQUAL:ExprCompResult.NOT_MATCH;
		}
		if(firstIdx.compareTo(secondIdx)==ExprCompResult.FORM_EQUAL) {
			ExprCompResult baseCompRet=firstBase.compareTo(secondBase);
			if(baseCompRet==ExprCompResult.NOT_MATCH) {
				return baseCompRet;
			}
			
			IExpr firstIdxExpr=expr.powerExpr.getAt(2);
			IExpr firstIdxExprVal = firstIdxExpr.evaluate(new EvalEngine());
			// If evaluation gives no result, the exponent is used as written.
			if(!firstIdxExprVal.isPresent())firstIdxExprVal=firstIdxExpr;
			if(firstIdxExprVal.isInteger()) {
				// Even integer exponents cancel a sign difference, so (-a)^2 matches a^2 as
				// FORM_EQUAL; odd ones keep the base result, so (-a)^3 against a^3 is
				// FORM_CONTRARY.
				boolean isEven=((IInteger)firstIdxExprVal).intValue()%2==0;
				if(isEven) {
					return ExprCompResult.FORM_EQUAL;
				}else {
					return baseCompRet;
				}
			}else {
				// For non-integer exponents a contrary base cannot be turned into a sign, so only
				// an equal base matches.
				if(baseCompRet==ExprCompResult.FORM_EQUAL) {
					return ExprCompResult.FORM_EQUAL;
				}else {
					return ExprCompResult.NOT_MATCH;
				}
			}
		}else {
			return ExprCompResult.NOT_MATCH;
		}
	}

	@Override
	protected ExprCompResult compareToAtomic(AtomicExpression expr) {
		return expr.compareToPowerExpression(this);
	}

	@Override
	public IExpr getOriExprWithNoSign() {
		return powerExpr;
	}

	@Override
	protected ExprCompResult compareToAbsExpression(AbsExpr expr) {
		return expr.compareToPowerExpression(this);
	}

	public IExpr getPowerEle() {
		return powerExpr;
	}

	@Override
	protected ExprCompResult compareToCommmonFunc(CommonFuncExpr expr) {
		return ExprCompResult.NOT_MATCH;
	}
}
